/*
 * Builds an SVG document from a shape and writes it to a file, reporting through the given
 * success/error callback. The runnable appends, in order, a header whose viewBox comes from the
 * shape size, a desc block of metadata, one path element per shape path, and the closing tag. The
 * PathType chosen at construction decides whether each element uses the smoothed or the raw vector
 * geometry and style. A blank smoothed path falls back to the raw one.
 */
package com.adobe.creativelib.shape.commands;

import android.os.Handler;

import com.adobe.creative.apps.shape.common.utils.FileUtils;
import com.adobe.creative.apps.shape.common.utils.SuccessErrorCallBack;
import com.adobe.creativelib.shape.cornu.SVGWebViewUtil;
import com.adobe.creativelib.shape.model.AGPath;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.support.AGGraphicsPath;
import com.adobe.creativelib.shape.utils.SVGPathStyle;

import java.util.ArrayList;
import java.util.Locale;

public class ShapeToSVGCommand {
	
	public enum PathType{
		kRawVectorPath,
		kSmoothPath
	};
	
	private final AGShape _shape;
	private final PathType _pathType;
	private final Handler _handler;
	
	public ShapeToSVGCommand(AGShape agShape, PathType pathType) {
		_shape = agShape;
		_pathType = pathType;
		_handler = new Handler();
	}
	
	/**
	 * run() is called directly, so the SVG is built and written on the calling thread before
	 * execute returns.
	 */
	public void execute(String fileName, String strApplicationVersionName, SuccessErrorCallBack successErrorCallBack){
		Thread thrd = new Thread(new ShapeSVGOutputRunnable(fileName, strApplicationVersionName, _shape, successErrorCallBack));
		thrd.run();
	}

	class ShapeSVGOutputRunnable implements Runnable{

		private final String _filePath;
		private final AGShape _shapeObj;
		private final SuccessErrorCallBack _successErrorCallBack;
		private final String _applicationVersionName;
		
		public ShapeSVGOutputRunnable(String fileName, String applicationVersionName, AGShape shape, SuccessErrorCallBack successErrorCallBack) {
			_shapeObj = shape;
			_filePath = fileName;
			_successErrorCallBack = successErrorCallBack;
			_applicationVersionName = applicationVersionName;
		}
		
		@Override
		public void run() {
			// Width and height come from the same object, since execute passes the command's own
			// shape to the runnable.
			String strSVGHeader = getSVGHeaderForWidth(_shapeObj.getWidth(), _shape.getHeight());
			StringBuilder strBuilder = new StringBuilder(strSVGHeader);
			strBuilder.append(getSVGDescripterForShape(_shapeObj));
			
			ArrayList<AGPath> pathsList = _shapeObj.getPathsList();
			int pathCnt = pathsList.size();
			
			for (int pathIter = 0; pathIter < pathCnt; pathIter++) {
                AGPath aPath = pathsList.get(pathIter);
                String strPath = getPathSvg(aPath, _pathType);
                strBuilder.append(strPath);
            }
			
			strBuilder.append(getSVGFooter());
			FileUtils.writeToFile(_filePath, strBuilder.toString(), _successErrorCallBack);
		}
		
		/**
		 * The viewBox uses the size truncated to int, e.g. 640.7 by 480.2 becomes "0 0 640 480",
		 * and %% yields a literal percent sign. The XML declaration and DOCTYPE are prepended
		 * after formatting so they precede the svg element; being outside the format string, they
		 * need no escaping.
		 */
		public String getSVGHeaderForWidth(float width, float height) {
	        String svgHeader = String.format(Locale.ENGLISH, "\n<svg version=\"1.1\" " +
	                "id=\"Contours\" xmlns=\"http://www.w3.org/2000/svg\" " +
	                "xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " +
	                "width=\"100%%\" height=\"100%%\" viewBox=\"0 0 %d %d\" xml:space=\"preserve\" stroke=\"black\" " +
	                "fill=\"none\" stroke-linecap='round' stroke-linejoin='round'>",
	                (int)width, (int)height);
	        
	        svgHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
	                "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" " +
	                "\"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">" + svgHeader;
	        
	        return svgHeader;
	    }
		
		/**
		 * Locale.ENGLISH keeps a period as the decimal separator, so capture detail prints as
		 * 1.000000 under any device locale. Version, capture detail, source image and source are
		 * fixed values; only the platform version comes from the caller.
		 */
		public String getSVGDescripterForShape(AGShape shape) {
	        String strShapeVersion = String.format(Locale.ENGLISH, 
	        		"<shape:version>%s</shape:version>",  "1.0");
	        String strDesc = "<desc xmlns:shape=\"http://adobe.com/products/shape\">";
	        strDesc += strShapeVersion;
	        strDesc += String.format(Locale.ENGLISH, 
	        		"<shape:captureDetail>%f</shape:captureDetail>", 1.0);
	        // TODO implement image source
	        strDesc += String.format(Locale.ENGLISH, 
	        		"<shape:sourceImage>%s</shape:sourceImage>", "");
	        strDesc += String.format(Locale.ENGLISH, 
	        		"<shape:source>%d</shape:source>", 0);
	        strDesc += String.format(Locale.ENGLISH, 
	        		"<shape:platformVersion>shape-android-%s</shape:platformVersion>", _applicationVersionName);
	        strDesc += "</desc>";
	        return strDesc;
	    }
		
		public String getSVGFooter() {
	        return "\n</svg>";
		}
		
		/**
		 * Style and geometry are both picked from the same PathType. The opacity prints with two
		 * decimals, so 1.0 becomes "1.00".
		 */
		public String getPathSvg(AGPath path, PathType pathType) {
	        
	        SVGPathStyle pathStyle;
	        
	        if( pathType == PathType.kSmoothPath ){
	            pathStyle = SVGWebViewUtil.getPathSVGSmoothStyle();
	        } else {
	            pathStyle = SVGWebViewUtil.getPathSVGRawVectorStyle();
	        }
	        
	        AGGraphicsPath graphicsPath;
	        
	        if (pathType == PathType.kSmoothPath ){
	        	graphicsPath = path.getSmoothenedPath();
	        } else {
	        	graphicsPath = path.getRawVectorPath();
	        }
	        
	        String strPathStyle = String.format(Locale.ENGLISH, 
	                "fill=\"%s\" stroke=\"%s\" opacity=\"%.2f\"", 
	                pathStyle.fillColorStr,
	                pathStyle.strokeColorStr,
	                pathStyle.fillOpacity);
	        
	        String wholePath = graphicsPath.getWholePath();
	        
	        // A blank smooth path falls back to the raw vector path
	        if(pathType == PathType.kSmoothPath && AGGraphicsPath.isBlankPath(wholePath)){
	        	// The recursive call passes the raw type, which never recurses again, so the
	        	// fallback ends after one step.
	        	return getPathSvg(path, PathType.kRawVectorPath);
	        }
	        
	        // The d attribute holds the graphics path's whole-path string unchanged, between
	        // newlines.
	        return String.format(Locale.ENGLISH, "\n<path %s \n d=\"\n%s\" />", 
	                strPathStyle, wholePath);
	    }
	}
}

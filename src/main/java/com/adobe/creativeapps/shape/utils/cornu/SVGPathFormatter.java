/*
 * Wraps a path's d attribute in a path element, adding a class attribute when a CSS class is set,
 * and an id only when both a class and a valid id are given.
 */
package com.adobe.creativeapps.shape.utils.cornu;

public class SVGPathFormatter {
    private String _pathCSSClass;

    public void setCSSStyleClass(String cssClass){
        this._pathCSSClass = cssClass;
    }

    private final String kSvg_path_basic_template = "<path %s />";
    private final String kSvg_path_class_template = "<path class=\"%s\" %s />";
    private final String kSvg_path_id_class_template = "<path id=\"%s\" class=\"%s\" %s />";

    public String formatPath(XDCPath path){
        return  formatPath(path, XDCPath.INVALID_PATH_ID);
    }

    public String formatPath(XDCPath path, int pathId) {
        String pathSvg;
        String template;
        // Example: class adbShapeStyle and id 3 give <path id="3" class="adbShapeStyle" d="..."
        // />, while with no class set the id is dropped even when it is valid.
        if (this._pathCSSClass != null && pathId != XDCPath.INVALID_PATH_ID) {
           template =  kSvg_path_id_class_template;
            pathSvg = String.format(template, Integer.toString(pathId), _pathCSSClass, path.toSvg());
        }
        else  if (this._pathCSSClass != null) {
            template = kSvg_path_class_template;
            pathSvg = String.format(template, _pathCSSClass, path.toSvg());
        } else {
            template = kSvg_path_basic_template;
            pathSvg = String.format(template, path.toSvg());
        }
        return pathSvg;
    }
}

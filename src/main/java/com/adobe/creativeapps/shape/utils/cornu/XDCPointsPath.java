/*
 * Writes a polyline given as parallel x and y coordinate arrays as an SVG d attribute: the first
 * point becomes a move command and each later point a line command.
 */
package com.adobe.creativeapps.shape.utils.cornu;

import com.adobe.creativelib.shape.utils.DoubleFormatter;

import java.util.Locale;

public class XDCPointsPath extends  XDCPath {
    private final String kSVG_PATH_NORMAL_TEMPLATE = "d=\"M%s %s\"";
    private float[] _xPtsArray, _yPtsArray;

    public XDCPointsPath(float ptsXArray[], float ptsYArray[]){
        _xPtsArray = ptsXArray;
        _yPtsArray = ptsYArray;
    }

    @Override
    public String toSvg() {
        // Needs at least one point, and the y array must be no shorter than the x array, which
        // sets the count. Example: x {1, 10} and y {2, 5} give d="M1 2 L10 5".
        XDCPoint movePt = new XDCPoint(_xPtsArray[0], _yPtsArray[0]);
        StringBuilder lineToStringbuilder = new StringBuilder();
        for (int i = 1; i < _xPtsArray.length; i++) {
            XDCPoint lineToPt = new XDCPoint(_xPtsArray[i], _yPtsArray[i]);
            final String lineToStr = " L" + lineToPt.getString();
            lineToStringbuilder.append(lineToStr);
        }
        return String.format(kSVG_PATH_NORMAL_TEMPLATE, movePt.getString(), lineToStringbuilder.toString() );
    }

    public String toSvgFast(int mode){
        // Mode 1 presizes the builder at 14 characters per point (two coordinates of about seven
        // each); any other mode lets it grow as needed.
        final int totalInitialStrCapacity = _xPtsArray.length * 2 * 7;
        StringBuilder lineToStringbuilder;
        if(mode == 1)
        {
            lineToStringbuilder =  new StringBuilder(totalInitialStrCapacity);
        }
        else{
            lineToStringbuilder =  new StringBuilder();
        }

        lineToStringbuilder.append("d=\"M");

        XDCPoint movePt = new XDCPoint(_xPtsArray[0], _yPtsArray[0]);
        lineToStringbuilder.append(movePt.getString());

        for (int i=1; i< _xPtsArray.length; i++) {
            String linePtStr;
            if(mode == 1) {
                linePtStr = String.format("%s %s", DoubleFormatter.format(_xPtsArray[i], 1), DoubleFormatter.format(_yPtsArray[i], 1));
            }
            else {
                // Always prints one fraction digit, so 10 becomes "10.0", where getString, still
                // used for the move point, gives "10".
                linePtStr = String.format(Locale.US, "%.1f %.1f", _xPtsArray[i], _yPtsArray[i]);
            }

            final String lineToStr = " L".concat(linePtStr);
            lineToStringbuilder.append(lineToStr);
        }
        lineToStringbuilder.append("\"");

        return lineToStringbuilder.toString();
    }
}

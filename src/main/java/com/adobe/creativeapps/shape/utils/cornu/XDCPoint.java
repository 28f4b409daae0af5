package com.adobe.creativeapps.shape.utils.cornu;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class XDCPoint{
    float x, y;

    public XDCPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public String getString(){
        // Keeps at most one fraction digit and drops a zero fraction or integer part: 12.34 gives
        // "12.3", 12.0 gives "12", 0.5 gives ".5". The decimal point is a period in every locale.
        DecimalFormat decimalFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        return String.format("%s %s", decimalFormat.format(x), decimalFormat.format(y));
    }
}

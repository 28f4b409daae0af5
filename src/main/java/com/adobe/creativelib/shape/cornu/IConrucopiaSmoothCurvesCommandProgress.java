/*
 * Callbacks a smoothing command uses for fractional progress and each raw path's smoothed result.
 */
package com.adobe.creativelib.shape.cornu;

import com.adobe.creativelib.shape.model.AGPath;
import com.adobe.creativelib.shape.model.support.AGGraphicsPath;

public interface IConrucopiaSmoothCurvesCommandProgress {

    public void handleProgress(double progress);
    
    public void handleSmoothenCurveForPath(AGPath rawVectorPath, AGGraphicsPath smoothenPath);
    
}

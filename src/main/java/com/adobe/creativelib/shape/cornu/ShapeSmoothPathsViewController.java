package com.adobe.creativelib.shape.cornu;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adobe.creativelib.shape.model.AGPath;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.ShapeAppModel;
import com.adobe.creativelib.shape.model.support.AGGraphicsPath;
import com.adobe.creativelib.shape.utils.IShapeCompletionCallback;
import com.adobe.creativelib.shape.utils.LocalEventIDs;
import com.adobe.creativelib.shape.utils.LocalNotificationCenter;

import java.util.ArrayList;

/**
 * Binds the current shape of the application model to the smooth paths view.
 * It loads the shape's smooth paths page through the controller delegate, smooths the shape's paths
 * on a background task and replaces each raw path in the page's dom with its smooth path.
 * Progress and completion of the smoothing are posted on the local notification center.
 */
public class ShapeSmoothPathsViewController {

    private boolean _isSmoothConversionCancelled;
    private boolean _isSmoothConversionComplete;

    /**
     * The background command, kept so the smoothing process can be cancelled
     */
    private PathToSmoothCurversCommand _smoothCurvesBackgroundCommand;
    private IShapeSmoothPathViewControllerDelegate _controllerDelegate;

    /**
     * Sets the delegate that loads the page and updates the path elements in its dom.
     *
     * @param controllerDelegate - delegate of the smooth paths view
     */
    public void setControllerDelegate(IShapeSmoothPathViewControllerDelegate controllerDelegate) {
        this._controllerDelegate = controllerDelegate;
    }

    /**
     * Loads the smooth paths page of the current shape
     */
    public void startWithCurrentShape() {

        String smoothPathSVGUrl = ShapeAppModel.getInstance().getCurrentShape().getSmoothPathsHtmlUrl();

        // Without a delegate nothing is loaded and no error is raised.
        if (this._controllerDelegate != null)
            this._controllerDelegate.loadUrl(smoothPathSVGUrl);
    }

    /**
     * This is called to intialize the smoothening process to all the paths in the shape.
     * it retrieves all the paths from the shape object and then hand it to the worker thread
     * (this is done on main thread only as required by async task class)
     */
    public void startSmoothingCurrentShape(){

        // Reset on every start so that a cancel or completion from an earlier run does not
        // suppress or end this one.
        this._isSmoothConversionCancelled = false;
        this._isSmoothConversionComplete = false;

        /**
         * Strategy/implementation: aka implemented with background command pattern
         * 1. Take the entire path list out of model raw paths,
         * 2. send it to background process
         * 3. background process smooths the paths one by one, each smooth path is stored in the model
         *    and sent back to page's dom, where it replaces the raw path
         */

        //Step1
        AGShape curshape = ShapeAppModel.getInstance().getCurrentShape();
        ArrayList<AGPath> pathsListToSmoothen = curshape.getPathsList();

        Log.i("AdobeShape","smoothing paths of count :  " + pathsListToSmoothen.size());

        //Step2
        ShapeSmoothingTask smoothingTask = new ShapeSmoothingTask(pathsListToSmoothen);
        //At this point _smoothCurvesBackgroundCommand, must be explicitly set on instance var,
        //so user of the instance can cancel the process using cancelSmoothProcess
        this._smoothCurvesBackgroundCommand = smoothingTask.getSmoothCurvesCommand();

        //Step3: Start the processing job
        smoothingTask.execute(1);
    }

    /**
     *
     * this method will be called with all the smooth path objects one by one
     * this is called on main UI thread
     * here the smooth path is stored in the model and the raw path in the dom is replaced with it
     *
     * @param pathObject -Definately a AGPath
     * @param smoothPath -smoothPath extracted from the path Object
     */
    public void handlePathSmoothenedResult(AGPath pathObject, AGGraphicsPath smoothPath){

        //replace the smooth path information in Model for the paths
        AGShape curshape = ShapeAppModel.getInstance().getCurrentShape();
        // The model is updated even after a cancel; only the dom replacement and the notifications
        // are skipped.
        curshape.setSmoothCurveOnPath(pathObject, smoothPath);

        //now call the view delegate to update the path info on the dom object
        this.replaceRawPathWithSmoothenPathInDom(pathObject);
    }

    //** PRIVATE HELPER METHOD

    private void replaceRawPathWithSmoothenPathInDom(AGPath pathObject) {
        //params
        //pathObj - the path whose smooth path is to be later on fetched from this object

        //sanity chk
        if(this._isSmoothConversionCancelled || this._controllerDelegate == null)
            return;

        // Reads the smooth path back from the path object rather than from the smoothPath
        // argument, so the model update in handlePathSmoothenedResult must come first.
        AGGraphicsPath smoothPathObj = pathObject.getSmoothenedPath();
        String smoothSvgPathStr = smoothPathObj.toSvg();

        //raw path string
        //sometime this string may be blank, so just for the safety of dom chk it and use raw path as backup
        if(AGGraphicsPath.isBlankPath(smoothSvgPathStr))
        {
            // A blank smooth path falls back to the raw path, so the dom element always gets the
            // path data of one of the two.
            AGGraphicsPath rawPathObj = pathObject.getRawVectorPath();
            smoothSvgPathStr = rawPathObj.toSvg();
        }

        this._controllerDelegate.replacePathElement(pathObject.getId(),smoothSvgPathStr, SVGWebViewUtil.getPathSmoothStyle());
    }

    /**
     * Progress is forwarded as given, boxed in a Double as the event object.
     */
    public void handlePathSmoothenProgress(double currentProgress){
        //do nothing if the process is cancelled
        if (this._isSmoothConversionCancelled == true)
            return;

        //pass that by local event center, currentProgress to be passed as the object
        LocalNotificationCenter.Instance().postNotification(LocalEventIDs.ShapePathsSmoothenProgressUpdate, new Double(currentProgress));
    }

    public void handlePathSmoothenOperationComplete(){

        // Set before the cancel check so that a cancel arriving after completion only drops the
        // command reference and does not mark the run as cancelled.
        this._isSmoothConversionComplete = true;

        //do nothing if the process is cancelled
        if (this._isSmoothConversionCancelled == true)
            return;


        //update the view, process is finished
        //send null as event object type
        LocalNotificationCenter.Instance().postNotification(LocalEventIDs.ShapePathsSmoothenProcessFinished, null);

    }

    /**
     * Cancels Curve Smoothening Process
     *
     * If the process is already complete only the command reference is dropped,
     * otherwise the background command is cancelled and further results are ignored.
     */
    public void cancelSmoothProcess(){

     //check if already done, so done
        if(this._isSmoothConversionComplete)
            this._smoothCurvesBackgroundCommand = null;
        else {
            // ask background command to cancel the execution
            if (this._smoothCurvesBackgroundCommand != null) {
                // Dropping the reference after cancel leaves later cancel calls to only set the
                // flag.
                this._smoothCurvesBackgroundCommand.cancel();
                this._smoothCurvesBackgroundCommand = null;
            }
            // Set even when no command is held. Results already posted to the main thread still
            // run after cancel, so this flag is what makes them skip the dom update, progress and
            // finish events.
            this._isSmoothConversionCancelled = true;
        }
    }

    /**
     * Inner (non-static) class, so the posted callbacks reach this controller's handler methods.
     */
    class ShapeSmoothingTask extends AsyncTask<Integer, Integer, Integer> {

        private final ArrayList<AGPath> _pathsListToSmoothen;

        /**
         * Bound to the main looper regardless of the thread that constructs the task.
         */
        final Handler _mainUIThreadHandler;

        private PathToSmoothCurversCommand _pathToSmoothCurversCommand;

        public ShapeSmoothingTask(ArrayList<AGPath> pathsListToSmoothen){

            this._pathsListToSmoothen = pathsListToSmoothen;
            // The handler that is used to post tasks to the main UI thread
            this._mainUIThreadHandler = new Handler(Looper.getMainLooper());

            //get a command reference
            this._pathToSmoothCurversCommand = new PathToSmoothCurversCommand();
        }

        /**
         * Gets the Command initialized in this Tasks
         * Command should be read if user wants to cancel the current operation or stop it
         * @return the smoothing command of this task
         */
        PathToSmoothCurversCommand getSmoothCurvesCommand(){
            // The same instance that doInBackground executes, so cancelling it stops this task's
            // work.
            return this._pathToSmoothCurversCommand;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // This runs in background thread

            //(0.1) hanlder for handling command's call back for smoothen paths
            IConrucopiaSmoothCurvesCommandProgress progressHandler;
            // The command calls these from its own thread; each call is posted to the main looper
            // so the model, the delegate and the flags are only touched on the UI thread.
            progressHandler  = new IConrucopiaSmoothCurvesCommandProgress() {
                @Override
                public void handleSmoothenCurveForPath( AGPath pathobj, AGGraphicsPath smoothPath) {
                    //Execute in Main UI Thread
                    _mainUIThreadHandler.post(() -> handlePathSmoothenedResult(pathobj, smoothPath));
                }

                @Override
                public void handleProgress(double progress) {
                    //Execute in Main UI Thread
                    _mainUIThreadHandler.post(() -> handlePathSmoothenProgress(progress));
                }
            };

            //(0.2) define complete handler for execute command
            IShapeCompletionCallback<Integer> completeCallBackHandler;
            // Completion is reported only through this callback, not through the return value of
            // doInBackground.
            completeCallBackHandler = requestResult -> {

                //Execute in Main UI Thread
                _mainUIThreadHandler.post(() -> handlePathSmoothenOperationComplete());
            };


            //(1.) execute command with both handler
            //(1.1)pass paths to be  smoothened to command and wait for its call back for smoothPath
            _pathToSmoothCurversCommand.execute(_pathsListToSmoothen, progressHandler, null, completeCallBackHandler);

            // The return value and the execute parameters are not used; onPostExecute does
            // nothing.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            //completion is handled by the command's callback
        }
    }


}

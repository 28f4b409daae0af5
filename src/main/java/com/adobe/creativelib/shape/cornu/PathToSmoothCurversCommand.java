/*
 * Smooths a list of vector paths on a thread pool by fitting cubic Bezier curves to each raw point
 * sequence with the native Cornucopia library. Already-smoothed paths are reported at once; the
 * others are queued as tasks that fit every child points path and post the combined result.
 * Results, point-based progress and completion go through synchronized methods that check the
 * cancel flag first, and execute resets the counters and pool before each batch.
 */
package com.adobe.creativelib.shape.cornu;

import com.adobe.creativelib.AdobeCornucopiaLibrary;
import com.adobe.creativelib.CornucopiaBezierPathCollection;
import com.adobe.creativelib.shape.model.AGPath;
import com.adobe.creativelib.shape.model.support.AGGraphicsCompositePath;
import com.adobe.creativelib.shape.model.support.AGGraphicsCubicBezierPath;
import com.adobe.creativelib.shape.model.support.AGGraphicsPath;
import com.adobe.creativelib.shape.model.support.AGGraphicsPointsPath;
import com.adobe.creativelib.shape.utils.IShapeCompletionCallback;
import com.adobe.creativelib.shape.utils.IShapeErrorCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PathToSmoothCurversCommand {
	
	/**
	 * Static, so the one-time fit in initializeCornucopiaLibrary happens once per class load.
	 */
	private static boolean _sIsCornucopiaLibraryInitialized = false;
	
	private int _numPathsCompleted;
	private int _totalPathsCount;
	private ThreadPoolExecutor _threadPoolExecutor;
	private boolean _isCancelled = false;
	private IConrucopiaSmoothCurvesCommandProgress _progressCallbackHandler;
	private int _smoothenedPointCount = 0;
	private int _totalPointCount = 0;
	private IShapeCompletionCallback<Integer> _completionCallBack;
	
	private void reset(){
		_isCancelled = false;
		_numPathsCompleted = 0;
		_totalPathsCount = 0;
		_threadPoolExecutor = null;
		_smoothenedPointCount = 0;
		_totalPointCount = 0;
	}
	
	public void execute(ArrayList<AGPath> pathsList,
			IConrucopiaSmoothCurvesCommandProgress progressCallbackHandler, 
			IShapeErrorCallback<String> errorCallback,
			IShapeCompletionCallback<Integer> completionCallBack){
		
		_progressCallbackHandler = progressCallbackHandler;
		_completionCallBack = completionCallBack;
		
		reset();
		int numberOfProcessorCores = Runtime.getRuntime().availableProcessors();
		// Two threads per core at a fixed size, with an unbounded queue that accepts every
		// submitted path.
		int corePoolSize = 2*numberOfProcessorCores;
		_threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60L, 
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		
		_totalPathsCount = pathsList.size();
		// With no paths there is nothing to wait for.
		if (_totalPathsCount == 0) {
			_completionCallBack.onCompletion(1);
		}
		for (AGPath aPath : pathsList) {
			_totalPointCount += aPath.getSize();
		}
		
		for (int index = 0; index < _totalPathsCount && !_isCancelled; index++) {
			AGPath aPath = pathsList.get(index);
			
			// Proeedure to execute smoothen process on a background thread of cancelled has not happened.
			if(!aPath.hasSmoothPath()){
				// Checking the flag under the same lock as cancel means no task is submitted after
				// shutdownNow, which would make the executor throw RejectedExecutionException.
				synchronized (this) {
					if(!_isCancelled){
						_threadPoolExecutor.execute(new PathSmoothenTask(aPath));
					}
				}
			} else {
				// If path is already smoothned then just post the result to cilent
				postSmoothResultToClient(aPath, aPath.getSmoothenedPath());
			}
		}
		// Paths already queued still run; the pool's threads end once they are done.
		_threadPoolExecutor.shutdown();
	}
	
	/**
	 * Progress is smoothed points over total points, counted from the original path; e.g. 30 of
	 * 100 points gives 0.3. Completion fires once the finished count reaches the path total,
	 * whether results came from tasks or were already smoothed.
	 */
	private synchronized void incrementCompletedCount(AGPath smoothenedPath){
		if(!isCommandCancelled()){
			_numPathsCompleted++;
			_smoothenedPointCount += smoothenedPath.getSize();
			double progress = (double)_smoothenedPointCount / _totalPointCount;
			_progressCallbackHandler.handleProgress(progress);
			if( _numPathsCompleted >= _totalPathsCount){
				_completionCallBack.onCompletion(1);
			}
		}
	}
	
	/**
	 * shutdownNow interrupts running tasks and drops queued ones. A task already fitting still
	 * reaches postSmoothResultToClient, whose cancel check suppresses its report.
	 */
	public synchronized void cancel(){
		_isCancelled = true;
		if(_threadPoolExecutor != null){
			_threadPoolExecutor.shutdownNow();
		}
	}
	
	/**
	 * Runs on a worker thread for queued paths and on the caller's thread for already-smoothed
	 * ones. The lock serializes client callbacks; the nested incrementCompletedCount re-enters the
	 * same monitor.
	 */
	private synchronized void postSmoothResultToClient(final AGPath originalPath, final AGGraphicsPath graphicsPath){
		if(!isCommandCancelled()){
			_progressCallbackHandler.handleSmoothenCurveForPath(originalPath, graphicsPath);
			incrementCompletedCount(originalPath);
		}
	}
	
	/**
	 * Fits three collinear points once; calling runFitCurve also triggers the static load of the
	 * native library. The unlocked check in run can let several threads get here, and the recheck
	 * under the class lock keeps it to one fit.
	 */
	private static synchronized void initializeCornucopiaLibrary(){
		if(!_sIsCornucopiaLibraryInitialized){
			float[] xPts = new float[] { 0.0f, 5.0f, 10.0f };
	        float[] yPts = new float[] { 0.0f, 5.0f, 10.0f };
			AdobeCornucopiaLibrary.runFitCurve(xPts, yPts);
			_sIsCornucopiaLibraryInitialized = true;
		}
	}
	
	boolean isCommandCancelled(){
		return _isCancelled;
	}
	
	class PathSmoothenTask implements Runnable{
		
		final private AGPath _path;
		
		public PathSmoothenTask(AGPath path) {
			_path = path;
		}
		
		/**
		 * Each curve takes four consecutive entries per axis, e.g. 8 x values give two curves from
		 * indices 0–3 and 4–7. A null x array gives an empty composite, and trailing entries short
		 * of four are dropped by the integer division.
		 */
		AGGraphicsPath graphicsPathFromBezierPathCollection(CornucopiaBezierPathCollection bezierPathCollection){
			AGGraphicsCompositePath compositePath = new AGGraphicsCompositePath();
			int numBezierPaths = bezierPathCollection.bezierPathsXCordsArray != null ? (bezierPathCollection.bezierPathsXCordsArray.length / 4) : 0;
			
			float[] xCords = bezierPathCollection.bezierPathsXCordsArray;
			float[] yCords = bezierPathCollection.bezierPathsYCordsArray;
			
			for (int bezierPathIter = 0; bezierPathIter < numBezierPaths; bezierPathIter++) {
				int startIndex = bezierPathIter*4;
				
				AGGraphicsCubicBezierPath aggraphicsPath = new AGGraphicsCubicBezierPath(
						Arrays.copyOfRange(xCords, startIndex, startIndex+4),
						Arrays.copyOfRange(yCords, startIndex, startIndex+4));
				compositePath.addPath(aggraphicsPath);
			}
			
			return compositePath;
		}
		
		@Override
		public void run() {
			if(!isCommandCancelled()){
				if(!_sIsCornucopiaLibraryInitialized){
					initializeCornucopiaLibrary();
				}
				
				//runFitCurve calls
				AGGraphicsCompositePath compositePath = (AGGraphicsCompositePath)(_path.getRawVectorPath());
				ArrayList<AGGraphicsPath> childPaths = compositePath.getChildPaths();
				
				AGGraphicsCompositePath combinedSmoothenPath = new AGGraphicsCompositePath();
				int numChildPaths = childPaths.size();
				
				for (int childpathIter = 0; childpathIter < numChildPaths; childpathIter++) {
					AGGraphicsPointsPath pointsPath = (AGGraphicsPointsPath)(childPaths.get(childpathIter));
					// Each child is fitted separately, so the result is a composite holding one
					// composite per child.
					CornucopiaBezierPathCollection bezierPathCollection = AdobeCornucopiaLibrary.runFitCurve(pointsPath.getXCords(), pointsPath.getYCords());
					AGGraphicsPath smoothPath = graphicsPathFromBezierPathCollection(bezierPathCollection);
					combinedSmoothenPath.addPath(smoothPath);
				}
				
				postSmoothResultToClient(_path, combinedSmoothenPath);
			}
		}
	}
}

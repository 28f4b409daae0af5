/*
 * Binds each shape in the current library to a grid cell and loads its PNG rendition away from the
 * main thread. onBindViewHolder first asks the shared ShapeLibraryManager for a shape it already
 * holds. If there is none, it shows a spinner, requests the shape asynchronously and stores the
 * result back into the manager. setBitMap serves a bitmap from a 12-entry LRU cache when it can;
 * otherwise it runs getImageFromCache on a processor-sized pool and posts the result to the main
 * thread. Each holder records the position it was bound to, so results arriving for an older
 * position are dropped. cancelFetches shuts the pool down, and the next cache miss builds a new
 * one.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adobe.creative.apps.shape.common.utils.BitmapUtils;
import com.adobe.creative.apps.shape.common.utils.DisplayUtils;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Adapter that shows the images in a shape library
public class ShapeImagesAdapter extends RecyclerView.Adapter<ShapeImagesAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance shares one handler on the main looper; view changes made
     * from SDK callbacks and pool threads all go through it.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ShapeLibraryManager shapeLibraryManager = ShapeLibraryManager.getSharedInstance();
    /**
     * Holds the count most recently returned by getItemCount, which rewrites it on every call.
     */
    int shapeCount = 0;

    //cache to store the bitmaps
    private final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(12);


    //ThreadPoolExecutor for bitmap fetching
    ThreadPoolExecutor bitmapFetchExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),Runtime.getRuntime().availableProcessors(),60,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());


    /**
     * The inflater is built once from the given context and reused for every cell that
     * onCreateViewHolder makes.
     */
    public ShapeImagesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= inflater.inflate(R.layout.shape_image_item,parent,false);
        return new ViewHolder(v);
    }

    /**
     * Always decodes the file from disk, even when the path is already cached, then returns
     * whatever the cache holds for that path. A null path returns null without touching the cache.
     */
    public Bitmap getImageFromCache(String bitMapPath) {

        Bitmap imgBMP = null;
        Bitmap bmp = null;

        if(bitMapPath != null) {


            // The width comes from DisplayUtils.getWidthRectangle(context, 2). This call runs on a
            // pool thread when reached from setBitMap, but on the main thread when reached from
            // ViewHolder.onClick.
            bmp = BitmapUtils.getScaledBitmap(Uri.fromFile(new File(bitMapPath)), context, DisplayUtils.getWidthRectangle(context, 2));

            if (bmp != null){
                imageCache.put(bitMapPath, bmp);
            } else {
                // unreadable image file, remove it
                File bmpFile = new File(bitMapPath);

                // A file that fails to decode is deleted, so a later bind for the same path shows
                // the placeholder instead.
                if (bmpFile.exists()) {
                    bmpFile.delete();
                }

            }

            // When the decode just failed, this can still return an older bitmap cached earlier
            // under the same path.
            if(imageCache.get(bitMapPath) != null) {
                imgBMP = imageCache.get(bitMapPath);
            }

        }

        return imgBMP;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the spinner and image keeps a reused holder from briefly showing the previous
        // shape.
        holder.getImageLoadingView().setVisibility(View.GONE);
        holder.getImageView().setImageBitmap(null);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,
                                 final int position) {

        // The position is recorded before any async work so that callbacks can compare against it;
        // a holder rebound in the meantime then ignores the stale result.
        viewHolder.setPositionView(position);
        // Replace the contents of a view ViewHolder
        final AGShape shape = shapeLibraryManager.getShape(position);
        if(shape != null)
            setBitMap(viewHolder, position, shape.get_pngRenditionPathUrl());
        else
        {
            mainHandler.post(() -> {
                viewHolder.getImageLoadingView().setVisibility(View.VISIBLE);
            });
            // The fetched shape is stored in the manager at this position, so the next bind for it
            // takes the getShape path directly.
            shapeLibraryManager.getShapeAtPosition(position,new IAdobeGenericCompletionCallback(){

                        @Override
                        public void onCompletion(final Object result) {

                            AGShape requestResult = (AGShape) result;
                            shapeLibraryManager.addShapeToCurrentShapes(position,requestResult);
                            // For example, a holder bound to 5 and rebound to 9 before this
                            // callback fires skips drawing shape 5, although the shape is still
                            // stored.
                            if(position == viewHolder.getPositionView())
                                setBitMap(viewHolder, position, requestResult.get_pngRenditionPathUrl());
                        }
                    },
                    new IAdobeGenericErrorCallback(){

                        @Override
                        public void onError(Object error) {
                            // A null path skips the cache and reaches the pool, where
                            // getImageFromCache returns null and the cell shows the
                            // empty_state_files placeholder.
                            setBitMap(viewHolder, position, null);
                        }
                    });
        }
    }

    /**
     * Synchronized on the adapter, together with getBitmapFetchExecutor and cancelFetches. A null
     * or empty path is never looked up in the cache.
     */
    private synchronized void setBitMap(final ViewHolder viewHolder,final int position, String pngFilePath)
    {
        Bitmap temp = null;
        if(pngFilePath != null && !pngFilePath.equals(""))
            temp = imageCache.get(pngFilePath);
        final Bitmap image = temp;
        if(image != null)
        {
            mainHandler.post(() -> {
                viewHolder.getImageView().setImageBitmap(image);
                viewHolder.getImageLoadingView().setVisibility(View.GONE);
            });
        }
        else
        {
            // Cache miss: the decode runs on the pool, and the UI update posted back checks the
            // holder's recorded position on the main thread before drawing.
            getBitmapFetchExecutor().execute(() -> {
                Bitmap bitmap = getImageFromCache(pngFilePath);
                mainHandler.post(() -> {
                    // only update if the holder still shows this position
                    if(viewHolder.getPositionView() == position) {
                        if (bitmap != null)
                            viewHolder.getImageView().setImageBitmap(bitmap);
                        else
                            viewHolder.getImageView().setImageResource(R.drawable.empty_state_files);

                        viewHolder.getImageLoadingView().setVisibility(View.GONE);
                    }
                });
            });
        }
    }

    /**
     * Rebuilds the pool after cancelFetches has shut it down, with the same sizing as the field
     * initializer, so binds after a cancel still load images.
     */
    private synchronized ThreadPoolExecutor getBitmapFetchExecutor() {
        if(bitmapFetchExecutor.isShutdown())
            bitmapFetchExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),Runtime.getRuntime().availableProcessors(),60,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        return bitmapFetchExecutor;
    }

    public synchronized void cancelFetches()
    {
        // Interrupts decodes in progress and discards queued ones; discarded tasks never post, so
        // their cells keep the spinner until they are rebound.
        bitmapFetchExecutor.shutdownNow();
    }

    @Override
    public int getItemCount() {

        // The count is also pushed to the listener so the screen can react to an empty library;
        // imgClickListener is called without a null check, so it must be set before the list asks
        // for its size.
        if (shapeLibraryManager.getCurrentLibrary() != null) {
            shapeCount= shapeLibraryManager.countShapesInCurrentLibrary();
            imgClickListener.checkEmptyLibrary(shapeCount);
            return shapeCount;
        }
        else
            return 0;

    }

    // Class that represents a view from the image library
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageItemView;
        private ProgressBar imageLoadingView;
        private int mPosition = 0;

        public ViewHolder(View view) {
            super(view);
            // The whole cell is the click target, not only the image.
            view.setOnClickListener(this);
            imageItemView = (ImageView) view.findViewById(R.id.shapeImageView);
            imageLoadingView = (ProgressBar)view.findViewById(R.id.shapeImageLoadingView);
        }

        public ProgressBar getImageLoadingView() {
            return imageLoadingView;
        }

        @Override
        public void onClick(View view) {
            if(imgClickListener != null){
                // This uses getAdapterPosition rather than the recorded mPosition.
                final AGShape clickedShape = shapeLibraryManager.getShape(getAdapterPosition());
                if(clickedShape != null) {
                    // Decodes the clicked shape synchronously and publishes it through
                    // AppState.selectedAssetBitMap before the listener is notified.
                    AppState.selectedAssetBitMap = getImageFromCache(clickedShape.get_pngRenditionPathUrl());
                    imgClickListener.onImageClicked(view,getAdapterPosition());
                }
            }
        }

        public ImageView getImageView() {
            return imageItemView;
        }

        public void setPositionView(int position) {
            mPosition = position;
        }

        public int getPositionView() {
            return mPosition;
        }
    }

    // Interface for clickListener
    public interface ImageClickListener{
        void onImageClicked(View view, int position);
        void checkEmptyLibrary(int count);
    }
    /**
     * Stays null until setImageClickListener is called; onClick checks for this, getItemCount does
     * not.
     */
    private ImageClickListener imgClickListener;
    public void setImageClickListener(ImageClickListener pImageClickListener){
        imgClickListener = pImageClickListener;
    }
}

/*
 * Renders SVG files to PNG, decodes images from content URIs near a requested size, and writes
 * bitmaps as PNG files. convertToPng parses the SVG, draws it on a white bitmap three times its
 * view box, and hands the bitmap to savePng, which reports through the SuccessErrorCallBack. The
 * Uri overload of getScaledBitmap decodes in two passes sized by calculateInSampleSize, then
 * enlarges a too-small result with the Bitmap overload.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static void convertToPng(String finalSvgFilePath, String finalPngFilePath,
            SuccessErrorCallBack successErrorCallBack) {
        try {
            SVG createdSVG = SVG.getFromInputStream(new FileInputStream(finalSvgFilePath));
            // Each side is three times the view box; the size is cast to int before multiplying,
            // so a width of 100.7 gives 300 pixels.
            Bitmap rendition = Bitmap.createBitmap(
                    (int) createdSVG.getDocumentViewBox().width() * 3,
                    (int) createdSVG.getDocumentViewBox().height() * 3, Bitmap.Config.ARGB_8888);
            Canvas renditionCanvas = new Canvas(rendition);
            // The white fill comes before rendering, so transparent SVG areas come out white in
            // the PNG.
            renditionCanvas.drawColor(Color.WHITE);
            createdSVG.renderToCanvas(renditionCanvas);

            BitmapUtils.savePng(finalPngFilePath, rendition, successErrorCallBack);
        }
        catch (SVGParseException | FileNotFoundException e) {
            successErrorCallBack.onError();
        }
    }

    /**
     * The output size is truncated to int: a 100x50 bitmap at ratio 1.5 gives 150x75, and
     * filtering smooths the resampled pixels.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, float scaleRatio){
        Bitmap scaledBitmap = Bitmap.createBitmap((int)(bitmap.getWidth() * scaleRatio), (int)(bitmap.getHeight() * scaleRatio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        Matrix mMatrix = new Matrix();
        mMatrix.preScale(scaleRatio, scaleRatio);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, mMatrix, paint);
        return scaledBitmap;
    }

    /**
     * Returns a power of two that brings both sides to at most the requested size. For a 4000x3000
     * image and 1000x1000: 1 gives 3000 > 1000, 2 gives 1500 > 1000, and 4 gives 750 and 1000, so
     * the result is 4.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Double the sample size until both dimensions fit within the requested ones
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getScaledBitmap(Uri uri, Context context,
            Pair<Integer, Integer> requiredDimensions){

        // Stays null when uri is null, when decoding yields nothing, or when opening or closing a
        // stream fails.
        Bitmap scaledBitmap = null;
        try {
            if(uri != null) {

                // First decode with inJustDecodeBounds=true to check dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                InputStream bitmapInputStream= context.getContentResolver()
                        .openInputStream(uri);
                BitmapFactory.decodeStream(bitmapInputStream, null, options);
                bitmapInputStream.close();

                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, requiredDimensions.first,
                        requiredDimensions.second);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                // The stream is opened again because the first pass has already read the first
                // one.
                bitmapInputStream= context.getContentResolver().openInputStream(uri);
                scaledBitmap = BitmapFactory.decodeStream(bitmapInputStream, null, options);
                bitmapInputStream.close();

                // Resize the bmp to requiredDimensions
                if (scaledBitmap != null &&
                        options.outHeight < requiredDimensions.second &&
                        options.outWidth < requiredDimensions.first) {
                    float yScale = (requiredDimensions.second + 0.0f) / options.outHeight;
                    float xScale = (requiredDimensions.first + 0.0f) / options.outWidth;
                    float scaleRatio = Math.min(yScale, xScale);
                    scaledBitmap = getScaledBitmap(scaledBitmap, scaleRatio);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return scaledBitmap;
    }


    /**
     * Turns the boolean result of the overload below into exactly one callback.
     */
    public static void savePng(String filePath, Bitmap bitmap,
            SuccessErrorCallBack successErrorCallBack){
        if (savePng(filePath, bitmap)){
            successErrorCallBack.onSuccess();
        }
        else {
            successErrorCallBack.onError();
        }
    }

    /**
     * Returns false only when the file cannot be opened; the result of compress is not checked,
     * and a failed close is only logged.
     */
    public static boolean savePng(String filePath, Bitmap bitmap){

        boolean result = true;
        FileOutputStream outputStream = null;
        try {
            // An existing file at filePath is overwritten.
            outputStream = new FileOutputStream(filePath);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
        }finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}

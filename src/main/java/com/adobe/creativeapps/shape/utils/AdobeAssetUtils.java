/*
 * Turns an asset picked through the Creative SDK selection classes into an Android Bitmap and
 * delivers it through an OnBitmapHandler. processSelection checks the runtime selection type and
 * hands off to one process method per kind. Each method requests a PNG rendition, except photos,
 * which use the photo data source's own rendition call. Paged documents (draw, line, sketch, comp,
 * PSMix) load the file's metadata first and request the page rendition only in its success
 * callback. Each request shares one adapter class that decodes the returned bytes with
 * BitmapFactory or turns a failure into onBitmapError.
 */
package com.adobe.creativeapps.shape.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creativesdk.foundation.internal.storage.AdobePhotoAssetsDataSource;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetLinePage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;
import com.adobe.creativesdk.foundation.storage.AdobeAssetCompFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDrawFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibrary;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibraryItemImage;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLineFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPSMixFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketchbook;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelection;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionCompFile;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionDrawAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionLibraryAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionLineAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionPSMixFile;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionPhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionSketchAsset;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.ByteArrayInputStream;

public class AdobeAssetUtils {

    private static final float DEFAULT_HEIGHT = 1024;
    private static final float DEFAULT_WIDTH = 1024;
    /**
     * Shared 1024 by 1024 size requested whenever a caller does not pass its own dimensions.
     */
    private static final AdobeAssetImageDimensions DEFAULT_ASSET_IMAGE_DIMENSIONS = new AdobeAssetImageDimensions(DEFAULT_WIDTH, DEFAULT_HEIGHT);


    /**
     * Convenience overload that uses the 1024 by 1024 default; the photo branch ignores dimensions
     * either way.
     */
    public static void processSelection(AdobeSelection adobeSelection, OnBitmapHandler onBitmapHandler) {


        processSelection(adobeSelection, DEFAULT_ASSET_IMAGE_DIMENSIONS, onBitmapHandler);
    }

    /**
     * Branches are tested in the order written, and only the first matching one runs. A selection
     * of none of these types returns without calling either handler method, so the caller is never
     * notified.
     */
    public static void processSelection(AdobeSelection adobeSelection, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        // Converts exceptions thrown while this call is on the stack, such as a failed cast, a bad
        // page index or a null lookup, into onBitmapError. Work that runs later inside SDK
        // callbacks is outside this try.
        try {
            if (adobeSelection instanceof AdobeSelectionAsset) {
                // The selected item is cast to AdobeAssetFile; if it is another kind, the
                // ClassCastException lands in the catch below.
                processImage((AdobeAssetFile) ((AdobeSelectionAsset) adobeSelection).getSelectedItem(), adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionPhotoAsset) {
                // No dimensions are passed here, so the photo data source decides the rendition
                // size.
                processPhoto(((AdobeSelectionPhotoAsset) adobeSelection).getSelectedItem(), onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionLibraryAsset) {
                processLibraryItem((AdobeSelectionLibraryAsset) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionDrawAsset) {
                processDraw((AdobeSelectionDrawAsset) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionLineAsset) {
                processLine((AdobeSelectionLineAsset) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionSketchAsset) {
                processSketch((AdobeSelectionSketchAsset) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionCompFile) {
                processComposite((AdobeSelectionCompFile) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            } else if (adobeSelection instanceof AdobeSelectionPSMixFile) {
                processPSMix((AdobeSelectionPSMixFile) adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
            }
        } catch (Exception e) {
            onBitmapHandler.onBitmapError();
        }
    }

    /**
     * Public and usable directly, but then synchronous exceptions reach the caller instead of
     * becoming onBitmapError, because only processSelection wraps calls in a try.
     */
    public static void processImage(AdobeAssetFile adobeAssetFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        adobeAssetFile.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                adobeAssetImageDimensions, new AdobeAssetUtilsIAdobeGenericRequestCallback(onBitmapHandler));
    }

    /**
     * Delivers through the same byte-decoding adapter as the PNG renditions.
     */
    public static void processPhoto(AdobePhotoAsset adobePhotoAsset, OnBitmapHandler onBitmapHandler) {

        AdobePhotoAssetsDataSource.getRenditionForAsset(adobePhotoAsset, new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler));
    }

    public static void processLibraryItem(AdobeSelectionLibraryAsset adobeSelectionLibraryAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        // The error type is Object because this method only ever calls onError(null) itself or
        // delegates to processImage.
        AdobeAssetUtilsIAdobeGenericRequestCallback<Object> adobeAssetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        // Colors and color themes produce no image, so they are reported as an error at once,
        // before any request. This happens even when image IDs are selected as well.
        if (adobeSelectionLibraryAsset.getSelectedColorIDs() != null || adobeSelectionLibraryAsset.getSelectedColorThemeIDs() != null) {
            adobeAssetUtilsIAdobeGenericRequestCallback.onError(null);
            return;
        }

        // Only the first selected image ID is used: with two images selected, the second is
        // ignored.
        if (adobeSelectionLibraryAsset.getSelectedImageIDs() != null) {
            AdobeAssetLibrary library = adobeSelectionLibraryAsset.getSelectedItem();
            // If the lookup finds nothing, the next line throws a NullPointerException; that
            // becomes onBitmapError only when reached through processSelection.
            AdobeAssetLibraryItemImage imageItem = (AdobeAssetLibraryItemImage) library.getImages().get(adobeSelectionLibraryAsset.getSelectedImageIDs().get(0));
            AdobeAssetFile adobeAssetFile = null;
            // When the item's primary component type equals Constants.SHAPE_SVG_MIME_TYPE, its
            // rendition file is fetched instead of the image component; both then go through the
            // same PNG request.
            if (imageItem.getPrimaryComponentType().equals(Constants.SHAPE_SVG_MIME_TYPE)) {
                adobeAssetFile = imageItem.getRendition();
            } else {
                adobeAssetFile = imageItem.getImage();
            }

            // Either accessor may return null, which is reported as an error instead of being
            // passed to processImage.
            if (adobeAssetFile != null) {
                processImage(adobeAssetFile, adobeAssetImageDimensions, onBitmapHandler);
            } else {
                adobeAssetUtilsIAdobeGenericRequestCallback.onError(null);
            }
        } else {
            adobeAssetUtilsIAdobeGenericRequestCallback.onError(null);
        }
    }

    /**
     * The page is resolved before any network work, so an index outside the page list throws right
     * here rather than inside a callback.
     */
    public static void processDraw(AdobeSelectionDrawAsset adobeSelectionDrawAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        int pageCounter = adobeSelectionDrawAsset.getSelectedPageIndex();
        AdobeAssetDrawFile adobeDrawFile = adobeSelectionDrawAsset.getSelectedItem();
        AdobeAssetDrawPage adobeDrawPage = (AdobeAssetDrawPage) adobeDrawFile.getPages().get(pageCounter);

        // The rendition request runs only after metadata loads successfully. A metadata failure
        // drops its error value and reports onError(null), which ends in onBitmapError.
        adobeDrawFile.loadMetadata(() -> adobeDrawPage.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback),
                (error) -> assetUtilsIAdobeGenericRequestCallback.onError(null));
    }


    /**
     * Same metadata-then-rendition pattern as processDraw, for a line file; the page index is read
     * inline.
     */
    public static void processLine(AdobeSelectionLineAsset adobeSelectionLineAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        AdobeAssetLineFile adobeLineFile = adobeSelectionLineAsset.getSelectedItem();
        AdobeAssetLinePage adobeLinePage = (AdobeAssetLinePage) adobeLineFile.getPages().get(adobeSelectionLineAsset.getSelectedPageIndex());

        adobeLineFile.loadMetadata(() -> adobeLinePage.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback),
                (error) -> assetUtilsIAdobeGenericRequestCallback.onError(null));
    }

    /**
     * Same metadata-then-rendition pattern as processDraw, applied to a sketchbook and the
     * selected page.
     */
    public static void processSketch(AdobeSelectionSketchAsset adobeSelectionSketchAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        AdobeAssetSketchbook adobeSketchBookFile = adobeSelectionSketchAsset.getSelectedItem();
        AdobeAssetSketchbookPage adobePage = (AdobeAssetSketchbookPage) adobeSketchBookFile.getPages().get(adobeSelectionSketchAsset.getSelectedPageIndex());

        adobeSketchBookFile.loadMetadata(() -> adobePage.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback),
                (error) -> assetUtilsIAdobeGenericRequestCallback.onError(null));
    }

    /**
     * Same metadata-then-rendition pattern as processDraw, for a comp file; the page is fetched
     * before metadata loads.
     */
    public static void processComposite(AdobeSelectionCompFile adobeSelectionCompFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        int pageCounter = adobeSelectionCompFile.getSelectedPageIndex();
        AdobeAssetCompFile adobeCompFile = adobeSelectionCompFile.getSelectedItem();
        AdobeAssetCompPage adobeCompPage = (AdobeAssetCompPage) adobeCompFile.getPages().get(pageCounter);

        adobeCompFile.loadMetadata(() -> (adobeCompPage).getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback),
                (error) -> assetUtilsIAdobeGenericRequestCallback.onError(null));
    }

    /**
     * Same metadata-then-rendition pattern as processDraw, for a PSMix file and its selected page.
     */
    public static void processPSMix(AdobeSelectionPSMixFile adobeSelectionPSMixFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler);

        int pageCounter = adobeSelectionPSMixFile.getSelectedPageIndex();
        AdobeAssetPSMixFile adobePSMixFile = adobeSelectionPSMixFile.getSelectedItem();
        AdobeAssetPSMixPage adobePSMixPage = (AdobeAssetPSMixPage)adobePSMixFile.getPages().get(pageCounter);

        adobePSMixFile.loadMetadata(() -> adobePSMixPage.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback),
                (error) -> assetUtilsIAdobeGenericRequestCallback.onError(null));
    }

    /**
     * Adapts the SDK's byte-array callback to OnBitmapHandler. ET is left generic so one class can
     * serve SDK calls whose error types differ.
     */
    static class AdobeAssetUtilsIAdobeGenericRequestCallback<ET> implements IAdobeGenericRequestCallback<byte[], ET> {

        /**
         * Set once at construction; every callback on this instance reports to this handler.
         */
        private final OnBitmapHandler onBitmapHandler;

        AdobeAssetUtilsIAdobeGenericRequestCallback(OnBitmapHandler onBitmapHandler) {
            this.onBitmapHandler = onBitmapHandler;
        }

        /**
         * Cancellation is swallowed: neither handler method is called, so a cancelled request
         * stays silent.
         */
        @Override
        public void onCancellation() {
        }

        /**
         * Progress values are discarded; the handler has no progress method.
         */
        @Override
        public void onProgress(double v) {
        }

        /**
         * The error value is ignored, and the process methods themselves pass null, so the handler
         * learns only that something failed.
         */
        @Override
        public void onError(ET t) {
            onBitmapHandler.onBitmapError();
        }

        @Override
        public void onCompletion(byte[] bytes) {

            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
            // onBitmapArrived can receive a null bitmap rather than an error call.
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
            onBitmapHandler.onBitmapArrived(bitmap);
        }
    }

    /**
     * Callers implement this to receive a result. A request normally ends in one of the two
     * methods, but a cancellation or an unmatched selection type ends in neither.
     */
    public interface OnBitmapHandler {
        void onBitmapArrived(Bitmap bitmap);

        void onBitmapError();
    }
}

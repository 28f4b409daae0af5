/*
 * Builds GPUImage filters for eight edge-detection and average-luminance variants, and maps a
 * 0–100 percentage onto each variant's tunable value. createFilterForType returns the filter.
 * Passing that filter to a FilterAdjuster picks an Adjuster by the filter's runtime class; the
 * Adjuster keeps a typed reference and writes the scaled value into the filter on each adjust
 * call. A filter of any other class gets no Adjuster, so canAdjust reports false and adjust does
 * nothing.
 */
package com.adobe.creativeapps.shape;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageAverageLuminanceFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

    public static class FilterAdjuster {

        private Adjuster<? extends GPUImageFilter> adjuster = null;

        public FilterAdjuster(GPUImageFilter filter) {
            if (filter instanceof GPUImageEdgeDetectionFilter) {
                adjuster = new GPUImageEdgeDetectionFilterAdjuster().filter(filter);
            } else if (filter instanceof GPUImageAverageLuminanceFilterGroup) {
                adjuster = new GPUImageAverageLuminanceFilterAdjuster().filter(filter);
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        private class GPUImageEdgeDetectionFilterAdjuster extends Adjuster<GPUImageEdgeDetectionFilter> {

            @Override
            public void adjust(int percentage) {
                // Maps 0–100 onto an offset from 0 to 0.03; for example, 50 gives 0.03 * 50 / 100
                // = 0.015.
                getFilter().setOffset(range(percentage, 0.0f, 0.03f));
            }

        }

        private class GPUImageAverageLuminanceFilterAdjuster extends Adjuster<GPUImageAverageLuminanceFilterGroup> {

            @Override
            public void adjust(int percentage) {
                // Maps 0–100 onto a threshold from 0.33 to 0.66; for example, 50 gives 0.33 * 50 /
                // 100 + 0.33 = 0.495.
                getFilter().setThreshHold(range(percentage, 0.33f, 0.66f));
            }

        }

        private abstract class Adjuster<T extends GPUImageFilter> {
            private T filter;

            @SuppressWarnings("unchecked")
            public Adjuster<T> filter(final GPUImageFilter filter) {
                // The cast is unchecked, and it holds because the FilterAdjuster constructor only
                // hands over a filter after its instanceof test matched this subclass's type.
                // Returning this lets the constructor create and bind the adjuster in one
                // expression.
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return filter;
            }

            public abstract void adjust(final int percentage);

            protected float range(final int percentage, final float start, final float end) {
                // Linear interpolation with no clamping: 0 gives start, 100 gives end, and
                // percentages outside 0–100 land past either end.
                return (end - start) * percentage / 100.0f + start;
            }

            protected int range(final int percentage, final int start, final int end) {
                // The integer form truncates after the multiply; for example, range(50, 0, 3) is 3
                // * 50 / 100 = 1, not 1.5.
                return (end - start) * percentage / 100 + start;
            }
        }
    }

    /**
     * The first constructor argument is true exactly for the WITH_PREVIEW constants, and the
     * second exactly for the HIGHLIGHT ones. The context argument is not read, and a null type
     * throws NullPointerException from the switch.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case EDGEDETECTION_NO_PREVIEW_HIGHLIGHT:
                return new GPUImageEdgeDetectionFilter(false, true);
            case EDGEDETECTION_NO_PREVIEW_NO_HIGHLIGHT:
                return new GPUImageEdgeDetectionFilter(false, false);
            case EDGEDETECTION_WITH_PREVIEW_HIGHLIGHT:
                return new GPUImageEdgeDetectionFilter(true, true);
            case EDGEDETECTION_WITH_PREVIEW_NO_HIGHLIGHT:
                return new GPUImageEdgeDetectionFilter(true, false);
            case AVG_LUMINANCE_NO_PREVIEW_HIGHLIGHT:
                return new GPUImageAverageLuminanceFilterGroup(false, true);
            case AVG_LUMINANCE_NO_PREVIEW_NO_HIGHLIGHT:
                return new GPUImageAverageLuminanceFilterGroup(false, false);
            case AVG_LUMINANCE_WITH_PREVIEW_HIGHLIGHT:
                return new GPUImageAverageLuminanceFilterGroup(true, true);
            case AVG_LUMINANCE_WITH_PREVIEW_NO_HIGHLIGHT:
                return new GPUImageAverageLuminanceFilterGroup(true, false);
        }
        // Reached only if a constant has no case above, since every case returns.
        throw new IllegalStateException("No filter of that type!");
    }

    public enum FilterType {
        EDGEDETECTION_NO_PREVIEW_HIGHLIGHT, EDGEDETECTION_NO_PREVIEW_NO_HIGHLIGHT, EDGEDETECTION_WITH_PREVIEW_HIGHLIGHT, EDGEDETECTION_WITH_PREVIEW_NO_HIGHLIGHT,
        AVG_LUMINANCE_NO_PREVIEW_HIGHLIGHT, AVG_LUMINANCE_NO_PREVIEW_NO_HIGHLIGHT, AVG_LUMINANCE_WITH_PREVIEW_HIGHLIGHT, AVG_LUMINANCE_WITH_PREVIEW_NO_HIGHLIGHT
    }
}

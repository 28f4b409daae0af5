/*
 * Checks SVG export of a shape built by hand from traced path data. The path marked deleted must
 * be left out, the view box must come from the shape's own collection, and the shape must report
 * the deleted path's index.
 */
package com.adobe.creativelib.shape;

import com.adobe.creative.apps.shape.common.utils.SuccessErrorCallBack;
import com.adobe.creativelib.PathCollection;
import com.adobe.creativelib.shape.commands.ShapeToSVGCommand;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.ShapeModelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShapeSvgExportTest
{
    /** Two traced paths, the second dropped by the user: the SVG holds the kept one only, at its own collection's size. */
    @Test
    public void exportsTheKeptPathsOfATracedShape() throws Exception
    {
        PathCollection collection = new PathCollection(40, 30);
        // Three paths holding 1, 0 and 1 subpaths. The two subpaths take 3 and 2 of the five
        // points: (1,1) (5,1) (5,4.5), then (20,20) (22.25,21). The second of these belongs to
        // path 2, which is deleted.
        collection.subPathCounts = new int[]{1, 0, 1};
        collection.subPathLengths = new int[]{3, 2};
        collection.xCoOrdinates = new float[]{1f, 5f, 5f, 20f, 22.25f};
        collection.yCoOrdinates = new float[]{1f, 1f, 4.5f, 20f, 21f};
        collection.edgeDeletions = new boolean[]{false, false, true};
        // A second collection of another size is built and dropped, so the viewBox check shows
        // that the size comes from the shape's own collection.
        new PathCollection(10, 10);
        AGShape shape = ShapeModelUtil.buildShapeFromPathCollection(collection);

        File svg = File.createTempFile("shape", ".svg");
        final boolean[] written = {false};
        // The checks read the file and the flag right after execute returns, so they rely on the
        // export finishing and calling back on this thread.
        new ShapeToSVGCommand(shape, ShapeToSVGCommand.PathType.kRawVectorPath).execute(svg.getPath(), "1.3",
                new SuccessErrorCallBack() {
                    @Override public void onSuccess() { written[0] = true; }
                    @Override public void onError() { }
                });

        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        assertTrue(written[0]);
        assertTrue(text, text.contains("viewBox=\"0 0 40 30\""));
        assertTrue(text, text.contains("M1 1 1 1 L5 1 L5 4.5"));
        assertFalse(text, text.contains("22.3"));
        assertEquals(1, text.split("<path").length - 1);
        assertEquals("[2]", shape.getDeletedEdges().toString());
    }
}

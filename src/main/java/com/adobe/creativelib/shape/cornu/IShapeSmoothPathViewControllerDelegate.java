/*
 * Declares callbacks to delete edges by id, load a URL and replace an element's string.
 */
package com.adobe.creativelib.shape.cornu;

import java.util.ArrayList;

public interface IShapeSmoothPathViewControllerDelegate {

	public void deleteEdges(ArrayList<String> edgeIds);
	public void loadUrl(String url);
	public void replacePathElement(String idStr, String oldElementStr, String newElementStr);
}

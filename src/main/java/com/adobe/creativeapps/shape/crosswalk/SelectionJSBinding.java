/*
 * Exposes edge selection to JavaScript in a Crosswalk web view. The page passes edge ids as
 * strings, which are parsed and forwarded to the held PathCollection, and its load-finished call
 * is relayed to the listener given at construction.
 */
package com.adobe.creativeapps.shape.crosswalk;

import com.adobe.creativelib.PathCollection;

import org.xwalk.core.JavascriptInterface;

public class SelectionJSBinding
{
	private PageLoadFinishedListener pageLoadFinishedListener = null;

	private PathCollection pathCollection = null;

	public SelectionJSBinding(PathCollection pathCollection, PageLoadFinishedListener pageLoadFinishedListener)
	{
		this.pathCollection = pathCollection;
		this.pageLoadFinishedListener = pageLoadFinishedListener;
	}

	@JavascriptInterface
	public void deselectEdge(String edgeId)
	{
		// A non-numeric id makes parseInt throw NumberFormatException, and a negative id is
		// ignored.
		int deselectionId = Integer.parseInt(edgeId);
		if (deselectionId >= 0)
		{
			pathCollection.deselectEdge(deselectionId);
		}
	}

	@JavascriptInterface
	public void selectEdge(String edgeId)
	{
		int selectionId = Integer.parseInt(edgeId);
		if (selectionId >= 0)
		{
			pathCollection.selectEdge(selectionId);
		}
	}

	/**
	 * Later selection calls from the page go to the new collection.
	 */
	public void setPathCollection(PathCollection pathCollection)
	{
		this.pathCollection = pathCollection;
	}

	@JavascriptInterface
	public void pageFinished()
	{
		pageLoadFinishedListener.onPageLoadFinished();
	}

	public interface PageLoadFinishedListener
	{
		public void onPageLoadFinished();
	}
}

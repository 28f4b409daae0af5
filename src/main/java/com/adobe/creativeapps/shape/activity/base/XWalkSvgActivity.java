/*
 * Shows a static bitmap preview at once, then swaps a web view in behind it and fades the bitmap
 * out when the page stops loading. onCreate fixes the order: subclass layout, bundle, members and
 * listeners first, then the bitmap and a placeholder go in, and the web view is created in a later
 * main-thread message. onPause tears down the web view and the preview. onResume rebuilds both the
 * same way once the web view has been destroyed.
 */
package com.adobe.creativeapps.shape.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class XWalkSvgActivity extends XWalkBaseActivity
{
	private static final long FADE_OUT_DURATION = 1000;
	/**
	 * The web view sits at child 0 and the bitmap at child 1, so the FrameLayout draws the bitmap
	 * over the web view until it fades out.
	 */
	private static final int XWALK_VIEW_INDEX = 0;
	private static final int PREVIEW_BITMAP_INDEX = 1;

	FrameLayout previewContainer;
	ImageView previewBitmapView;
	private AnimatorSet mAnimationSet;
	private ObjectAnimator fadeOut;
	private RelativeLayout.LayoutParams previewContainerLayoutParams;
	private boolean xWalkViewDestroyed = false;
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		extractBundle();
		initializeMembers();
		setupListeners();
		insertViews();
		postXWalkViewInsertion();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	protected void extractBundle() {}

	protected abstract void setContentView();

	protected abstract void initializeMembers();

	protected abstract void setupListeners();

	protected abstract Bitmap getBitmap();

	public abstract int getBitmapBackground();

	protected abstract XWalkView createXWalkView();

	protected void onPageFinished() {}

	protected String getHTMLUrl() {
		return null;
	}

	protected String getHTMLContent() {
		return null;
	}

	protected abstract FrameLayout getPreviewContainer();

	/**
	 * The container is cleared only before the first teardown. After that, destroyXWalkView has
	 * already removed the web view and onPause the bitmap.
	 */
	protected void insertViews()
	{
		final Bitmap svgBitmap = getBitmap();
		previewContainer = getPreviewContainer();

		if (!xWalkViewDestroyed)
			previewContainer.removeAllViews();

		previewContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		previewContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		previewContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		previewContainer.setLayoutParams(previewContainerLayoutParams);

		previewBitmapView = new ImageView(this);
		FrameLayout.LayoutParams previewBitmapLayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		previewBitmapView.setLayoutParams(previewBitmapLayoutParams);
		previewBitmapView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previewBitmapView.setImageBitmap(svgBitmap);
		previewBitmapView.setBackgroundColor(getBitmapBackground());

		// Placeholder view keeps the XWalk slot until the real view is inserted
		previewContainer.addView(new View(this), XWALK_VIEW_INDEX);
		previewContainer.addView(previewBitmapView, PREVIEW_BITMAP_INDEX);

		new PhotoViewAttacher(previewBitmapView);
	}

	protected void postXWalkViewInsertion()
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				insertXWalkView();
			}
		});
	}

	protected void insertXWalkView()
	{
		// The posted call may run after onPause, so it does nothing while paused rather than build
		// a view that was just torn down.
		if (!paused) {
			xWalkView = createXWalkView();
			if (xWalkView != null) {
				xWalkView.setVerticalScrollBarEnabled(false);
				xWalkView.setHorizontalScrollBarEnabled(false);

				final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				xWalkView.setLayoutParams(layoutParams);

				previewContainer.removeViewAt(XWALK_VIEW_INDEX);
				previewContainer.addView(xWalkView, XWALK_VIEW_INDEX);

				xWalkView.setUIClient(new XWalkUIClient(xWalkView)
				{
					// When loading stops, the preview fades out and the field is cleared after
					// removal; onPageFinished runs at once, without waiting for the fade.
					@Override
					public void onPageLoadStopped(XWalkView view, String url, LoadStatus status)
					{
						fadeOutViewPreviewImage(previewContainer, previewBitmapView, new Runnable() {
							@Override
							public void run() {
								previewBitmapView = null;
							}
						});
						onPageFinished();
					}
				});

				xWalkView.clearCache(true);
				// Both getHTMLUrl and getHTMLContent return null unless a subclass overrides them.
				xWalkView.load(getHTMLUrl(), getHTMLContent());
			}
		}
	}

	@Override
	protected void onResume()
	{
		paused = false;
		super.onResume();

		// The flag is set in destroyXWalkView, which onPause calls, so every resume after a pause
		// rebuilds the preview and the web view.
		if (xWalkViewDestroyed)
		{
			onXWalkReinsertion();
			insertViews();
			postXWalkViewInsertion();
		}
	}

	/**
	 * Callback implemented for the case when the {@link android.view.View} was reinserted after resuming the
	 * {@link android.app.Activity}
	 */
	protected void onXWalkReinsertion()
	{

	}

	protected void fadeOutViewPreviewImage(@NonNull final ViewGroup previewContainer, @NonNull final View previewBitmapView, final Runnable runnable)
	{
		fadeOut = ObjectAnimator.ofFloat(previewBitmapView, "alpha", 1f, 0f).setDuration(FADE_OUT_DURATION);
		mAnimationSet = new AnimatorSet();
		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				previewBitmapView.setVisibility(View.INVISIBLE);
				previewBitmapView.setVisibility(View.GONE);
				previewContainer.removeView(previewBitmapView);
				runnable.run();
			}
		});
		mAnimationSet.play(fadeOut);
		mAnimationSet.start();
	}

	@Override
	protected void onPause()
	{
		paused = true;

		// The web view is torn down first. Cancelling the fade then ends it early, and any preview
		// still attached is removed, so a resume starts from an empty container.
		destroyXWalkView();
		if(mAnimationSet != null)
		{
			mAnimationSet.cancel();
		}
		if(previewBitmapView != null)
		{
			previewContainer.removeView(previewBitmapView);
			previewBitmapView = null;
		}
		super.onPause();
	}

	@Override
	protected void destroyXWalkView()
	{
		// The flag is set even when no web view was ever created, so onResume still triggers a
		// rebuild.
		xWalkViewDestroyed = true;
		if (xWalkView != null)
			previewContainer.removeView(xWalkView);
		super.destroyXWalkView();
	}

	@Override
	protected void onDestroy() {
		// Calls the base teardown directly and skips this class's override, so no flag is set and
		// previewContainer is not touched.
		super.destroyXWalkView();

		if(mAnimationSet != null)
			mAnimationSet = null;
		if(fadeOut != null)
			fadeOut = null;
		if(previewBitmapView != null)
			previewBitmapView = null;
		if(previewContainer != null)
			previewContainer = null;
		if(xWalkView != null)
			xWalkView = null;
		if(previewContainerLayoutParams != null)
			previewContainerLayoutParams = null;

		super.onDestroy();
	}
}

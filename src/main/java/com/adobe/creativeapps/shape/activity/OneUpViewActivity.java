/*
 * Shows a single saved shape with actions to share its PNG, copy it to another library, edit,
 * rename or delete it. Shape id, name and file paths are read from the current intent's extras on
 * every use, so onNewIntent and a completed rename both change what later calls see. The State
 * field and the renameInProgress flag together drive the rename mode. showRenameDialog sets both
 * and swaps the normal toolbar for the rename bar; renameShape or cancelRename revert them, and
 * Back while editing cancels instead of leaving. Before leaving for another screen, the web view
 * is torn down through destroyXWalkView.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creative.apps.shape.common.utils.BitmapUtils;
import com.adobe.creative.apps.shape.common.utils.DisplayUtils;
import com.adobe.creative.apps.shape.common.utils.KeyBoardUtils;
import com.adobe.creative.apps.shape.common.utils.LogUtils;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.XWalkSvgActivity;
import com.adobe.creativeapps.shape.analytics.AppAnalytics;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.alertdialogpro.AlertDialogPro;
import com.cocosw.bottomsheet.BottomSheet;

import java.io.File;
import java.util.List;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class OneUpViewActivity extends XWalkSvgActivity {

	/**
	 * Name under which destroyXWalkView re-injects a plain Object before the base class tears the
	 * view down.
	 */
	private static final String INJECTION_OBJECT_NAME = "injectedObject";
	private TextView shapeTitle;
	private EditText shapeEdit;
	private View shareButton;
	private View copyButton;
	private Toolbar toolbar;
	private LinearLayout layout_toolbar;
	private LinearLayout layout_rename;
	private ImageView renameDone;
	private View alpha_pane;
	private ImageView renameBackButton;
	/**
	 * True only between showRenameDialog and disableOverlay; while set, taps on the dimming pane
	 * do not hide it.
	 */
	private boolean renameInProgress;
	private BottomSheet shareSheet;
	/**
	 * EDITING makes Back cancel the rename and makes onPause hide the keyboard; every other path
	 * leaves it NORMAL.
	 */
	private State state = State.NORMAL;

	@Override
	public String getActivityName() {
		return getLocalClassName();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_one_up_view);
		
	}

	@Override
	protected void extractBundle() {
		
	}

	private enum State {
		EDITING,
		NORMAL
	}

	private String getShapeId() {
		return getIntent().getExtras().getString("SHAPE_ID");
	}
	
	private String getShapeName() {
		return getIntent().getExtras().getString("SHAPE_NAME");
	}

	private String getShapePngPath() {
		return getIntent().getExtras().getString("SHAPE_PNG_PATH");
	}


	@Override
	protected Bitmap getBitmap() {
		// Scales the shape's PNG to the screen size and keeps it in shared AppState; onBackPressed
		// recycles and clears it when leaving normally.
		AppState.filteredBitmap = BitmapUtils.getScaledBitmap(Uri.fromFile(new File(getShapePngPath())), this, DisplayUtils.getScreenDimensions(this));
		return AppState.filteredBitmap;
	}

	@Override
	protected void initializeMembers() {
		shapeTitle = (TextView) findViewById(R.id.shape_title);
		shapeEdit = (EditText) findViewById(R.id.shape_edit);
		shareButton = findViewById(R.id.share_button);
		copyButton = findViewById(R.id.copy_button);
		toolbar = (Toolbar) findViewById(R.id.actionBar);
		layout_toolbar = (LinearLayout) findViewById(R.id.info_actionbar);
		layout_rename = (LinearLayout) findViewById(R.id.editor_actionbar);
		alpha_pane = findViewById(R.id.alpha_pane);
		renameDone = (ImageView) findViewById(R.id.rename_shape_done);
		renameBackButton = (ImageView) findViewById(R.id.editor_back_button);
	}
	
	@Override
	protected void setupListeners() {

		findViewById(R.id.back_button).setOnClickListener(view -> onBackPressed());
		
		shareButton.setOnClickListener(view -> launchShareSheet());
		
		copyButton.setOnClickListener(view -> launchLibraryListForCopy());

		shareButton.setOnClickListener(view -> launchShareSheet());
		
		shapeTitle.setText(getShapeName());
		
		toolbar.inflateMenu(R.menu.menu_one_up_view);
		toolbar.setOnMenuItemClickListener(item -> handleMenuClick(item));
		// Tapping the dim pane dismisses it only when no rename is in progress, so the rename
		// overlay cannot be closed by a stray tap.
		alpha_pane.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (!renameInProgress)
					alpha_pane.setVisibility(View.GONE);
			}
		});
		
		shapeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done, Next, Go, or a hardware Enter key-down all commit the rename; the null
				// check covers IME actions that arrive with no KeyEvent.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
						actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					renameShape();
					disableOverlay();
					handled = true;
				}
				return handled;
			}
		});

		// Rejects a whole insertion if any of its characters is disallowed: pasting "a.b" inserts
		// nothing, while "a b" is kept because space is not listed.
		InputFilter filter = new InputFilter() {
			final String DISALLOWED_SPECIAL = "*|\\/<>:\"?;&%."; // Space
			// allowed

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (DISALLOWED_SPECIAL.indexOf(Character.valueOf(source.charAt(i))) != -1) {
						// An empty result replaces the entire source range, not just the bad
						// character.
						return "";
					}
				}

				// Accept the input
				return null;
			}
		};

		shapeEdit.setFilters(new InputFilter[] {filter});

		renameDone.setOnClickListener(v -> {
			renameShape();
			disableOverlay();
		});
		renameBackButton.setOnClickListener(view -> cancelRename());


	}

	@Override
	protected String getHTMLUrl() {
		return "file:///android_asset/html/oneupwebview.html";

	}

	@Override
	protected XWalkView createXWalkView() {
		return null;
	}

	@Override
	protected FrameLayout getPreviewContainer() {
        return (FrameLayout)findViewById(R.id.shape_preview_container);
    }

	@Override
    public int getBitmapBackground() {
            return getResources().getColor(R.color.oneup_white);
    }

	/**
	 * Exposes the shape's SVG path to page script; the value is read from the intent each call, so
	 * it follows onNewIntent.
	 */
	public class JSBinding {
		@JavascriptInterface
		public String getSVGFilePath() {
			return getIntent().getExtras().getString("SHAPE_SVG_PATH");
		}
	}

	private void launchShareSheet() {
		shareSheet = getShareActions(new BottomSheet.Builder(this).grid()).build();
		shareSheet.show();
	}

	private BottomSheet.Builder getShareActions(BottomSheet.Builder builder) {
		// Builds a content URI through the app's FileProvider authority, and the read-grant flag
		// lets the receiving app open the PNG without storage access.
		Uri shapePngUri = FileProvider.getUriForFile
				(getApplicationContext(), "com.adobe.creativeapps.shape.fileprovider", new File(getShapePngPath()));
		PackageManager pm = this.getPackageManager();
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, shapePngUri);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Lists every activity that accepts an image/png ACTION_SEND; each sheet item id is its
		// index in this list.
		final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
		for (int i = 0; i < list.size(); i++) {
			builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
		}
		builder.listener((dialog, which) -> {
			// The clicked id indexes back into the same list, e.g. with three targets the ids are
			// 0, 1 and 2.
			ActivityInfo activity = list.get(which).activityInfo;
			ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shareIntent.setComponent(name);
			// Keeps the last segment of the target class name, e.g. "com.example.ShareActivity"
			// gives "ShareActivity", and the screen name drops "activity." from the local class
			// name.
			String[] shareActionName = activity.name.split("\\.");
			// Tracking
			AppAnalytics.trackActionWithId(shareActionName[shareActionName.length - 1], getLocalClassName().replace("activity.", ""));
			startActivityForResult(shareIntent, 200);
		});
		return builder;
	}

	private void launchLibraryListForCopy() {
		destroyXWalkView();
		// The anonymous Intent subclass fills its extras in an instance initializer, passing the
		// shape id with a copy launch type.
		startActivity(new Intent(this, ShapeLibraryListActivity.class) {
			{
				putExtra("LAUNCH_TYPE", "COPY_SHAPE");
				putExtra("SHAPE_ID", getShapeId());
			}
		});
	}

	/**
	 * Always returns false; the action_edit item commits the rename directly, while action_rename
	 * only opens the rename bar.
	 */
	private boolean handleMenuClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_rename:
			showRenameDialog();
			break;
		case R.id.action_editShape:
			editShape();
			break;
		case R.id.action_delete:
			deleteShape();
			break;
		case R.id.action_edit:
			renameShape();
			break;
		default:
			break;
		}
		return false;
	}
	
	private void cancelRename(){
		state = State.NORMAL;
		disableOverlay();
		KeyBoardUtils.hideKeyboard(this, shapeEdit);
		// Restores the normal toolbar and menu; the shape's stored name is left untouched.
		goToPreviousActivity(null);
	}
	
	
	private void renameShape() {
		String newShapeName = shapeEdit.getText().toString();
		// An empty name is only logged. Nothing is renamed, the rename bar stays visible and the
		// state stays EDITING, so Back still cancels the rename.
		if(newShapeName.length() == 0){
			LogUtils.logInfo(this, "zero length name");
		} else {
			state = State.NORMAL;
			KeyBoardUtils.hideKeyboard(this, shapeEdit);
			// After the library rename, the new name is written back into the intent so later
			// getShapeName calls, in showRenameDialog and editShape, see it. Callers hide the
			// overlay afterwards through disableOverlay.
			ShapeLibraryManager.getSharedInstance().renameShape(getShapeId(), newShapeName);
			goToPreviousActivity(null);
			shapeTitle.setText(newShapeName);
			displaySnackBar(generateMessageSnackBundle(getString(R.string.shape_renamed)));
			getIntent().putExtra("SHAPE_NAME", newShapeName);
		}
	}
	
	private void showRenameDialog() {
		// Clearing the toolbar menu hides rename, edit and delete while editing;
		// goToPreviousActivity inflates the menu again.
		state = State.EDITING;
		renameInProgress = true;
		alpha_pane.setVisibility(View.VISIBLE);
		toolbar.setBackgroundColor(getResources().getColor(R.color.rename_library_toolbar_black));
		toolbar.getMenu().clear();
		layout_toolbar.setVisibility(View.GONE);
		layout_rename.setVisibility(View.VISIBLE);
		shapeEdit.setText(getShapeName());
		KeyBoardUtils.showKeyBoard(this, shapeEdit);
	}

	/**
	 * Reverts the toolbar to its normal look and menu without finishing the activity, despite its
	 * name.
	 */
	public void goToPreviousActivity(View view) {
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_one_up_view);
		toolbar.setBackgroundColor(getResources().getColor(R.color.shape_info_toolbar_background));
		layout_toolbar.setVisibility(View.VISIBLE);
		layout_rename.setVisibility(View.GONE);
		ActivityCompat.invalidateOptionsMenu(this);
	}

	private void editShape() {
		// Clears shared path data before EditActivity starts, and passes the PNG path, id and
		// current name along.
		AppState.pathCollection = null;
		destroyXWalkView();
		startActivity(new Intent(this, EditActivity.class) {
			{
				putExtra("LAUNCH_TYPE", "PNG_IMAGE");
				putExtra("SHAPE_PNG_PATH", getShapePngPath());
				putExtra("SHAPE_ID", getShapeId());
				putExtra("EDIT_IMAGE", "EDIT_IMAGE");
				putExtra("SHAPE_NAME", getShapeName());
			}
		});
	}

	private void deleteShape() {
		// A null negative listener just dismisses the dialog. Only OK tears down the view, deletes
		// the shape from the current library and opens the image list carrying a "shape deleted"
		// snackbar bundle.
		new AlertDialogPro.Builder(this)
				.setTitle(R.string.delete_shape_title)
				.setMessage(getString(R.string.delete_shape_message))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, (dialogInterface, which) -> {
					destroyXWalkView();
					ShapeLibraryManager.getSharedInstance().deleteShapeFromCurrentLibrary(getShapeId());
					startActivity(new Intent(this, ShapeImagesListActivity.class) {
						{
							putExtras(generateMessageSnackBundle(getString(R.string.shape_deleted)));
						}
					});
				})
				.show();

	}

	@Override
	public void onBackPressed() {
		// Back during a rename only cancels it; otherwise the view is torn down and the shared
		// bitmap recycled before the normal back handling.
		if (state == State.EDITING){
			cancelRename();
		} else {
			destroyXWalkView();
			if (AppState.filteredBitmap != null){
				AppState.filteredBitmap.recycle();
				AppState.filteredBitmap = null;
			}
			super.onBackPressed();
		}
	}

	private void disableOverlay() {
		renameInProgress = false;
		alpha_pane.setVisibility(View.GONE);
	}

	@Override
	protected void destroyXWalkView() {
		if (xWalkView != null){
			// Replaces whatever object is injected under that name with a plain Object, which has
			// no annotated methods for script to call.
			xWalkView.addJavascriptInterface(new Object(), INJECTION_OBJECT_NAME);
		}
		super.destroyXWalkView();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, the extras getters would keep reading the first intent's shape.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard when leaving mid-rename.
		if (state == State.EDITING){
			KeyBoardUtils.hideKeyboard(this, shapeEdit);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops view references before the base class runs its own destruction.
		toolbar = null;
		shapeEdit = null;
		shapeTitle = null;
		copyButton = null;
		shareButton = null;
		shareSheet = null;
		super.onDestroy();
	}
}

/*
 * Base for screens that list libraries in a RecyclerView; subclasses supply the adapter, the tap
 * handling and the creation step. onCreate wires the back and add buttons and attaches the adapter
 * with this activity as its click listener. The add button builds a new dialog each time. Create
 * trims the typed name, rejects blank input with a toast, and otherwise passes the name to the
 * subclass and refreshes the adapter. onResume scrolls to the adapter's current library position.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.creative.apps.shape.common.utils.KeyBoardUtils;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.adapters.GenericLibraryListAdapter;
import com.alertdialogpro.AlertDialogPro;

public abstract class GenericLibraryListActivity extends ShapeBaseActivity implements GenericLibraryListAdapter.LibraryClickListener{

    private RecyclerView recyclerView;
    private ImageView toolBarBackButton, toolBarAddButton;
    protected LinearLayoutManager layoutManager;
    /**
     * Set once in onCreate from getAdapter; onResume relies on it for the scroll position and
     * refresh.
     */
    GenericLibraryListAdapter listAdapter;

    /**
     * Rebuilt each time the create dialog opens.
     */
    private AlertDialogPro.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_list);
        toolBarBackButton = (ImageView) findViewById(R.id.library_list_back_button);
        toolBarAddButton = (ImageView) findViewById(R.id.library_list_add_button);
        toolBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolBarAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLibraryDialog();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.library_listView);
        // getAdapter is called during super-class onCreate, so the subclass must be able to return
        // its adapter at this point.
        listAdapter = getAdapter();
        listAdapter.setLibraryClickListener(this);
        recyclerView.setAdapter(listAdapter);
        // Kept in a field because onResume, which runs after onCreate, scrolls through it.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Show dialog to create a new library
     */
    private void createLibraryDialog() {
        initCreateLibraryDialog();
        dialogBuilder.show();
        // The keyboard is opened right after the dialog so the user can type the name at once.
        KeyBoardUtils.showKeyBoard(this);
    }

    private void initCreateLibraryDialog() {
        // Inflated with no parent and held final so the create listener can read its EditText
        // later.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_library, null);
        dialogBuilder = new AlertDialogPro.Builder(this);
        final AlertDialog alertDialog = dialogBuilder.create();
        dialogBuilder.setTitle(R.string.libraryDialogTitle);
        dialogBuilder.setMessage(R.string.libraryDialogMessage);
        // Not cancelable, so only the two buttons close the dialog.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                alertDialog.dismiss();
                KeyBoardUtils.hideKeyBoard(GenericLibraryListActivity.this);
            }
        });

        dialogBuilder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText tv = (EditText) dialogView.findViewById(R.id.editText);
                String newLibrary = tv.getText().toString().trim();
                // A name made only of spaces trims to empty, for example "   ", so it gets the
                // toast and no library is created.
                if (!newLibrary.isEmpty()) {
                    createLibraryWithName(newLibrary);
                    // This notifies the adapter returned by getAdapter, not the listAdapter field.
                    getAdapter().notifyDataSetChanged();
                } else {
                    Toast.makeText(GenericLibraryListActivity.this, getResources().getString(R.string.empty_library_string), Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden whether or not a library was created.
                KeyBoardUtils.hideKeyBoard(GenericLibraryListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called before the refresh so the list opens at the adapter's current library.
        layoutManager.scrollToPosition(listAdapter.getCurrentLibraryPosition());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public abstract void onLibraryClicked(View view, int position);

    /**
     * Receives a trimmed, non-empty name from the create dialog.
     */
    public abstract void createLibraryWithName(String libraryName);

    /**
     * Called in onCreate and again after each library creation.
     */
    public abstract GenericLibraryListAdapter getAdapter();
}

package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.melvivik.android.gutenberg.R;

/**
 * ActionModeCallback is a callback class to handle "Highlight" and "Note" option on the sign menu
 * after the user selects a text on the webview.
 *
 * It implements {@link ActionMode.Callback} and {@link MenuItem.OnMenuItemClickListener}
 *      which are interfaces to handle action mode of UI component.
 */
public class ActionModeCallback implements ActionMode.Callback, MenuItem.OnMenuItemClickListener {

    private static String TAG = ActionModeCallback.class.getSimpleName();
    private ActionModeDelegate delegate;
    private Context context;
    private ActionMode.Callback mSelectActionModeCallback;
    private boolean isActionModeOn;
    /**
     * Static, so it is shared by every instance; the most recently created action mode replaces
     * any earlier one.
     */
    private static ActionMode actionMode;


    static ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * The only way to get an instance, since the constructor is private; the context is later used
     * to read the menu item titles.
     */
    public static ActionModeCallback create(Context context) {
        ActionModeCallback callback = new ActionModeCallback();
        callback.context = context;
        return callback;
    }


    public void clearActionMode(){
        if(actionMode != null) {
            try {
                // The finish is posted to the main looper and runs 300 ms later, so the menu stays
                // on screen briefly after this returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ActionModeCallback.getActionMode().finish();
                    }
                }, 300);
            }catch (Exception e){
                Log.e(TAG,"clearActionMode: "+ e.getMessage());
            }
        }
    }

    public boolean isActionModeOn() {
        return isActionModeOn;
    }

    private ActionModeCallback() {
    }

    /**
     * It is called the 1st time when {@link ActionMode} is created
     *      - Add the custom menu items
     * @param actionMode an instance of {@link ActionMode} which is binded on the UI
     * @param menu a custom menu that is displayed on the sign menu
     * @return boolean to determine if it returns successful or not
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

        // Set here and cleared in onDestroyActionMode; isActionModeOn() reports this flag.
        isActionModeOn = true;

        // Both items send clicks to onMenuItemClick, which tells them apart by title; the note
        // item is added first.
        menu.add(context.getString(R.string.notebutton)).setOnMenuItemClickListener(this);
        menu.add(context.getString(R.string.highlightbutton)).setOnMenuItemClickListener(this);

        // Writes the static field, not an instance field.
        this.actionMode = actionMode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    /**
     * It is called when an user selects one of the menu items.
     * @param mode an instance of {@link ActionMode} which is binded on the UI
     * @param item an instance of {@link MenuItem} that presents the menu
     * @return boolean type
     */

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


        // Not reached for the two added items, because their own click listener returns true and
        // so consumes the click.
        return false;
    }

    /**
     * It is called when the {@link ActionMode} is destroyed.
     *      - Notifies the selection action mode callback, if any
     * @param mode an instance of {@link ActionMode} which is binded on the UI
     */

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        try {
            isActionModeOn = false;
            // Lets the wrapped selection callback clean up as well when the mode ends.
            if (mSelectActionModeCallback != null)
                mSelectActionModeCallback.onDestroyActionMode(mode);
        } catch (Exception e) {
            Log.e(TAG,"onDestroyActionMode: "+ e.getMessage());
        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (delegate != null) {
            // Items are matched by displayed title, so the two string resources must differ; a
            // highlight from this menu carries an empty colour.
            if (item.getTitle().equals(context.getString(R.string.highlightbutton))) {
                delegate.takeHighlight("");
            } else if (item.getTitle().equals(context.getString(R.string.notebutton))) {
                delegate.takeNote();
            }
        }
        return true;
    }

    public ActionModeCallback setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }


    public ActionModeCallback setSelectionActionMode(ActionMode.Callback callback) {

        mSelectActionModeCallback = callback;
        return this;
    }
}

package com.dratetia.aries.keyboard.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import callbacks.SelectionCallback;
import callbacks.ViewReadyListener;

import com.dratetia.aries.R;

/**
 * Base of the math keyboard pages. A key view carries its key code as an Integer tag; a tap on it
 * (the bindings hand the tapped view to onViewReady) reports that code to the selection callback,
 * and a long press on a key the page registered opens the shared KeyPopup row of alternatives.
 */
public abstract class BaseKeyboardFragment extends Fragment implements ViewReadyListener, View.OnLongClickListener {

    protected SelectionCallback selectionCallback;

    /** The view that hosts the keyboard page; the popup is shown in its window. Null means the key's own. */
    private View parentView;

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /** A tapped key: its Integer tag is the code it types. */
    @Override
    public void onViewReady(View key) {
        Object tag = key.getTag();
        if (selectionCallback != null && tag != null) {
            selectionCallback.onItemSelected(Integer.parseInt(tag.toString().trim()));
        }
    }

    /** Pages without alternatives consume no long press. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /** Operator keys type the character they show. */
    protected void configureOperatorKeys(TextView... keys) {
        for (TextView key : keys) {
            if (key == null || key.getText().length() == 0) continue;
            key.setTag(Character.codePointAt(key.getText(), 0));
            key.setOnClickListener(this::onViewReady);
        }
    }

    protected void setLongClickListeners(View... keys) {
        for (View key : keys) {
            if (key != null) key.setOnLongClickListener(this);
        }
    }

    /** Icon keys take the key colours, as the popup's icon keys do. */
    protected void setIconKeys(ImageView... keys) {
        ColorStateList colors = ContextCompat.getColorStateList(requireContext(), R.color.pop_up_key_color);
        for (ImageView key : keys) {
            if (key != null) key.setImageTintList(colors);
        }
    }

    /**
     * Shows the alternatives of anchor: labels (drawable or string ids by types: 0 icon, 1 text), the
     * codes they type, the popup's gravity over the key, and numericMode for the smaller text keys.
     */
    protected void configureKey(View anchor, int[] labels, int[] codes, int[] types, int gravity, boolean numericMode) {
        KeyPopup popup = KeyPopup.getInstance();
        popup.dismiss();
        popup.setAnchor(anchor);
        popup.setKeyLabels(labels);
        popup.setKeyCodes(codes);
        popup.setKeyTypes(types);
        popup.setGravity(gravity);
        popup.setNumericMode(numericMode);
        popup.setListener(selectionCallback);
        popup.createView(requireContext());
        popup.show(parentView != null ? parentView : anchor);
    }
}

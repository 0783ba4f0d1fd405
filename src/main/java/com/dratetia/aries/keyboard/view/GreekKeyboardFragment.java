/*
 * Inflates the Greek keypad through data binding with this fragment as the handler, then registers
 * long-press alternatives on three keys: phi, dot and equal. On a long press the view is matched
 * by reference, and that key's parallel label, code and type arrays, a gravity and a centering
 * flag are passed to configureKey. Every matched key centers horizontally, and any other view is
 * reported as not handled.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.ui.keypad.GreekKeyboardViewBinding;

import com.dratetia.aries.R;

public class GreekKeyboardFragment extends BaseKeyboardFragment {

    // A Greek keyboard has no icon keys

    private TextView phiKey, dotKey, equalKey;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GreekKeyboardViewBinding greekKeyboardViewBinding = DataBindingUtil.inflate(inflater, R.layout.greek_keyboard_view, container, false);
        greekKeyboardViewBinding.setHandler(this);
        return greekKeyboardViewBinding.getRoot();
    }

    /**
     * Needs the inflated view, so it is called from onViewCreated.
     */
    private void bindKeys(@NonNull View view) {
        phiKey = view.findViewById(R.id.keyPhi);
        dotKey = view.findViewById(R.id.keyDot);
        equalKey = view.findViewById(R.id.keyEqual);

        // Only these three keys get alternatives; this keypad makes no calls to setIconKeys or
        // configureOperatorKeys.
        setLongClickListeners(phiKey, dotKey, equalKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindKeys(view);
    }

    /**
     * Called when a long-clicked view should show additional alternatives.
     *
     * @param longClickedView the long-clicked view
     * @return true if click event is handled, false otherwise
     */
    @Override
    public boolean onLongClick(View longClickedView) {
         /* Phi keys */
        final int[] phiKeyTexts = {R.string.key_greek_phi, R.string.key_greek_small_phi};

        /* Dot, midline ellipsis, and comma keys */
        final int[] generalDotKeyTexts = {R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};

        /* Equal keys */
        final int[] equalAndNotEqualKeyTexts = {R.string.key_equal, R.string.key_not_equal};

        // Codes align index for index with phiKeyTexts, so entry i of each array describes the
        // same alternative.
        final int[] phiKeyCodes = {966, 981};

        // The dot and equal arrays are the same as in BasicKeyboardFragment, so both keypads offer
        // the same alternatives for those keys.
        final int[] generalDotKeyCodes = {46, 8230, 44};

        final int[] equalAndNonEqualKeyCodes = {61, 8800};

        /* Key type 1 shows text */
        final int[] phiKeyTypes = {1, 1};

        // Every entry is type 1 because all labels here are string resources.
        final int[] generalDotTypes = {1, 1, 1};

        final int[] equalAndNonEqualTypes = {1, 1};

        int flags;
        // The false default is never passed on: each matched branch sets it to true first.
        boolean horizontalCenter = false;
        boolean result = true;
        if (longClickedView == phiKey) {
            horizontalCenter = true;
            flags = Gravity.CENTER;
            configureKey(longClickedView, phiKeyTexts, phiKeyCodes, phiKeyTypes, flags, horizontalCenter);
        } else if (longClickedView == dotKey) {
            horizontalCenter = true;
            // Dot uses END gravity, matching the dot key on the basic keypad.
            flags = Gravity.END;
            configureKey(longClickedView, generalDotKeyTexts, generalDotKeyCodes, generalDotTypes, flags, horizontalCenter);
        } else if (longClickedView == equalKey) {
            horizontalCenter = true;
            flags = Gravity.START;
            configureKey(longClickedView, equalAndNotEqualKeyTexts, equalAndNonEqualKeyCodes, equalAndNonEqualTypes, flags, horizontalCenter);
        } else {
            // Returning false leaves the long click unconsumed for default handling.
            result = false;
        }
        return result;
    }
}

/*
 * EditText that consumes the Back key release before the soft keyboard handles it, clearing focus
 * and hiding the keyboard. The key-down event and every other key follow the normal path.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.content.KeyboardUtils;

public class PreImeEditText extends AppCompatEditText {

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            KeyboardUtils.hideKeyboardForView(this);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

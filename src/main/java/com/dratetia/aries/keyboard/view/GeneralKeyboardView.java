package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Handles keys with code -3 itself by sending key code -100 to the keyboard action listener.
 */

public class GeneralKeyboardView extends KeyboardView  {

  public GeneralKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean onLongPress(Keyboard.Key key) {
    // A long press on a key whose primary code is -3 is consumed here and sent as -100; every
    // other key keeps the base behavior.
    if (key.codes[0] == -3) {
      getOnKeyboardActionListener().onKey(-100, null);
      return true;
    }
    return super.onLongPress(key);
  }
}

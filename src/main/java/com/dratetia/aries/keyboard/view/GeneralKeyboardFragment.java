/*
 * Hosts a KeyboardView-based text keyboard with three layouts loaded from XML, letters, symbols
 * and alternate symbols, and acts as its action listener. onViewCreated builds all three Keyboard
 * objects once and shows the letter layout; onKey then maps special codes to retry, shift or a
 * layout change and forwards every other code to selectionCallback. When shift is on, the next
 * ordinary key is upper-cased and shift turns itself off. Shift state lives in shiftOn, is pushed
 * to the view, and drives the shift key icon's tint.
 */
package com.dratetia.aries.keyboard.view;

import android.graphics.BlendMode;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.aries.R;

import java.util.Objects;

public class GeneralKeyboardFragment extends BaseKeyboardFragment implements KeyboardView.OnKeyboardActionListener {

    /**
     * Null until setupKeyboardView runs, which is why the layout-switching branches of onKey check
     * it.
     */
    private GeneralKeyboardView keyboardView;
    private Keyboard qwertyKeyboard, symbolsKeyboard, alternateSymbolsKeyboard;
    /**
     * One flag for the whole fragment, flipped only by toggleShift.
     */
    private boolean shiftOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_keyboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupKeyboardView(view);
    }


    public void setupKeyboardView(View view) {
        keyboardView = (GeneralKeyboardView) view.findViewById(R.id.generalKeyboardView);
        // All three layouts are kept as fields so onKey can tell which one is showing by reference
        // comparison.
        qwertyKeyboard = new Keyboard(getActivity(), R.xml.qwerty);
        symbolsKeyboard = new Keyboard(getActivity(), R.xml.symbols);
        alternateSymbolsKeyboard = new Keyboard(getActivity(), R.xml.symbols_alternate);
        switchKeyboard(qwertyKeyboard);
    }

    /**
     * Preview, listener and soft input mode are reapplied on every layout switch; requireNonNull
     * throws if the fragment has no activity.
     */
    public void switchKeyboard(Keyboard keyboard) {
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // Keeps the system soft keyboard hidden so only this keyboard is shown.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // Special codes: -5 calls onRetry, -1 toggles shift, -2 swaps letters with symbols, -100
        // swaps the two symbol layouts; anything else is a character.
        if (keyCode == -5) {
            if (selectionCallback != null)
                selectionCallback.onRetry();
        } else if (keyCode == -1) {
            toggleShift();
        } else if (keyboardView != null && keyCode == -2) {
            Keyboard current = keyboardView.getKeyboard();
            // From either symbol layout, -2 returns to letters; from letters it opens the first
            // symbol layout.
            if (current == symbolsKeyboard || current == alternateSymbolsKeyboard) {
                switchKeyboard(qwertyKeyboard);
            } else {
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        } else if (keyboardView != null && keyCode == -100) { /* It's toggled for special characters */
            Keyboard current = keyboardView.getKeyboard();
            // Example: on the alternate layout, -100 opens symbols; on letters, -100 also falls to
            // the else branch and opens symbols.
            if (current == symbolsKeyboard) {
                switchKeyboard(alternateSymbolsKeyboard);
                alternateSymbolsKeyboard.setShifted(false);
            } else {
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        } else {
            // Example: with shift on, code 97 becomes Character.toUpperCase(97) = 65, then
            // toggleShift turns shift off, so shift applies to one key only.
            if (keyboardView != null && keyboardView.isShifted()) {
                keyCode = Character.toUpperCase(keyCode);
                toggleShift();
            }
            if (selectionCallback != null) {
                selectionCallback.onItemSelected(keyCode);
            }
        }
    }

    private void toggleShift() {
        if (keyboardView != null) {
            shiftOn = !shiftOn;
            keyboardView.setShifted(shiftOn);
            keyboardView.invalidateAllKeys();
            // The shift key is found through the current keyboard's shift key index, so the icon
            // tinted belongs to whichever layout is showing.
            Keyboard.Key keyMap = keyboardView.getKeyboard().getKeys().get(keyboardView.getKeyboard().getShiftKeyIndex());
            // API 29 and newer take a BlendModeColorFilter; older versions use the PorterDuff
            // overload. The icon is black while shift is on and key_space_color while off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                keyMap.icon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(Objects.requireNonNull(getActivity()), shiftOn ? android.R.color.black : R.color.key_space_color), BlendMode.SRC_ATOP));
            } else {
                keyMap.icon.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getActivity()), shiftOn ? android.R.color.black : R.color.key_space_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void onText(CharSequence keyText) {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onPress(int keyBoardAction) {
    }

    @Override
    public void onRelease(int longClickedKey) {
    }

    @Override
    public void swipeDown() {
    }

}

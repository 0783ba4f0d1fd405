package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.ui.keypad.TrigonometryKeyboardViewBinding;

import com.dratetia.aries.R;

/**
 * The fifth keyboard page (index 4): the trigonometry keys of trigonometry_keyboard_view. Its keys
 * type the codes their tags hold; none has long-press alternatives.
 */
public class ExtendedPage extends BaseKeyboardFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrigonometryKeyboardViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.trigonometry_keyboard_view, container, false);
        binding.setHandler(this);
        return binding.getRoot();
    }
}

/*
 * Callback pair: one signal for completion, one carrying changed text.
 */
package com.dratetia.assessment.common.view;

public interface ActionListener {
    void onDone();

    void onTextChanged(String data);
}

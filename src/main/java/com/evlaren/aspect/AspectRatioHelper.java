package com.evlaren.aspect;

import android.util.AttributeSet;
import android.view.View;

/**
 * What the aspect-ratio views share: the lock mode and ratio read from their layout attributes
 * (app:lockMode, app:ratio) and the size that keeps the ratio, ratio being width / height.
 */
final class AspectRatioHelper {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private AspectRatioHelper() {
    }

    static <T extends View & AspectRatio> void readAttributes(T view, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        view.setLockMode(attrs.getAttributeIntValue(NAMESPACE, "lockMode", view.lock()));
        view.setRatio(attrs.getAttributeFloatValue(NAMESPACE, "ratio", view.getRatio()));
    }

    /**
     * The size that keeps the view's ratio: with the width locked (0) the height follows the
     * measured width, with the height locked (1) the width follows the measured height. Null
     * when no ratio is set.
     */
    static <T extends View & AspectRatio> AspectRatio.AspectRatioSize measure(T view) {
        float ratio = view.getRatio();
        if (ratio <= 0f) {
            return null;
        }
        if (view.lock() == 0) {
            int width = view.getMeasuredWidth();
            return new AspectRatio.AspectRatioSize(width, Math.round(width / ratio));
        }
        int height = view.getMeasuredHeight();
        return new AspectRatio.AspectRatioSize(Math.round(height * ratio), height);
    }
}

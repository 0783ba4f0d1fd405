/*
 * Gives every RecyclerView item the same offset on all four sides, read in pixels from a dimension
 * resource. Adjacent items each add their own offset, so the gap between two items is twice the
 * spacing, while the list edges get it once.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    private SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpaceItemDecoration(@NonNull Context context, @DimenRes int spacing) {
        // getDimensionPixelSize converts the resource to a whole number of pixels for the private
        // constructor.
        this(context.getResources().getDimensionPixelSize(spacing));
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect,
                               @NonNull final View view,
                               @NonNull final RecyclerView parent,
                               @NonNull final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);        // left, top, right, bottom
    }
}

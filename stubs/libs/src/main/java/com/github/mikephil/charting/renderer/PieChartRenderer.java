// Stand-in for MPAndroidChart's pie renderer (see charts/PieChart): holds the paint that the chart's
// centre text is drawn with, 12dp as the chart's default centre text size.
package com.github.mikephil.charting.renderer;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

public class PieChartRenderer {
    private final TextPaint paintCenterText = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(Context context) {
        paintCenterText.setTextSize(12f * context.getResources().getDisplayMetrics().density);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
    }

    public TextPaint getPaintCenterText() { return paintCenterText; }
}

// Stand-in for MPAndroidChart's PieChart (the library is served by no registry here): a View
// that draws one slice per entry in its data set's colours, grown in over animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/**
 * Draws the data as plain filled wedges starting at the top, growing with animateY; unlike
 * MPAndroidChart's PieChart, it never draws a hole, slice text, values, legend or description.
 */
public class PieChart extends View {
    private static final int COLOR_SKIP = 0x00112233;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private float phaseY = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters do nothing here, while in MPAndroidChart each one changes how the chart draws
     * or handles touch.
     */
    public void setDrawHoleEnabled(boolean enabled) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setDrawCenterText(boolean enabled) { }
    public void setTransparentCircleRadius(float percent) { }
    public void setUsePercentValues(boolean enabled) { }
    public void setDrawSliceText(boolean enabled) { }
    public void setTouchEnabled(boolean enabled) { }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }

    /** Sets the data and computes the legend: one colour per entry, then one for the label. */
    public void setData(PieData data) {
        this.data = data;
        int n = data.dataSet.entries.size();
        int[] colors = new int[n + (data.dataSet.label != null ? 1 : 0)];
        for (int i = 0; i < n; i++) colors[i] = data.dataSet.getColor(i);
        if (colors.length > n) colors[n] = COLOR_SKIP;
        legend.colors = colors;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> { phaseY = (Float) a.getAnimatedValue(); invalidate(); });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float total = 0;
        for (int i = 0; i < data.dataSet.entries.size(); i++) total += data.dataSet.entries.get(i).value;
        if (total <= 0) return;
        float size = Math.min(getWidth(), getHeight());
        RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = 270f;
        for (int i = 0; i < data.dataSet.entries.size(); i++) {
            float sweep = 360f * data.dataSet.entries.get(i).value / total * phaseY;
            paint.setColor(data.dataSet.getColor(i));
            canvas.drawArc(box, start, sweep, true, paint);
            start += sweep;
        }
    }
}

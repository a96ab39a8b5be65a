// Stand-in for MPAndroidChart's Legend (the library is served by no registry here): the colours
// computed from the chart data, one per slice plus a skipped one for the data set's label.
package com.github.mikephil.charting.components;

public class Legend {
    public int[] colors = new int[0];

    public void setEnabled(boolean enabled) {
    }

    public int[] getColors() {
        return colors;
    }
}

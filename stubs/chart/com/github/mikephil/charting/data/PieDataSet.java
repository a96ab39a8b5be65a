// Stand-in for MPAndroidChart's PieDataSet (the library is served by no registry here).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * With an empty colour list, getColor gives a fixed grey here, while MPAndroidChart's data sets
 * start with one default colour.
 */
public class PieDataSet {
    public final List<PieEntry> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }
}

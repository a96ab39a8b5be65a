// Stand-in for MPAndroidChart's PieEntry (the library is served by no registry here).
package com.github.mikephil.charting.data;

public class PieEntry {
    public final float value;

    public PieEntry(float value, Object data) {
        this.value = value;
    }
}

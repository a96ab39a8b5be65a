// Stand-in for MPAndroidChart's Description (the library is served by no registry here).
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}

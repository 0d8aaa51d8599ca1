// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart), written from this app's
// callers: one value (y) at a position (x).
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}

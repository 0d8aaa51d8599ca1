// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart v3.1.0 API), written from
// this app's callers: plain pie slices of the data set's values with their labels and values; a
// tapped slice is selected and moves out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    /** When on, slice values are written as their share of the whole in percent. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Percent of the radius; drawn only around a hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /**
     * Stored but never read, because this stub draws no centre text; the library draws the centre
     * text when it is enabled.
     */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /** Degrees clockwise from 3 o'clock where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Stored but never read, because this stub has no drag-to-rotate gesture; the library lets the
     * user turn the pie by dragging while rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Size in sp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    @Override
    protected List<Pair<String, Integer>> getLegendEntries() {
        List<Pair<String, Integer>> entries = new ArrayList<>();
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++)
            entries.add(new Pair<>(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        return entries;
    }

    private float shift(IPieDataSet set) {
        return set instanceof PieDataSet ? dp(((PieDataSet) set).getSelectionShift()) : 0;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        if (total <= 0)
            return;
        float shift = shift(set);
        float radius = Math.max(0, Math.min(content.width(), content.height()) / 2 - shift);
        float cx = content.centerX(), cy = content.centerY();
        mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f * mPhaseY;
            if (sweep <= 0)
                continue;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            boolean selected = mIndicesToHighlight != null && (int) mIndicesToHighlight[0].getX() == i;
            float dx = selected ? (float) Math.cos(mid) * shift : 0;
            float dy = selected ? (float) Math.sin(mid) * shift : 0;
            RectF r = new RectF(mCircle);
            r.offset(dx, dy);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(r, angle, sweep, true, mPaint);
            // The gap between slices is drawn here as a white outline over each slice; the library
            // leaves real empty space between slices.
            if (set.getSliceSpace() > 0 && sweep < 360f) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getSliceSpace()));
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(r, angle, sweep, true, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            // label and value at 60% of the radius
            float tx = cx + dx + (float) Math.cos(mid) * radius * 0.6f;
            float ty = cy + dy + (float) Math.sin(mid) * radius * 0.6f;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(sp(mEntryLabelTextSize));
            mTextPaint.setColor(mEntryLabelColor);
            canvas.drawText(e.getLabel() == null ? "" : e.getLabel(), tx, ty, mTextPaint);
            float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
            mTextPaint.setTextSize(sp(mData.getValueTextSize()));
            mTextPaint.setColor(mData.getValueTextColor());
            canvas.drawText(mData.getValueFormatter().getFormattedValue(value), tx, ty + sp(mData.getValueTextSize()) * 1.3f, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mCircle.isEmpty())
            return null;
        float dx = x - mCircle.centerX(), dy = y - mCircle.centerY();
        if (Math.hypot(dx, dy) > mCircle.width() / 2)
            return null;
        float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((touch - mRotationAngle) % 360 + 360) % 360;
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float angle = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += set.getEntryForIndex(i).getValue() / total * 360f;
            if (rel < angle)
                return new Highlight(i, 0);
        }
        return null;
    }
}

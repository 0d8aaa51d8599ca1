// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart v3.1.0 API), written from
// this app's callers: plain bars of each data set, side by side in groups when grouped, over an x
// axis of labels and a left value axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    /**
     * Only this left value axis exists and is drawn; the library also draws a right value axis
     * unless that axis is disabled.
     */
    private final YAxis mAxisLeft = new YAxis();
    private boolean mFitBars;
    private boolean mGrouped;
    private float mGroupFromX;
    private float mGroupWidth;

    public BarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The flag is stored but never read, because drawData always widens the x range by half a bar
     * at each end so bars always fit; the library widens it only when the flag is on.
     */
    public void setFitBars(boolean fitBars) {
        mFitBars = fitBars;
    }

    public BarData getBarData() {
        return mData;
    }

    @Override
    public void setData(BarData data) {
        mGrouped = false;
        super.setData(data);
    }

    /**
     * Places the i-th bar of every data set side by side in group i, which starts at
     * fromX + i * groupWidth.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float barWidth = mData.getBarWidth();
        mGroupWidth = mData.getGroupWidth(groupSpace, barSpace);
        mGroupFromX = fromX;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * mGroupWidth + groupSpace / 2
                        + s * (barWidth + barSpace) + barSpace / 2 + barWidth / 2);
            }
        }
        mGrouped = true;
        invalidate();
    }

    @Override
    protected List<Pair<String, Integer>> getLegendEntries() {
        List<Pair<String, Integer>> entries = new ArrayList<>();
        for (int s = 0; s < mData.getDataSetCount(); s++)
            entries.add(new Pair<>(mData.getDataSetByIndex(s).getLabel(), mData.getDataSetByIndex(s).getColor(0)));
        return entries;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float barWidth = mData.getBarWidth();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        int groups = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            groups = Math.max(groups, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                minX = Math.min(minX, set.getEntryForIndex(i).getX());
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
            }
        }
        if (groups == 0)
            return;
        float xMin = mXAxis.getAxisMinimum(minX - barWidth / 2);
        float xMax = mXAxis.getAxisMaximum(maxX + barWidth / 2);
        float yMin = mAxisLeft.getAxisMinimum(0);
        float granularity = Math.max(mAxisLeft.getGranularity(), 1e-3f);
        float step = (float) Math.ceil(Math.max(mData.getYMax() * 1.1f - yMin, granularity) / 5 / granularity) * granularity;
        float yMax = yMin + step * (float) Math.ceil((mData.getYMax() * 1.1f - yMin) / step);
        if (yMax <= yMin)
            yMax = yMin + step;

        float textSize = sp(10);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.DKGRAY);
        float axisWidth = mTextPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(yMax)) + dp(6);
        RectF plot = new RectF(content.left + axisWidth, content.top + textSize, content.right, content.bottom - textSize * 1.6f);
        float xScale = plot.width() / Math.max(xMax - xMin, 1e-3f);
        float yScale = plot.height() / (yMax - yMin);

        // value axis with grid lines
        mPaint.setColor(Color.LTGRAY);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v = yMin; v <= yMax + step / 2; v += step) {
            float y = plot.bottom - (v - yMin) * yScale;
            canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(v), plot.left - dp(3), y + textSize / 3, mTextPaint);
        }

        // bars, with their values written inside their tops
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(9));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = plot.left + (e.getX() - barWidth / 2 - xMin) * xScale;
                float right = plot.left + (e.getX() + barWidth / 2 - xMin) * xScale;
                float top = plot.bottom - (e.getY() * mPhaseY - yMin) * yScale;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, plot.bottom, mPaint);
                mTextPaint.setColor(mData.getValueTextColor());
                // Values are written just inside the top of each bar; the library writes them
                // above the bar by default.
                canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), (left + right) / 2, top + sp(9), mTextPaint);
            }
        }

        // x labels under each group (or under each bar)
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.DKGRAY);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);
        IBarDataSet first = mData.getDataSetByIndex(0);
        for (int i = 0; i < groups; i++) {
            float x = mGrouped ? mGroupFromX + (i + 0.5f) * mGroupWidth
                    : (i < first.getEntryCount() ? first.getEntryForIndex(i).getX() : i);
            if (x < xMin || x > xMax)
                continue;
            String label = mXAxis.getValueFormatter().getFormattedValue(mGrouped ? i : x);
            canvas.drawText(label, plot.left + (x - xMin) * xScale, plot.bottom + textSize * 1.3f, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}

// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart v3.1.0 API), written from
// this app's callers: a View holding chart data, drawing it with a legend, animating
// it in, selecting entries on tap and saving itself as an image.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected float mPhaseY = 1f;
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final float[] mExtraOffsets = new float[4];
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerTapEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private final GestureDetector mGestureDetector;

    public Chart(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mData == null || !mHighlightPerTapEnabled)
                    return false;
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                if (h == null || (mIndicesToHighlight != null && mIndicesToHighlight[0].getX() == h.getX()
                        && mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex())) {
                    highlightValues(null);
                    if (mSelectionListener != null)
                        mSelectionListener.onNothingSelected();
                } else {
                    highlightValues(new Highlight[] {h});
                    if (mSelectionListener != null)
                        mSelectionListener.onValueSelected(getEntryForHighlight(h), h);
                }
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * The description is only stored in this stub and is never drawn; the library draws its text
     * in the chart's bottom right corner by default.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Extra space in dp around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /**
     * The coefficient is only stored here and nothing reads it, so it has no effect; in the
     * library it sets how fast the chart slows down after a drag is let go.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** null clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    /** Grows the values from zero over the duration. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            mPhaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Writes the chart as an image to DCIM/subFolderPath/fileName (.jpg, .png or .webp) on the
     * external storage and announces it to the media scanner; false when the chart has no size or
     * the file cannot be written.
     */
    public boolean saveToGallery(String fileName, String subFolderPath, String fileDescription,
            Bitmap.CompressFormat format, int quality) {
        if (getWidth() <= 0 || getHeight() <= 0)
            return false;
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        if (subFolderPath != null && subFolderPath.length() > 0)
            dir = new File(dir, subFolderPath);
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        // This stub always appends the extension and never uses fileDescription; the library does
        // not add an extension the name already ends with, and it stores the description with the
        // saved image.
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(dir, fileName + ext);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out))
                return false;
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(getContext(), new String[] {file.getAbsolutePath()}, null, null);
        return true;
    }

    protected float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    protected float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** Label and colour of each key of the legend. */
    protected abstract List<Pair<String, Integer>> getLegendEntries();

    /** Draws the data into the content rectangle. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The entry under a point, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // The base always returns null, and BarChart does not override it, so a tap on a bar chart
        // selects nothing and reports onNothingSelected; the library finds the touched entry for
        // every chart type.
        return null;
    }

    protected Entry getEntryForHighlight(Highlight h) {
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForIndex((int) h.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = new RectF(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]), getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(sp(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        if (mLegend.isEnabled())
            drawLegend(canvas, content);
        drawData(canvas, content);
    }

    /** Draws the keys and takes their room from the content (a column on one side, or a row). */
    private void drawLegend(Canvas canvas, RectF content) {
        List<Pair<String, Integer>> entries = getLegendEntries();
        float textSize = sp(11);
        float box = textSize * 0.8f;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.BLACK);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean right = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
        float lineHeight = textSize * 1.3f + dp(mLegend.getYEntrySpace());
        if (vertical) {
            float width = 0;
            for (Pair<String, Integer> e : entries)
                width = Math.max(width, box + dp(4) + mTextPaint.measureText(e.first == null ? "" : e.first));
            float x = right ? content.right - width : content.left;
            float y = top ? content.top + dp(mLegend.getYOffset()) : content.bottom - entries.size() * lineHeight;
            for (Pair<String, Integer> e : entries) {
                drawKey(canvas, e, x, y, box, textSize);
                y += lineHeight;
            }
            if (!mLegend.isDrawInsideEnabled()) {
                if (right)
                    content.right -= width + dp(4);
                else
                    content.left += width + dp(4);
            }
        } else {
            float x = content.left;
            float y = top ? content.top : content.bottom - lineHeight;
            for (Pair<String, Integer> e : entries) {
                drawKey(canvas, e, x, y, box, textSize);
                x += box + dp(4) + mTextPaint.measureText(e.first == null ? "" : e.first) + dp(mLegend.getXEntrySpace());
            }
            if (!mLegend.isDrawInsideEnabled()) {
                if (top)
                    content.top += lineHeight + dp(mLegend.getYOffset());
                else
                    content.bottom -= lineHeight + dp(mLegend.getYOffset());
            }
        }
    }

    private void drawKey(Canvas canvas, Pair<String, Integer> e, float x, float y, float box, float textSize) {
        mPaint.setColor(e.second);
        canvas.drawRect(x, y + (textSize - box) / 2, x + box, y + (textSize + box) / 2, mPaint);
        canvas.drawText(e.first == null ? "" : e.first, x + box + dp(4), y + textSize * 0.9f, mTextPaint);
    }
}

/*
 * Base screen that shows a statistics chart below input fields. Pressing the submit (stat) button
 * gets data from onStat and shows either the chart or a no-data message. It also sets a flag that
 * turns on live recompute on input changes and allows export through action item 1. Export saves
 * the chart as a JPEG only after the offers check calls back. Subclasses create the chart and
 * compute its data, and onPostCreate adds the chart to the container that createContentView
 * builds.
 */
package org.welsalor.chartlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

import java.io.File;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.edit.SubmitableActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.util.Utils;
import org.welsalor.base.viewbuilder.VB;

public abstract class BaseStatChartActivityWrapper<C extends Chart, D extends ChartData> extends SubmitableActivityWrapper implements StatClickNotifier{
    /**
     * Id of the delayed message that recomputes the chart after inputs change.
     */
    private static final int MSG_STAT = 1100;

    public static final int MSG_CLICK_STAT_BUTTON = 1101;
    protected C mChart;
    private TextView mNoDataTextView;
    /**
     * Set on the first stat press and never cleared. It gates both auto-recompute and export.
     */
    private boolean mIsStatClicked;

    public BaseStatChartActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public int getSubmitText() {
        return R.string.stat;
    }

    protected abstract C createChart();

    @Override
    protected void onSubmit() {
        super.onSubmit();
        handleStat();
        mIsStatClicked = true;
        mHandler.sendEmptyMessage(MSG_CLICK_STAT_BUTTON);
    }

    @Override
    public void onActionBarItemClicked(int id) {
        super.onActionBarItemClicked(id);
        switch (id) {
        case 1:
            // Export is refused until stat has been pressed at least once, so there is a chart to
            // save.
            if (!mIsStatClicked) {
                toastLong(R.string.please_click_stat_first);
                return;
            }
            doExport();
        }
    }

    private void doExportInternal() {
        String cName = buildFileName();
        if (TextUtils.isEmpty(cName)) {
            cName = "Chart";
        }
        // A millisecond timestamp suffix keeps each export distinct, for example Chart_<millis>.
        cName += "_" + System.currentTimeMillis();
        if (mChart.saveToGallery(cName, "", cName, Bitmap.CompressFormat.JPEG, 100)) {
            File sdcard = Environment.getExternalStorageDirectory();
            // The exported file is expected under external storage DCIM with the same name plus
            // .jpg.
            File outputFile = new File(sdcard.getAbsolutePath() + "/DCIM/" + cName + ".jpg");
            ActivityHelper.me().handleExportImageSuccess(getActivity(), outputFile);
        } else {
            toastShort(R.string.export_failed);
        }
    }

    protected void doExport() {
        // The export itself runs only inside onOffersGet, so nothing is saved unless the offers
        // check succeeds.
        NeedOffersManager.Params params = new NeedOffersManager.Params(R.string.export, "need_offer_save_graph", true);
        ActivityHelper.me().createNeedOffersManager(params).needOffers(getActivity(),
                1, new NeedOffersListener() {
                    @Override
                    public void onOffersGet() {
                        doExportInternal();
                    }
                });
    }

    protected String buildFileName() {
        // Returning null or empty makes the export use the default name Chart.
        return null;
    }

    protected void handleStat() {
        showChart(onStat());
    }

    protected abstract D onStat();

    /**
     * Subclasses can override this to treat a non-null but empty dataset as no data.
     */
    protected boolean isDataEmpty(D data) {
        return data == null;
    }

    /**
     * Hook called after the data is set on the chart and before it is redrawn.
     */
    protected void onDataSet(D data) {

    }

    /**
     * The chart gets a 20dp top margin and 20dp padding, and it stays hidden until the first stat
     * shows data.
     */
    protected void initCart(C chart) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = Utils.dip2pix(getActivity(), 20);
        mContainer.addView(chart , params);
        int padding = Utils.dip2pix(getActivity(), 20);
        chart.setPadding(padding, padding, padding, padding);

        chart.setVisibility(View.GONE);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mChart = createChart();
        initCart(mChart);
    }

    @Override
    protected boolean handleMsg(Message msg) {
        if (msg.what == MSG_STAT) {
            handleStat();
            return true;
        }
        return super.handleMsg(msg);
    }

    @Override
    public void onChanged(BaseInput input, Object oldValue, Object newValue) {
        super.onChanged(input, oldValue, newValue);
        if (mIsStatClicked) {
            // Dropping any pending message before posting again debounces input changes. A burst
            // of edits causes one recompute, 300 ms after the last edit.
            mHandler.removeMessages(MSG_STAT);
            mHandler.sendEmptyMessageDelayed(MSG_STAT, 300);
        }
    }

    @Override
    public View createContentView() {
        LinearLayout layout = VB.linearLayout(getActivity()).vertical().getLinearLayout();
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer = addInputContainer(layout);
        mContainer.setBackgroundColor(Color.parseColor("#E3E3E3"));
        mContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        newGroup();
        // Weight 1 with zero height lets the container fill all space above the 60dp ads strip.
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The no-data message fills the container but starts hidden, and showChart toggles it
        // against the chart.
        mNoDataTextView = VB.textView(getApplicationContext()).darkGrayTextColor().titleTextSize().text(R.string.no_stat_data).centerText().addTo(
                mContainer).fullWidth(mContainer).fullHeight(mContainer).gone().getTextView();
        ViewGroup.LayoutParams params  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2pix(getApplicationContext(), 60));
        layout.addView(getLayoutInflater().inflate(org.welsalor.base.R.layout.ads_layout, null), params);
        return layout;
    }

    private void showChart(D data) {
        if (isDataEmpty(data)) {
            mNoDataTextView.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        } else {
            mChart.setVisibility(View.VISIBLE);
            mNoDataTextView.setVisibility(View.GONE);
            // Data is set first, then the subclass hook runs, then invalidate redraws the chart
            // with both applied.
            mChart.setData(data);
            onDataSet(data);
            mChart.invalidate();
        }
    }
}

/*
 * Runs the schedule search screen. On post-create it builds keyword, from-date, to-date, state and
 * tag inputs, places them in a dialog anchored at the top, and opens it with the keyboard up.
 * Pressing the dialog's search button sets mSearchClicked, closes the dialog and refreshes the
 * list, which getDataList fills by turning the inputs into QueryParams for ScheduleDao. Closing
 * the dialog any other way before a search finishes the activity. mSearchClicked gates refresh,
 * the add tips and the dismiss handling, and refresh shows the floating add button only when a
 * search returns nothing.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.base.viewbuilder.VC;
import org.welsalor.dsw.R;
import org.welsalor.dsw.adapter.ScheduleListAdapter;
import org.welsalor.dsw.dao.QueryParams;
import org.welsalor.dsw.dao.ScheduleDao;

public class SearchViewActivityWrapper extends BaseViewActivityWrapper
        implements OnDismissListener {

    private ArraySingleSelectInput mShowTypeInput;
    private EditInput mKeywordInput;
    private DateTimeInput mStartDateTimeInput;
    private DateTimeInput mEndDateTimeInput;
    private TagInput mTagInput;
    private DialogPlus mSearchDialog;
    private LinearLayout mDialogContainer;
    /**
     * False until the search button is pressed; nothing here sets it back, so once true, later
     * dismissals no longer finish the activity.
     */
    private boolean mSearchClicked;

    public SearchViewActivityWrapper(Activity activity) {
        super(activity);
    }

    /**
     * Any action bar item reopens the filter dialog; showSearchDialog ignores the call while the
     * dialog is already showing.
     */
    public void onActionBarItemClicked(int itemId) {
        super.onActionBarItemClicked(itemId);
        showSearchDialog();
    }

    /**
     * Starts the schedule editor with the current keyword text under the key "_content_"; reached
     * from the add button, which is shown after an empty search.
     */
    private void requestAdd() {
        Bundle data = new Bundle();
        data.putString("_content_",
                mKeywordInput.getValue());
        startActivity(ActivityHelper.me()
                .getDayScheduleEditActivityClass(), data);
    }

    protected BaseAdapter createAdapter() {
        return new ScheduleListAdapter(getActivity(),
                getDataList()).setShowDay(true);
    }

    /**
     * Builds new params on each call from the current input values. For example, state choice 2
     * gives params.state 0, choice 1 gives 1, and any other choice leaves -1; an invalid date
     * input leaves that bound unset.
     */
    protected List getDataList() {
        QueryParams params = new QueryParams();
        // get state filter
        params.state = -1;
        if (mShowTypeInput.getValue() == 1)
            params.state = 1;
        if (mShowTypeInput.getValue() == 2)
            params.state = 0;
        params.tagIds = mTagInput.getSelectedTagIds();

        // The start is moved to 00:00 of its day, so a pick of 14:30 on the 5th covers the whole
        // 5th.
        if (!mStartDateTimeInput.isInvalid()) {
            long startDate = mStartDateTimeInput.getValue();
            // Calendar.getInstance uses the device's default time zone, so both day boundaries are
            // local days.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            params.start = calendar.getTimeInMillis();
        }

        // The end is moved to 23:59:59.999 of its day, so the chosen end day is included.
        if (!mEndDateTimeInput.isInvalid()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mEndDateTimeInput.getValue());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            params.end = calendar.getTimeInMillis();
        }

        params.keyword = mKeywordInput.getValue();
        return ScheduleDao.me().query(params);
    }

    public void refresh() {
        // nothing is listed until the search button has been pressed
        if (!mSearchClicked) {
            return;
        }

        // This is only reached after a search, so the no-result text is what appears when the
        // query comes back empty.
        textView(R.id.emptyMessage).text(!mSearchClicked ?
                " ": getString(R.string.no_search_result));
        super.refresh();
        // An empty result shows the add button and the add tips; any hits hide the button again.
        if(mSearchClicked && mAdapter.isEmpty()) {
            mFloatingActionButton.setVisibility(View.VISIBLE);
            initAddTips();
        } else {
            mFloatingActionButton.setVisibility(View.GONE);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdd();
                ActivityHelper.me().logEvent("add_schedule", "from", "search");
            }
        });
        // The button starts hidden; refresh decides its visibility after each search.
        if(mFloatingActionButton != null) {
            mFloatingActionButton.setVisibility(View.GONE);
        }
        mKeywordInput = createEditInput(R.string.keyword);
        mKeywordInput.initView();
        mKeywordInput.setHint(R.string.keyword_hint);

        mStartDateTimeInput = createDateTimeInput(R.string.from_date_label,
                DateTimeInput.TYPE_DATE);
        mStartDateTimeInput.initView();
        mEndDateTimeInput = createDateTimeInput(R.string.to_date_label, DateTimeInput.TYPE_DATE);
        mEndDateTimeInput.initView();

        mShowTypeInput = createArraySingleSelectInput(R.string.state,
                R.array.show_filter_labels);
        // The state choice uses the preference key "ds_input_show" and defaults to 0, which
        // getDataList maps to state -1.
        mShowTypeInput.setPreferValueKey("ds_input_show");
        mShowTypeInput.setDefaultValue(0);
        mShowTypeInput.initView();
        mShowTypeInput.applyDefaultValue();

        mTagInput = createTagInput(R.string.tag);
        mTagInput.initView();
        // Every tag change is saved under "ds_tag_select", the same key the tag screen reads and
        // writes, so both screens share one selection.
        mTagInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldValue,
                                  Object newValue) {
                Config.me().putString("ds_tag_select",
                        mTagInput.getSelectedTagIdsStr());
            }
        });

        // Restores the last saved selection, passing null as the default when nothing has been
        // saved yet.
        mTagInput.setSelectedTagIds(Config.me().getString("ds_tag_select", null));

        // With no tag items, the tag row is hidden, though it is still added to the dialog below.
        if(!TagItemsDao.me().hasTagItems()) {
            mTagInput.hide();
        }
        // The dialog layout is inflated without a parent. Each input is then added to its inner
        // container, and a separator helper is called with that container after each one.
        mDialogContainer = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.search_dialog, null);
        LinearLayout container = (LinearLayout) mDialogContainer
                .findViewById(R.id.container);
        container.addView(mKeywordInput);
        VC.seperatorViewNoMargin(getApplicationContext(), container)
                .getView();
        container.addView(mStartDateTimeInput);
        VC.seperatorViewNoMargin(getApplicationContext(), container)
                .getView();
        container.addView(mEndDateTimeInput);
        VC.seperatorViewNoMargin(getApplicationContext(), container)
                .getView();
        container.addView(mShowTypeInput);
        VC.seperatorViewNoMargin(getApplicationContext(), container)
                .getView();
        container.addView(mTagInput);
        VC.seperatorViewNoMargin(getApplicationContext(), container)
                .getView();

        // Opens the dialog straight away with the keyword keyboard shown, so the screen starts at
        // the filters. DialogPlus gives every view with an id its own click listener when the
        // dialog is created, so the search listener is set after that.
        showSearchDialog();
        View btn = mDialogContainer.findViewById(R.id.search);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before dismiss, since onDismiss finishes the activity
                // whenever the flag is still false.
                mSearchClicked = true;
                mSearchDialog.dismiss();

                hideSoftInput();
                refresh();
            }
        });

        mKeywordInput.showIME();
    }

    @Override
    protected void initAddTips() {
        // Before any search, the add tips stay gone, because no result has come back empty yet.
        if(!mSearchClicked) {
            textView(R.id.add_tips).gone();
            return;
        }
        super.initAddTips();
    }

    /**
     * Creates the dialog once, on first use, as a top panel the width of the window whose height
     * wraps the inputs. Later calls reuse it and do nothing while it is visible.
     */
    private void showSearchDialog() {
        if (mSearchDialog == null) {
            mSearchDialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(new ViewHolder(mDialogContainer))
                    .setGravity(Gravity.TOP)
                    .setContentWidth(Config.me().getWindowWidth())
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnDismissListener(this).create();
        }
        if (mSearchDialog.isShowing()) {
            return;
        }
        mSearchDialog.show();
    }

    @Override
    public void onDismiss(DialogPlus dialog) {
        // Closing the dialog by any route other than the search button, before a search, leaves
        // nothing to show, so the whole screen is closed.
        if(!mSearchClicked) {
            finish();
        }
    }

    @Override
    protected boolean enableAddTips() {
        return true;
    }

}

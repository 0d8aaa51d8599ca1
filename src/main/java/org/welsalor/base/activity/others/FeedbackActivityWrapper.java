/*
 * Shows a feedback conversation list: either the thread for one app id and device id when opened
 * as a reply, or all feedback. Below the list is an editor that sends new text through
 * AdminHttpManager. onCreate reads the extras that pick the data source, onPostCreate builds the
 * editor and a footer of tips, and afterRefresh either scrolls to the newest item or focuses the
 * empty editor. Text from a template screen can fill the editor, reply events reload the list, and
 * pressing back with unsent text asks for confirmation before leaving.
 */
package org.welsalor.base.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.base.adapter.FeedbackAdapter;
import org.welsalor.base.dao.FeedbackDao;
import org.welsalor.base.dao.FeedbackInfo;
import org.welsalor.base.event.NewFeedbackReplyEvent;
import org.welsalor.base.http.AdminHttpManager;
import org.welsalor.base.http.core.AbstractHttpListener;
import org.welsalor.base.http.result.Feedback;
import org.welsalor.base.viewbuilder.VB;

public class FeedbackActivityWrapper extends ListActivityWrapper {

    /**
     * Request code used to open the template screen. onActivityResult accepts a result only when
     * it matches this code.
     */
    private static final int REQUEST_TEMPLATE = 33;
    private ListView mListView;
    /**
     * mAppId and mDeviceId identify the conversation. They are read from the extras in onCreate
     * and passed to every read-state update and send.
     */
    protected long mAppId;
    protected String mDeviceId;
    /**
     * Chooses both the DAO query in getDataList and the mode given to FeedbackAdapter.
     */
    private boolean mIsReply;
    private String mAppName;

    public FeedbackActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mListView = getListView();
        mListView.setDividerHeight(0);
        initBottomInput(getString(org.welsalor.base.R.string.please_input_feedback), getString(org.welsalor.base.R.string.send), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });
        LinearLayout footer = view(org.welsalor.base.R.id.listFooter).marginBottom(20).getLinearLayout();

        VB.textView(getActivity()).darkGrayTextColor().text(org.welsalor.base.R.string.feedback_contact_tips1)
                .addTo(footer).wrapContent(footer);
        // The contact tip and its link to the about screen are added only between 08:00 and 22:59.
        if (!isMyRestTime()) {
            VB.textView(getActivity()).darkGrayTextColor().text(org.welsalor.base.R.string.feedback_contact_tips2)
                    .addTo(footer).wrapContent(footer).paddingTop(3);
            VB.textView(getActivity())
                    .blueTextColor()
                    .text(org.welsalor.base.R.string.click_show_contact)
                    .addTo(footer)
                    .wrapContent(footer)
                    .paddingTop(5)
                    .clickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(ActivityHelper.me().getAboutActivityClass());
                        }
                    });
        }
        // The help tip and its link are shown while the local "flag_enter_help" value is false.
        if (!Config.me().getLocalBoolean("flag_enter_help")) {
            VB.textView(getActivity()).darkGrayTextColor().text(org.welsalor.base.R.string.enter_help_tips).addTo(footer)
                    .wrapContent(footer).paddingTop(20);
            VB.textView(getActivity()).blueTextColor().text(org.welsalor.base.R.string.click_show_help).addTo(footer)
                    .wrapContent(footer).paddingTop(5).clickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(ActivityHelper.me().getHelpListActivityClass());
                        }
                    });
        }
    }

    @Override
    protected void initBottomInput(String hint, String buttonText, View.OnClickListener sendListener) {
        super.initBottomInput(hint, buttonText, sendListener);
        // Makes the shared bottom editor accept several lines.
        VB.textView(getActivity(), org.welsalor.base.R.id.editor).multiline();
    }

    @Override
    public void onActionBarItemClicked(int id) {
        // Id 0 opens the template picker for a result. Any other id marks this conversation as
        // read, asks for a list refresh, finishes the screen and then passes the id on to the
        // superclass.
        if (id == 0) {
            Intent intent = new Intent(getActivity(), ActivityHelper.me().getFeedbackTemplateActivityClass());
            getActivity().startActivityForResult(intent, REQUEST_TEMPLATE);
        } else {
            FeedbackDao.me().updateRead(mAppId, mDeviceId);
            requireRefresh();
            finish();
            super.onActionBarItemClicked(id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "_content_" extra replaces whatever text was already in the editor.
        if (requestCode == REQUEST_TEMPLATE && resultCode == Activity.RESULT_OK) {
            textView(org.welsalor.base.R.id.editor).text(data.getStringExtra("_content_"));
        }
    }

    @Override
    protected void afterRefresh() {
        super.afterRefresh();
        // When there are items, the footer tips are hidden and the list jumps to the last entry.
        // An empty list instead gets the editor focused with the keyboard shown.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            view(org.welsalor.base.R.id.listFooter).gone();
            mListView.setSelection(mAdapter.getCount() - 1);
        } else {
            final EditText editor = (EditText) findViewById(org.welsalor.base.R.id.editor);
            // Returns without doing anything if the current layout has no editor view.
            if (editor == null) {
                return;
            }
            editor.requestFocus();
            // The keyboard request is posted 200 ms after the focus request instead of being made
            // at once.
            editor.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(editor, 0);
                }
            }, 200);
        }
    }

    @Override
    protected boolean isInputable() {
        return true;
    }

    @Override
    public void onEventMainThread(NewFeedbackReplyEvent event) {
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, mAppId is 0, mAppName is null and mDeviceId falls back to this device's
        // id from Config.
        mIsReply = bundle().getBoolean("_isReply_");
        mAppId = bundle().getLong("_app_id_", 0L);
        mAppName = bundle().getString("_app_name_");
        mDeviceId = bundle().getString("_device_id_", Config.me().getDeviceId());
        // Marks feedback read using only app id 0, and only outside personal mode.
        if (mAppId == 0 && !ActivityHelper.me().isPersonalMode()) {
            FeedbackDao.me().updateRead(0L);
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new FeedbackAdapter(getApplicationContext(), getDataList(), mIsReply, mAppName);
    }

    @Override
    protected List getDataList() {
        if (mIsReply) {
            return FeedbackDao.me().getByAppIdAndDeviceId(mAppId, mDeviceId);
        } else {
            return FeedbackDao.me().getAll();
        }
    }

    protected void onBackNotSaved() {
        ActivityHelper.me().showYesNoDialog(getActivity(), getString(org.welsalor.base.R.string.feedback_back_alert),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackActivityWrapper.super.onBackPressed();
                    }
                });
    }
    
    /**
     * Any non-empty editor text counts as unsaved, which drives the back-key confirmation below.
     */
    protected boolean isModified() {
        return !TextUtils.isEmpty(textView(org.welsalor.base.R.id.editor).getText());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes and tracks the first back press while text is present, so the matching key-up
        // can show the dialog. Repeats and other keys go to the superclass.
        if (isModified() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncanceled back release opens the dialog. Confirming it calls the
        // superclass onBackPressed directly, which skips this check.
        if (isModified() && keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackNotSaved();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private boolean isMyRestTime() {
        Calendar c = Calendar.getInstance();
        // Rest time spans 23:00 to 07:59. For example, at 23:30 the hour 23 is >= 23, at 07:59 the
        // hour 7 is < 8, and at 08:00 neither test holds.
        return c.get(Calendar.HOUR_OF_DAY) >= 23 || c.get(Calendar.HOUR_OF_DAY) < 8;
    }

    @Override
    public void onListItemClick(ListView l, android.view.View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        FeedbackInfo info = (FeedbackInfo) mAdapter.getItem(position);
        // Only entries that are not replies and carry a positive uid open the user detail screen,
        // with the uid passed as "_user_id_".
        if (!info.isReply && info.uid > 0) {
            Intent intent = new Intent(getActivity(), ActivityHelper.me().getUserDetailActivityClass());
            intent.putExtra("_user_id_", info.uid);
            startActivity(intent);
        }
    }

    private void send() {
        // The rest-time toast only informs the user; sending still goes ahead.
        if (isMyRestTime()) {
            toastLong(org.welsalor.base.R.string.feedback_reply_tips);
        }
        String content = textView(org.welsalor.base.R.id.editor).getText();
        if (!TextUtils.isEmpty(content)) {
            // The request runs asynchronously. On success it marks the conversation read in
            // personal mode, or sets "setting_check_feedback" otherwise, then saves the returned
            // item and asks for a refresh.
            AdminHttpManager.me()
                    .sendFeedbackAddRequest(mAppId, mDeviceId, content, mIsReply, new AbstractHttpListener<Feedback>() {
                        @Override
                        public void onSuccess(org.welsalor.base.http.core.Result<Feedback> result) {
                            super.onSuccess(result);
                            if (ActivityHelper.me().isPersonalMode()) {
                                FeedbackDao.me().updateRead(mAppId, mDeviceId);
                            } else {
                                Config.me().putLocalBoolean("setting_check_feedback", true);
                            }
                            FeedbackDao.me().save(result.getData());
                            requireRefresh();
                        }
                    });
            // The editor is cleared, the list scrolled and the keyboard hidden right after the
            // request is issued, without waiting for its result.
            textView(org.welsalor.base.R.id.editor).text("");
            // Scrolls using the current count, which does not yet include the item being sent.
            mListView.setSelection(mListView.getCount() - 1);
            hideSoftInput();
        } else {
            toastShort(org.welsalor.base.R.string.feedback_cannot_be_empty);
        }

    }

}

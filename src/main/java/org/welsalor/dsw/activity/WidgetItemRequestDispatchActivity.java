/*
 * Handles a widget item tap: finish requests go to DSWActivityHelper, and anything else opens the
 * schedule details screen with the same extras, then closes this activity.
 */
package org.welsalor.dsw.activity;

import android.content.Intent;
import android.os.Bundle;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.dsw.core.DSWActivityHelper;

public class WidgetItemRequestDispatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( bundle().getBoolean("is_finish") ) {
            long id = bundle().getLong("_id_");
            // Finish requests pass MENU_FINISH with the schedule id. This branch returns before
            // finish() is called.
            DSWActivityHelper.me().handleMenuClick(this, DSWActivityHelper.MENU_FINISH, id, true);
            return;
        }
        Intent intent = new Intent(this, ActivityHelper.me().getScheduleDetailsActivityClass());
        // Every incoming extra, including "_id_", is copied to the details screen.
        intent.putExtras(bundle());
        startActivity(intent);
        finish();
    }
}

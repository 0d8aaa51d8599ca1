// Stand-in for com.hjq.base.BaseDialog (AndroidProject template module): the dialog handed to
// SelectDialog listeners.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);
	}
}

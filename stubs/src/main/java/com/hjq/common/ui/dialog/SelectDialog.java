// Stand-in for com.hjq.common.ui.dialog.SelectDialog (AndroidProject template module): only its
// listener type is used, by ActivityHelper.showMultiChoiceDialog callers.
package com.hjq.common.ui.dialog;

import com.hjq.base.BaseDialog;

import java.util.HashMap;

public class SelectDialog {

	/** Receives the checked rows (position -> value) when the user confirms. */
	public interface OnListener<T> {
		void onSelected(BaseDialog dialog, HashMap<Integer, T> data);
	}
}

package org.welsalor.gdbase.activity;

import android.os.Bundle;

import org.welsalor.base.activity.edit.SubmitableActivityWrapper;
import org.welsalor.gdbase.other.GDTextActionBarItem;

/**
 * Bar shell of a form: its first bar item (position 0) is the submit button, labelled with the
 * wrapper's getSubmitText(). It is added before the subclass's onPostCreate body runs.
 */
public class SubmitableActivity extends BaseGDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mWrapper instanceof SubmitableActivityWrapper) {
			int text = ((SubmitableActivityWrapper) mWrapper).getSubmitText();
			addActionBarItem(getGDActionBar().newActionBarItem(GDTextActionBarItem.class).setContentDescription(text));
		}
	}
}

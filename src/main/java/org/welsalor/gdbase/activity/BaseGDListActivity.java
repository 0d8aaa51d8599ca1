package org.welsalor.gdbase.activity;

import org.welsalor.base.activity.base.ListActivityWrapper;

/**
 * Bar shell of a list screen: its ListActivityWrapper builds the list content (header, list,
 * empty message) that the shell installs below the bar.
 */
public abstract class BaseGDListActivity extends BaseGDActivity {

	@Override
	protected abstract ListActivityWrapper createWrapper();
}

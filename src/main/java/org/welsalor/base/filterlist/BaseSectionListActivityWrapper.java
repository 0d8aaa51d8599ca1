package org.welsalor.base.filterlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;

/**
 * Screen of one sectioned list (dataList with dataListAdapter) inside the shell's own layout.
 * initView() runs in onPostCreate, once the shell has set its content; refresh() loads the rows
 * through onGetData.
 */
public abstract class BaseSectionListActivityWrapper extends ActivityWrapper implements AdapterView.OnItemClickListener {
	protected ListView dataList;
	protected BaseFilterListAdapter dataListAdapter;
	/** Position to return to after a reload; negative for none. */
	protected int mCurrentSelectPos = -1;

	public BaseSectionListActivityWrapper(Activity activity) {
		super(activity);
	}

	protected abstract BaseFilterListAdapter createDataListAdapter();

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
	}

	/** Finds the layout's list (android.R.id.list), or adds one below R.id.input_container. */
	protected void initView() {
		dataListAdapter = createDataListAdapter();
		dataList = (ListView) findViewById(android.R.id.list);
		if (dataList == null) {
			dataList = new ListView(getActivity());
			dataList.setId(android.R.id.list);
			View inputs = findViewById(R.id.input_container);
			ViewGroup parent = (ViewGroup) inputs.getParent();
			parent.addView(dataList, parent.indexOfChild(inputs) + 1,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		dataList.setAdapter(dataListAdapter);
		dataList.setOnItemClickListener(this);
	}

	/** Hands the loaded rows to the adapter. */
	public void onGetData(List data) {
		dataListAdapter.setData(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}

/*
 * Lays input rows out in groups on a grey scrolling page. Each new input reaches onInputCreate,
 * which puts it in the current InputGroup (starting one if there is none), makes this screen its
 * change listener and records it in mInputs. newGroup changes where later inputs go, and earlier
 * groups keep their rows. initAllInput then walks mInputs in creation order so that each input
 * shows its value.
 */
package org.welsalor.base.activity.edit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.input.AlarmInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.ButtonInput;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.input.FontColorInput;
import org.welsalor.base.input.FontSizeInput;
import org.welsalor.base.input.InputGroup;
import org.welsalor.base.input.LabelValueInput;
import org.welsalor.base.input.LabelValueIntoInput;
import org.welsalor.base.input.MoreOptionsInput;
import org.welsalor.base.input.MultiColorInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.base.input.RingtoneInput;
import org.welsalor.base.input.ToggleCheckboxInput;
import org.welsalor.base.util.Utils;

/**
 * A screen of inputs built in code. Order: onCreate runs initData; createContentView builds the
 * scrolling container; onPostCreate runs createAllInput, onAllInputCreate, initAllInput (every
 * input shows its stored or default value) and onAllInputInitFinished. Each created input joins
 * the current group and reports its changes to onChanged.
 */
public class InputableActivityWrapper extends ActivityWrapper implements BaseInput.OnValueChangedListener {
	/**
	 * The column that groups and headers are added to; it is null until createContentView runs, so
	 * newGroup and anything else that adds to it must run later.
	 */
	protected LinearLayout mContainer;
	/**
	 * The group that receives new inputs; it stays null until newGroup or the first onInputCreate
	 * creates one.
	 */
	protected InputGroup mCurrentGroup;
	/**
	 * Every input passed to onInputCreate, in arrival order; initAllInput iterates this list.
	 */
	private final List<BaseInput> mInputs = new ArrayList<BaseInput>();

	public InputableActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Runs right after super.onCreate, so fields read here, such as extras, are ready when
		// createAllInput builds the inputs in onPostCreate.
		initData();
	}

	protected void initData() {
	}

	@Override
	public View createContentView() {
		ScrollView scroll = new ScrollView(getActivity());
		// Makes the column at least as tall as the screen, even when the inputs are shorter.
		scroll.setFillViewport(true);
		scroll.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(root);
		// Inputs go into a padded child of root rather than into root itself, so the bottom
		// padding always follows the last group.
		mContainer = addInputContainer(root);
		return scroll;
	}

	/** Adds a vertical container for the inputs to parent and returns it. */
	protected LinearLayout addInputContainer(LinearLayout parent) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.VERTICAL);
		// Bottom padding only, which leaves space under the last group.
		container.setPadding(0, 0, 0, Utils.dip2pix(getActivity(), 10));
		parent.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return container;
	}

	/** Inputs created from now on go into a new group. */
	protected void newGroup() {
		// The previous group is not closed: it keeps its rows and simply stops receiving new ones.
		mCurrentGroup = new InputGroup(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin separates consecutive groups.
		lp.topMargin = Utils.dip2pix(getActivity(), 10);
		mContainer.addView(mCurrentGroup, lp);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The order matters: onAllInputCreate sees every input before any value is loaded, and
		// onAllInputInitFinished runs only after initAllInput, when every input holds its value.
		createAllInput();
		onAllInputCreate();
		initAllInput();
		onAllInputInitFinished();
	}

	protected void createAllInput() {
	}

	protected void onAllInputCreate() {
	}

	protected void initAllInput() {
		for (BaseInput input : mInputs) {
			// Inputs are visited in the order they were created, because mInputs is filled in
			// onInputCreate.
			input.applyDefaultValue();
		}
	}

	protected void onAllInputInitFinished() {
	}

	@Override
	protected void onInputCreate(BaseInput input) {
		super.onInputCreate(input);
		// An input created with no earlier newGroup gets a group implicitly, so subclasses do not
		// have to start one.
		if (mCurrentGroup == null) {
			newGroup();
		}
		// The input builds its views before it joins the group and before a listener is attached
		// to it.
		input.initView();
		mCurrentGroup.addView(input);
		// Every input reports its changes to onChanged, which does nothing here; subclasses
		// override it to react.
		input.addValueChangedListener(this);
		// Recorded so that initAllInput reaches it; an input that never passes through this method
		// gets no value from initAllInput.
		mInputs.add(input);
	}

	@Override
	public void onChanged(BaseInput input, Object oldValue, Object newValue) {
	}

	/** Checks the inputs; returns the string id of the problem, or 0 when all are fine. */
	protected int validateInput() {
		return 0;
	}

	protected CheckboxInput createCheckboxInput(int label) {
		return addInput(new CheckboxInput(getActivity(), label));
	}

	protected ToggleCheckboxInput createToggleCheckboxInput(int label) {
		return createToggleCheckboxInput(label, null);
	}

	protected ToggleCheckboxInput createToggleCheckboxInput(int label, String icon) {
		return addInput(new ToggleCheckboxInput(getActivity(), label, icon));
	}

	protected NumberInput createNumberInput(int min, int step, int max, int label, int unit) {
		return addInput(new NumberInput(getActivity(), min, step, max, label, unit));
	}

	protected LabelValueInput createLabelValueInput(int label) {
		return addInput(new LabelValueInput(getActivity(), label));
	}

	protected LabelValueIntoInput createLabelValueIntoInput(int label, View.OnClickListener l) {
		return addInput(new LabelValueIntoInput(getActivity(), label, l));
	}

	protected FontSizeInput createFontSizeInput(int label) {
		return addInput(new FontSizeInput(getActivity(), label));
	}

	protected RingtoneInput createRingtoneInput(int label) {
		return addInput(new RingtoneInput(getActivity(), label));
	}

	/** A row that opens the given screen. */
	protected ButtonInput createButtonInput(int label, final Class target) {
		// Delegates to the overload that takes a flag and a listener, passing true; target is
		// final so the anonymous listener can read it on every click.
		return createButtonInput(label, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(target);
			}
		});
	}

	protected MultiColorInput createMultiColorInput(int label) {
		return addInput(new MultiColorInput(getActivity(), label));
	}

	protected FontColorInput createFontColorInput(int label) {
		return addInput(new FontColorInput(getActivity(), label));
	}

	protected MoreOptionsInput createMoreOptionsInput() {
		return addInput(new MoreOptionsInput(getActivity()));
	}

	protected AlarmInput createAlarmInput(int label) {
		return addInput(new AlarmInput(getActivity(), label));
	}
}

package org.welsalor.base.activity.base;

/**
 * Receives the index of a segment tapped in the bar's segmented control.
 */
public interface OnSelectSegmentListener {
	void onSelectSegement(int segmentIndex);
}

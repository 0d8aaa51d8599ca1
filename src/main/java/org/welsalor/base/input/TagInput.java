/*
 * Shows the visible tags from TagDao as toggling chips in a scrolling strip and keeps the selected
 * tag ids in mSelected, in the order they were picked. updateTags reloads the tag list, prunes the
 * selection and rebuilds the chips; onUpdateView then colours chip i from mTags entry i, which
 * relies on chips being added in mTags order with the optional "+" chip last. The selection goes
 * in and out as a list, a comma string, or an item's tags through TagItemsDao.
 */
package org.welsalor.base.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.event.TagUpdateEvent;

/**
 * The tags as chips that toggle; the value is the list of selected tag ids. Unless read-only, a
 * "+" chip adds a new tag.
 */
public class TagInput extends BaseInput {
	/**
	 * Selected ids in the order they were added; getSelectedTagIds hands out copies, so callers
	 * cannot change this list.
	 */
	private final List<Long> mSelected = new ArrayList<Long>();
	private List<TagInfo> mTags = new ArrayList<TagInfo>();
	private boolean mReadOnly;
	private LinearLayout mChips;

	public TagInput(Context context, int label) {
		super(context, label);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mChips = addScrollingStrip(row);
		updateTags();
	}

	/** Reloads the tags (hidden ones left out); selected ids that no longer exist are dropped. */
	public void updateTags() {
		mTags = new ArrayList<TagInfo>();
		List<Long> ids = new ArrayList<Long>();
		for (TagInfo tag : TagDao.me().getAll()) {
			if (!tag.hide) {
				mTags.add(tag);
				ids.add(tag.id);
			}
		}
		// Ids of deleted or hidden tags are dropped from the selection; this runs even before the
		// view exists.
		mSelected.retainAll(ids);
		// Before onCreateView there are no chips to rebuild, so only the pruning above takes
		// place.
		if (mChips == null) {
			return;
		}
		mChips.removeAllViews();
		for (final TagInfo tag : mTags) {
			TextView chip = newChip(tag.name);
			chip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The copy is taken before the toggle so listeners receive both the old and
					// the new selection.
					List<Long> old = new ArrayList<Long>(mSelected);
					// remove returns false when the tag was not selected, so one tap adds it and
					// the next removes it.
					if (!mSelected.remove(tag.id)) {
						mSelected.add(tag.id);
					}
					notifyValueChanged(old, getSelectedTagIds());
				}
			});
		}
		// mReadOnly is read only here, so setReadOnly takes effect at the next rebuild.
		if (!mReadOnly) {
			newChip("+").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNewTagDialog();
				}
			});
		}
		updateView();
	}

	private TextView newChip(String text) {
		TextView chip = newText(14, Color.DKGRAY);
		chip.setText(text);
		chip.setPadding(dp(10), dp(4), dp(10), dp(4));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(6);
		mChips.addView(chip, lp);
		return chip;
	}

	private void showNewTagDialog() {
		final EditText edit = new EditText(getContext());
		new AlertDialog.Builder(getContext()).setTitle(mLabel).setView(edit)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = edit.getText().toString().trim();
						// A blank or whitespace-only name closes the dialog without creating a
						// tag.
						if (name.length() == 0) {
							return;
						}
						TagInfo tag = new TagInfo();
						tag.name = name;
						long id = TagDao.me().save(tag);
						List<Long> old = new ArrayList<Long>(mSelected);
						// The new id is added before updateTags so the rebuild draws it selected;
						// retainAll keeps it only if TagDao lists the new tag as not hidden.
						mSelected.add(id);
						updateTags();
						// Tells event subscribers that the tag list has changed.
						ActivityHelper.me().postEvent(new TagUpdateEvent());
						notifyValueChanged(old, getSelectedTagIds());
					}
				}).show();
	}

	@Override
	protected void onUpdateView() {
		// Only the first mTags.size() children are tag chips; the "+" chip after them keeps its
		// default look.
		for (int i = 0; i < mTags.size(); i++) {
			boolean selected = mSelected.contains(mTags.get(i).id);
			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(dp(12));
			d.setColor(selected ? Color.rgb(0x33, 0x99, 0xcc) : Color.rgb(0xee, 0xee, 0xee));
			TextView chip = (TextView) mChips.getChildAt(i);
			chip.setBackground(d);
			chip.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		}
	}

	@Override
	protected void onApplyDefaultValue() {
	}

	public List<Long> getSelectedTagIds() {
		return new ArrayList<Long>(mSelected);
	}

	/** The selected ids joined with commas, e.g. "3,7"; empty when none. */
	public String getSelectedTagIdsStr() {
		StringBuilder sb = new StringBuilder();
		for (Long id : mSelected) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}

	/** Restores a selection made by getSelectedTagIdsStr() (null: none), without telling listeners. */
	public void setSelectedTagIds(String ids) {
		mSelected.clear();
		if (ids != null) {
			// Blank pieces are skipped, e.g. "3,,7" gives [3, 7]; a non-numeric piece makes
			// Long.valueOf throw NumberFormatException.
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					mSelected.add(Long.valueOf(id.trim()));
				}
			}
		}
		// updateTags drops ids of missing or hidden tags and redraws the chips.
		updateTags();
	}

	/** Selects the tags the item carries. */
	public void setInputValue(long itemId) {
		// The item's stored tags replace the selection rather than merging with it.
		List<Long> old = new ArrayList<Long>(mSelected);
		mSelected.clear();
		mSelected.addAll(TagItemsDao.me().getItemTags(itemId));
		notifyValueChanged(old, getSelectedTagIds());
	}

	/** Gives the item exactly the selected tags. */
	public void save(long itemId) {
		TagItemsDao.me().saveItemTags(itemId, getSelectedTagIds());
	}

	public void setReadOnly(boolean readOnly) {
		mReadOnly = readOnly;
	}
}

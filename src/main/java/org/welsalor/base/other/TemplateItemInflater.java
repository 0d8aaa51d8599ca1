/*
 * Fills a list row from a TemplateHandler, which supplies per-item text slots, colours, icons and
 * flags. The row has three bands (top, center and bottom), each with a left and a right text slot.
 * A band whose two slots both come back null is handed to the handler to fill with its own views.
 * Three inflate overloads bind the same data to a view found by ids, to a ViewHolder of cached
 * views, and to RemoteViews, where only text and colour can be set. The View and ViewHolder
 * overloads first blank and hide all six slots, so a recycled row carries no text over from its
 * previous item; the two listener classes carry an item's id or object into callbacks on the
 * handler's TemplateListener.
 */
package org.welsalor.base.other;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.List;

import org.welsalor.base.R;
import org.welsalor.base.adapter.TemplateHandler;
import org.welsalor.base.adapter.TemplateListener;
import org.welsalor.base.util.DisplayUtil;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.base.viewbuilder.VC;
import org.welsalor.base.widget.commandbar.MultiSelector;

public class TemplateItemInflater {
	/**
	 * Caches a row's child views for the holder overload, which reads the fields directly.
	 * actionContainer is the one field it checks for null, and actionSep is touched only when
	 * actionContainer is set.
	 */
	public static class ViewHolder {
		public TextView topLeft;
		public TextView topRight;
		public TextView centerLeft;
		public TextView centerRight;
		public TextView bottomLeft;
		public TextView bottomRight;
		public LinearLayout topRoot;
		public LinearLayout bottomRoot;
		public LinearLayout centerRoot;

		public ImageView icon;
		public ImageView intoIcon;
		public ImageView grabber;
		public ImageView delete;
		public CheckBox checker;

		public View leftColor;
		public View rightColor;
		public LinearLayout actionContainer;
		public View actionSep;
	}

	/**
	 * Binds item into row v by looking up children by id. The layout must contain all six text
	 * ids, since the reset loop calls setText on each without a null check. For each band the
	 * right slot is read before the left. The band then either shows its slots or, when both are
	 * null, is emptied and passed to inflateTop, inflateCenter or inflateBottom. A non-null slot
	 * whose text is empty stays hidden but still counts as present, so that band is not handed to
	 * the handler.
	 */
	public static void inflate(View v, Object item, final TemplateHandler handler) {
		int[] set = new int[] {
				R.id.topLeft, R.id.topRight, R.id.centerLeft, R.id.centerRight, R.id.bottomLeft, R.id.bottomRight
		};
		for (int id : set) {
			TextView tv = v.findViewById(id);
			tv.setText("");
			tv.setVisibility(View.GONE);
		}
		TemplateItem templateItem;
		TemplateItem topRight = handler.getTopRight(item);
		if (topRight != null)
			inflateTextView(v, R.id.topRight, topRight);
		templateItem = handler.getTopLeft(item);
		if (templateItem != null)
			inflateTextView(v, R.id.topLeft, templateItem);
		if (templateItem == null && topRight == null) {
			// removeAllViews comes first so views the handler added for a previous item are not
			// kept alongside the new ones.
			VB.view(v, R.id.topRoot).getLinearLayout().removeAllViews();
			handler.inflateTop(item, VB.view(v, R.id.topRoot).getLinearLayout());
		} else {
			VB.view(v, R.id.topRoot).visible();
		}

		TemplateItem centerRight = handler.getCenterRight(item);
		if (centerRight != null)
			inflateTextView(v, R.id.centerRight, centerRight);

		TemplateItem centerLeft = handler.getCenterLeft(item);
		if (centerLeft != null)
			inflateTextView(v, R.id.centerLeft, centerLeft);
		if (centerLeft == null && centerRight == null) {
			VB.view(v, R.id.centerRoot).visible().getLinearLayout().removeAllViews();
			handler.inflateCenter(item, VB.view(v, R.id.centerRoot).getLinearLayout());
		} else {
			VB.view(v, R.id.centerRoot).visible();
		}

		TemplateItem bottomRight = handler.getBottomRight(item);
		if (bottomRight != null)
			inflateTextView(v, R.id.bottomRight, bottomRight);
		TemplateItem bottomLeft = handler.getBottomLeft(item);
		if (bottomLeft != null)
			inflateTextView(v, R.id.bottomLeft, bottomLeft);
		if (bottomLeft == null && bottomRight == null) {
			VB.view(v, R.id.bottomRoot).getLinearLayout().removeAllViews();
			handler.inflateBottom(item, VB.view(v, R.id.bottomRoot).getLinearLayout());
		} else {
			VB.view(v, R.id.bottomRoot).visible();
		}

		// The grabber is only raised to VISIBLE here, so the layout must start it hidden. The
		// into-icon and colour bars follow each item, as the row may be recycled.
		if (handler.supportDrag())
			v.findViewById(R.id.grabber).setVisibility(View.VISIBLE);
		v.findViewById(R.id.into_icon).setVisibility(handler.isShowIntoIcon(item) ? View.VISIBLE : View.GONE);
		// A colour of 0 means no bar, so the bar is hidden rather than painted and a fully
		// transparent colour cannot be requested this way. The handler is asked twice, once to
		// test the colour and once to paint it.
		if (handler.getLeftColor(item) != 0)
			VB.view(v, R.id.leftColor).visible().bkColor(handler.getLeftColor(item));
		else
			VB.view(v, R.id.leftColor).gone();
		if (handler.getRightColor(item) != 0)
			VB.view(v, R.id.rightColor).visible().bkColor(handler.getRightColor(item));
		else
			VB.view(v, R.id.rightColor).gone();

		// With no center and no bottom text the row shows only its top band. The center is
		// collapsed and the top band is centred vertically; otherwise the top band keeps the top.
		VB.view(v, R.id.topRoot).getLinearLayout().setGravity(Gravity.NO_GRAVITY);
		if (bottomLeft == null && bottomRight == null) {
			if (centerLeft == null && centerRight == null) {
				VB.view(v, R.id.centerRoot).gone();
				VB.view(v, R.id.topRoot).gravityCenterVertical();
			}
		}

		// From here the icon, checker and grabber are settled in order. Batch delete may swap the
		// icon for the checker, a left icon then takes the place back, and selection mode decides
		// the checker last.
		ImageView image = v.findViewById(R.id.icon);
		CheckBox checker;
		final long id = handler.getId(item);

		// Batch-delete mode shows the checker only when isShowChecker is true, and then hides the
		// grabber; otherwise the grabber follows supportDrag. The icon is hidden here and returns
		// only if getIconLeft gives an item below.
		if (handler.supportBatchDelete() && handler.getTemplateListener() != null) {
			checker = v.findViewById(R.id.checker);
			checker.setVisibility(handler.isShowChecker() ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.grabber)
					.setVisibility(handler.isShowChecker() ? View.GONE : (handler.supportDrag() ? View.VISIBLE : View.GONE));
			image.setVisibility(View.GONE);
		}

		// templateItem is reused to hold the left icon; the selection block below reads it to
		// decide whether the checker may show.
		templateItem = handler.getIconLeft(item);
		if (templateItem != null) {
			image.setVisibility(View.VISIBLE);
			v.findViewById(R.id.checker).setVisibility(View.GONE);
			// A drawable wins over iconRes when both are set.
			if (templateItem.icon != null)
				image.setImageDrawable(templateItem.icon);
			else
				image.setImageResource(templateItem.iconRes);
			DisplayMetrics metrics = v.getResources().getDisplayMetrics();
			// Sizes are given in dp and converted with scaledDensity, which includes the user's
			// font scale, so the icon size follows system text size as well as screen density.
			int width = DisplayUtil.dip2px(templateItem.width, metrics.scaledDensity);
			int height = DisplayUtil.dip2px(templateItem.height, metrics.scaledDensity);
			int rightMargin = DisplayUtil.dip2px(templateItem.rightMargin, metrics.scaledDensity);
			// New params replace any the view had, so width, height and right margin are set
			// afresh for each item.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
			fl.rightMargin = rightMargin;
			image.setLayoutParams(fl);
		}

		// The listener is attached before setChecked, so restoring the stored selection also calls
		// selectItem for this item. The checker shows unless a left icon took its place.
		if ((handler.supportMultiSelect() || handler.supportSingleSelect()) && handler.getTemplateListener() != null) {
			checker = v.findViewById(R.id.checker);
			checker.setVisibility(templateItem == null ? View.VISIBLE : View.GONE);
			checker.setOnCheckedChangeListener(new ItemToSelectChecker(item, handler.getTemplateListener()));
			checker.setChecked(handler.getTemplateListener().isItemSelected(item));
			// When checkOnClick is false the box takes no taps itself and only shows the selection
			// state set above.
			checker.setEnabled(handler.checkOnClick());
			checker.setClickable(handler.checkOnClick());
		}
		// This block reads getTopLeft(item).text directly, so a handler that supports delete must
		// return a top-left item for every row. The id and title are fixed into the listener at
		// bind time.
		if (handler.supportDelete() && !handler.hideDeleteBtn()) {
			ImageView deleteButton = v.findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);
			// Keeping the button unfocusable stops it from taking focus from the row, so taps on
			// the row itself keep reaching the list.
			deleteButton.setFocusable(false);
			deleteButton.setFocusableInTouchMode(false);
			deleteButton
					.setOnClickListener(
							new BatchDeleteListener(id, handler.getTopLeft(
									item).text, handler.getTemplateListener()));
		}

	}

	/**
	 * Binds item through cached views, skipping findViewById. When requireInflateCenter is true,
	 * every empty band goes to inflateCenter with that band's layout; otherwise the band is
	 * hidden. Unlike the id-based overload, no gravity is changed, and the checker state comes
	 * from the shared MultiSelector by id with no change listener attached.
	 */
	public static void inflate(ViewHolder v, final Object item, final TemplateHandler handler) {
		TextView[] set = new TextView[] {
				v.topLeft, v.topRight, v.centerLeft, v.centerRight, v.bottomLeft,
				v.bottomRight
		};
		for (TextView tv : set) {
			tv.setText("");
			tv.setVisibility(View.GONE);
		}

		TemplateItem templateItem;
		TemplateItem rightItem;
		rightItem = handler.getTopRight(item);
		if (rightItem != null)
			inflateTextView(v.topRight, rightItem);
		templateItem = handler.getTopLeft(item);
		if (templateItem != null)
			inflateTextView(v.topLeft, templateItem);
		if (templateItem == null && rightItem == null) {
			if (handler.requireInflateCenter()) {
				VB.view(v.topRoot).getLinearLayout().removeAllViews();
				handler.inflateCenter(item, VB.view(v.topRoot).getLinearLayout());
			} else
				VB.view(v.topRoot).gone();
		} else
			VB.view(v.topRoot).visible();

		rightItem = handler.getCenterRight(item);
		if (rightItem != null)
			inflateTextView(v.centerRight, rightItem);

		templateItem = handler.getCenterLeft(item);
		if (templateItem != null)
			inflateTextView(v.centerLeft, templateItem);
		if (templateItem == null && rightItem == null) {
			if (handler.requireInflateCenter()) {
				VB.view(v.centerRoot).getLinearLayout().removeAllViews();
				handler.inflateCenter(item, VB.view(v.centerRoot).getLinearLayout());
			} else
				VB.view(v.centerRoot).gone();
		} else
			VB.view(v.centerRoot).visible();

		rightItem = handler.getBottomRight(item);
		if (rightItem != null)
			inflateTextView(v.bottomRight, rightItem);
		templateItem = handler.getBottomLeft(item);
		if (templateItem != null)
			inflateTextView(v.bottomLeft, templateItem);
		if (templateItem == null && rightItem == null) {
			if (handler.requireInflateCenter()) {
				VB.view(v.bottomRoot).getLinearLayout().removeAllViews();
				handler.inflateCenter(item, VB.view(v.bottomRoot).getLinearLayout());
			} else
				VB.view(v.bottomRoot).gone();
		} else
			VB.view(v.bottomRoot).visible();

		if (handler.supportDrag())
			v.grabber.setVisibility(View.VISIBLE);
		v.intoIcon.setVisibility(handler.isShowIntoIcon(item) ? View.VISIBLE : View.GONE);
		if (handler.getLeftColor(item) != 0)
			VB.view(v.leftColor).visible().bkColor(handler.getLeftColor(item));
		else
			VB.view(v.leftColor).gone();
		if (handler.getRightColor(item) != 0)
			VB.view(v.rightColor).visible().bkColor(handler.getRightColor(item));
		else
			VB.view(v.rightColor).gone();

		ImageView image = v.icon;
		final long id = handler.getId(item);

		// Any selection or batch-delete mode hides the icon. Single select always shows the
		// checker, and the other modes show it only when isShowChecker is true. The grabber shows
		// only when the checker is hidden and drag is supported.
		if (handler.supportBatchDelete() || handler.supportMultiSelect() || handler.supportSingleSelect()) {
			if (!handler.supportSingleSelect() && !handler.isShowChecker()) {
				v.checker.setVisibility(View.GONE);
				if (handler.supportDrag())
					v.grabber.setVisibility(View.VISIBLE);
				else
					v.grabber.setVisibility(View.GONE);
			} else {
				v.checker.setVisibility(View.VISIBLE);
				v.grabber.setVisibility(View.GONE);
				// Selection is looked up by id, so two items with the same id share one checked
				// state.
				v.checker.setChecked(MultiSelector.me().isSelected(handler.getId(item)));
			}
			image.setVisibility(View.GONE);
		}
		// A left icon overrides the checker set by the block above.
		templateItem = handler.getIconLeft(item);
		if (templateItem != null) {
			image.setVisibility(View.VISIBLE);
			v.checker.setVisibility(View.GONE);
			if (templateItem.icon != null)
				image.setImageDrawable(templateItem.icon);
			else
				image.setImageResource(templateItem.iconRes);
			DisplayMetrics metrics = image.getResources().getDisplayMetrics();
			int width = DisplayUtil.dip2px(templateItem.width, metrics.scaledDensity);
			int height = DisplayUtil.dip2px(templateItem.height, metrics.scaledDensity);
			int rightMargin = DisplayUtil.dip2px(templateItem.rightMargin, metrics.scaledDensity);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
			fl.rightMargin = rightMargin;
			image.setLayoutParams(fl);
		}

		if (handler.supportDelete() && !handler.hideDeleteBtn()) {
			v.delete.setVisibility(View.VISIBLE);
			v.delete.setFocusable(false);
			v.delete.setFocusableInTouchMode(false);
			// As in the id-based overload, getTopLeft must not return null when delete is
			// supported.
			v.delete.setOnClickListener(
					new BatchDeleteListener(id, handler.getTopLeft(item).text, handler.getTemplateListener()));
		}

		// actionContainer is optional in the holder. It is always emptied so a recycled row drops
		// the previous item's buttons. When the list is empty or null, the container and its
		// separator are hidden.
		if (v.actionContainer != null) {
			v.actionContainer.removeAllViews();
			List<TemplateHandler.MenuItemInfo> itemInfos = handler.getMenuItems(item);
			if (itemInfos != null && itemInfos.size() > 0) {
				Context context = v.actionContainer.getContext();
				v.actionContainer.setVisibility(View.VISIBLE);
				v.actionSep.setVisibility(View.VISIBLE);
				// Example: three menu items give three buttons and two vertical separators, one
				// before the second button and one before the third.
				for (int i = 0; i < itemInfos.size(); i++) {
					final TemplateHandler.MenuItemInfo itemInfo = itemInfos.get(i);
					if (i > 0) {
						VC.seperatorViewVertical(context, v.actionContainer);
					}
					// labelStr wins over the label resource id when both are set.
					VB.textView(context).text(itemInfo.labelStr != null ? itemInfo.labelStr : context.getString(itemInfo.label))
							.centerText()
							.smallTextSize()
							.colorValue(itemInfo.textColor)
							.clickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// itemInfo is a fresh final per loop pass, so each button
									// reports its own menu entry together with this item.
									handler.onMenuItemClick(itemInfo, item);
								}
							}).addTo(v.actionContainer).bkResource(R.drawable.text_btn_bg).paddingVertical(8).remainWidth();
				}
			} else {
				v.actionContainer.setVisibility(View.GONE);
				v.actionSep.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows one slot only when the view exists and its text is non-empty; otherwise the slot stays
	 * as the caller left it, hidden and blank after the reset. Styling fields apply only when set.
	 * A fontSize, padding or margin of 0 or less, or a textColor or bkRes of 0, leaves the view's
	 * current value in place rather than resetting it.
	 */
	private static void inflateTextView(View v, int id, TemplateItem item) {
		TextView text = v.findViewById(id);
		if (text != null && item.text != null && item.text.length() != 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(item.text);
			text.setSingleLine(item.singleLine);
			// setTextSize with one argument takes scaled pixels (sp).
			if (item.fontSize > 0)
				text.setTextSize(item.fontSize);
			if (item.textColor != 0)
				text.setTextColor(item.textColor);
			if (item.bkRes != 0)
				text.setBackgroundResource(item.bkRes);

			if (item.paddingLeft > 0)
				VB.view(text).paddingLeft(item.paddingLeft);
			if (item.paddingRight > 0)
				VB.view(text).paddingRight(item.paddingRight);
			if (item.paddingTop > 0)
				VB.view(text).paddingTop(item.paddingTop);
			if (item.paddingBottom > 0)
				VB.view(text).paddingBottom(item.paddingBottom);
			if (item.bottomMargin > 0)
				VB.view(text).marginBottom(item.bottomMargin);
		}
	}

	/**
	 * Follows the same rules as the id-based version, for a view already held by the ViewHolder.
	 */
	private static void inflateTextView(TextView v, TemplateItem item) {
		if (v != null && item.text != null && item.text.length() != 0) {
			v.setVisibility(View.VISIBLE);
			v.setText(item.text);
			v.setSingleLine(item.singleLine);
			if (item.fontSize > 0)
				v.setTextSize(item.fontSize);
			if (item.textColor != 0)
				v.setTextColor(item.textColor);
			if (item.bkRes != 0)
				v.setBackgroundResource(item.bkRes);

			if (item.paddingLeft > 0)
				VB.view(v).paddingLeft(item.paddingLeft);
			if (item.paddingRight > 0)
				VB.view(v).paddingRight(item.paddingRight);
			if (item.paddingTop > 0)
				VB.view(v).paddingTop(item.paddingTop);
			if (item.paddingBottom > 0)
				VB.view(v).paddingBottom(item.paddingBottom);
			if (item.bottomMargin > 0)
				VB.view(v).marginBottom(item.bottomMargin);
		}
	}

	/**
	 * Binds the six slots into RemoteViews, hiding each slot whose handler item is null; there is
	 * no band handling and no handler-built content. A non-null item with empty text leaves that
	 * slot's visibility untouched, so it keeps whatever state the RemoteViews already carries.
	 */
	public static void inflate(RemoteViews v, Object item, TemplateHandler handler) {
		TemplateItem templateItem;
		templateItem = handler.getTopLeft(item);
		if (templateItem != null)
			inflateTextView(v, R.id.topLeft, templateItem);
		else
			v.setViewVisibility(R.id.topLeft, View.GONE);
		templateItem = handler.getTopRight(item);
		if (templateItem != null)
			inflateTextView(v, R.id.topRight, templateItem);
		else
			v.setViewVisibility(R.id.topRight, View.GONE);

		templateItem = handler.getCenterLeft(item);
		if (templateItem != null)
			inflateTextView(v, R.id.centerLeft, templateItem);
		else
			v.setViewVisibility(R.id.centerLeft, View.GONE);
		templateItem = handler.getCenterRight(item);
		if (templateItem != null)
			inflateTextView(v, R.id.centerRight, templateItem);
		else
			v.setViewVisibility(R.id.centerRight, View.GONE);

		templateItem = handler.getBottomRight(item);
		if (templateItem != null)
			inflateTextView(v, R.id.bottomRight, templateItem);
		else
			v.setViewVisibility(R.id.bottomRight, View.GONE);
		templateItem = handler.getBottomLeft(item);
		if (templateItem != null)
			inflateTextView(v, R.id.bottomLeft, templateItem);
		else
			v.setViewVisibility(R.id.bottomLeft, View.GONE);
	}

	/**
	 * Only visibility, text and a non-zero text colour are sent; the size, padding and background
	 * fields are not used here.
	 */
	private static void inflateTextView(RemoteViews v, int id, TemplateItem item) {
		if (item.text != null && item.text.length() != 0) {
			v.setViewVisibility(id, View.VISIBLE);
			v.setTextViewText(id, item.text);
			if (item.textColor != 0)
				v.setTextColor(id, item.textColor);
		}
	}

	/**
	 * Holds the id and title captured when the row was bound and passes them to requestDelete on
	 * click.
	 */
	static class BatchDeleteListener implements View.OnClickListener {
		public BatchDeleteListener(long id, String title, TemplateListener listener) {
			mId = id;
			mTitle = title;
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			mListener.requestDelete(mId, mTitle);
		}

		long mId;
		String mTitle;
		TemplateListener mListener;
	}

	/**
	 * Passes every checked change, whether from a tap or from setChecked, to selectItem for the
	 * item it was built with. Each bind in select mode installs a new instance, replacing the
	 * previous item's.
	 */
	static class ItemToSelectChecker implements CompoundButton.OnCheckedChangeListener {
		public ItemToSelectChecker(Object item, TemplateListener listener) {
			mItem = item;
			mListener = listener;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mListener.selectItem(mItem, isChecked);
		}

		Object mItem;
		TemplateListener mListener;
	}
}

/*
 * Builder that sets an ImageView's image from a resource, returning itself for chaining.
 */
package org.welsalor.base.viewbuilder;

import android.widget.ImageView;

public class ImageViewBuilder extends BaseViewBuilder {

	public ImageViewBuilder(ImageView view) {
		super(view);
	}

	public ImageViewBuilder image(int resId) {
		((ImageView) mView).setImageResource(resId);
		return this;
	}
}

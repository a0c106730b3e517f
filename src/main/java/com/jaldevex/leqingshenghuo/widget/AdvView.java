/*
 * An image view that keeps the Adv it was given, so a click handler can read it back through
 * getData.
 */
package com.jaldevex.leqingshenghuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;

/** An ad's image; getData gives the Adv it shows. */
public class AdvView extends ImageView {

	private Adv mData;

	public AdvView(Context context) {
		super(context);
	}

	public AdvView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(Adv adv) {
		mData = adv;
		// With no image url the view keeps whatever image it already had, but the Adv is still
		// stored.
		if (adv.imageUrl != null) {
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(adv.imageUrl, this));
		}
	}

	public Adv getData() {
		return mData;
	}
}

/*
 * A Gallery subclass with just the two standard constructors, so it can be made in code or
 * inflated from a layout.
 */
package com.jaldevex.leqingshenghuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The home page's horizontal strip of index entries. */
@SuppressWarnings("deprecation")
public class IndexerBarGallery extends Gallery {

	public IndexerBarGallery(Context context) {
		super(context);
	}

	public IndexerBarGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.jaldevex.leqingshenghuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The home page's vertical scroll. While a horizontal pager inside it is being swiped,
 * setScrollDisable(pager, true) keeps this view from taking the gesture over;
 * setScrollDisable(null, false) gives scrolling back.
 */
public class HeadlineScrollView extends ScrollView {

	private boolean mScrollDisabled;

	public HeadlineScrollView(Context context) {
		super(context);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** view is the one being swiped; the whole scroll holds still while it moves. */
	public void setScrollDisable(View view, boolean disable) {
		// The view argument is not kept; only the flag decides.
		mScrollDisabled = disable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, the gesture stays with the child, even when it turns vertical.
		if (mScrollDisabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

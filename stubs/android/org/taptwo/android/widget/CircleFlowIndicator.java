// Stand-in for taptwo's android-viewflow CircleFlowIndicator (org.taptwo.android.widget), which
// no registry serves: one dot per page of its ViewFlow, the current page's dot filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final float mRadius;
	private final Paint mActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mActive.setColor(Color.WHITE);
		mActive.setStyle(Paint.Style.FILL);
		mInactive.setColor(Color.GRAY);
		mInactive.setStyle(Paint.Style.FILL);
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		onSwitched(null, viewFlow.getSelectedItemPosition());
	}

	/** Called by the ViewFlow whenever its page or its pages change. */
	public void onSwitched(View view, int position) {
		int count = mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		mCurrent = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius + Math.max(0, mCount - 1) * 2 * mRadius);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getPaddingTop() + mRadius;
		for (int i = 0; i < mCount; i++) {
			float x = getPaddingLeft() + mRadius + i * 4 * mRadius;
			canvas.drawCircle(x, y, mRadius, i == mCurrent ? mActive : mInactive);
		}
	}
}

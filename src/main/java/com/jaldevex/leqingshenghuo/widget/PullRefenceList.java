package com.jaldevex.leqingshenghuo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and a "more" footer. Pulling down from the top past the header's
 * height and letting go calls OnRefreshListener.onRefresh; onRefreshComplete closes the header.
 * The footer (showFoot / hiddenFoot) calls the foot listener when tapped, unless it is loading.
 */
public class PullRefenceList extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final LinearLayout mHeadBox;
	private final TextView mHead;
	private final TextView mFoot;
	private final int mHeadHeight;
	private int mState = DONE;
	private boolean mTracking;
	private float mStartY;
	private boolean mFootShown;
	private boolean mFootLoading;
	private OnRefreshListener mRefreshListener;
	private View.OnClickListener mFootListener;

	public PullRefenceList(Context context) {
		this(context, null);
	}

	public PullRefenceList(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 50 dp in pixels: at density 2 that is 100 px. It sets the header and footer height and
		// the pull needed to refresh.
		mHeadHeight = (int) (50 * density);
		mHead = new TextView(context);
		mHead.setGravity(Gravity.CENTER);
		mHead.setTextColor(Color.GRAY);
		mHead.setText("下拉刷新");
		// the box's top padding opens the header: -height is closed
		mHeadBox = new LinearLayout(context);
		mHeadBox.addView(mHead, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeadHeight));
		// Top padding of minus the full height hides the header above the list.
		mHeadBox.setPadding(0, -mHeadHeight, 0, 0);
		// Added in the constructor, so it always precedes setAdapter; it is not selectable.
		addHeaderView(mHeadBox, null, false);

		mFoot = new TextView(context);
		mFoot.setGravity(Gravity.CENTER);
		mFoot.setHeight(mHeadHeight);
		mFoot.setTextColor(Color.DKGRAY);
		mFoot.setText("更多");
		mFoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading are ignored, so one load cannot be started twice.
				if (!mFootLoading && mFootListener != null) {
					mFootListener.onClick(v);
				}
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setFootOnClickListener(View.OnClickListener listener) {
		mFootListener = listener;
	}

	/** The refresh is over: the header closes and a further pull refreshes again. */
	public void onRefreshComplete() {
		setHeadState(DONE, 0);
	}

	/** Shows the "more" footer, ready to be tapped. */
	public void showFoot() {
		addFoot();
		mFootLoading = false;
		mFoot.setText("更多");
	}

	/** Shows the footer as loading; taps do nothing until showFoot. */
	public void showFootProgress() {
		addFoot();
		mFootLoading = true;
		mFoot.setText("加载中…");
	}

	public void hiddenFoot() {
		if (mFootShown) {
			removeFooterView(mFoot);
			mFootShown = false;
		}
	}

	private void addFoot() {
		if (!mFootShown) {
			// The flag keeps the footer from being added twice.
			addFooterView(mFoot, null, false);
			mFootShown = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when it starts with the first row showing.
			mTracking = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during a move, the pull starts from that point.
			if (!mTracking && getFirstVisiblePosition() == 0) {
				mTracking = true;
				mStartY = ev.getY();
			}
			// No pulling while a refresh is running.
			if (mTracking && mState != REFRESHING) {
				// Half the finger travel: 240 px down opens 120 px. At density 2, RELEASE needs
				// 200 px of travel.
				int pulled = (int) ((ev.getY() - mStartY) / 2);
				if (pulled > 0) {
					setHeadState(pulled >= mHeadHeight ? RELEASE : PULL, pulled);
					// Consumed so the list does not scroll while the header is being pulled.
					return true;
				}
				// Moving back above the start closes the header and lets the list scroll.
				setHeadState(DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			// Letting go past the threshold holds the header fully open until onRefreshComplete. A
			// shorter pull just closes it.
			if (mState == RELEASE) {
				setHeadState(REFRESHING, mHeadHeight);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL) {
				setHeadState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Sets the state and opens the header by pulled pixels (0: closed). */
	private void setHeadState(int state, int pulled) {
		mState = state;
		// Padding is pulled minus height: 0 closes the header, mHeadHeight opens it fully, and
		// more stretches it further.
		mHeadBox.setPadding(0, pulled - mHeadHeight, 0, 0);
		if (state == RELEASE) {
			mHead.setText("松开刷新");
		} else if (state == REFRESHING) {
			mHead.setText("正在刷新…");
		} else {
			mHead.setText("下拉刷新");
		}
	}
}

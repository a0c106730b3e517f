package com.jaldevex.leqingshenghuo.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArrayListAdapterTest {

	/** The app's subclasses load from the server; this one only shows strings. */
	static class PageAdapter extends ArrayListAdapter<String> {
		PageAdapter(Activity activity) {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(mContext);
			view.setText(mList.get(position));
			return view;
		}

		@Override
		public void moveToFristPage() {
		}

		@Override
		public void moveToNextPage() {
		}
	}

	private int refreshes;

	private static void pull(PullRefenceList list) {
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 410, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
	}

	@Test
	public void aShortPageEndsTheRefreshAndHidesTheFooter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefenceList list = new PullRefenceList(activity, null);
		activity.setContentView(list);
		PageAdapter adapter = new PageAdapter(activity);
		adapter.setListView(list);
		list.setAdapter(adapter);
		list.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});

		adapter.showProgress();
		adapter.setList(Collections.nCopies(ArrayListAdapter.PAGE_SIZE, "商品"));
		adapter.refenceComplete(adapter.mList);
		assertEquals("a full page keeps the footer", 1, list.getFooterViewsCount());

		pull(list);
		pull(list);
		assertEquals("no second refresh while one runs", 1, refreshes);

		adapter.addItems(Collections.nCopies(3, "商品"));
		adapter.refenceComplete(Collections.nCopies(3, "商品"));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(13, adapter.getCount());
		pull(list);
		assertEquals("the refresh has ended", 2, refreshes);
	}
}

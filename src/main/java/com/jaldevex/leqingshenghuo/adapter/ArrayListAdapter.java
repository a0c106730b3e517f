package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one page-wise loaded list. When its list view is a PullRefenceList it drives
 * the pull-to-refresh and the "more" footer: showProgress before a load, refenceComplete with the
 * page that came back (null when none did).
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	/** Items the server sends per page. */
	public static final int PAGE_SIZE = 10;

	protected Context mContext;
	protected LayoutInflater inflater;
	protected ArrayList<T> mList = new ArrayList<T>();
	protected ListView mListView;

	public ArrayListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/** Replaces the items with a copy of list (null gives an empty list). */
	public void setList(List<? extends T> list) {
		// A new list rather than clear(): the caller's list is never shared, so a later addItems
		// cannot change it.
		mList = new ArrayList<T>();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Appends a further page. */
	public void addItems(List<? extends T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is replaced.
		return position;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/** A load has started: the footer of a PullRefenceList shows that it is loading. */
	public void showProgress() {
		// Other list views get no footer handling, and the call does nothing.
		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView).showFootProgress();
		}
	}

	/**
	 * A load has ended with this page (null: nothing came back). The refresh ends; the "more"
	 * footer stays only when the page was full, as a further page may follow.
	 */
	public void refenceComplete(List<?> list) {
		if (mListView instanceof PullRefenceList) {
			PullRefenceList pullList = (PullRefenceList) mListView;
			pullList.onRefreshComplete();
			// Example with PAGE_SIZE 10: a page of 10 keeps the footer, while 7 items or null hide
			// it. An exactly full last page therefore still offers one more load.
			if (list == null || list.size() < PAGE_SIZE) {
				pullList.hiddenFoot();
			} else {
				pullList.showFoot();
			}
		}
	}

	/**
	 * Paging hooks; subclasses without paging leave them empty.
	 */
	public abstract void moveToFristPage();

	public abstract void moveToNextPage();
}

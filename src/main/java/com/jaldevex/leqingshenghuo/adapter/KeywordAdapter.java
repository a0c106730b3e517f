package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved search keys: a row shows the key (tab_tx) and a delete mark (tab_del, tagged with the key).
 * The listener gets taps on the row and on the delete mark.
 */
public class KeywordAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private List<String> mList = new ArrayList<String>();
	private View.OnClickListener mOnClickListener;

	public KeywordAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		mList = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_keyword_item, parent, false);
		}
		String key = mList.get(position);
		((TextView) convertView.findViewById(R.id.tab_tx)).setText(key);
		View del = convertView.findViewById(R.id.tab_del);
		del.setTag(key);
		del.setOnClickListener(mOnClickListener);
		convertView.setOnClickListener(mOnClickListener);
		return convertView;
	}
}

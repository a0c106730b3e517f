package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;

/**
 * Saved search keys: a row shows the key (tab_tx) and a delete mark (tab_del, tagged with the key).
 * The listener gets taps on the row and on the delete mark.
 */
public class KeywordAdapter extends ArrayListAdapter<String> {

	private View.OnClickListener mOnClickListener;

	public KeywordAdapter(Context context) {
		super(context);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_keyword_item, parent, false);
		}
		String key = mList.get(position);
		((TextView) convertView.findViewById(R.id.tab_tx)).setText(key);
		View del = convertView.findViewById(R.id.tab_del);
		// The delete mark carries the key so the listener knows which key to remove. The row
		// itself has no tag, so the listener must tell the two apart by the view.
		del.setTag(key);
		del.setOnClickListener(mOnClickListener);
		convertView.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * There is no paging, so both hooks are empty.
	 */
	public void moveToFristPage() {
	}

	public void moveToNextPage() {
	}
}

/*
 * Lists saved search-history entries, each with a text label and a delete icon. Tapping the icon
 * deletes the entry through the DAO, removes it from the list and refreshes the rows. Tapping the
 * text sends its content to the owner's Handler as a message with what set to 100. The list,
 * Handler and DAO come in through setters, and each must be set before the part that uses it runs:
 * setData before the list is shown, the other two before the first tap.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObject;
import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObjectDao;

import java.util.ArrayList;

/**
 * 搜索历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context historyContext;

	private SearchHistoryItemObjectDao historyItemObjectDao;

	private ArrayList<SearchHistoryItemObject> dataArrayList;

	private Handler searchHandler;

	private final int UPDATE_SEARCH = 100;

	class ViewHolder {
		private TextView tv_content;

		private ImageView btn_del;
	}

	public SearchHistoryAdapter(Context searchhistoryContext) {
		historyContext = searchhistoryContext;
	}

	private void updateView() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Needs setData to have been called first.
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns the stored record id, not the position.
		return dataArrayList.get(arg0).getId();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = View.inflate(historyContext,
					R.layout.searchview_layout_historyitem, null);
			holder.tv_content = (TextView) contentView
					.findViewById(R.id.searchview_item_history_tv);
			holder.btn_del = (ImageView) contentView
					.findViewById(R.id.searchview_item_history_imv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		holder.tv_content.setText(dataArrayList.get(position).getContent());
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read before the entry leaves the list, and the order matters: with
				// entries a, b, c and position 1, removing first would make get(1) return c, so
				// c's record would be deleted.
				historyItemObjectDao.del(dataArrayList.get(position).getId());
				dataArrayList.remove(position);
				// notifyDataSetChanged rebinds the rows, which gives each listener its new
				// position after the list shrinks.
				updateView();

			}
		});
		holder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = UPDATE_SEARCH;
				// The message carries the entry's text as its obj.
				msg.obj = dataArrayList.get(position).getContent();
				searchHandler.sendMessage(msg);

			}
		});
		return contentView;
	}

	public void setData(ArrayList<SearchHistoryItemObject> dataArrayList) {
		this.dataArrayList = dataArrayList;

	}

	public void setHanlder(Handler hanlder) {

		this.searchHandler = hanlder;
	}

	public void setSearchhistoryItemDao(
			SearchHistoryItemObjectDao searchhistoryItemDao) {
		historyItemObjectDao = searchhistoryItemDao;

	}

}

package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.widget.AdvView;

import java.util.ArrayList;

/** The banner's pages: one AdvView per ad, tagged with its Adv, tapped through setAdClick. */
public class AdvListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private ArrayList<Adv> mList = new ArrayList<Adv>();
	private View.OnClickListener mAdClick;

	public AdvListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(ArrayList<Adv> list) {
		mList = list == null ? new ArrayList<Adv>() : list;
		notifyDataSetChanged();
	}

	public void setAdClick(View.OnClickListener adClick) {
		mAdClick = adClick;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Adv getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adv_flow_item, parent, false);
		}
		Adv adv = mList.get(position);
		AdvView advView = (AdvView) convertView.findViewById(R.id.image);
		advView.setData(adv);
		advView.setTag(adv);
		advView.setOnClickListener(mAdClick);
		return convertView;
	}
}

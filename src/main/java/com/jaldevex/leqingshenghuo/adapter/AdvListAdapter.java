/*
 * Each banner page is built from the adv_flow_item layout and filled from the ad at its position
 * in the list this adapter inherits from ArrayListAdapter.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.widget.AdvView;

/** The banner's pages: one AdvView per ad, tagged with its Adv, tapped through setAdClick. */
public class AdvListAdapter extends ArrayListAdapter<Adv> {

	private View.OnClickListener mAdClick;

	public AdvListAdapter(Context context) {
		super(context);
	}

	public void setAdClick(View.OnClickListener adClick) {
		mAdClick = adClick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. The data, tag and listener below are set on every
		// call, because a recycled page still carries those of an earlier ad.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adv_flow_item, parent, false);
		}
		Adv adv = mList.get(position);
		AdvView advView = (AdvView) convertView.findViewById(R.id.image);
		advView.setData(adv);
		// The tag lets the one shared click listener find out which ad was tapped by reading the
		// Adv back from the view.
		advView.setTag(adv);
		advView.setOnClickListener(mAdClick);
		return convertView;
	}

	public void moveToFristPage() {
	}

	public void moveToNextPage() {
	}
}

/*
 * Shows a list of image items as image rows and fills that list from a protocol action. loadData
 * submits the action through ProtocolManager; on success the returned list replaces the adapter's
 * list through setList. Errors are ignored, so the list keeps its previous contents. The paging
 * hooks do nothing here.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.action.ImageItemsAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;
import com.jaldevex.leqingshenghuo.protocol.result.ImageItem;
import com.jaldevex.leqingshenghuo.protocol.result.ImageItemsResult;

public class SaleImageAdapter extends ArrayListAdapter<SoapItem> {
	private LayoutInflater mInflater;
	public SaleImageAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.sale_view_image, null);
		ImageView img = (ImageView) view.findViewById(R.id.image);
		// iconURL is parsed as an int and used as a drawable resource id, so each item must be an
		// ImageItem whose iconURL holds a numeric resource id; otherwise parseInt throws
		// NumberFormatException.
		img.setImageResource(Integer.parseInt(((ImageItem)mList.get(position)).iconURL));
		return view;
	}

	public void loadData() {
		final ImageItemsAction itemsAction = new ImageItemsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getImageItems");
		itemsAction.setActionListener(new SoapAction.ActionListener<ImageItemsResult>() {
			@Override
			public void onSucceed(ImageItemsResult result) {
				setList(result.getList());
			}

			@Override
			public void onError(int errCode) {
			}
		});
		ProtocolManager.getProtocolManager().submitAction(itemsAction);
	}

	@Override
	public void moveToFristPage() {}

	@Override
	public void moveToNextPage() {}
}

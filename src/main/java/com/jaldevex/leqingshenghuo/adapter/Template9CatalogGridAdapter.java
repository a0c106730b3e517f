/*
 * Shows business items in a grid of tiles, each with a title and a thumbnail, and opens the supply
 * detail screen for an item when its tile is tapped. The thumbnail source depends on the item's
 * media type: types 0 and 1 use the first icon URL, and type 2 uses the video image URL. When that
 * source is missing, the tile shows a default drawable. Tiles are recycled through a ViewHolder
 * stored in the view tag, so the title and the listener are set again on each bind.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.newview.es.SupplyDetailsActivity_13;

import java.util.ArrayList;

public class Template9CatalogGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BussnissItem> mList;
	private LayoutInflater inflater;

	public Template9CatalogGridAdapter(Context context,
			ArrayList<BussnissItem> mList) {
		this.context = context;
		this.mList = mList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no tiles instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BussnissItem item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.template9_catalog_item,
					null);
			holder.catalog_item_ll = (LinearLayout) convertView
					.findViewById(R.id.catalog_item_ll);
			holder.catalog_item_img = (ImageView) convertView
					.findViewById(R.id.catalog_item_img);
			holder.catalog_item_title = (TextView) convertView
					.findViewById(R.id.catalog_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled tile opens the item it now shows; the whole item is
		// passed under info.entry.
		holder.catalog_item_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SupplyDetailsActivity_13.class);
				intent.putExtra("info.entry", item);
				context.startActivity(intent);
			}
		});
		holder.catalog_item_title.setText(item.title);// 标题
		// getMediaType must not return null here, since equals is called on its result.
		if (item.getMediaType().equals("0")) {
			// An icon URL is used only when the array has a first entry longer than 5 characters;
			// e.g. {"abc"} has length 3 and falls back to info_default, as do null and empty
			// arrays.
			if (item.iconURL != null && item.iconURL.length > 0
					&& item.iconURL[0].length() > 5) {
				if (holder.catalog_item_img != null) {
					// Besides the URL and the view, the loader gets the pixel size of the
					// mult_ima_height dimension.
					ImageLoader
							.getInstance()
							.DisplayImage(
									new ImageLoader.Imager(item.iconURL[0] + "",
											holder.catalog_item_img, inflater
													.getContext()
													.getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
				}
			} else {
				// Setting the default here keeps a recycled tile from showing the previous item's
				// thumbnail.
				holder.catalog_item_img.setImageResource(R.drawable.info_default);
				holder.catalog_item_img.invalidate();
			}
		} else if (item.getMediaType().equals("1")) {
			if (item.iconURL != null && item.iconURL.length > 0
					&& item.iconURL[0].length() > 5) {
				if (holder.catalog_item_img != null) {
					ImageLoader
							.getInstance()
							.DisplayImage(
									new ImageLoader.Imager(item.iconURL[0] + "",
											holder.catalog_item_img, inflater
													.getContext()
													.getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
				}
			} else {
				holder.catalog_item_img.setImageResource(R.drawable.info_default);
				holder.catalog_item_img.invalidate();
			}
		} else if (item.getMediaType().equals("2")) {// 视频URL
			// Only null counts as missing here; unlike the icon branches, an empty video image URL
			// is still handed to the loader.
			if (item.getVideoImgUrl() != null) {
				if (holder.catalog_item_img != null) {
					ImageLoader
							.getInstance()
							.DisplayImage(
									new ImageLoader.Imager(item.getVideoImgUrl(),
											holder.catalog_item_img, inflater
													.getContext()
													.getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
				}
			} else {
				holder.catalog_item_img.setImageResource(R.drawable.info_default);
				holder.catalog_item_img.invalidate();
			}
		}
		// A media type other than 0, 1 or 2 leaves the thumbnail as the previous bind of this view
		// set it.
		return convertView;
	}

	class ViewHolder {
		private LinearLayout catalog_item_ll;
		private ImageView catalog_item_img;
		private TextView catalog_item_title;
	}
}

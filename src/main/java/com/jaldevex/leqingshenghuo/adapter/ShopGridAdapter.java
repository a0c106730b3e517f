/*
 * Shows shops in a grid, each cell with a logo, a name and a level badge, and opens a shop detail
 * screen when the logo is tapped. getView reuses cell views through a ViewHolder kept in the view
 * tag. It then rebinds the logo through ImageLoader, the name, the badge through setLevImg and the
 * click listener for the current item. The adapter keeps the list passed to the constructor, so
 * the list must be non-null.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.newview.es.ShopDetailsActivity_13;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {
	/**
	 * Set at the start of each getView and used only within that call; it carries nothing between
	 * rows.
	 */
	private ViewHolder hold;
	private Context context;
	private List<ShopItem> list;

	public ShopGridAdapter(Context context, List<ShopItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopItem item = list.get(position);
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_shop_item, null);
			hold.img = (ImageView) convertView
					.findViewById(R.id.home_shop1_icon);
			hold.lv = (ImageView) convertView.findViewById(R.id.home_vip_level1); 
			hold.tv = (TextView) convertView.findViewById(R.id.home_shop1_text);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		Util.measureSize(context, hold.img);
		ImageLoader.getInstance().DisplayImage(
				new ImageLoader.Imager(item.logoImageUrl, hold.img));
		hold.tv.setText(item.shopName);
		setLevImg(hold.lv, item.level);
		// Set on every bind so a recycled cell opens the shop it now shows, which is passed whole
		// under the key info.entry.
		hold.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailsActivity_13.class);
				intent.putExtra("info.entry", item);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		ImageView lv;
		TextView tv;
	}
	
	
	/**
	 * Level 1 hides the badge; levels 2 to 4 show silver, golden and diamond. Any other value hides
	 * it too.
	 */
	private void setLevImg(ImageView level, int lv){
		// Every case sets visibility, since a recycled cell may still hold the previous shop's
		// state; e.g. a cell that showed level 1 (hidden) and is rebound to level 3 becomes
		// visible with the golden background.
		switch (lv) {
		case 1:
			level.setVisibility(View.GONE);
			break;
		case 2:
			level.setVisibility(View.VISIBLE);
			level.setBackgroundResource(R.drawable.ec_shop_silver);
			break;
		case 3:
			level.setVisibility(View.VISIBLE);
			level.setBackgroundResource(R.drawable.ec_shop_golden);
			break;
		case 4:
			level.setVisibility(View.VISIBLE);
			level.setBackgroundResource(R.drawable.ec_shop_diamond);
			break;
		default:
			level.setVisibility(View.GONE);
			break;
		}
	}
}

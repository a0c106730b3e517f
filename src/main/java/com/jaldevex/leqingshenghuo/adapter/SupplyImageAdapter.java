/*
 * Shows a list of image URLs as image rows and picks what a tap does from the media type of a
 * business item. setList supplies the URLs and setResult supplies the item. Types 0 and 1 open the
 * loader's local file for that URL in an external image viewer, type 2 starts the video screen
 * with the item's video id, and any other type sets no listener. The media type starts as 1, so
 * before setResult is called a tap opens the image.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;

import java.util.List;

public class SupplyImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<String> imageList;
	private Context mContext;
	private BussnissItem bussnissItem;
	private String mediaType="1";

	public SupplyImageAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		this.imageList = list;
	}

	@Override
	public int getCount() {
		// Needs setList to have been called with a non-null list.
		return imageList.size();
	}

	@Override
	public String getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, so no listener from an earlier row carries over when the
		// media type sets none.
		convertView = inflater.inflate(R.layout.image_layout, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageLoader.getInstance()
				.DisplayImage(
						new ImageLoader.Imager(imageList.get(position) + "", image, -1, 0));
		setViewEvent(image, position);
		return convertView;
	}
	private void setViewEvent(ImageView image, final int position) {
		// Media type 2 can only come from setResult, which also sets bussnissItem, so the video
		// branch always has an item to read.
		if (mediaType.equals("0")) {//图集
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(ImageLoader
									.getInstance()
									.getImgPath(imageList.get(position)+"")),
							"image/*");
					mContext.startActivity(intent);
				}
			});
		} else if(mediaType.equals("1")){
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(ImageLoader
									.getInstance()
									.getImgPath(imageList.get(position)+"")),
							"image/*");
					mContext.startActivity(intent);
				}
			});
		}else if(mediaType.equals("2")){
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playVideo(bussnissItem.getVideoId());
				}
			});
		}
	}
	

	private void playVideo(String videoId){
		Intent intent = new Intent(mContext, NewsYoukuActivity.class);
		// The video id is passed under the extra key sss.
		intent.putExtra("sss", videoId);
		mContext.startActivity(intent);
	}
	

	public void setResult(BussnissItem bussnissItem) {
		this.bussnissItem = bussnissItem;
		mediaType=this.bussnissItem.getMediaType();
		
	}

}

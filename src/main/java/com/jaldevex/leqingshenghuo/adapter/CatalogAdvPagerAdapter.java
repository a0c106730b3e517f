/*
 * Each image URL becomes one ImageView page, which is created when the pager asks for it and
 * removed when the pager lets it go. setResult must come before the pages are built, because the
 * video tap is attached only while a page is being made.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The image pages of a shop or a product (setList: the image URLs). With a video product
 * (setResult with media type "2") a tap on a page plays its video.
 */
public class CatalogAdvPagerAdapter extends PagerAdapter {

	public List<String> imageList = new ArrayList<String>();
	private final Context mContext;
	private BussnissItem mItem;

	public CatalogAdvPagerAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<String> list) {
		imageList = list;
		notifyDataSetChanged();
	}

	public void setResult(BussnissItem item) {
		mItem = item;
	}

	@Override
	public int getCount() {
		// setList can store null, and a null list counts as no pages.
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's view itself, so comparing by identity is the whole
		// test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(imageList.get(position), image));
		// The play tap is added only for media type "2", so the pages of other products just show
		// their images.
		if (mItem != null && "2".equals(mItem.getMediaType())) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, NewsYoukuActivity.class);
					// The video id travels under the key "sss", which NewsYoukuActivity reads to
					// build its player URL.
					intent.putExtra("sss", mItem.getVideoId());
					mContext.startActivity(intent);
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This undoes the addView in instantiateItem, so the container holds only the pages the
		// pager keeps.
		container.removeView((View) object);
	}
}

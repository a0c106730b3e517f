/*
 * Supplies rows for a list of BussnissItem entries, each with an image, a title and an optional
 * price, and opens SupplyDetailsActivity_13 with the item under "info.entry" when a row is tapped.
 * getCount, getItem and getView all read the list given to the constructor, which is stored by
 * reference, so changes made to it later appear once the list view refreshes. getView reuses a
 * recycled row through a ViewHolder kept in the row's tag, then rebinds the text, listener and
 * image, because a recycled row still shows the item it last held.
 */
package com.jaldevex.leqingshenghuo.newview.es;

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
import com.jaldevex.leqingshenghuo.utils.Util;

import java.util.ArrayList;

/**
 * 类型信息列表Adapter
 */
public class IndexCatalogViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BussnissItem> mList;
    private LayoutInflater inflater;
    /**
     * Overwritten with the current item's flag on every getView call, so it holds the value of the
     * row bound last.
     */
    private int hasAlipayAccount = 0;

    public IndexCatalogViewAdapter(Context c, ArrayList<BussnissItem> lst) {
        
        context = c;
        this.mList = lst;
        inflater = LayoutInflater.from(c);
    }

    public int getCount() {
    	// A null list counts as empty, so the list view shows no rows instead of failing.
    	return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
    	return mList.get(position);
    }

    public long getItemId(int position) {
    	// The position serves as the id, so an id stays tied to an item only while the list order
    	// does not change.
    	return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
	    final BussnissItem item = mList.get(position);
	    ViewHolder holder;
	    
	                // A null view means no row is free for recycling: inflate one, look up its
	                // child views once and keep them in the tag, so later binds of this row skip
	                // findViewById.
	                if (view == null) {
	                      holder = new ViewHolder();
	                      view = inflater.inflate(R.layout.sc_index_catalog_list_item, null);
	                      holder.catalog_item_ll = (LinearLayout) view.findViewById(R.id.catalog_item_ll);
	                      holder.catalog_item_img = (ImageView) view.findViewById(R.id.catalog_item_img);
	                      holder.catalog_item_title = (TextView) view.findViewById(R.id.catalog_item_title);
	                      holder.catalog_item_price = (TextView) view.findViewById(R.id.catalog_item_price);
	                      view.setTag(holder);
	                } else {
	    	             holder = (ViewHolder) view.getTag();            
	                }

	                hasAlipayAccount = item.hasAlipayAccount;

	                //实现点击item跳转到详情
	                holder.catalog_item_ll.setOnClickListener(new View.OnClickListener() {
	                    @Override
		                public void onClick(View view) {
					              Intent intent = new Intent(context, SupplyDetailsActivity_13.class);
					              intent.putExtra("info.entry", item);
					              context.startActivity(intent);
	                    }
	                });

	                Util.theme13_lbs_img_measureSize(inflater.getContext(), holder.catalog_item_img);

	                holder.catalog_item_price.setVisibility(View.GONE);
	                // A nonzero hasAlipayAccount shows the price after a yuan sign, e.g. a price
	                // of 12.5 gives "￥12.5"; otherwise the text is INVISIBLE, which, unlike GONE,
	                // keeps its space in the row.
	                if(item.hasAlipayAccount != 0){
                        holder.catalog_item_price.setVisibility(View.VISIBLE);
	               	    holder.catalog_item_price.setText("￥"+item.price);
	                }
	                else
	                {
                          holder.catalog_item_price.setVisibility(View.INVISIBLE);
	                }

		            holder.catalog_item_title.setText(item.title);

	                // Types "0" and "1" load the first entry of iconURL and "2" loads the video
	                // image URL, each sized by the mult_ima_height dimension; any other type
	                // leaves the image view as it was.
	                if(item.getMediaType().equals("0")) {
	                	// A null or empty array, or a first URL of five characters or fewer, shows
	                	// the default picture; e.g. "a.jpg" (5) falls back while "ab.jpg" (6) is
	                	// loaded.
	                	if(item.iconURL == null || (item.iconURL.length <= 0)||( item.iconURL[0].length() <=5))
	                	{
	                		  holder.catalog_item_img.setImageResource(R.drawable.info_default);
	                		  holder.catalog_item_img.invalidate();
	                	}
	                	else
	                	{
	               		   if(holder.catalog_item_img != null) {
	               			   ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL[0], holder.catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
	               		   }
	                	}
	                }else if(item.getMediaType().equals("1")) {
	                	if(item.iconURL == null|| (item.iconURL.length) <= 0 ||(item.iconURL[0].length() <=5))
	                	{
	                		  holder.catalog_item_img.setImageResource(R.drawable.info_default);
	                		  holder.catalog_item_img.invalidate();
	                	}
	                	else
	                	{
	             		   if(holder.catalog_item_img != null) {
	               			   ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL[0], holder.catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
	                          }
	             	    }
	                }else if(item.getMediaType().equals("2")) {
	                	if(item.getVideoImgUrl() == null){
	                		  holder.catalog_item_img.setImageResource(R.drawable.info_default);
	                		  holder.catalog_item_img.invalidate();
	                	}
	               	    else
		               	{
	               		   if(holder.catalog_item_img != null) {
	               			   ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), holder.catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
	                          }
		               	}
	                }

	return view;
    }

    /**
     * ViewHolder保存视图对象
     */
    class ViewHolder {
    	 private LinearLayout catalog_item_ll;
         private ImageView catalog_item_img;
         private TextView catalog_item_price;
         private TextView catalog_item_title;
    }
}

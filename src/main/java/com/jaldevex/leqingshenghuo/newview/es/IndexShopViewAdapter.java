/*
 * Supplies rows for a list of ShopItem entries, each with the shop's logo, its name and a badge
 * chosen by its level, and opens ShopDetailsActivity_13 with the item under "info.entry" when the
 * row is tapped. Each getView call inflates a new row and returns it, and the view fields hold
 * only the views of the row bound most recently.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;

import java.util.List;

/**
 * 推荐商铺信息列表Adapter
 */
public class IndexShopViewAdapter extends BaseAdapter {

    private Context context;
    private List<ShopItem> mList;
    private LayoutInflater inflater;
    /**
     * Shared by all getView calls; each call overwrites them with the new row's views before using
     * them, so nothing carries over from one row to the next.
     */
    private LinearLayout shop_ll;
    private ImageView shop_icon;
    private TextView shop_name;
    private ImageView vip_icon;

    public IndexShopViewAdapter(Context c, List<ShopItem> mList) {
        
        context = c;
        this.mList = mList;
        inflater = LayoutInflater.from(c);
    }

    public int getCount() {
    	return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
    	return mList.get(position);
    }

    public long getItemId(int position) {
    	return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
    	   
	    final ShopItem shopitem = mList.get(position);
	
	    Log.v("LX",  "推荐商铺列表:===========>"+ mList.size());
	            
	        //布局转换为view
	            View shopItemview = inflater.inflate(R.layout.sc_index_shop_list_item, null);
	            
	            shop_ll  = (LinearLayout)shopItemview.findViewById(R.id.shop_ll);
	            shop_icon = (ImageView)shopItemview.findViewById(R.id.shop_icon);
	            vip_icon = (ImageView)shopItemview.findViewById(R.id.vip_icon);
	            shop_name = (TextView)shopItemview.findViewById(R.id.shop_name);
	            
	            // A null logo URL, or one of five characters or fewer, shows the default shop
	            // picture instead of loading an image.
	            if(shopitem.logoImageUrl == null || shopitem.logoImageUrl.length() <=5)
	            {
	            	shop_icon.setImageResource(R.drawable.shop_default);
	            	shop_icon.invalidate(); 
	            }
	            else
	            {		                	
	                 ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(shopitem.logoImageUrl, shop_icon));
	            }
	            
	            
	            //设置相关数据
	            
	            if(shopitem.level ==2){
	            	vip_icon.setBackgroundResource(R.drawable.ec_shop_silver);
	            }
	            if(shopitem.level ==3){
	            	vip_icon.setBackgroundResource(R.drawable.ec_shop_golden);
	            }
	            if(shopitem.level ==4){
	            	vip_icon.setBackgroundResource(R.drawable.ec_shop_diamond);
	            }
	            shop_name.setText(shopitem.shopName);
                // shopitem is final and captured here, so the tap opens this row's shop even after
                // later calls overwrite the view fields.
                shop_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(),ShopDetailsActivity_13.class);
                intent.putExtra("info.entry", shopitem);
	            inflater.getContext().startActivity(intent);
                }
            });

	return shopItemview;
    }
}

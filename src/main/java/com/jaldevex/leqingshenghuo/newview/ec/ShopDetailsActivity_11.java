/*
 * Shows one shop's profile: its name, contact lines, logo, a swipeable gallery and a membership
 * badge, plus a lazily loaded list of the shop's sale listings. The shop comes either as a
 * serialized ShopItem in the launching intent or, failing that, from a "shopinfo" request keyed by
 * an id extra. Both paths end in bindData, which fills the views and stores the item in mItem. The
 * click handlers (share, collect, map, dial, website, tab switching) read mItem, and onCreate must
 * look up the views before any data is bound.
 */
package com.jaldevex.leqingshenghuo.newview.ec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.SupplyImageAdapter;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.model.MapActivity;
import com.jaldevex.leqingshenghuo.newview.es.HomeActivity_13;
import com.jaldevex.leqingshenghuo.newview.es.ShopDetailListAdapter_13;
import com.jaldevex.leqingshenghuo.newview.es.SupplyDetailsActivity_13;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;
import com.jaldevex.leqingshenghuo.utils.CollectorUtils;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ShopDetailsActivity_11 extends Activity implements View.OnClickListener {

    /**
     * Gallery container; it stays hidden unless bindData finds at least one usable image URL.
     */
    private View imagePanel;
    private ViewFlow mViewFlow;
    /**
     * Outer scroll view holding the shop details; the gallery listener locks its scrolling while
     * images are swiped.
     */
    private HeadlineScrollView about;

    /**
     * Shop being shown; null until the intent extra is read or the network request succeeds, which
     * is why several click handlers check it first.
     */
    private ShopItem mItem;

    private LinearLayout ec_shop_ll;
    private LinearLayout ec_noshop_ll;

    /**
     * These stay null until the matching tab first loads, and loadBusinessData uses that null as
     * its "not yet set up" flag.
     */
    private PullRefenceList mSaleListView;
    private PullRefenceList mBuyListView;
    private ShopDetailListAdapter_13 mSaleBusinessAdapter;
    private ShopDetailListAdapter_13 mBuyBusinessAdapter;

    /**
     * Reveals the shop panel and fills it from the item; it may run synchronously from onCreate or
     * later from the network callback, so the views it uses must already be found by initView.
     */
    private void bindData(ShopItem item) {
        ec_shop_ll.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.shop_name)).setText(item.shopName);
        ((TextView) findViewById(R.id.shop_range)).setText("地址:" + item.address);
        ((TextView) findViewById(R.id.phone_txt)).setText("电话:" + item.phone);
        ((TextView) findViewById(R.id.website_txt)).setText("网址:" + item.website);
        ((TextView) findViewById(R.id.shop_snipping)).setText(item.description);

        ImageView shop_img = (ImageView) findViewById(R.id.shops_img);
        // A non-empty primary logo URL wins; a null or empty one falls back to logoImageUrl2.
        if(item.logoImageUrl != null && !item.logoImageUrl.equals("")) {
            ImageLoader.getInstance().DisplayImage(
                    new ImageLoader.Imager("" + item.logoImageUrl, shop_img));
        } else {
            ImageLoader.getInstance().DisplayImage(
                    new ImageLoader.Imager("" + item.logoImageUrl2, shop_img));
        }

        ImageView level_img = (ImageView) findViewById(R.id.shops_vip_img);

		Util.measureSize(this, shop_img);
		if(item.imageUrls == null || item.imageUrls.length <= 0 || item.imageUrls[0].length()<=5){
		}else{
			ArrayList<String> list = new ArrayList<String>(); 
			for (String url : item.imageUrls) {
				if(url.length()>5){
					list.add(url);
				}
			}
			
			// Lock the outer scroll view while the image flow is being swiped
			ViewFlow.OnScrollListener listener = new ViewFlow.OnScrollListener() {
		            // Passes the swiped view so the scroll view knows which child owns the
		            // gesture.
		            @Override
					public void onStartScroll(View view) {
		            	about.setScrollDisable(view, true);
		            }
		            
		            @Override
					public void onScrollFinish(View view) {
		            	// Clearing the view and flag hands scrolling back to the outer scroll view
		            	// once the swipe ends.
		            	about.setScrollDisable(null, false);
		            }
		        };
			// The indicator and adapter are attached only here, so the share handler finds an
			// adapter only after a gallery was built.
			imagePanel.setVisibility(View.VISIBLE);
	        mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
	        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	        indic.setVisibility(View.VISIBLE);
	        mViewFlow.setFlowIndicator(indic);
	        SupplyImageAdapter adapter = new SupplyImageAdapter(this);
	        adapter.setList(list);
	        mViewFlow.setAdapter(adapter);
	        mViewFlow.setOnScrollListener(mOnScrollListener);
	        mViewFlow.setOnScrollListener(listener);
		}
		
		
		// Levels 2, 3 and 4 map to silver, golden and diamond badges; any other level leaves the
		// badge image untouched. The level is read from mItem, which both shown callers set to
		// this same item before calling.
		if(mItem.level == 2){
			level_img.setBackgroundResource(R.drawable.ec_shop_silver);
		}else if(mItem.level == 3){
			level_img.setBackgroundResource(R.drawable.ec_shop_golden);
		}else if(mItem.level == 4){
			level_img.setBackgroundResource(R.drawable.ec_shop_diamond);
		}
        
        mItem = item;
    }
    
    private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
        
        @Override
        public void onStartScroll(View view) {
        }
        
        @Override
        public void onScrollFinish(View view) {
        }
    };
    
    /**
     * Prefers a ShopItem passed under "info.entry"; without one it requests the shop by id and
     * binds it asynchronously.
     */
    private void initData() {
        mItem = (ShopItem) getIntent().getSerializableExtra("info.entry");

        if (mItem == null) {
            // A missing id extra becomes -1 and is sent to the server as-is.
            int shopid = getIntent().getIntExtra("intent.id", -1);

            ShopListAction act = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
            act.addJsonParam("shopid", shopid);
            act.moveToFristPage();
            act.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
                
                @Override
				public void onSucceed(ShopItemsResult result) {
                    // Only the first result is used; an empty list shows the "no shop" panel
                    // instead of the shop panel.
                    if (result.list.size() > 0) {
                        mItem = result.list.get(0);
                        bindData(mItem);
                    } else {
                        ec_noshop_ll.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int errCode) {
                    // A failed request shows the same "no shop" panel as an empty result.
                    ec_noshop_ll.setVisibility(View.VISIBLE);
                }
            });
            ProtocolManager.getProtocolManager().submitAction(act);
        } else {
            bindData(mItem);
        }
    }

    /**
     * Routes every tappable area to onClick and sets the title text.
     */
    private void initEvent() {     
        findViewById(R.id.phone_txt_layout).setOnClickListener(this);
        findViewById(R.id.website_layout).setOnClickListener(this);
        findViewById(R.id.shop_range_layout).setOnClickListener(this);
        findViewById(R.id.shop_snipping_btn).setOnClickListener(this);
        findViewById(R.id.shop_product_snipping_btn).setOnClickListener(this);
        findViewById(R.id.ec_back).setOnClickListener(this);
        findViewById(R.id.ec_person).setOnClickListener(this);
        findViewById(R.id.shop_detial_share).setOnClickListener(this);
        findViewById(R.id.shop_detial_collect).setOnClickListener(this);
        
        ((TextView) findViewById(R.id.ec_title)).setText(getString(R.string.shop_detail_text));
        findViewById(R.id.ec_person).setOnClickListener(this);
    }
    
    /**
     * Finds the views bindData depends on and starts with the details tab highlighted, matching
     * the layout in which the details are shown first.
     */
    private void initView() {        
        imagePanel = findViewById(R.id.image_panel);
        mViewFlow = (ViewFlow) imagePanel.findViewById(R.id.view_flow);
        
        about = (HeadlineScrollView) findViewById(R.id.about);
        
        findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
        findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
        ec_shop_ll = (LinearLayout) findViewById(R.id.ec_shop_ll);
        ec_noshop_ll = (LinearLayout) findViewById(R.id.ec_noshop_ll);
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent is built for each click, and each case fills in only what its target
        // needs.
        int id = view.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.shop_detial_collect:
                if (mItem != null) {
                    // The cached "isLogined" entry acts as the session; without it the user is
                    // sent to log in instead of collecting.
                    LoginResult account = (LoginResult) DataCache.getInstance().get("isLogined");
                    if (account == null) {
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Uploads a collect record built from the shop id, the fixed value 4, the
                        // logged-in account id and the shop owner's user id.
                        CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.shopId, 4, account.id, mItem.userId), this);
                    }
                }
                break;
            case R.id.shop_detial_share:
                if (mItem != null) {
                    intent.setClass(this, DetailShareActivity.class);

                    intent.putExtra("intent.title.s", mItem.shopName);
                    // The share text joins address, phone and at most the first 50 characters of
                    // the description; for example, an 80-character description contributes its
                    // first 50, while a 30-character one is used whole.
                    intent.putExtra("intent.content.s", mItem.address + "   " + mItem.phone + "   " + mItem.description.substring(0,mItem.description.length()<=50 ? mItem.description.length() :50));
                    // The first gallery image, if a gallery was built, is attached to the share.
                    SupplyImageAdapter adapter = (SupplyImageAdapter)mViewFlow.getAdapter();
                    if(adapter!=null && adapter.imageList!=null && adapter.imageList.size()>0){
                    	 intent.putExtra("intent.image.s", adapter.imageList.get(0));
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ec_back:
                finish();
                break;
            case R.id.ec_person:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
            case R.id.shop_range_layout:
                if (mItem != null) {
                    // A null address shows a toast; otherwise the shop's name, coordinates and
                    // address are sent to the map screen.
                    if(mItem.address == null){
                        Toast.makeText(ShopDetailsActivity_11.this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.setClass(getApplicationContext(), MapActivity.class);
                        intent.putExtra("isNum11", 11);
                        intent.putExtra("intent.title", mItem.shopName);
                        intent.putExtra("info.lat", mItem.latitude);
                        intent.putExtra("intent.lon", mItem.longitude);
                        intent.putExtra("intent.addr", mItem.address);
                        intent.putExtra("intent.titlecolor", "red");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.website_layout:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", mItem.website);
                intent.putExtra("title", mItem.shopName);
                startActivity(intent);
                break;
            case R.id.phone_txt_layout:
                // ACTION_DIAL only opens the dialer with the number filled in; the call is not
                // placed automatically.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+ mItem.phone));
                startActivity(intent);
                break;
            case R.id.shop_snipping_btn:
                // Shop details
                findViewById(R.id.about).setVisibility(View.VISIBLE);
                findViewById(R.id.sale_list).setVisibility(View.GONE);
                findViewById(R.id.buy_list).setVisibility(View.GONE);
                findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
                findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
                break;
            case R.id.shop_product_snipping_btn:
                findViewById(R.id.sale_list).setVisibility(View.VISIBLE);
                findViewById(R.id.about).setVisibility(View.GONE);
                findViewById(R.id.buy_list).setVisibility(View.GONE);
                findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
                findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
                //产品列表
                loadBusinessData(ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE);
                break;
        }
    }
    
    /**
     * Builds a list's adapter on first use only and does nothing while mItem is still null. A tap
     * before the shop has loaded therefore creates nothing, and a later tap retries because the
     * list field is still null.
     */
    private void loadBusinessData(ShopDetailListAdapter_13.BUSINESS_TYPE type) {        
        if (mItem != null) {            
            switch (type) {
                case SALE_TYPE:
                    // Once set up, later tab taps only change visibility and do not reload the
                    // list.
                    if (mSaleListView == null) {
                        mSaleListView = (PullRefenceList) findViewById(R.id.sale_list);
                        mSaleBusinessAdapter = new ShopDetailListAdapter_13(type, this);
                        mSaleBusinessAdapter.setListView(mSaleListView);
                        mSaleBusinessAdapter.setMemberID(mItem.userId);
                        mSaleBusinessAdapter.setStype(0);
                        // The adapter gets the shop owner's member id, the type value 0, the first
                        // page and the shop id, and only then loads.
                        mSaleBusinessAdapter.moveToFristPage();
                        mSaleBusinessAdapter.setShopId(mItem.shopId);
                        mSaleBusinessAdapter.loadData();
                        mSaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each row's tag carries its listing; rows without a tag are
                                // ignored on click.
                                BussnissItem item = (BussnissItem) view.getTag();
                                if (item != null) {
                                    Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity_13.class);
                                    intent.putExtra("info.entry", item);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                // Same setup as the sale list, but bound to the buy list view with the buy
                // adapter.
                case BUY_TYPE:
                    if (mBuyListView == null) {
                        mBuyListView = (PullRefenceList) findViewById(R.id.buy_list);
                        mBuyBusinessAdapter = new ShopDetailListAdapter_13(type, this);
                        mBuyBusinessAdapter.setListView(mBuyListView);
                        mBuyBusinessAdapter.setMemberID(mItem.userId);
                        mBuyBusinessAdapter.setStype(0);
                        mBuyBusinessAdapter.moveToFristPage();
                        mBuyBusinessAdapter.setShopId(mItem.shopId);
                        mBuyBusinessAdapter.loadData();
                        mBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BussnissItem item = (BussnissItem) view.getTag();
                                if (item != null) {
                                    Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity_13.class);
                                    intent.putExtra("info.entry", item);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }
    
    /**
     * Sets RESULT_FIRST_USER with an empty-extras intent for HomeActivity_13 but does not finish
     * the activity.
     */
    private void retrunBack() {
        Intent intent = new Intent(this, HomeActivity_13.class);
        Bundle data = new Bundle();
        intent.putExtras(data);
        setResult(RESULT_FIRST_USER, intent);
    }
    
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_shops_details_activity);
		// Registers this activity with the application object before any views are looked up.
		WiseSiteApplication.getContext().addActivity(this);
		// initView must come before initData, because initData may call bindData at once, and
		// bindData uses the views found here.
		initView();
        initData();
        initEvent();
	}
}

/*
 * Hosts six tab pages inside one screen: each tab's child activity is started through the
 * ActivityGroup's local activity manager, and the window it returns is placed into a FrameLayout.
 * onCreate builds the tab bar from the home configuration held by the application, or first
 * fetches that configuration from the server, falling back to a file cache if the fetch fails. It
 * also fetches version data into the static item field and registers a receiver whose actions jump
 * to a tab while carrying extras. Every tab switch first restyles the previously selected tab,
 * then styles the new one, shows its page and records its id, so mSelectedTabId must always hold
 * one of the six tab ids. Pressing back opens an exit confirmation dialog.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.object.LBSmappingObject;
import com.jaldevex.leqingshenghuo.object.NewsMappingObject;
import com.jaldevex.leqingshenghuo.object.ProductMappingObject;
import com.jaldevex.leqingshenghuo.object.ShopMappingObject;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.action.VersionAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateItem;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.Util;

public class MainContainerActivity_13 extends ActivityGroup {

    /**
     * 当前被选中的tab页id
     */
    private int mSelectedTabId = R.id.tab_home;

    private LinearLayout tab_buttom_ll;
    /**
     * 显示页面的容器
     */
    private FrameLayout mContainer;

    /**
     * Created on the first back press and reused after that.
     */
    private Dialog mDialog;

    private HomeResult home;

    // 更新apk相关信息
    public static UpdateItem item = null;

    /**
     * Sets the content view, so every findViewById below depends on running after it. It runs from
     * onCreate, or from the home-result callback, and each run inflates the layout again.
     */
    private void initIndexer() {
        setContentView(R.layout.sc_activity_main_index);
        tab_buttom_ll = (LinearLayout) findViewById(R.id.tab_buttom_ll);
        Util.tab_measureSize(this, tab_buttom_ll);
        // Reads the application's copy, which loadHomeResult fills before it calls this method.
        home = WiseSiteApplication.getContext().getHomeResult();
        if (home != null) {
            loadTab(home);
        }


        // Must be assigned before selectTab at the end, because showTabContent adds the page into
        // this container.
        mContainer = (FrameLayout) findViewById(R.id.container);

        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());
            }

        });

        findViewById(R.id.tab_catalog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());
            }

        });
        findViewById(R.id.tab_lbs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());
            }


        });
        findViewById(R.id.tab_shop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());
            }

        });
        findViewById(R.id.tab_info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());

            }


        });
        findViewById(R.id.tab_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(v.getId());

            }


        });
        // On the first call the old and new ids are the same, so the unselected styling is applied
        // and then immediately replaced with the selected styling.
        selectTab(mSelectedTabId);
    }

    private void loadHomeResult() {
        HomeAction action = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype");
        action.setActionListener(new SoapAction.ActionListener<HomeResult>() {
            // On failure, the result last saved under "HomeAction" is used through onSucceed. With
            // no cached result, no layout is set and no tabs are built.
            public void onError(int resultCode) {
                HomeResult cache = (HomeResult) FileCache.getInstance().get("HomeAction");
                if (cache != null) {
                    onSucceed(cache);
                }
            }

            public void onSucceed(HomeResult result) {
                // Saved under the same key that onError reads, and also into the application so a
                // later onCreate takes the cached path.
                FileCache.getInstance().put("HomeAction", result, true);
                WiseSiteApplication.getContext().setHomeResult(result);
                initIndexer();
            }
        });
        //提交
        ProtocolManager.getProtocolManager().submitAction(action);
    }

    /**
     * Fetches the version the server offers into item, which the More tab's version check reads.
     */
    private void loadVersion() {
        VersionAction action = new VersionAction();
        action.setActionListener(new SoapAction.ActionListener<UpdateItem>() {
            public void onSucceed(UpdateItem result) {
                // Only a successful response replaces item.
                item = result;
            }

            public void onError(int resultCode) {
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
    }

    /**
     * Each tab label gets its section's title as text and its section's id as tag: catalog takes
     * the supply/demand section and info takes the news section. A null section throws here.
     */
    private void loadTab(HomeResult home) {
        if (home != null) {
            ((TextView) findViewById(R.id.tab_home_text)).setText(home.getPage().getTitle());
            ((TextView) findViewById(R.id.tab_home_text)).setTag(home.getPage().getId());
            ((TextView) findViewById(R.id.tab_catalog_text)).setText(home.getSupplyDemand().getTitle());
            ((TextView) findViewById(R.id.tab_catalog_text)).setTag(home.getSupplyDemand().getId());

            ((TextView) findViewById(R.id.tab_lbs_text)).setText(home.getLbs().getTitle());
            ((TextView) findViewById(R.id.tab_lbs_text)).setTag(home.getLbs().getId());


            ((TextView) findViewById(R.id.tab_shop_text)).setText(home.getShop().getTitle());
            ((TextView) findViewById(R.id.tab_shop_text)).setTag(home.getShop().getId());

            ((TextView) findViewById(R.id.tab_info_text)).setText(home.getNews().getTitle());
            ((TextView) findViewById(R.id.tab_info_text)).setTag(home.getNews().getId());

            ((TextView) findViewById(R.id.tab_more_text)).setText(home.getMore().getTitle());
            ((TextView) findViewById(R.id.tab_more_text)).setTag(home.getMore().getId());

        }

    }

    /**
     * Restyles one tab and returns the intent for its child activity. When isBg is true the tab is
     * drawn as unselected (white background, title-colour text); when false, as selected with the
     * colours swapped and the pressed icon. An id other than the six tabs restyles nothing and
     * returns null.
     */
    private Intent setDrawableById(int tabId, boolean isBg) {
        LinearLayout linearLayout;
        int old_color, new_color;
        // The tab ids are themselves the LinearLayouts that get the background colour.
        linearLayout = (LinearLayout) findViewById(tabId);
        ImageView imageView;
        TextView textView;
        // White and the title colour swap between background and text depending on isBg.
        old_color = this.getResources().getColor(R.color.white);
        new_color = this.getResources().getColor(R.color.sc_title_color);
        Intent intent = null;
        switch (tabId) {

            case R.id.tab_home:
                // Every case makes the tab container visible again.
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_home_img);
                textView = (TextView) findViewById(R.id.tab_home_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_home);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_home_pressed);
                }
                intent = new Intent(this,
                        HomeActivity_13.class);
                break;
            case R.id.tab_catalog:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_catalog_img);
                textView = (TextView) findViewById(R.id.tab_catalog_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_product);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_product_pressed);
                }
                intent = new Intent(this, CatalogActivity_13.class);
                break;
            case R.id.tab_lbs:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_lbs_img);
                textView = (TextView) findViewById(R.id.tab_lbs_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_lbs);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_lbs_pressed);
                }
                intent = new Intent(this, LbsActivity_13.class);
                break;
            case R.id.tab_shop:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_shop_img);
                textView = (TextView) findViewById(R.id.tab_shop_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_shop);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_shop_pressed);
                }
                intent = new Intent(this, ShopActivity_13.class);
                break;
            case R.id.tab_info:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_info_img);
                textView = (TextView) findViewById(R.id.tab_info_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_info);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_info_pressed);
                }
                intent = new Intent(this, InfoActivity_13.class);
                break;
            case R.id.tab_more:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                imageView = (ImageView) findViewById(R.id.tab_more_img);
                textView = (TextView) findViewById(R.id.tab_more_text);
                if (isBg) {
                    linearLayout.setBackgroundColor(old_color);
                    textView.setTextColor(new_color);
                    imageView.setImageResource(R.drawable.sc_more);
                } else {
                    linearLayout.setBackgroundColor(new_color);
                    textView.setTextColor(old_color);
                    imageView.setImageResource(R.drawable.sc_more_pressed);
                }
                intent = new Intent(this,
                        MoreActivity_13.class);
                break;
        }
        return intent;
    }

    /**
     * Every received action first shows the tab container. Catalog and info store levels and
     * detailId (0 when absent) in their mapping singletons, lbs stores only levels, and shop and
     * more store nothing. The received intent is then retargeted to the tab's activity and passed
     * on, so its extras reach the page. "sw.login" is in the filter but matches no branch, so for
     * it only the visibility change happens.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            findViewById(R.id.tab_container).setVisibility(
                    View.VISIBLE);
            if ("main_catalog".equals(action)) {
                ProductMappingObject mappingObj = ProductMappingObject.getInstance();
                mappingObj.setLevels(intent.getIntegerArrayListExtra("levels"));
                mappingObj.setDetailID(intent.getIntExtra("detailId", 0));
                intent.setClass(MainContainerActivity_13.this,
                        CatalogActivity_13.class);
                // The two-argument selectTab does not clear the mapping levels, so the values just
                // stored survive into the page.
                MainContainerActivity_13.this.selectTab(R.id.tab_catalog, intent);
            } else if ("main_info".equals(action)) {
                NewsMappingObject mappingObj = NewsMappingObject.getInstance();
                mappingObj.setLevels(intent.getIntegerArrayListExtra("levels"));
                mappingObj.setDetailID(intent.getIntExtra("detailId", 0));
                intent.setClass(MainContainerActivity_13.this,
                        InfoActivity_13.class);
                MainContainerActivity_13.this.selectTab(R.id.tab_info, intent);
            } else if ("main_lbs".equals(action)) {
                LBSmappingObject mappingObj = LBSmappingObject.getInstance();
                mappingObj.setLevels(intent.getIntegerArrayListExtra("levels"));
                intent.setClass(MainContainerActivity_13.this,
                        LbsActivity_13.class);
                MainContainerActivity_13.this.selectTab(R.id.tab_lbs, intent);

            } else if ("main_shop".equals(action)) {
                intent.setClass(MainContainerActivity_13.this,
                        ShopActivity_13.class);
                MainContainerActivity_13.this.selectTab(R.id.tab_shop, intent);

            } else if ("main_more".equals(action)) {
                intent.setClass(MainContainerActivity_13.this,
                        MoreActivity_13.class);
                MainContainerActivity_13.this.selectTab(R.id.tab_more, intent);
            }

        }
    };

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, for example when
        // registration failed in onCreate, so that case is swallowed.
        try {

            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * The tag is the tab id as text. A null intent does nothing. If starting the page fails, the
     * failure is logged and the container keeps its previous page.
     */
    private void showTabContent(String aTag, Intent aIntent) {
        if (aIntent != null) {
            try {
                Window window = getLocalActivityManager().startActivity(aTag,
                        aIntent);
                mContainer.removeAllViews();
                mContainer.addView(window.getDecorView());
            } catch (Exception e) {
                Log.w("MainIndexActivity_13", null, e);
            }
        }
    }

    public void selectTab(int aTabResId) {
        // Clears any levels left by a broadcast jump, so a plain tab tap opens the page at its top
        // level.
        LBSmappingObject.getInstance().setLevels(null);// 复原二级页面固定值
        ShopMappingObject.getInstance().setLevels(null);
        NewsMappingObject.getInstance().setLevels(null);
        ProductMappingObject.getInstance().setLevels(null);
        // Order matters when the same tab is tapped again: unstyling first and then styling leaves
        // it selected, while the reverse order would leave it looking unselected.
        setDrawableById(mSelectedTabId, true); // 恢复原tab的图标与颜色
        Intent intent = setDrawableById(aTabResId, false);
        // For example, tab_home's id becomes the tag string, so repeated selections of a tab reuse
        // the same activity id.
        showTabContent("" + aTabResId, intent);
        // Recorded only after the page is shown, so the next call unstyles this tab.
        mSelectedTabId = aTabResId;
    }

    /**
     * 带参数调转页面
     */
    public void selectTab(int aTabResId, Intent intent) {
        setDrawableById(mSelectedTabId, true); // 恢复原tab的图标与颜色
        // The intent built here is discarded and the caller's retargeted intent is shown instead.
        setDrawableById(aTabResId, false);
        showTabContent("" + aTabResId, intent);
        mSelectedTabId = aTabResId;
    }

    private void switchHomePage() {
        // Only changes the remembered id. It does not restyle the tabs or show a page.
        boolean needSwicthHome = getIntent().getBooleanExtra("switchhome",
                false);
        if (needSwicthHome) {
            mSelectedTabId = R.id.tab_home;
        }
    }

    /**
     * 返回键弹出退出确认框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key arrives for both press and release, so isShowing stops a second show of the same
        // dialog. The event is still passed on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mDialog == null) {
                mDialog = showDialog(true, getString(R.string.shortcut_notify),
                        getString(R.string.exit_review), null,
                        getString(R.string.cancel), null,
                        getString(R.string.sure), new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming calls the application's exit and then ends the
                                // process with status 0. Cancel has no listener and only dismisses
                                // the dialog.
                                WiseSiteApplication.getContext().exit();
                                Runtime.getRuntime().exit(0);
                            }
                        });
            }

            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取出缓存的首页操作对象
        home = WiseSiteApplication.getContext().getHomeResult();
        // With no cached home result the screen is built once the home configuration arrives.
        if (home != null) {
            initIndexer();
        } else {
            loadHomeResult();
        }
        // Runs whether or not the home result was cached.
        loadVersion();
        try {
            // If registration fails, the failure is only logged, and the receiver is never
            // triggered.
            IntentFilter intentFilter = new IntentFilter("sw.login");
            intentFilter.addAction("main_catalog");
            intentFilter.addAction("main_info");
            intentFilter.addAction("main_lbs");
            intentFilter.addAction("main_shop");
            intentFilter.addAction("main_more");
            registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            Log.e("container", e.toString());
        }

    }

    /**
     * Builds the dialog but does not show it. Each null text or view skips that part, and a null
     * action on a button just dismisses the dialog.
     */
    public Dialog showDialog(boolean cancelable, String title, String msg,
                             View aView, String btn_neg_text,
                             DialogInterface.OnClickListener btn_neg_action,
                             String btn_pos_text,
                             DialogInterface.OnClickListener btn_pos_action) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        if (btn_neg_text != null) {
            builder.setNegativeButton(btn_neg_text, btn_neg_action);
        }

        if (btn_pos_text != null) {
            builder.setPositiveButton(btn_pos_text, btn_pos_action);
        }

        if (aView != null) {
            builder.setView(aView);
        }
        return builder.create();
    }
}

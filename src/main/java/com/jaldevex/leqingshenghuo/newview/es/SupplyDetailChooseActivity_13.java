/*
 * Shows a full-screen chooser for the options of the product passed in the starting Intent, then
 * lets the user add it to the cart or go on to order creation. onCreate requests the product's
 * attributes from the server, then looks up the views and wires the buttons. When the reply is
 * parsed, initOptions builds one option view per attribute in the options layout and registers
 * this activity as their observer. Each selection calls update, which records the chosen item
 * under its tag and sets choice and ischoiceover. Close and Back both hand the attributes,
 * completion flag, selection map and fee back to the caller with result code 100.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.buy.AttrNode;
import com.jaldevex.leqingshenghuo.object.SupplyDetailOptionObject;
import com.jaldevex.leqingshenghuo.object.SupplyDetailOptionsItemObject;
import com.jaldevex.leqingshenghuo.object.observer.Observer;
import com.jaldevex.leqingshenghuo.protocol.action.AddCartAction;
import com.jaldevex.leqingshenghuo.protocol.action.RequestAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.AddCartResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.CreateOrder;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyDetailChooseActivity_13 extends Activity implements
        Observer {

    private Button btn_close;
    private LinearLayout supply_options_layout;
    /**
     * One AttrNode per attribute in the server reply, in reply order; returned to the caller on
     * close or Back.
     */
    private ArrayList<AttrNode> attrs = new ArrayList<AttrNode>();
    /**
     * Starts non-empty so add-to-cart is refused until update() reports that every option is
     * chosen, or initOptions finds none to choose. Only an empty string lets the cart request
     * through.
     */
    private String choice = "属性";
    private LinearLayout btn_buy, btn_addcart;

    private BussnissItem goods;
    /**
     * attrAllJson is appended to this array on each add-to-cart tap that passes the login and
     * choice checks.
     */
    private JSONArray attrsJson;
    /**
     * attritemJson maps each tag id to a one-element array holding the chosen item id; attrAllJson
     * holds goodsid and counts and, after the first selection, that map under "attrs".
     */
    private JSONObject attritemJson, attrAllJson;
    private ProgressDialog mProgressDialog;
    private RequestAction goodsAttrAction;
    /**
     * Parsed from the "counts" string extra, so that extra must be present and numeric or
     * Integer.valueOf throws.
     */
    private int counts;
    /**
     * Taken from the reply's "fee"; it stays null until the reply is parsed, so an early close
     * returns a null fee.
     */
    private String fee;
    private boolean ischoiceover = false;

    /**
     * Shows an untitled progress dialog, reads the extras, seeds attrAllJson, and submits
     * getProductAttr with the goods and shop ids. The starting Intent must carry a "goods" extra,
     * since goods.id and goods.shopId are read below outside the null check.
     */
    private void getProductOptions() {
        mProgressDialog = ProgressDialog.show(this, null, "");
        goods = (BussnissItem) getIntent().getSerializableExtra("goods");
        counts = Integer.valueOf(getIntent().getStringExtra("counts"));
        attrsJson = new JSONArray();
        attritemJson = new JSONObject();
        attrAllJson = new JSONObject();
        try {
            if (goods != null) {
                attrAllJson.put("goodsid", goods.id);
                attrAllJson.put("counts", String.valueOf(counts));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goodsAttrAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                "getProductAttr");
        goodsAttrAction.addJsonParam("goodsid", goods.id);
        goodsAttrAction.addJsonParam("companyid", goods.shopId);
        ProtocolManager.getProtocolManager().submitAction(goodsAttrAction);
        goodsAttrAction.setActionListener(new SoapAction.ActionListener<String>() {

            @Override
            public void onSucceed(String result) {
                // A successful reply dismisses the dialog and builds the option views.
                mProgressDialog.dismiss();
                initOptions(result);
            }

            @Override
            public void onError(int errorCode) {
                // On error no options are built, so choice keeps its initial value and add-to-cart
                // keeps being refused.
                mProgressDialog.dismiss();
            }
        });

    }

    private void initEvent() {
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Produces the same result Intent as the Back key in dispatchKeyEvent.
                Intent intent = new Intent();
                intent.putExtra("attrs", attrs);
                intent.putExtra("ishaschoice", ischoiceover);
                // Under the key "attrAllJson" this sends attritemJson, the tag-to-item map alone,
                // without goodsid or counts.
                intent.putExtra("attrAllJson", attritemJson.toString());
                intent.putExtra("fee", fee);
                setResult(100, intent);
                SupplyDetailChooseActivity_13.this.finish();
            }
        });
        btn_addcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoginResult result = (LoginResult) DataCache.getInstance().get(
                        "isLogined");
                // Login is checked before the selection; when it fails, the login screen opens on
                // top and this screen stays open.
                if (result == null || result.id == 0) {
                    Intent intent = new Intent(
                            SupplyDetailChooseActivity_13.this,
                            LoginActivity.class);
                    startActivity(intent);
                    return;
                } else if (!"".equals(choice)) {
                    Util.toast(SupplyDetailChooseActivity_13.this, "请选择您喜欢的"
                            + choice);
                    return;
                } else {
                    attrsJson.put(attrAllJson);
                    AddCartAction addCartAction = new AddCartAction(
                            SoapAction.ACTION_TYPE.ACTION_COMMON, "AddShopCar");
                    addCartAction.addJsonParam("userid", result.id);// 用户id
                    addCartAction.addJsonParam("companyid", goods.shopId);// 商家ID
                    addCartAction.addJsonParam("goodsid", goods.id);// 商品id
                    addCartAction.addJsonParam("goodsname", goods.title);// 商品名字
                    addCartAction.addJsonParam("goodsprice", goods.price);// 商品价格
                    addCartAction.addJsonParam("goodsnumber", counts);// 商品数量
                    // The selection map goes to the server as the goods attributes, with the
                    // quantity from the "counts" extra.
                    addCartAction.addJsonParam("goodsattr", attritemJson);// 商品属性

                    showProgress();
                    ProtocolManager.getProtocolManager().submitAction(
                            addCartAction);
                    addCartAction
                            .setActionListener(new SoapAction.ActionListener<AddCartResult>() {

                                @Override
                                public void onError(int errorCode) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toast.makeText(
                                            SupplyDetailChooseActivity_13.this,
                                            R.string.connection_timeout,
                                            Toast.LENGTH_LONG).show();

                                }

                                @Override
                                public void onSucceed(AddCartResult result) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    if (result.isSuccess()) {
                                        Util.toast(
                                                SupplyDetailChooseActivity_13.this,
                                                "加入购物车成功");
                                    } else {
                                        Util.toast(
                                                SupplyDetailChooseActivity_13.this,
                                                "加入购物车失败，请稍后重试");
                                    }
                                    // The screen closes after any server answer, success or
                                    // failure, but not after onError, so a timed-out request can
                                    // be retried.
                                    finish();
                                }
                            });
                }
            }
        });
        // Only login is checked here; the order screen receives attrAllJson in a one-element
        // array, with "attrs" only if some option was chosen.
        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                LoginResult result = (LoginResult) DataCache.getInstance().get(
                        "isLogined");
                // As for add-to-cart, a cached login with id 0 counts as not logged in.
                if (result == null || result.id == 0) {
                    Intent intent1 = new Intent(
                            SupplyDetailChooseActivity_13.this,
                            LoginActivity.class);
                    startActivity(intent1);
                } else {
                    in.setClass(SupplyDetailChooseActivity_13.this,
                            CreateOrder.class);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(attrAllJson);
                    in.putExtra("goodsJson", jsonArray.toString());
                    // Counts goes back to a string, the same form in which this activity read it.
                    in.putExtra("counts", String.valueOf(counts));
                    in.putExtra("goods", goods);
                    in.putExtra("fee", fee);
                    startActivity(in);
                }

            }
        });
    }

    /**
     * Expects a reply like {"fee":"5","attrs":[...]} where each attribute has name, id and sub. A
     * missing key throws JSONException, which is caught and stops the loop, so attributes already
     * handled keep their views and AttrNodes.
     */
    private void initOptions(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("attrs");
            // Fee is read before the empty check, so a reply without "fee" throws before choice is
            // cleared.
            fee = jsonObject.getString("fee");
            // With no attributes, nothing is left to choose.
            if (array.length() == 0) {
                ischoiceover = true;
                choice = "";
            }
            for (int i = 0; i < array.length(); i++) {
                SupplyDetailOptionObject option = new SupplyDetailOptionObject(
                        this);
                option.setViewLayout(supply_options_layout);
                option.initTag(array.getJSONObject(i).getString("name"), array
                        .getJSONObject(i).getString("id"));
                option.initTagItems(array.getJSONObject(i).getJSONArray("sub"));
                // Registering this activity is what routes each selection in this option view to
                // update.
                option.addObserver(this);
                AttrNode node = new AttrNode(array.getJSONObject(i));
                attrs.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        btn_close = (Button) findViewById(R.id.supplydetail_btn_close);
        supply_options_layout = (LinearLayout) findViewById(R.id.supplydetail_options_layout);
        btn_buy = (LinearLayout) findViewById(R.id.buy_buy);
        btn_addcart = (LinearLayout) findViewById(R.id.buy_addcart);
    }

    /**
     * The Back key sets the result and finishes, and the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("attrs", attrs);
            intent.putExtra("ishaschoice", ischoiceover);
            intent.putExtra("attrAllJson", attritemJson.toString());
            intent.putExtra("fee", fee);
            setResult(100, intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_supply_choosespec);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getProductOptions();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        if (SupplyDetailOptionObject.tagArrayList != null) {
            SupplyDetailOptionObject.tagArrayList.clear();
        }
        super.onDestroy();
    }

    /**
     * Reuses the dialog created in getProductOptions when one exists, and only creates a new one
     * if none does.
     */
    protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.loading));
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // The dialog is dismissed after 6000 ms whether or not the request has answered; the try
        // guards the case where the activity has already gone.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    // the dialog may no longer be attached
                }
            }
        }, 6000);
    }

    /**
     * Called by the option items on each selection; observerble must be a
     * SupplyDetailOptionsItemObject. A non-empty message list puts its first entry into choice and
     * marks the choice incomplete; an empty list clears choice and marks it complete.
     */
    @Override
    public void update(Object observerble, ArrayList<String> message) {
        SupplyDetailOptionsItemObject item = (SupplyDetailOptionsItemObject) observerble;
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(item.getId());
            // JSONObject.put replaces an existing key, so picking item 12 then item 14 under tag 3
            // leaves {"3":["14"]}.
            attritemJson.put(item.getTagId(), jsonArray);
            attrAllJson.put("attrs", attritemJson);
            if (message.size() > 0) {
                ischoiceover = false;
                choice = message.get(0);
            } else {
                ischoiceover = true;
                choice = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Lets the user pay for a shop order with Alipay or with cash, using the intent extras "type",
 * "order", "orderId", "orderNo" and "ordermsg". A type of "buy" means the server order does not
 * exist yet, and "order" means it does. On start, isBindZfb fetches the shop's Alipay account and
 * copies it into static Constants fields, which getOrderInfo and sign read later. The Alipay
 * button is hidden unless a partner and an account came back. An Alipay click first creates the
 * order if needed, then ZFBpay signs the order string and runs PayTask on worker threads. mHandler
 * brings the result back to the main thread, and on success it updates the order and opens
 * MyOrdersActivity.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.buy.PayOrder;
import com.jaldevex.leqingshenghuo.newview.es.MainContainerActivity_13;
import com.jaldevex.leqingshenghuo.protocol.action.AddOrderAction;
import com.jaldevex.leqingshenghuo.protocol.action.PayAccountAction;
import com.jaldevex.leqingshenghuo.protocol.action.UpdateOrderStatusAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.AddOrderResult;
import com.jaldevex.leqingshenghuo.protocol.result.PayAccountResult;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateOrderStatusResult;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.PayResult;
import com.jaldevex.leqingshenghuo.utils.SignUtils;
import com.jaldevex.leqingshenghuo.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

public class PayWayActivity extends Activity {
    private Context      context   = this;
    private Button       ali;
    private PayOrder     order;
    private String       type;
    private String       toPayOrderId;
    /**
     * Read from the intent with a default of 0 and only forwarded to WebViewActivity by toweb.
     */
    private int          ordermsg;
    /**
     * Stays null until GetPayAccount succeeds, and the Alipay click listener does nothing while it
     * is null.
     */
    PayAccountResult     payAccountResult;
    /**
     * Filled either from the AddOrder result in createOrder or from the intent in isBindZfb;
     * orderNo becomes out_trade_no and orderId is sent to Upgradeorders after payment.
     */
    private int          orderId;
    private String       orderNo;

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw result string from PayTask.pay, and
     * SDK_CHECK_FLAG carries the Boolean from checkAccountIfExist.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built while the activity field is initialised on the main thread, so the worker threads in
     * ZFBpay can post here and the toasts and navigation run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
	            case SDK_PAY_FLAG: {
	                // Only resultStatus from the parsed result decides the branch below; the other
	                // parsed parts are not read here.
	                PayResult payResult = new PayResult((String) msg.obj);
	
	                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
	                payResult.getResult();
	
	                String resultStatus = payResult.getResultStatus();
	
	                // 判断resultStatus 为9000则代表支付成功
	                if (TextUtils.equals(resultStatus, "9000")) {
	                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
	                	Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	            		// Unlike the cash path, this request sends only the integer orderId and no
	            		// orderstatus.
	            		UpdateOrderStatusAction action = new UpdateOrderStatusAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"Upgradeorders");
	                	action.addJsonParam("orderid", orderId);
	                	showProgress();
	                	ProtocolManager.getProtocolManager().submitAction(action);
	                	action.setActionListener(new ActionListener<UpdateOrderStatusResult>() {
	           				@Override
	           				public void onError(int errorCode) {
	           					Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
	           				}
	           				@Override
	           				public void onSucceed(UpdateOrderStatusResult result) {
	           		            // Navigation happens only once the server accepts the update; on
	           		            // error the user stays here after a toast.
	           		            Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
	           		            startActivity(intent);
	           		            finish();
	           				}
	                	});
	                	
	                } else {
	                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
	                    if (TextUtils.equals(resultStatus, "8000")) {
	                    	Toast.makeText(PayWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	
	                    } else {
	                        // 该笔订单支付失败
	                    	Toast.makeText(PayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
	                    }
	                }
	                break;
	            }
	            case SDK_CHECK_FLAG: {
	            	// msg.obj is a boxed Boolean, and concatenating it with "" gives "true" or
	            	// "false"; the pay thread runs whatever this check returns.
	            	if((msg.obj+"").equals("false"))
	            	Toast.makeText(PayWayActivity.this, "请检查支付宝是否为最新版本或未安装", Toast.LENGTH_SHORT).show();
	                break;
	            }
	
	            default:
	                break;
            }
        }
    };

    /**
     * Starts two independent threads, an account check and the payment, with no ordering between
     * them. Relies on pay() having filled Constants and on orderNo already being set, because
     * getOrderInfo and sign read them.
     */
    private void ZFBpay(String orderTitle, String orderTotal) {
    	Runnable authRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	PayTask payTask = new PayTask(PayWayActivity.this);
	        	boolean isExist = payTask.checkAccountIfExist(); 
	        	Message msg = new Message();
	        	msg.what = SDK_CHECK_FLAG; 
	        	msg.obj = isExist;
	        	mHandler.sendMessage(msg);
	        }
    	};
    	Thread authThread = new Thread(authRunnable);
        authThread.start();
    	
    	// orderTitle is passed as both subject and body.
    	String orderInfo = getOrderInfo(orderTitle, orderTitle, orderTotal);
        String sign = sign(orderInfo);
        try {
            // The signature is URL-encoded because it is embedded in the quoted key=value string;
            // if encoding throws, the raw signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Produces orderInfo followed by &sign="<encoded>"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType(); 
        Runnable payRunnable = new Runnable() {
	        @Override
	        public void run() {
	            // 构造PayTask 对象
	            PayTask alipay = new PayTask(PayWayActivity.this);
	            // 调用支付接口，获取支付结果
	            String result = alipay.pay(payInfo);
	
	            Message msg = new Message();
	            msg.what = SDK_PAY_FLAG;
	            msg.obj = result;
	            mHandler.sendMessage(msg);
	        }
    	};
    	
    	// 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //创建订单
    private void createOrder() {
    	JSONArray orderObjects = new JSONArray();
    	orderObjects.put(order.toJson());
    	AddOrderAction action = new AddOrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"AddOrder");
    	action.addJsonParam("order", orderObjects);
    	
    	showProgress();
    	ProtocolManager.getProtocolManager().submitAction(action);
    	action.setActionListener(new ActionListener<AddOrderResult>() {
    		@Override
    		public void onError(int errorCode) {
    			Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
    		}
    		@Override
    		public void onSucceed(AddOrderResult result) {
    			orderId = result.getOrderId();
    			orderNo = result.getOrderNo();
    			ZFBpay(order.getTitle(), order.getOrderTotal());
    		}
    	});
    }
    
    /**
     * The "type" extra must be present because it is dereferenced without a null check; the
     * "orderId" extra is read only for an existing order.
     */
    private void init() {
        type = getIntent().getStringExtra("type") ;
        ordermsg = getIntent().getIntExtra("ordermsg", 0);
        order = (PayOrder) getIntent().getSerializableExtra("order");
        if(type.equalsIgnoreCase("order")){
            toPayOrderId = getIntent().getStringExtra("orderId");
        	
        }

    }

    /**
     * Both branches mark the order as alipay with status 1 and fetch the shop's account. The
     * "order" branch also parses toPayOrderId into orderId, which throws on non-numeric text. Any
     * other type skips the fetch, so payAccountResult stays null and Alipay clicks do nothing.
     */
    private void isBindZfb() {
        
        if (type.equalsIgnoreCase("buy")) {
            
            order.setPayWay("alipay");
            order.setOrderstatus(1);
            pay(order.getShopId(),"alipay");
            
            
        } else if(type.equalsIgnoreCase("order")) {
        	orderId = Integer.valueOf(toPayOrderId);
        	orderNo = getIntent().getStringExtra("orderNo");
        	order.setPayWay("alipay");
            order.setOrderstatus(1);
            pay(order.getShopId(),"alipay");
        } 
    } 

    /**
     * The parameter type shadows the field of the same name, and companyId is the order's shop id.
     */
    private void pay(String companyId,String type){
        PayAccountAction action = new PayAccountAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"GetPayAccount");
        action.addJsonParam("companyid", companyId);
        action.addJsonParam("type", type);
        ProtocolManager.getProtocolManager().submitAction(action);
        action.setActionListener(new ActionListener<PayAccountResult>() {

            @Override
            public void onError(int arg0) {
                Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
                
            }

            @Override
            public void onSucceed(PayAccountResult result) {
            	// These writes go to static Constants fields shared with getOrderInfo and sign, so
            	// the last account fetched is the one used for signing.
            	payAccountResult = result;
        		Constants.PARTNER = payAccountResult.getPartnerId();
            	Constants.SELLER = payAccountResult.getAccount();
            	Constants.RSA_PRIVATE = payAccountResult.getBusinessPrivateKey();
            	Constants.RSA_PUBLIC = payAccountResult.getBusinessPublicKey();
                // Visibility depends only on the partner id and the account; the keys are not
                // checked.
                if(Util.isEmpty(result.getPartnerId()) || Util.isEmpty(result.getAccount())) {
                    ali.setVisibility(View.INVISIBLE);
                } else {
                    ali.setVisibility(View.VISIBLE);
                }
                
            }
            
        });
    }
    
    private void setAliEvent() {
        // This must be assigned before pay's success callback uses ali; onCreate calls setAliEvent
        // before isBindZfb to keep that order.
        ali = (Button) this.findViewById(R.id.pay_ali);
        ali.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(payAccountResult!=null) {
	                // An existing order already has orderId and orderNo from isBindZfb, so it pays
	                // directly; every other type creates the order first.
	                if(type.equalsIgnoreCase("order")) {
		                ZFBpay(order.getTitle(), order.getOrderTotal());
	                } else {
	            		createOrder();
	                }
            	}
            }
            
        });
    }
    
    private void setCashEvent() {
        Button cash = (Button) this.findViewById(R.id.pay_cash);
        cash.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // A new cash order is created with pay way "cash" and status 3. On success a
                // dialog offers to dial the shop's phone. "Yes" opens the dialer with a tel: URI
                // and finishes this screen, and "no" leaves it open.
                if (type.equalsIgnoreCase("buy")) {
                    
                    order.setPayWay("cash");
                    order.setOrderstatus(3);
                    
                    JSONArray orderObjects = new JSONArray();
                    orderObjects.put(order.toJson());
                    AddOrderAction action = new AddOrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"AddOrder");
                    action.addJsonParam("order", orderObjects);
                    
                    showProgress();
                    ProtocolManager.getProtocolManager().submitAction(action);
                    action.setActionListener(new ActionListener<AddOrderResult>() {
                        @Override
                        public void onError(int errorCode) {
                        	// The progress dialog is dismissed before the toast or dialog so it
                        	// does not cover them.
                        	if(mProgressDialog.isShowing()){
                        		mProgressDialog.dismiss();
                        	}
                            Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onSucceed(AddOrderResult result) {
                        	if(mProgressDialog.isShowing()){
                        		mProgressDialog.dismiss();
                        	}
                        	new AlertDialog.Builder(PayWayActivity.this).setTitle(R.string.arrive_pay)
    	                    .setMessage(getString(R.string.arrive_pay_dial)+".."+order.getShopPhone())
    	                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    	                        public void onClick(DialogInterface dialog, int which) {
    	                            Uri uri = Uri.parse("tel:"+order.getShopPhone());
    	                            Intent intent = new Intent(Intent.ACTION_DIAL,uri);
    	                            startActivity(intent);
    	                            finish();
    	                        }
    	                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    	                        public void onClick(DialogInterface dialog, int which) {
    	                            
    	                        }
    	                    }).create().show();
                        }
                    });
                    
                } else if(type.equalsIgnoreCase("order")) {
                    // For an existing order the id is sent as the intent string together with
                    // orderstatus 3.
                    UpdateOrderStatusAction action = new UpdateOrderStatusAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"Upgradeorders");
                    action.addJsonParam("orderid", toPayOrderId);
                    action.addJsonParam("orderstatus", 3);
                    showProgress();
                    ProtocolManager.getProtocolManager().submitAction(action);
                    action.setActionListener(new ActionListener<UpdateOrderStatusResult>() {

                        @Override
                        public void onError(int arg0) {
                            Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSucceed(UpdateOrderStatusResult result) {
                        	Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        
                    });
                }

                
            }
            
        });
    }
    
    /**
     * Forwards the order and ordermsg, and puts orderNo under the extra key "orderId".
     */
    private void toweb() {
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("ordermsg", ordermsg);
        intent.putExtra("orderId", orderNo);
        startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_pay_way);
        // init must run before the listeners are used because they read type and order.
        init();
        setAliEvent();
        setCashEvent();
        TextView title = (TextView) findViewById(R.id.ec_title);
        title.setText(R.string.pay_way);
        ImageButton back = (ImageButton) findViewById(R.id.ec_back);
        // The theme string is parsed as an int, which throws on non-numeric text; only the value
        // 11 swaps the back button drawable.
        if(Integer.parseInt(WiseSiteApplication.getContext().getWiseTheme()) == 11) {
        	back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
        }
        // Opens the main container with switchhome=true and leaves this activity on the back
        // stack.
        findViewById(R.id.ec_pay_home).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PayWayActivity.this, MainContainerActivity_13.class);
				intent.putExtra("switchhome", true);
				startActivity(intent);
			}
        });
        findViewById(R.id.ec_pay_order).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
        });
        
        // Called last so that ali is already assigned when the account result arrives.
        isBindZfb();

    }

    /**
	 * 创建订单信息
	 */
	public String getOrderInfo(String subject, String body, String price) {
        // Builds key="value" pairs joined by "&", for example
        // partner="P"&seller_id="S"&out_trade_no="N"&subject="T"…. It reads PARTNER and SELLER
        // from Constants and out_trade_no from the orderNo field, and does not escape the values.
        String orderInfo = "partner=" + "\"" + Constants.PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + Constants.SELLER + "\"";

        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        orderInfo += "&it_b_pay=\"30m\"";

        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * Appends a random int, which may carry a minus sign, to a 10-character MMddHHmmss timestamp
     * and keeps the first 15 characters. For example, "0315142530" plus "-123456789" gives
     * "0315142530-1234".
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
            Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, Math.min(15, key.length()));
        return key;
    }
    
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    public String getSignType() {
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    /**
     * Signs with the private key that pay() stored in Constants, so it is only meaningful after
     * GetPayAccount has succeeded.
     */
    public String sign(String content) {
        return SignUtils.sign(content, Constants.RSA_PRIVATE);
    }
    
    /**
     * Created lazily on first use and then reused by every later call.
     */
    private ProgressDialog mProgressDialog;
    protected void showProgress() {
		if(mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));  
	    } else if (!mProgressDialog.isShowing()) {
	        mProgressDialog.show();  
	    }
	        
		// Each call schedules its own dismissal 6000 ms later, whatever the outcome of the
		// request. Any exception from dismissing is ignored.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            try {    
	        		mProgressDialog.dismiss();
	            } catch (Exception e) {
	                   
	            }    
	        }
		}, 6000);
	}
    
}

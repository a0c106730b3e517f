/*
 * Collects a name and password, sends them through LoginAction and, when the result has a nonzero
 * id, caches it under "isLogined" and closes. Empty fields stop before any request is made. A
 * returned id of 0 is shown as a wrong name or password.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.action.LoginAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.Util;

/** 会员登录: the LoginResult of the "login" action is kept under "isLogined". */
public class LoginActivity extends Activity {

	private EditText et_name;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_login);
		((TextView) findViewById(R.id.ec_title)).setText("会员登录");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.login_name);
		et_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The name is trimmed but the password is not, so spaces in a password are kept.
		String name = et_name.getText().toString().trim();
		String password = et_password.getText().toString();
		if (Util.isEmpty(name) || Util.isEmpty(password)) {
			Util.toast(this, "请输入用户名和密码");
			return;
		}
		LoginAction action = new LoginAction();
		action.addJsonParam("name", name);
		action.addJsonParam("password", password);
		action.setActionListener(new SoapAction.ActionListener<LoginResult>() {
			public void onSucceed(LoginResult result) {
				// An id of 0 in the result marks a failed login, and nothing is cached.
				if (result.id == 0) {
					Util.toast(LoginActivity.this, "用户名或密码错误");
					return;
				}
				// CreateOrder, MyOrdersActivity, ECDetailCommentActivity and FeedBackActivity read
				// this entry to get the user id.
				DataCache.getInstance().put("isLogined", result);
				Util.toast(LoginActivity.this, "登录成功");
				finish();
			}

			// The fields keep their text so the user can try again.
			public void onError(int resultCode) {
				Toast.makeText(LoginActivity.this, R.string.connection_timeout, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}

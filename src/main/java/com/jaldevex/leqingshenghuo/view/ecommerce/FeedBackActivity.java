/*
 * Sends a trimmed feedback text through the "feedback" action and closes the screen once a reply
 * comes back. An empty text is refused with a toast before any request is made. The user id comes
 * from the cached login, or 0 is sent when nobody is logged in.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;

import org.json.JSONObject;

/** 意见反馈: the text is sent by the feedback action (with the user's id when logged in). */
public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_feedback);
		((TextView) findViewById(R.id.ec_title)).setText("意见反馈");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed so that input of only spaces counts as empty in send.
				send(((EditText) findViewById(R.id.feedback_content)).getText().toString().trim());
			}
		});
	}

	private void send(String content) {
		if (content.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		SoapAction<Integer> action = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "feedback") {
			public Integer parseJson(String s) throws Exception {
				return new JSONObject(s).getInt("flag");
			}
		};
		action.addJsonParam("content", content);
		LoginResult user = (LoginResult) DataCache.getInstance().get("isLogined");
		// 0 stands for a sender who is not logged in.
		action.addJsonParam("userid", user == null ? 0 : user.id);
		action.setActionListener(new SoapAction.ActionListener<Integer>() {
			// The returned flag is not checked: any reply that parses thanks the user and closes
			// the screen.
			public void onSucceed(Integer flag) {
				Toast.makeText(FeedBackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			}

			// On failure the screen stays open with the text kept, so the user can send it again.
			public void onError(int resultCode) {
				Toast.makeText(FeedBackActivity.this, R.string.connection_timeout, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}

/*
 * Shows and posts comments for one item, keyed by the id and type extras. onCreate sets an empty
 * ArrayAdapter on the list and calls loadComments, whose parser turns each server entry into one
 * text row, and onSucceed replaces the rows. addComment needs a cached login and nonblank text. It
 * sends both with the item keys, and when the flag is 1 it clears the box and reloads so the new
 * comment shows. The back and send buttons both go through the single onClick.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 评论: the comments the server holds for the item ("info.entry" id, "info.type"), and a new one. */
public class ECDetailCommentActivity extends Activity implements OnClickListener {

	private int id;
	private int type;
	private EditText et_comment;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_detail_comment);
		// A missing extra falls back to 0, and that 0 is then sent as the item's id or type.
		id = getIntent().getIntExtra("info.entry", 0);
		type = getIntent().getIntExtra("info.type", 0);
		((TextView) findViewById(R.id.ec_title)).setText("评论");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comment_title)).setText(getIntent().getStringExtra("intent.title"));
		((TextView) findViewById(R.id.comment_subtitle)).setText(getIntent().getStringExtra("intent.subtitle"));
		et_comment = (EditText) findViewById(R.id.comment_edit);
		// Backed by a growable ArrayList so that clear and addAll in onSucceed can change the
		// rows; an adapter over a fixed-size list would throw on them.
		adapter = new ArrayAdapter<String>(this, R.layout.ec_comment_item, new ArrayList<String>());
		((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.comment_send).setOnClickListener(this);
		loadComments();
	}

	private void loadComments() {
		SoapAction<ArrayList<String>> action = new SoapAction<ArrayList<String>>(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "getcomments") {
			public ArrayList<String> parseJson(String s) throws Exception {
				JSONArray list = new JSONObject(s).getJSONArray("list");
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					// One row per comment: name A, content ok and date d give "A：ok\nd"; optString
					// yields "" for a missing field instead of failing.
					rows.add(c.optString("name") + "：" + c.optString("content") + "\n" + c.optString("date"));
				}
				return rows;
			}
		};
		action.addJsonParam("id", id);
		action.addJsonParam("type", type);
		// Each load asks for the first page, which fits the full replacement of rows in onSucceed.
		action.moveToFristPage();
		action.setActionListener(new SoapAction.ActionListener<ArrayList<String>>() {
			public void onSucceed(ArrayList<String> rows) {
				// The rows are replaced, not appended, so the reload after posting does not repeat
				// earlier comments.
				adapter.clear();
				adapter.addAll(rows);
			}

			public void onError(int resultCode) {
				Toast.makeText(ECDetailCommentActivity.this, R.string.connection_timeout, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	private void addComment() {
		LoginResult login = (LoginResult) DataCache.getInstance().get("isLogined");
		// Without a login the user is sent to LoginActivity, and the typed text stays in the box
		// for another tap.
		if (login == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String content = et_comment.getText().toString().trim();
		if (Util.isEmpty(content)) {
			Util.toast(this, "请输入评论内容");
			return;
		}
		SoapAction<Boolean> action = new SoapAction<Boolean>(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcomment") {
			public Boolean parseJson(String s) throws Exception {
				// Only a flag of 1 counts as added; any other value, or no flag, leads to the
				// failure toast.
				return new JSONObject(s).optInt("flag") == 1;
			}
		};
		action.addJsonParam("id", id);
		action.addJsonParam("type", type);
		action.addJsonParam("userid", login.id);
		action.addJsonParam("content", content);
		action.setActionListener(new SoapAction.ActionListener<Boolean>() {
			public void onSucceed(Boolean added) {
				if (added) {
					Util.toast(ECDetailCommentActivity.this, "评论成功");
					et_comment.setText("");
					// Reloads so the server's copy of the new comment appears in the list.
					loadComments();
				} else {
					Util.toast(ECDetailCommentActivity.this, "评论失败");
				}
			}

			public void onError(int resultCode) {
				Toast.makeText(ECDetailCommentActivity.this, R.string.connection_timeout, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.comment_send:
			addComment();
			break;
		}
	}
}

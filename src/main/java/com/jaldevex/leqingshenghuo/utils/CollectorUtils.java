package com.jaldevex.leqingshenghuo.utils;

import android.content.Context;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;

import org.json.JSONObject;

/** Adds an item to the user's favourites on the server ("collect") and toasts the outcome. */
public class CollectorUtils {

	/** What is collected: the item's id and type (1 goods, 3 news, 4 shop), by whom, and its owner. */
	public static class UploadData {
		final int id;
		final int type;
		final int userId;
		final int ownerId;

		public UploadData(int id, int type, int userId, int ownerId) {
			this.id = id;
			this.type = type;
			this.userId = userId;
			this.ownerId = ownerId;
		}
	}

	/** "collect": params id, type, userid, memberid; the answer {"flag": 1 added, 0 already there}. */
	private static class CollectAction extends SoapAction<Boolean> {
		CollectAction() {
			super(ACTION_TYPE.ACTION_COMMON, "collect");
		}

		@Override
		public Boolean parseJson(String jsonStr) throws Exception {
			// Only a flag of exactly 1 is true. A missing flag or any other value shows the second
			// toast.
			return new JSONObject(jsonStr).optInt("flag") == 1;
		}
	}

	/**
	 * Built eagerly and holds no state. Every call builds its own action.
	 */
	private static final CollectorUtils sInstance = new CollectorUtils();

	public static CollectorUtils getInstance() {
		return sInstance;
	}

	public void uploadData(UploadData data, final Context context) {
		CollectAction action = new CollectAction();
		// The keys differ from the field names: ownerId goes out as "memberid".
		action.addJsonParam("userid", data.userId);
		action.addJsonParam("id", data.id);
		action.addJsonParam("type", data.type);
		action.addJsonParam("memberid", data.ownerId);
		action.setActionListener(new SoapAction.ActionListener<Boolean>() {
			// ProtocolManager calls this on the main thread, so a toast may be shown here.
			public void onSucceed(Boolean added) {
				Toast.makeText(context, added ? "收藏成功" : "您已收藏过", Toast.LENGTH_SHORT).show();
			}

			// Every code, whether an HTTP status, ERROR_IO or ERROR_PARSE, gets the same toast.
			public void onError(int resultCode) {
				Toast.makeText(context, "收藏失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}

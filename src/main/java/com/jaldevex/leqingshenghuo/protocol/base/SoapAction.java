package com.jaldevex.leqingshenghuo.protocol.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the server: the action name is appended to Constants.SERVER_URL and the params
 * are posted as a JSON object. Subclasses turn the answer into their result in parseJson.
 */
public abstract class SoapAction<T> {

	public enum ACTION_TYPE {
		ACTION_COMMON
	}

	public interface ActionListener<T> {
		void onSucceed(T result);

		/**
		 * resultCode is a non-200 HTTP status, or ProtocolManager.ERROR_IO or ERROR_PARSE.
		 */
		void onError(int resultCode);
	}

	private final String mName;
	/**
	 * A key put again replaces its value.
	 */
	private final JSONObject mParams = new JSONObject();
	private ActionListener<T> mListener;

	public SoapAction(ACTION_TYPE type, String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void addJsonParam(String name, Object value) {
		try {
			// A null value removes the key. A non-finite number, e.g. NaN, throws.
			mParams.put(name, value);
		} catch (JSONException e) {
			// Unchecked, so setters need no throws clause. The message names the param.
			throw new IllegalArgumentException(name, e);
		}
	}

	public Object getJsonParam(String name) {
		return mParams.opt(name);
	}

	/** The params as sent: a copy taken when the action is submitted. */
	public String getJsonParams() {
		return mParams.toString();
	}

	public void moveToFristPage() {
		addJsonParam("page", 1);
	}

	/** Without a page yet the server sent its first page, so the next is 2. */
	public void moveToNextPage() {
		// E.g. after moveToFristPage, page 1 becomes 2, then 3.
		addJsonParam("page", mParams.optInt("page", 1) + 1);
	}

	public void setActionListener(ActionListener<T> listener) {
		mListener = listener;
	}

	public ActionListener<T> getActionListener() {
		return mListener;
	}

	public abstract T parseJson(String jsonStr) throws Exception;
}

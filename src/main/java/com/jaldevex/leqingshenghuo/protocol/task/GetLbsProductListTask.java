/*
 * Stores the lbs query values through setters. On execute it builds a fresh RequestAction with
 * them as JSON params and submits it, and the listener gets the raw answer text on the main
 * thread.
 */
package com.jaldevex.leqingshenghuo.protocol.task;

import android.content.Context;

import com.jaldevex.leqingshenghuo.protocol.action.RequestAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;

/**
 * Asks for the lbs goods around a point ("lbsgoods"): the listener gets the answer text, a JSON
 * array of goods with their distance in metres, nearest first.
 */
public class GetLbsProductListTask {

	private final SoapAction.ActionListener<String> mListener;
	private String cityId;
	private String lbsid;
	private String latitude;
	private String longitude;
	private String order;
	private String page;
	private String pagesize;

	public GetLbsProductListTask(Context context, SoapAction.ActionListener<String> listener) {
		mListener = listener;
	}

	public void setCityID(String cityId) {
		this.cityId = cityId;
	}

	public void setLbsid(String lbsid) {
		this.lbsid = lbsid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public void execute() {
		// Each execute creates a new action, so a call sends the values set up to that point.
		// Setters called afterwards affect only later calls.
		RequestAction action = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "lbsgoods");
		// Any field that was never set is null. In org.json, put with a null value removes the
		// key, so such params are left out of the request.
		action.addJsonParam("cityId", cityId);
		action.addJsonParam("lbsid", lbsid);
		// The JSON keys differ from the setter names: latitude is sent as "lat", longitude as
		// "lon", and pagesize as "size".
		action.addJsonParam("lat", latitude);
		action.addJsonParam("lon", longitude);
		action.addJsonParam("order", order);
		action.addJsonParam("page", page);
		action.addJsonParam("size", pagesize);
		action.setActionListener(mListener);
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}

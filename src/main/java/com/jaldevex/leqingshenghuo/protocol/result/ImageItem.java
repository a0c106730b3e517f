package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

/** An image of the sale gallery: iconURL holds a drawable resource id of this app. */
public class ImageItem extends SoapItem {
	/**
	 * Kept fixed so that serialized items stay readable while their fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String iconURL;
}

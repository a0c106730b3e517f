package com.jaldevex.leqingshenghuo.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;

/** The form of AdvResult that goes into the file cache. */
public class AdvSuperResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both are null until advToSuper runs.
	 */
	public ArrayList<Adv> list;
	public ArrayList<Adv> smallAd;

	public void advToSuper(AdvResult result) {
		list = result.list;
		smallAd = result.smallAd;
	}
}

package com.jaldevex.leqingshenghuo.protocol.base;

import java.io.Serializable;

/** The base of the items the server's lists hold; items travel in intents and the file cache. */
public class SoapItem implements Serializable {
	private static final long serialVersionUID = 1L;
}

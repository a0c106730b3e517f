package com.jaldevex.leqingshenghuo.utils;

/** Addresses and keys. SERVER_URL is a setting: tests and the start runner point it elsewhere. */
public class Constants {

	/** The server: each action's name is appended to it. */
	public static String SERVER_URL = "http://localhost:8099/";

	/** The pay account, filled from the server's GetPayAccount answer. */
	public static String PARTNER = "";
	/**
	 * SELLER and the two keys start empty like PARTNER, so code that reads them before they are
	 * set gets an empty string.
	 */
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";

	/** The key handed to the location service. */
	public static String MAP_KEY = "leqingshenghuo";

	/** The client's download page, appended to shared texts. */
	public static String SHARE_URL = SERVER_URL + "download";

	/** The video player page: the video id is appended to it. */
	public static String VIDEO_PLAYER_URL = "http://player.youku.com/embed/";

	/** The microblog service's address; null means SERVER_URL + "weibo". */
	public static String WEIBO_URL = null;
}

package com.jaldevex.leqingshenghuo.utils;

/** Addresses and keys. SERVER_URL is a setting: tests and the start runner point it elsewhere. */
public class Constants {

	/** The server: each action's name is appended to it. */
	public static String SERVER_URL = "http://localhost:8099/";

	/** The pay account, filled from the server's GetPayAccount answer. */
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";
}

package com.jaldevex.leqingshenghuo.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** Signs the pay service's order text. */
public class SignUtils {

	private static final String TAG = "SignUtils";

	/**
	 * The SHA1withRSA signature of content (UTF-8) with privateKey (a base64 PKCS8 RSA key), in
	 * base64; null when the key cannot be used.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// An invalid base64 key, or any other failure in the steps below, ends in the catch
			// and returns null.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The verifying side must hash the same text as UTF-8 bytes.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w(TAG, "cannot sign", e);
			// Callers must handle null: the key could not be used or content was null.
			return null;
		}
	}
}

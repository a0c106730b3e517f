package com.jaldevex.leqingshenghuo;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager (the tab container) fails under Robolectric on SDK 35 inside ActivityThread's
 * SDK-sandbox check; no intent of this app is a sandbox activity's. Given through @Config(shadows = ...).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
		// Always false, so ActivityThread treats every intent the tests start as an ordinary
		// activity launch.
		return false;
	}
}

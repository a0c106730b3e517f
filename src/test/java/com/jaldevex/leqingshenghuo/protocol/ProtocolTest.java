/*
 * Checks how protocol actions report failures through the stub server, which setUp starts before
 * every test. With the server taken down, a HomeAction must end with error -1.
 */
package com.jaldevex.leqingshenghuo.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.action.RequestAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void unreachableServerReportsMinusOneOnTheMainThread() {
		TestServer.serverDown();
		TestServer.Outcome<HomeResult> outcome = TestServer.submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype"));
		assertEquals(Integer.valueOf(-1), outcome.error);
		// The failure is delivered on the main looper, so callers can touch views from the
		// callback.
		assertSame(Looper.getMainLooper(), outcome.looper);
	}

	@Test
	public void refusedAnswerReportsItsStatus() {
		// An action name the server does not know comes back with the server's 404 status as the
		// error.
		TestServer.Outcome<String> outcome = TestServer.submit(new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "nosuchaction"));
		assertEquals(Integer.valueOf(404), outcome.error);
	}
}

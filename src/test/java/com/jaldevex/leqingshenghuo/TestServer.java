package com.jaldevex.leqingshenghuo;

import android.os.Looper;

import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.stub.StubServer;
import com.jaldevex.leqingshenghuo.utils.Constants;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The tests' handle on the stub server: start() runs it once on a free loopback port and points
 * Constants.SERVER_URL at it (call it in @Before: it also undoes serverDown()); waitFor() idles
 * the main looper, where the protocol's answers arrive, until a condition holds; submit() sends an
 * action and waits for its answer.
 */
public final class TestServer {

	/**
	 * Started once and shared by every test in the JVM; nothing here stops it.
	 */
	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer start() {
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port, and getBaseUrl() carries the chosen
				// one.
				server = StubServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		// Both are set again on every call, even when the server already runs, because
		// serverDown() and setVersion() change this shared state.
		Constants.SERVER_URL = server.getBaseUrl();
		server.setVersion("1.0", 1);
		return server;
	}

	/** Points the app at a closed loopback port: every action then fails with onError(-1). */
	public static void serverDown() {
		try {
			// Binding port 0 and closing at once gives a port with no listener, so connections to
			// it are refused.
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			Constants.SERVER_URL = "http://127.0.0.1:" + port + "/";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The version the server announces from now on (start() resets it to "1.0", allowed). */
	public static void setVersion(String version, int allowUpdgrate) {
		start().setVersion(version, allowUpdgrate);
	}

	/** What an action reported, and on which thread. */
	public static final class Outcome<T> implements SoapAction.ActionListener<T> {
		public T result;
		public Integer error;
		public Looper looper;

		public void onSucceed(T r) {
			result = r;
			looper = Looper.myLooper();
		}

		public void onError(int code) {
			error = code;
			looper = Looper.myLooper();
		}
	}

	/** Submits the action through the protocol and waits for its answer. */
	public static <T> Outcome<T> submit(SoapAction<T> action) {
		final Outcome<T> outcome = new Outcome<T>();
		action.setActionListener(outcome);
		ProtocolManager.getProtocolManager().submitAction(action);
		waitFor(() -> outcome.result != null || outcome.error != null);
		return outcome;
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Answers are posted to the main looper, which Robolectric runs only when idled, so a
			// plain sleep would never see them.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

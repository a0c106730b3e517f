package com.jaldevex.leqingshenghuo.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.protocol.action.BusinessAction;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.action.RequestAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;
import com.jaldevex.leqingshenghuo.protocol.result.BussinesItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/** Records what an action reported and on which thread. */
	static class Outcome<T> implements SoapAction.ActionListener<T> {
		T result;
		Integer error;
		Looper looper;

		public void onSucceed(T r) {
			result = r;
			looper = Looper.myLooper();
		}

		public void onError(int code) {
			error = code;
			looper = Looper.myLooper();
		}

		boolean done() {
			return result != null || error != null;
		}
	}

	static <T> Outcome<T> submit(SoapAction<T> action) {
		final Outcome<T> outcome = new Outcome<T>();
		action.setActionListener(outcome);
		ProtocolManager.getProtocolManager().submitAction(action);
		TestServer.waitFor(outcome::done);
		return outcome;
	}

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void homeConfigComesBackWithSectionsMenusAndShortcuts() {
		HomeResult home = submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype")).result;
		HomeItem[] sections = { home.getPage(), home.getSupplyDemand(), home.getLbs(), home.getShop(),
				home.getNews(), home.getMore() };
		Set<String> titles = new HashSet<String>();
		for (HomeItem section : sections) {
			titles.add(section.getTitle());
		}
		assertEquals(6, titles.size());
		assertEquals("供求", home.getSupplyDemand().getTitle());
		assertEquals(3, home.getShop().getMenus().size());
		HomeItem.MenuItem menu = home.getSupplyDemand().getMenus().get(0);
		assertEquals(11, menu.getId());
		assertEquals(String.valueOf(home.getSupplyDemand().getId()), menu.getParentId());
		assertEquals(4, home.getNews().getShortcuts().size());
		HomeItem.ShortcutItem.Mapping mapping = home.getNews().getShortcuts().get(2).getMapping();
		assertEquals("supply_demand", mapping.getType());
		assertEquals(Integer.valueOf(11), mapping.getKey().get(0));
		assertTrue(home.getNews().getShortcuts().get(0).getImageUrl().startsWith(Constants.SERVER_URL + "img/"));
		assertEquals(2, home.getLbs().getAdvs().size());
	}

	@Test
	public void goodsByMenuPageTwoReturnsTheNextPage() {
		BusinessAction action = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		action.setType(0);
		action.setStype(11);
		action.moveToFristPage();
		BussinesItemsResult first = submit(action).result;
		action.moveToNextPage();
		BussinesItemsResult second = submit(action).result;

		assertEquals(10, first.list.size());
		assertFalse(second.list.isEmpty());
		Set<Integer> ids = new HashSet<Integer>();
		for (SoapItem item : first.list) {
			ids.add(((BussnissItem) item).id);
		}
		for (SoapItem item : second.list) {
			assertTrue(ids.add(((BussnissItem) item).id));
		}
	}

	@Test
	public void unreachableServerReportsMinusOneOnTheMainThread() {
		TestServer.serverDown();
		Outcome<HomeResult> outcome = submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype"));
		assertEquals(Integer.valueOf(-1), outcome.error);
		assertSame(Looper.getMainLooper(), outcome.looper);
	}

	@Test
	public void refusedAnswerReportsItsStatus() {
		Outcome<String> outcome = submit(new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "nosuchaction"));
		assertEquals(Integer.valueOf(404), outcome.error);
	}
}

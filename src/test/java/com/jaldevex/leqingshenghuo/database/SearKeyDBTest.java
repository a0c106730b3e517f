package com.jaldevex.leqingshenghuo.database;

import static org.junit.Assert.assertEquals;

import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObject;
import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObjectDao;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearKeyDBTest {

	@Test
	public void findsKeysByPartKeepsOneRowPerKeyAndForgetsARemovedOne() {
		SearKeyDB.saveKey("红色连衣裙");
		SearKeyDB.saveKey("蓝色衬衫");
		SearKeyDB.saveKey("苹果");
		SearKeyDB.saveKey("红色连衣裙");

		assertEquals(Arrays.asList("红色连衣裙", "蓝色衬衫"), SearKeyDB.getLikeKey("色"));
		SearKeyDB.removeKey("蓝色衬衫");
		assertEquals(Arrays.asList("红色连衣裙"), SearKeyDB.getLikeKey("色"));
		assertEquals(Arrays.asList("红色连衣裙", "苹果"), SearKeyDB.getLikeKey(""));
	}

	@Test
	public void historyListsTheSavedKeysAndDeletesById() {
		SearKeyDB.saveKey("水果");
		SearKeyDB.saveKey("家政");
		SearchHistoryItemObjectDao dao = new SearchHistoryItemObjectDao(RuntimeEnvironment.getApplication());

		ArrayList<SearchHistoryItemObject> history = dao.getHistoryList();
		assertEquals("家政", history.get(0).getContent());
		dao.del(history.get(0).getId());
		assertEquals(Arrays.asList("水果"), SearKeyDB.getLikeKey(""));
	}
}

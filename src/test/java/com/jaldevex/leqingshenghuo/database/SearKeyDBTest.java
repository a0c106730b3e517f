/*
 * Checks the search-key store through its static calls. The asserted lists show substring lookup
 * in first-save order, a repeated key stored once, and a removed key gone.
 */
package com.jaldevex.leqingshenghuo.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearKeyDBTest {

	@Test
	public void findsKeysByPartKeepsOneRowPerKeyAndForgetsARemovedOne() {
		SearKeyDB.saveKey("红色连衣裙");
		SearKeyDB.saveKey("蓝色衬衫");
		SearKeyDB.saveKey("苹果");
		// A repeated save; the asserts below expect one entry for it.
		SearKeyDB.saveKey("红色连衣裙");

		assertEquals(Arrays.asList("红色连衣裙", "蓝色衬衫"), SearKeyDB.getLikeKey("色"));
		SearKeyDB.removeKey("蓝色衬衫");
		assertEquals(Arrays.asList("红色连衣裙"), SearKeyDB.getLikeKey("色"));
		// An empty part matches every key still stored.
		assertEquals(Arrays.asList("红色连衣裙", "苹果"), SearKeyDB.getLikeKey(""));
	}
}

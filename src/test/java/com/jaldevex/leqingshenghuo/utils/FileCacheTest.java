package com.jaldevex.leqingshenghuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	@Test
	public void givesBackWhatWasPutAndNullForAnUnknownKey() {
		ArrayList<String> value = new ArrayList<String>(Arrays.asList("深圳", "广州"));
		FileCache.getInstance().put("shop_1", value, true);

		Object back = FileCache.getInstance().get("shop_1");
		assertEquals(value, back);
		assertNotSame(value, back);
		assertNull(FileCache.getInstance().get("shop_2"));
	}

	@Test
	public void putWithoutOverwriteKeepsTheStoredEntry() {
		FileCache.getInstance().put("homecatalog", "first", true);
		FileCache.getInstance().put("homecatalog", "second", false);
		assertEquals("first", FileCache.getInstance().get("homecatalog"));

		FileCache.getInstance().put("homecatalog", "third", true);
		assertEquals("third", FileCache.getInstance().get("homecatalog"));
	}
}

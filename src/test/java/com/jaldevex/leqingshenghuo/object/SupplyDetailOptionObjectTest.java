package com.jaldevex.leqingshenghuo.object;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldevex.leqingshenghuo.object.observer.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupplyDetailOptionObjectTest implements Observer {

	private SupplyDetailOptionsItemObject picked;
	private ArrayList<String> unchosen;

	@Override
	public void update(Object observerble, ArrayList<String> message) {
		picked = (SupplyDetailOptionsItemObject) observerble;
		unchosen = message;
	}

	private static void tap(LinearLayout layout, String text) {
		ArrayList<View> found = new ArrayList<View>();
		layout.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void reportsTheAttributesStillUnchosenUntilEveryOneIsPicked() throws Exception {
		SupplyDetailOptionObject.tagArrayList.clear();
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout layout = new LinearLayout(context);
		// as getProductAttr answers: {"fee", "attrs": [{"id", "name", "sub": [{"id", "name"}]}]}
		JSONArray attrs = new JSONArray("[{\"id\":\"1\",\"name\":\"颜色\",\"sub\":[{\"id\":\"11\",\"name\":\"红\"},"
				+ "{\"id\":\"12\",\"name\":\"蓝\"}]},{\"id\":\"2\",\"name\":\"尺码\",\"sub\":[{\"id\":\"21\",\"name\":\"S\"},"
				+ "{\"id\":\"22\",\"name\":\"XL\"}]}]");
		for (int i = 0; i < attrs.length(); i++) {
			SupplyDetailOptionObject option = new SupplyDetailOptionObject(context);
			option.setViewLayout(layout);
			option.initTag(attrs.getJSONObject(i).getString("name"), attrs.getJSONObject(i).getString("id"));
			option.initTagItems(attrs.getJSONObject(i).getJSONArray("sub"));
			option.addObserver(this);
		}

		tap(layout, "红");
		assertEquals(Arrays.asList("尺码"), unchosen);
		tap(layout, "蓝");
		assertEquals(Arrays.asList("尺码"), unchosen);
		assertEquals("12", picked.getId());
		assertEquals("1", picked.getTagId());
		tap(layout, "XL");
		assertEquals(Collections.emptyList(), unchosen);
		assertEquals("2", picked.getTagId());
	}
}

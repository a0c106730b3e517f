/*
 * Builds a city picker from a bundled XML resource. Each "city" start tag adds its name and id to
 * two parallel lists, the names fill a simple list, and a tap returns the matching pair to the
 * caller.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/** 选择城市: the cities of R.xml.pcd; a tap returns "cityId" and "cityName" with RESULT_OK. */
public class LbsAreaActivity extends Activity {

	/**
	 * Kept in step with ids: index i in both lists describes the same city, and the tap handler
	 * relies on this.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_lbs_area);
		((TextView) findViewById(R.id.ec_title)).setText("选择城市");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			XmlResourceParser parser = getResources().getXml(R.xml.pcd);
			// Walks every pull-parser event up to the end of the document, so cities are collected
			// in document order at any depth.
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getName().equals("city")) {
					names.add(parser.getAttributeValue(null, "name"));
					ids.add(parser.getAttributeValue(null, "id"));
				}
			}
		} catch (Exception e) {
			// A parse error keeps the cities read so far, and the list still shows them.
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(R.id.area_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cityId", ids.get(position));
				data.putExtra("cityName", names.get(position));
				// The caller reads the extras in onActivityResult; leaving with back returns
				// RESULT_CANCELED and no data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}

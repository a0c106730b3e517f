package com.jaldevex.leqingshenghuo.object;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.object.observer.Observer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attribute of a product (a tag such as 颜色) with its row of choices, built into the layout
 * given by setViewLayout. A pick marks the choice and tells the observers the picked item and the
 * names of the attributes, among all on screen (tagArrayList), still unchosen.
 */
public class SupplyDetailOptionObject {

	/** Every attribute on screen; the screen clears it when it closes. */
	public static ArrayList<SupplyDetailOptionObject> tagArrayList = new ArrayList<SupplyDetailOptionObject>();

	private final Context mContext;
	private final ArrayList<Observer> mObservers = new ArrayList<Observer>();
	private LinearLayout mLayout;
	private String mTagName;
	private String mTagId;
	/**
	 * null until a choice of this attribute is tapped. After that it stays set, and a later tap
	 * only replaces it.
	 */
	private SupplyDetailOptionsItemObject mPicked;

	public SupplyDetailOptionObject(Context context) {
		mContext = context;
	}

	public void setViewLayout(LinearLayout layout) {
		mLayout = layout;
	}

	/** Names the attribute: adds its title to the layout and it to tagArrayList. */
	public void initTag(String name, String id) {
		mTagName = name;
		mTagId = id;
		// Added on every initTag call, so calling it twice lists this attribute twice.
		tagArrayList.add(this);
		TextView title = new TextView(mContext);
		title.setText(name);
		title.setTextColor(0xFF333333);
		title.setPadding(10, 16, 10, 8);
		// setViewLayout must come first, because mLayout is used here.
		mLayout.addView(title);
	}

	/** Adds the row of choices, one per {"id", "name"} of sub. */
	public void initTagItems(JSONArray sub) throws JSONException {
		final LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(10, 0, 10, 8);
		// An empty sub still adds an empty row.
		for (int i = 0; i < sub.length(); i++) {
			JSONObject json = sub.getJSONObject(i);
			final SupplyDetailOptionsItemObject item = new SupplyDetailOptionsItemObject(
					json.getString("id"), json.getString("name"), mTagId);
			TextView choice = new TextView(mContext);
			choice.setText(item.getName());
			choice.setGravity(Gravity.CENTER);
			choice.setPadding(20, 10, 20, 10);
			choice.setBackgroundResource(R.drawable.sc_option_item_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 12, 0);
			choice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < row.getChildCount(); j++) {
						// Only the tapped choice of this row is selected; rows of other attributes
						// keep their selection.
						row.getChildAt(j).setSelected(row.getChildAt(j) == v);
					}
					pick(item);
				}
			});
			row.addView(choice, params);
		}
		mLayout.addView(row);
	}

	public void addObserver(Observer observer) {
		mObservers.add(observer);
	}

	private void pick(SupplyDetailOptionsItemObject item) {
		mPicked = item;
		ArrayList<String> unchosen = new ArrayList<String>();
		// Scans every attribute on screen, not only this one, so the observers learn which
		// attributes are still unchosen. This one was set just above, so it never appears in the
		// list.
		for (SupplyDetailOptionObject tag : tagArrayList) {
			if (tag.mPicked == null) {
				unchosen.add(tag.mTagName);
			}
		}
		for (Observer observer : mObservers) {
			// Only this attribute's own observers are told.
			observer.update(item, unchosen);
		}
	}
}

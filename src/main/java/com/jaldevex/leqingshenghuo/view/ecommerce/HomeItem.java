package com.jaldevex.leqingshenghuo.view.ecommerce;

import com.jaldevex.leqingshenghuo.protocol.result.Adv;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of the home configuration (a tab): its title and id, its menus (the category
 * tabs), its shortcuts and its ads.
 */
public class HomeItem implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old one unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private ArrayList<MenuItem> menus = new ArrayList<MenuItem>();
	private ArrayList<ShortcutItem> shortcuts = new ArrayList<ShortcutItem>();
	private ArrayList<Adv> advs = new ArrayList<Adv>();

	/**
	 * Missing arrays leave the lists empty, never null. A missing id gives 0 and a missing title
	 * gives "".
	 */
	public HomeItem(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		JSONArray array = json.optJSONArray("menus");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Menus keep the server's order, which is what findIndexById positions refer to.
			menus.add(new MenuItem(array.optJSONObject(i)));
		}
		array = json.optJSONArray("shortcuts");
		for (int i = 0; array != null && i < array.length(); i++) {
			shortcuts.add(new ShortcutItem(array.optJSONObject(i)));
		}
		array = json.optJSONArray("advs");
		for (int i = 0; array != null && i < array.length(); i++) {
			advs.add(new Adv(array.optJSONObject(i)));
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the list itself, so changes by a caller show in this item.
	 */
	public ArrayList<MenuItem> getMenus() {
		return menus;
	}

	public ArrayList<ShortcutItem> getShortcuts() {
		return shortcuts;
	}

	public ArrayList<Adv> getAdvs() {
		return advs;
	}

	/** The position of the menu with this id, -1 when there is none. */
	public int findIndexById(int menuId) {
		// When ids repeat, the first match wins.
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getId() == menuId) {
				return i;
			}
		}
		return -1;
	}

	/** A category tab of a section. */
	public static class MenuItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;
		private String parentId;
		private String title;
		private int type;

		public MenuItem(JSONObject json) {
			id = json.optInt("id");
			// Kept as a String; "" when absent.
			parentId = json.optString("parentId");
			title = json.optString("title");
			type = json.optInt("type");
		}

		public int getId() {
			return id;
		}

		public String getParentId() {
			return parentId;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}
	}

	/** A home shortcut tile: its title, icon and where it leads. */
	public static class ShortcutItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String title;
		private String imageUrl;
		private Mapping mapping;

		public ShortcutItem(JSONObject json) {
			title = json.optString("title");
			// isNull is true for both an absent key and JSON null, so callers test for null, never
			// "".
			imageUrl = json.isNull("imageUrl") ? null : json.optString("imageUrl");
			JSONObject map = json.optJSONObject("mapping");
			// A shortcut with no mapping object has a null mapping.
			mapping = map == null ? null : new Mapping(map);
		}

		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public Mapping getMapping() {
			return mapping;
		}

		/**
		 * The target: type names the tab (supply_demand, news, lbs, shop), key the menu levels,
		 * title a detail id when it is all digits.
		 */
		public static class Mapping implements Serializable {
			private static final long serialVersionUID = 1L;

			private String type;
			private String title;
			private ArrayList<Integer> key = new ArrayList<Integer>();
			private int ceng;

			public Mapping(JSONObject json) {
				type = json.optString("type");
				title = json.optString("title");
				JSONArray array = json.optJSONArray("key");
				for (int i = 0; array != null && i < array.length(); i++) {
					// Entries that are not numbers become 0.
					key.add(array.optInt(i));
				}
				// 0 when absent.
				ceng = json.optInt("ceng");
			}

			public String getType() {
				return type;
			}

			public String getTitle() {
				return title;
			}

			public ArrayList<Integer> getKey() {
				return key;
			}

			public int getCeng() {
				return ceng;
			}
		}
	}
}

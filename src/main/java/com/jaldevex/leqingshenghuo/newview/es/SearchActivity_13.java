/*
 * Lets the user search by keyword in one of three categories and shows the results in a list. A
 * second list shows saved keywords that match what is typed. The type chosen through the two tabs
 * or the type dialog is held in mysearchType. It is copied to searchType only when a search
 * starts, and searchType then picks the adapter and the detail screen a row click opens. Each
 * search saves the keyword through SearKeyDB and clears all three adapters, and only the adapter
 * for the current type fills mListView. Typing swaps the result list for the keyword list, and
 * starting a search swaps them back.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.adapter.KeywordAdapter;
import com.jaldevex.leqingshenghuo.database.SearKeyDB;
import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

public class SearchActivity_13 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText mKeyword;
	private Button multButton;
	private ImageButton ec_back;
	private Button search_button;
	/**
	 * Type of the last search, 0 to 2. It starts from the intent extra and selects the branch in
	 * loadData and the target in onItemClick.
	 */
	private int searchType;
	/**
	 * Pending type set by a tab or the dialog. It starts at 0 rather than at the intent's type, so
	 * the first search uses 0 unless a tab or the dialog changes it.
	 */
	private int mysearchType = 0;
	private AlertDialog.Builder builder;
	private RelativeLayout search_title_ll;
	private TextView tv1, tv2;
	private ShopListAdatper_13 mShopAdatper;
	private ShopDetailListAdapter_13 mProductAdatper;
	private ShopDetailListAdapter_13 mBuyAdatper;
	private KeywordAdapter mKeywordAdapter;
	private ListView mListView;
	private ListView mKeyListView;
	/**
	 * Set when a saved keyword is tapped so the setText it triggers does not reopen the keyword
	 * list; afterTextChanged clears it again.
	 */
	private boolean isKeywordClicked = false;

	/**
	 * The chosen row index becomes the type of the next search, so it must line up with the
	 * branches in loadData and onItemClick. The rows already shown keep their own type.
	 */
	private DialogInterface.OnClickListener onSelector = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			multButton.setText(getResources().getStringArray(
					R.array.search_type_array)[which]);
			mysearchType = which;
			dialog.dismiss();
		}
	};

	/**
	 * The builder is created once. Its checked row starts at the intent's type and is set again on
	 * each mult_button click.
	 */
	private void initDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(R.array.search_type_array, searchType,
				onSelector);
	}

	private void loadData() {

		// Running a search always shows the result list, hiding the keyword suggestions if they
		// were visible.
		if (mListView.getVisibility() != View.VISIBLE) {
			mKeyListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		Editable key = mKeyword.getText();
		// An empty keyword leaves the list and adapters as they were; nothing is saved or loaded.
		if (key != null && key.length() > 0) {
			// removeAll is called on all three adapters before the one for the current type loads.
			mProductAdatper.removeAll();
			mShopAdatper.removeAll();
			mBuyAdatper.removeAll();
			SearKeyDB.saveKey(key.toString());
			// Each type pairs an adapter with its own setting: type 0 uses the sale adapter with
			// search type 1, type 1 uses the shop adapter with type 3, and type 2 uses the buy
			// adapter with search type 2.
			if (searchType == 0) {
				mProductAdatper.setListView(mListView);
				mProductAdatper.moveToFristPage();
				mProductAdatper.setKeyword(key.toString());
				mProductAdatper.setSearchType(1);
				mProductAdatper.loadData(false);
			} else if (searchType == 1) {
				mShopAdatper.setListView(mListView);
				mShopAdatper.moveToFristPage();
				mShopAdatper.setKeyword(key.toString());
				mShopAdatper.setType(3);
				mShopAdatper.loadData();
			} else if (searchType == 2) {
				mBuyAdatper.setListView(mListView);
				mBuyAdatper.moveToFristPage();
				mBuyAdatper.setKeyword(key.toString());
				mBuyAdatper.setSearchType(2);
				mBuyAdatper.loadData(false);
			}
		}
	}

	private void initTabs() {
		tv1 = (TextView) findViewById(R.id.search_tv1);
		tv2 = (TextView) findViewById(R.id.search_tv2);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			this.finish();
			break;
		case R.id.search_button:
			// The button searches the type last chosen by a tab or the type dialog.
			searchType = mysearchType;
			loadData();

			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mKeyword.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.mult_button:
			// The dialog is rebuilt with the type last chosen checked, so reopening it shows the
			// latest choice.
			builder.setSingleChoiceItems(R.array.ec_search_type_array,
					mysearchType, onSelector);
			builder.show();
			break;
		case R.id.search_tv1:
			// The tapped tab turns white and the other gets the frame drawable. Only the pending
			// type changes; the shown results stay until the next search.
			tv1.setBackgroundColor(Color.WHITE);
			tv2.setBackgroundResource(R.drawable.myframe2);
			mysearchType = 0;
			break;
		case R.id.search_tv2:
			tv2.setBackgroundColor(Color.WHITE);
			tv1.setBackgroundResource(R.drawable.myframe2);
			mysearchType = 1;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_search);
		// This value also indexes search_type_array below, so it must be a valid index into that
		// array.
		searchType = this.getIntent().getIntExtra("intent.search.type", 0);
		multButton = (Button) findViewById(R.id.mult_button);
		multButton.setText(getResources().getStringArray(R.array.search_type_array)[searchType]);
		multButton.setOnClickListener(this);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		ec_back = (ImageButton) findViewById(R.id.ec_back);
		ec_back.setOnClickListener(this);
		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text entered by typing fills the keyword list from SearKeyDB.getLikeKey. Text
				// set by tapping a saved keyword, or empty text, only resets the flag.
				if(s!=null&&s.length()!=0&&!isKeywordClicked){
					isKeywordClicked = false;
					if(mKeyListView.getVisibility()!=View.VISIBLE){
						mListView.setVisibility(View.GONE);
						mKeyListView.setVisibility(View.VISIBLE);
					}
					mKeywordAdapter.setList(SearKeyDB.getLikeKey(s.toString()));
				}
				else{
					isKeywordClicked = false;
				}
			}
		});
		
		// Shared by all three adapters: a size of 0 shows search_text, a positive size hides it,
		// and a negative size changes nothing.
		SizeCallback sizeCallback = new SizeCallback() {
			@Override
			public void backSize(int size) {
				if(size==0){
					findViewById(R.id.search_text).setVisibility(View.VISIBLE);
				}
				else if(size>0){
					findViewById(R.id.search_text).setVisibility(View.GONE);
				}
			}
		};
		
		/**************************************列表**************************************/
		mListView = (ListView) findViewById(R.id.list);
		mKeyListView = (ListView) findViewById(R.id.keys_list);
		mShopAdatper = new ShopListAdatper_13(ShopListAdatper_13.ITEM_TYPE.SHOP_TYPE, this,
				"searchs");
		mProductAdatper = new ShopDetailListAdapter_13(
				ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE, this, "searchs");
		mBuyAdatper = new ShopDetailListAdapter_13(
				ShopDetailListAdapter_13.BUSINESS_TYPE.BUY_TYPE, this, "searchs");
		mShopAdatper.setmSizeCallback(sizeCallback);
		mProductAdatper.setmSizeCallback(sizeCallback);
		mBuyAdatper.setmSizeCallback(sizeCallback);
		// The sale adapter is bound to mListView before any search runs.
		mProductAdatper.setListView(mListView);
		/**************************************keysList**************************************/
		mKeywordAdapter = new KeywordAdapter(this);
		mKeywordAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete button carries its keyword in its tag. After the keyword is removed,
				// the suggestions are reloaded for the text currently in the box.
				if(v.getId()==R.id.tab_del){
					if(v.getTag() instanceof String){
						SearKeyDB.removeKey((String)v.getTag());
						mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword.getText().toString()));
					}
				}
				else{
					// The flag is set before setText so the watcher skips the suggestions for this
					// text; the search then runs with the pending type.
					isKeywordClicked = true;
					TextView textView = (TextView)v.findViewById(R.id.tab_tx);
					mKeyword.setText(textView.getText().toString());
					searchType = mysearchType;
					loadData();
				}
			}
		});
		
		mKeyListView.setAdapter(mKeywordAdapter);
		mListView.setOnItemClickListener(this);
		initTabs();
		initDialog();
	}

	/**
	 * Callback handed to each adapter; the instance built in onCreate reads its argument as a row
	 * count.
	 */
	public abstract class SizeCallback {
		public abstract void backSize(int size);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Types 0 and 2 both open SupplyDetailsActivity_13, and type 1 opens
		// ShopDetailsActivity_13. Any other value leaves the intent with no target class.
		switch (searchType) {
		case 0:
			intent.setClass(this, SupplyDetailsActivity_13.class);
			break;
		case 1:
			intent.setClass(this, ShopDetailsActivity_13.class);
			break;
		case 2:
			intent.setClass(this, SupplyDetailsActivity_13.class);
			break;
		default:
			break;
		}
		// The row view's tag is cast to SoapItem and passed on as info.entry.
		intent.putExtra("info.entry", (SoapItem)view.getTag());
		startActivity(intent);
	}
}

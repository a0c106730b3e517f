package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;

public class CartActivity extends Activity {
}

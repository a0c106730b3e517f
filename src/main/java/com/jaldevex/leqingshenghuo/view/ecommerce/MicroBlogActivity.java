package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;

public class MicroBlogActivity extends Activity {
}

package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;

public class CatalogActivity_13 extends Activity {
}

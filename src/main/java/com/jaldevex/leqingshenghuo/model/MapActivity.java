package com.jaldevex.leqingshenghuo.model;

import android.app.Activity;

public class MapActivity extends Activity {
}

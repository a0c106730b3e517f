package com.jaldevex.leqingshenghuo.detail;

import android.app.Activity;

public class DetailShareActivity extends Activity {
}

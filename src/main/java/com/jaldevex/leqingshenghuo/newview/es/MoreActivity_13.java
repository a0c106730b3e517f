/*
 * Shows the "more" screen: a title with the installed version name and rows that each open another
 * activity. The version row compares the update record read from MainContainerActivity_13.item in
 * onCreate with the installed version name. When an upgrade is allowed and the names differ, it
 * asks the user. On confirmation it downloads the package on a worker thread, checks that the
 * package name and signing certificates match this app, and only then hands the file to the system
 * installer.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateItem;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.AboutActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.FeedBackActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.MicroBlogActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.NotificationActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.UnionActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MoreActivity_13 extends Activity implements View.OnClickListener {
	/**
	 * Update record taken once in onCreate; it may be null, which the version check treats as no
	 * update available.
	 */
	private UpdateItem version;
	private void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download, the wait and the signature check run off the main thread; only the failure
		// toast is posted back to the UI thread through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					// Util.getFileFromServer is handed the progress dialog along with the URL; any
					// exception it throws ends up in the catch below.
					File file = Util.getFileFromServer(version.getUrl(), pd);
					sleep(3000);
					// A file that fails the check is dropped without any message: the dialog
					// closes and nothing is installed.
					if (hasSameSignature(file)) {
						installApk(file);
					}
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// A failed download or install closes the dialog too, and says so.
					pd.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MoreActivity_13.this, "下载更新失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	// 校验apk与当前应用的包名和签名一致
	private boolean hasSameSignature(File file) {
		// A null file or a path that is not a regular file counts as a mismatch instead of
		// throwing.
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for a file it cannot parse as a package. That case,
		// an archive with no signatures, or a package name different from this app's all reject
		// the file.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Sets are compared, so order and duplicates do not matter: installed {A,B} against
			// archive {B,A} matches, while {A} against {A,B} does not.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(getString(R.string.update_message_title));
		builer.setMessage(getString(R.string.update_message_content));
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// Confirming starts the download at once; cancelling only closes the dialog.
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_member: {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("toMemberCenter", true);
			startActivity(intent);
		}
			break;
		case R.id.ec_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.ec_microblog:
			startActivity(new Intent(this, MicroBlogActivity.class));

			break;
		case R.id.ec_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));

			break;
		case R.id.ec_notification:
			startActivity(new Intent(this, NotificationActivity.class));

			break;
		case R.id.ec_union:
			startActivity(new Intent(this, UnionActivity.class));
			break;
		case R.id.ec_version_check:
			// Any of these means no update: no record, an allow flag other than 1, an empty
			// version string, or a version equal to the installed name. Versions are compared by
			// string equality only. For example, record "2.1" with flag 1 and installed "2.0"
			// opens the dialog, and record "2.0" shows the toast.
			if (version == null
					|| version.getAllowUpdgrate() != 1
					|| version.getVersion().length() == 0
					|| version.getVersion().equals(
							WiseSiteApplication.getVersionName(getBaseContext()))) {
				Toast.makeText(this,
						"目前已是最新版本 " + WiseSiteApplication.getVersionName(this),
						Toast.LENGTH_SHORT).show();
				break;
			}
			showUpdataDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_more_13);
		// Read once here, so a later change to the static item is not seen until the activity is
		// created again.
		version = MainContainerActivity_13.item;

		((TextView) findViewById(R.id.ec_title)).setText(R.string.home_more);
		((TextView) findViewById(R.id.ec_title2)).setText("版本 "
				+ WiseSiteApplication.getVersionName(this));

		// This screen hides the person and back buttons in its title bar; only the rows below get
		// click handling.
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setVisibility(View.GONE);
		findViewById(R.id.ec_member).setOnClickListener(this);
		findViewById(R.id.ec_about).setOnClickListener(this);
		findViewById(R.id.ec_microblog).setOnClickListener(this);
		findViewById(R.id.ec_feedback).setOnClickListener(this);
		findViewById(R.id.ec_notification).setOnClickListener(this);
		findViewById(R.id.ec_union).setOnClickListener(this);
		findViewById(R.id.ec_version_check).setOnClickListener(this);

	}

}

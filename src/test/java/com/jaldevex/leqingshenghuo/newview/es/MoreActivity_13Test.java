/*
 * Tests the More tab's entries, each of which starts another screen, and its version check and
 * update download against the test server. open clicks an entry, asserts the class of the started
 * intent and builds that screen from the same intent so it can be driven further. firstRow waits
 * until a screen's list has rows and returns a text view of the first. moreTab clears the
 * container's static UpdateItem, relaunches the container and waits for the version info before
 * switching to More, so each version check reads a fresh item.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.ShadowSandboxAuthority;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateItem;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.view.ecommerce.AboutActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.FeedBackActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.MicroBlogActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.NotificationActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.QQWeiboActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.UnionActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class MoreActivity_13Test {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** Clicks an entry of a screen, checks which screen it opens and opens it. */
	private static Activity open(Activity from, int id, Class<? extends Activity> screen) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent gives the new screen the extras it would get when
		// started for real.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first row of a screen's list once it is loaded. */
	private static TextView firstRow(Activity a, int textId) {
		final ListView list = (ListView) a.findViewById(R.id.list);
		// These lists carry a header or footer, so the screen's own adapter is unwrapped.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Loads are asynchronous; this returns only once at least one row exists.
		TestServer.waitFor(() -> rows.getCount() > 0);
		return (TextView) rows.getView(0, null, list).findViewById(textId);
	}

	@Test
	public void moreEntriesOpenTheirScreens() {
		MoreActivity_13 more = Robolectric.buildActivity(MoreActivity_13.class).setup().get();
		open(more, R.id.ec_member, LoginActivity.class);
		// The about screen shows the app's version as 版本 1.0.
		assertEquals("版本 1.0", text(open(more, R.id.ec_about, AboutActivity.class), R.id.about_version));
		// Nested open: the microblog screen's QQ entry opens the share screen, whose text is
		// prefilled with microblog_share.
		Activity weibo = open(open(more, R.id.ec_microblog, MicroBlogActivity.class), R.id.microblog_qq, QQWeiboActivity.class);
		assertEquals(weibo.getString(R.string.microblog_share), text(weibo, R.id.content));

		final Activity feedback = open(more, R.id.ec_feedback, FeedBackActivity.class);
		// Sending empty feedback only shows a toast, and the screen stays open.
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望多些商家");
		feedback.findViewById(R.id.feedback_send).performClick();
		// With text the screen sends the feedback and finishes after the reply, so isFinishing is
		// polled.
		TestServer.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		assertEquals("系统维护通知", firstRow(open(more, R.id.ec_notification, NotificationActivity.class), R.id.info_item_headtitle).getText());
		assertEquals("老街潮汕牛肉火锅", firstRow(open(more, R.id.ec_union, UnionActivity.class), R.id.title).getText());
	}

	/** The More tab of a freshly launched container, once the container has fetched the version info. */
	private static MoreActivity_13 moreTab() {
		// item is static and outlives a test, so it is cleared first; otherwise the wait below
		// could pass on an earlier launch's value.
		MainContainerActivity_13.item = null;
		final MainContainerActivity_13 main = Robolectric.buildActivity(MainContainerActivity_13.class).setup().get();
		// Both the version info and the tab button must exist before the tab is clicked.
		TestServer.waitFor(() -> MainContainerActivity_13.item != null && main.findViewById(R.id.tab_more) != null);
		main.findViewById(R.id.tab_more).performClick();
		return (MoreActivity_13) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void versionCheckOffersANewerVersionAndInstallsNoForeignFile() {
		moreTab().findViewById(R.id.ec_version_check).performClick();
		// With the server's version equal to the app's 1.0, the check only shows a toast.
		assertEquals("目前已是最新版本 1.0", ShadowToast.getTextOfLatestToast());

		// The server now reports 2.0 with updates allowed, so a new container must fetch it.
		TestServer.setVersion("2.0", 1);
		MoreActivity_13 more = moreTab();
		more.findViewById(R.id.ec_version_check).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否下载更新？", shadowOf(offer).getMessage().toString());
		// Accepting starts the download with a ProgressDialog, shown after the looper runs.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog closes when the download ends.
		TestServer.waitFor(() -> !progress.isShowing());
		// The stub serves 64 KB that are no package of this app: downloaded, never handed to the installer.
		assertEquals(64 * 1024, progress.getProgress());
		// The download is written to download/update.apk under the app's files directory.
		assertEquals(64 * 1024, new File(more.getFilesDir(), "download/update.apk").length());
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
		TestServer.serverDown();
		// Built by hand because the server is down and cannot supply version info; the url points
		// at that server, so the download fails.
		MainContainerActivity_13.item = new UpdateItem();
		MainContainerActivity_13.item.parse(new JSONObject().put("version", "2.0").put("allowUpdgrate", 1)
				.put("url", Constants.SERVER_URL + "apk/update.apk"));
		// A bare More screen is enough, since the version check reads the static item.
		MoreActivity_13 more = Robolectric.buildActivity(MoreActivity_13.class).setup().get();
		more.findViewById(R.id.ec_version_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog is closed on failure too, and a toast says the download failed.
		TestServer.waitFor(() -> !progress.isShowing());
		assertEquals("下载更新失败", ShadowToast.getTextOfLatestToast());
	}
}

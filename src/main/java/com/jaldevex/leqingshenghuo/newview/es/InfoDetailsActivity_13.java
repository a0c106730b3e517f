/*
 * Shows the detail screen for one information item: its title, date, source and plain-text
 * content, plus either a header image or a video thumbnail with a play button. onCreate sets the
 * layout and wires the views and click handlers. It then gets the item from the launching intent
 * or from a server lookup, and bindData fills the views once an item is available. mItem is the
 * shared state: playback and the comment, share and collect actions all read it. Collecting first
 * checks for a cached login result and then uploads a record through CollectorUtils.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.protocol.action.InfoListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.CollectorUtils;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;

import org.json.JSONArray;

public class InfoDetailsActivity_13 extends Activity implements OnClickListener {
    /**
     * 播放按钮
     */
    private Button btn_play;
    /**
     * Holds the item being shown; it is null until the intent supplies it or the server lookup
     * returns one.
     */
    private InfoItem mItem;
    private ImageView img_comment, img_share, img_collect;
    private TextView tv_comment, tv_share, tv_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initEvent, because both look up views in it.
        setContentView(R.layout.sc_activity_info_detail);
        initView();
        initEvent();
        mItem = (InfoItem) getIntent().getSerializableExtra("info.entry");
        // The item comes either whole, as the serializable extra "info.entry", or as an id that is
        // looked up on the server. Until that lookup succeeds mItem stays null, and the comment,
        // share and collect handlers do nothing.
        if (mItem == null) {
            // No item passed in: load it by id from the server
            int id = getIntent().getIntExtra("intent.id", -1);
            // The server expects subjectid as a JSON array, so the single id is wrapped, for
            // example [42]; a missing extra sends [-1].
            JSONArray jsonarray = new JSONArray();
            jsonarray.put(id);
            InfoListAction infoaction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
            infoaction.addJsonParam("subjectid", jsonarray);
            // The action is set to its first page before submission.
            infoaction.moveToFristPage();
            infoaction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
                @Override
                public void onError(int errorCode) {
                    Toast.makeText(InfoDetailsActivity_13.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSucceed(InfoItemsResult result) {
                    // A null result shows no message and leaves the screen unbound, unlike an
                    // empty list, which shows the not-found toast.
                    if (result != null) {
                        if (result.list.size() > 0) {
                            // Only the first returned item is used, even if the server sends
                            // several.
                            mItem = result.list.get(0);
                            bindData(mItem);
                        } else {
                            Toast.makeText(InfoDetailsActivity_13.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            // Submits the request through the shared protocol manager; the outcome arrives through
            // the listener set above, so bindData runs from there.
            ProtocolManager.getProtocolManager().submitAction(infoaction);
        } else {
            bindData(mItem);
        }
    }

    private void bindData(InfoItem item) {
        // btn_play is looked up here because doShowImg hides it, so this assignment must come
        // before either branch below.
        btn_play = (Button) findViewById(R.id.ic_infodetail_btn_play);
        // Media types "0" and "1" both show the image and hide the play button, and "2" shows the
        // video thumbnail and play button. Any other value leaves the button as the layout sets
        // it. getMediaType must not return null, since equals is called on it.
        if (item.getMediaType().equals("0")) {
            doShowImg(item);
        } else if (item.getMediaType().equals("1")) {
            doShowImg(item);
        } else if (item.getMediaType().equals("2")) {
            btn_play.setVisibility(View.VISIBLE);
            // Without a thumbnail URL, only the play button starts playback; with one, tapping the
            // thumbnail starts it too.
            if (item.getVideoImgUrl() != null) {
                ImageView iconView = (ImageView) findViewById(R.id.info_icon);
                measureSize(iconView);
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), iconView));
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(item.getVideoId());
                    }

                });
            }
            btn_play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(item.getVideoId());
                }

            });
        }
        TextView titleView = (TextView) findViewById(R.id.info_title);
        titleView.setText(item.tilte);
        TextView dateView = (TextView) findViewById(R.id.info_date);
        dateView.setText(item.date);
        TextView infoView = (TextView) findViewById(R.id.info_sub_title);
        // The subtitle string is a plain label and the source is appended to it, here and for the
        // comment screen.
        infoView.setText(getString(R.string.info_detail_subtitle) + item.source);
        TextView contentView = (TextView) findViewById(R.id.info_content);
        // Only the literal <p> and </p> tags are removed, so "<p>a</p><p>b</p>" becomes "ab" and
        // any other markup stays. content must be non-null.
        contentView.setText(item.content.replace("<p>", "").replace("</p>", ""));
    }

    private void doShowImg(final InfoItem item) {
        btn_play.setVisibility(View.GONE);
        // A URL of five characters or fewer counts as no image, and the icon view is left as the
        // layout sets it.
        if (item.iconURL != null && item.iconURL.length() > 5) {
            final ImageView iconView = (ImageView) findViewById(R.id.info_icon);
            measureSize(iconView);
            iconView.setVisibility(View.VISIBLE);
            final ImageLoader imgloader = ImageLoader.getInstance();
            imgloader.DisplayImage(new ImageLoader.Imager(item.iconURL, iconView));
            iconView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(imgloader.getImgPath(item.iconURL)),
                            "image/*");
                    startActivity(intent);
                }
            });
        }

    }

    private void initEvent() {
        // All five clickable views route to this activity's onClick, which tells them apart by id.
        findViewById(R.id.ec_back).setOnClickListener(this);
        findViewById(R.id.ec_person).setOnClickListener(this);
        findViewById(R.id.info_detial_comment).setOnClickListener(this);
        findViewById(R.id.info_detial_share).setOnClickListener(this);
        findViewById(R.id.info_detial_collect).setOnClickListener(this);
    }

    private void initView() {
        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        TextView info_detial_view = (TextView) findViewById(R.id.ec_title);
        info_detial_view.setText(R.string.info_detail);
    }

    private void playVideo(String videoId) {
        // The videoId argument is ignored; the video id is always read from mItem, so mItem
        // must already be bound when this runs.
        Intent intent = new Intent(this, NewsYoukuActivity.class);
        // The extra key "sss" is the one the playback screen is given the id under.
        intent.putExtra("sss", mItem.getVideoId());
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sizes the view to the screen width minus 18 pixels, with a 290:180 aspect. For example, a
     * 1080-pixel-wide display gives a width of 1062 and a height of 1062*180/290 = 659 after
     * integer division.
     */
    public void measureSize(View iconView) {
        WindowManager windowManager = (WindowManager) InfoDetailsActivity_13.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = width - 18;
        params.height = params.width * 180 / 290;
        iconView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the comment, share and not-logged-in
        // collect branches fill and start it.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.ec_back:
                finish();
                break;
            case R.id.ec_person:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
            case R.id.info_detial_comment:
                if (mItem == null) {
                    break;
                }
                it.setClass(this, ECDetailCommentActivity.class);
                // Unlike the extra of the same name read in onCreate, here "info.entry" carries
                // only the item id, together with type 3.
                it.putExtra("info.entry", mItem.id);
                it.putExtra("info.type", 3);
                it.putExtra("intent.title", mItem.tilte);
                // The subtitle joins date, a space, the label and the source, for example
                // "2020-01-01 " + label + source.
                it.putExtra("intent.subtitle", mItem.date + " " + getString(R.string.info_detail_subtitle) + mItem.source);
                startActivity(it);
                break;
            case R.id.info_detial_share:
                if (mItem == null) {
                    break;
                }
                it.setClass(this, DetailShareActivity.class);
                it.putExtra("intent.title.s", mItem.tilte);
                // Sends at most the first 80 characters of the content; a 50-character text is
                // sent whole, and a 200-character text is cut to characters 0 to 79.
                it.putExtra("intent.content.s", mItem.content.substring(0, mItem.content.length() <= 80 ? mItem.content.length() : 80));
                // Image extras are added only when they are non-empty, so the share screen can
                // tell whether there is an image and whether there is a video image.
                if (mItem.iconURL != null && mItem.iconURL.length() > 0) {
                    it.putExtra("intent.image.s", mItem.iconURL);
                }
                if (mItem.getVideoImgUrl() != null && mItem.getVideoImgUrl().length() > 0) {
                    it.putExtra("videoImgUrl", mItem.getVideoImgUrl());
                }
                startActivity(it);
                break;

            case R.id.info_detial_collect:
                if (mItem != null) {
                    // A login result cached under "isLogined" marks a logged-in user; when none is
                    // cached, the user is sent to log in and nothing is uploaded.
                    LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
                    if (loginResult == null) {
                        it.setClass(this, LoginActivity.class);
                        startActivity(it);
                        break;
                    }
                    // The record uses the item id, the same type 3 that is passed to the comment
                    // screen, and the logged-in user's id.
                    CollectorUtils.UploadData data = new CollectorUtils.UploadData(mItem.id, 3, loginResult.id, 0);
                    CollectorUtils.getInstance().uploadData(data,
                            InfoDetailsActivity_13.this);
                }
                break;
        }
    }
}

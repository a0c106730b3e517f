/*
 * Shows a list of business items two to a row, each cell with a title, an optional price, a
 * distance label and a picture, and opens a detail screen when a cell is tapped. getCount reports
 * rows rather than items, and getView reads the items at 2i and 2i+1 for row i. When the item
 * count is odd, the last row's right cell is filled from the left item and then hidden. Distances
 * arrive as strings of whole metres, are turned into kilometres, and are formatted by setDistance.
 * The view fields are overwritten on every getView call, so they only ever point into the row
 * built most recently.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Util;

import java.util.ArrayList;

public class LbsListAdapter_13 extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, so later changes to that list show up on
     * the next getCount or getView. A null list gives zero rows.
     */
    private ArrayList<BussnissItem> items;
    private Context context;
    /**
     * Reassigned on every getView call, and only used within that call.
     */
    private ImageView image1, image2;
    private TextView tv1, tv2, distance1, distance2, price1, price2;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private int hasAlipayAccount;

    public LbsListAdapter_13(ArrayList<BussnissItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Takes a distance in kilometres. Below 1 it is shown in metres, so 0.5 becomes "500.0m". Up
     * to but not including 100 it is shown as kilometres, so 2.5 becomes "2.5km". Double
     * concatenation always prints a decimal part, as in "3.0km". A null distance throws when it is
     * unboxed for the comparison.
     */
    private void setDistance(Double distance, TextView textView) {
        // 距离小于1km，单位转化为米
        if (distance < 1.0) {
            distance = distance * 1000;
            textView.setText(distance + "m");
        } else if (distance >= 1.0 && distance <= 10.0) {
            textView.setText(distance + "km");
        } else if (distance > 10.0 && distance < 100.0) {
            textView.setText(distance + "km");
        } else {
            // Values of 100 km or more end up here, and so does NaN, because every comparison
            // above is false for it.
            textView.setText("更远");
        }
    }

    @Override
    public int getCount() {
        // 每行显示两项
        if (items != null) {
            // Rows are the item count divided by two, rounded up: 5 items give 2 + 1 = 3 rows, and
            // 4 items give 2.
            return items.size() / 2 + items.size() % 2;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // The left-hand item of row i.
        return items.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Because i is below getCount, index 2i always exists, even on a short last row.
        final BussnissItem item1 = items.get(i * 2);
        View view;
        // convertView is never reused, so a fresh row is inflated on each call and the fields
        // below are bound to it.
        view = LayoutInflater.from(context).inflate(R.layout.sc_lbs_list_item, null);
        ll1 = (LinearLayout) view.findViewById(R.id.lbs_item_ll);
        image1 = (ImageView) view.findViewById(R.id.lbs_item_img);
        tv1 = (TextView) view.findViewById(R.id.lbs_item_tv);
        price1 = (TextView) view.findViewById(R.id.lbs_item_price);
        distance1 = (TextView) view.findViewById(R.id.lbs_item_distance);
        ll2 = (LinearLayout) view.findViewById(R.id.lbs_item_ll2);
        image2 = (ImageView) view.findViewById(R.id.lbs_item_img2);
        tv2 = (TextView) view.findViewById(R.id.lbs_item_tv2);
        price2 = (TextView) view.findViewById(R.id.lbs_item_price2);
        distance2 = (TextView) view.findViewById(R.id.lbs_item_distance2);

        hasAlipayAccount = item1.hasAlipayAccount;
        // Both prices start hidden and are then set again below from each item's hasAlipayAccount
        // flag.
        price1.setVisibility(View.GONE);
        price2.setVisibility(View.GONE);
        Util.theme13_lbs_img_measureSize(context, image1);
        Util.theme13_lbs_img_measureSize(context, image2);


        final BussnissItem item2;
        // Example with 5 items, row 2: 2*2+1 = 5 is not below 5, so the right cell falls back to
        // item 4.
        if (i * 2 + 1 < items.size()) {
            item2 = items.get(i * 2 + 1);
        } else {
            // 最后一行只有一项时，右侧用左侧数据填充并隐藏
            item2 = items.get(i * 2);
            // INVISIBLE rather than GONE keeps the cell's space, so the lone left cell keeps the
            // same width as in the other rows.
            ll2.setVisibility(View.INVISIBLE);
        }
        // Any nonzero flag shows the price after a yuan sign.
        if (item1.hasAlipayAccount != 0) {
            price1.setVisibility(View.VISIBLE);
            price1.setText("￥" + item1.price);
        } else {
            price1.setVisibility(View.INVISIBLE);
        }
        // The right price text is set even when it is invisible, and on a short row it repeats the
        // left item's price.
        price2.setVisibility(item2.hasAlipayAccount != 0 ? View.VISIBLE : View.INVISIBLE);
        price2.setText("￥" + item2.price);

        tv1.setText(item1.title);
        tv2.setText(item2.title);

        // A distance string such as "2500" becomes 2.5 km. A null or non-numeric string throws
        // NumberFormatException and the row is not built. These locals shadow the fields, which is
        // why the calls below use this.distance1 and this.distance2.
        Double distance1 = Integer.parseInt(item1.distance) / 1000.0;
        Double distance2 = Integer.parseInt(item2.distance) / 1000.0;
        setDistance(distance1, this.distance1);
        setDistance(distance2, this.distance2);
        // Each listener captures its own final item, so a tap opens the detail activity for the
        // item shown in that cell, passed under the "info.entry" extra.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(context, SupplyDetailsActivity_13.class);
                intent.putExtra("info.entry", item1);
                context.startActivity(intent);
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(context, SupplyDetailsActivity_13.class);
                intent.putExtra("info.entry", item2);
                context.startActivity(intent);
            }
        });
        // Media types "0" and "1" are treated the same way: the first icon URL is used. Type "2"
        // uses the video thumbnail URL. Any other type leaves the picture from the layout. A null
        // media type throws on equals.
        if (item1.getMediaType().equals("0")) {
            // Needs a non-empty array whose first URL is longer than 5 characters; otherwise the
            // default picture is shown.
            if (item1.iconURL != null && item1.iconURL.length > 0
                    && item1.iconURL[0].length() > 5) {
                if (image1 != null) {
                    // Loaded through the shared ImageLoader, with the mult_ima_height dimension
                    // given in pixels.
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item1.iconURL[0], image1,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));
                }

            } else {
                // Shows the default picture; invalidate asks for a redraw.
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        } else if (item1.getMediaType().equals("1")) {
            if (item1.iconURL != null && item1.iconURL.length > 0
                    && item1.iconURL[0].length() > 5) {
                if (image1 != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item1.iconURL[0], image1,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));
                }

            } else {
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        } else if (item1.getMediaType().equals("2")) {
            // Only null is checked here, so an empty video URL is still passed to the loader.
            if (item1.getVideoImgUrl() != null) {

                if (image1 != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item1.getVideoImgUrl(), image1,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));

                }
            } else {
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        }

        /******************************** 右图***********************************/
        if (item2.getMediaType().equals("0")) {
            // Same rules as the left cell. On a short row this loads the left item's picture into
            // the hidden right cell.
            if (item2.iconURL != null && item2.iconURL.length > 0
                    && item2.iconURL[0].length() > 5) {

                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item2.iconURL[0], image2,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));
                }

            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        } else if (item2.getMediaType().equals("1")) {
            if (item2.iconURL != null && item2.iconURL.length > 0
                    && item2.iconURL[0].length() > 5) {
                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item2.iconURL[0], image2,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));
                }

            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        } else if (item2.getMediaType().equals("2")) {
            if (item2.getVideoImgUrl() != null) {

                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item2.getVideoImgUrl(), image2,
                                    context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),
                                    0));
                }
            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        }
        return view;
    }


}

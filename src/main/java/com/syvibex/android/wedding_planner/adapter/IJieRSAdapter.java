/*
 * Binds a list of IJRSUtil entries to rows. Each row has a cover image with the entry's title laid
 * over its bottom edge, two round portraits and five text fields. The constructor measures the
 * screen and a corner size once and builds the option set used for cover loads. getView reuses a
 * ViewHolder per row, rebuilds the cover area and starts up to three asynchronous loads through
 * the global ImageLoader. Completion callbacks compare the holder's current item with the entry
 * they were started for, so a row recycled in the meantime is left alone. Cover URLs pass through
 * converseImageUrl before loading.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.ScreenUtil;
import com.syvibex.android.wedding_planner.entity.IJRSUtil;
import com.syvibex.android.wedding_planner.widget.ICircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class IJieRSAdapter extends BaseAdapter {
    /**
     * getCount, getItem and getView all read this list directly by position, so it must not be
     * null.
     */
    List<IJRSUtil> list;
    private LayoutInflater mInflater;
    Context context;
    DisplayImageOptions options;
    /**
     * These sizes are taken once in the constructor. cornerRadios is both the corner radius of the
     * cover drawable and the side margin, subtracted twice from the screen width to get the cover
     * width.
     */
    int screenwidth = 0, screenheight = 0, cornerRadios = 0;

    public IJieRSAdapter(Context context, List<IJRSUtil> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        screenwidth = ScreenUtil.getInstance(context).getScreenWidth();
        screenheight = ScreenUtil.getInstance(context).getScreenHeight();
        cornerRadios =  context.getResources().getDimensionPixelOffset(R.dimen.ten);
        // These options apply only to the cover load. The default drawable shows while loading,
        // for an empty URI and on failure. Images are cached on disk but not in memory, so each
        // bind decodes again. EXIF orientation is honored, decoding uses integer subsampling, and
        // RGB_565 stores two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ijie_img_default_big)
                .showImageForEmptyUri(R.drawable.ijie_img_default_big)
                .showImageOnFail(R.drawable.ijie_img_default_big)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than the entries.
        return position;
    }

    /**
     * Each bind rebuilds toplayout's children from scratch, so a recycled row never keeps the
     * previous item's image or title. The row's holder keeps the item it shows, and a load callback
     * for any other item draws nothing.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating with a null parent drops the root's layout_* attributes from the XML;
            // widths set later come from the LayoutParams code below.
            convertView = mInflater.inflate(R.layout.fragment_rs_item_layout, null);
            viewHolder.area = (TextView) convertView.findViewById(R.id.rs_item_area);
            viewHolder.color = (TextView) convertView.findViewById(R.id.rs_item_color);
            viewHolder.jijie = (TextView) convertView.findViewById(R.id.rs_item_jijie);
            viewHolder.price = (TextView) convertView.findViewById(R.id.rs_item_price);
            viewHolder.type = (TextView) convertView.findViewById(R.id.rs_item_type);
            viewHolder.mrImg = (ICircleImageView) convertView.findViewById(R.id.rs_mr_img);
            viewHolder.mrsImg = (ICircleImageView) convertView.findViewById(R.id.rs_mrs_img);
            viewHolder.toplayout = (RelativeLayout) convertView.findViewById(R.id.rs_top_layout);
            // The tag lets a recycled convertView hand back its holder without repeating the
            // findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listeners below capture rUtil and holder. If the row is recycled before a load
        // finishes, holder.item no longer is rUtil and the late callback leaves the row alone.
        IJRSUtil rUtil = list.get(position);
        // This is set before any load starts, so callbacks from this bind can be told apart from
        // callbacks left over from an earlier bind of the same row.
        viewHolder.item = rUtil;

        // With a cover URL, a placeholder is built in onLoadingStarted and replaced on completion.
        // Without one, the default image is laid out here directly and no loader is involved.
        if (!TextUtils.isEmpty(rUtil.getFirst())) {
            final ViewHolder holder = viewHolder;
            ImageLoader.getInstance().loadImage(converseImageUrl(rUtil.getFirst()), options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Both the start and the completion callbacks add an image and a title.
                    // Clearing first keeps them from stacking on top of one another.
                    holder.toplayout.removeAllViews();
                    // The bundled default is decoded here both to draw it and to take its aspect
                    // ratio for the height below.
                    Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ijie_img_default_big);

                    ViewGroup.LayoutParams llp = holder.toplayout.getLayoutParams();
                    llp.width = screenwidth - cornerRadios*2;
                    // Multiplying before dividing keeps integer precision. For example, with
                    // screenwidth 1080, cornerRadios 30 and a 600x400 default, the width is 1020
                    // and the height is 1020*400/600 - 30 = 650.
                    llp.height = (screenwidth - cornerRadios*2) * mBitmap.getHeight() / mBitmap.getWidth()-cornerRadios;
                    holder.toplayout.setLayoutParams(llp);
                    ImageView imageView = new ImageView(context);
                    // -1 is MATCH_PARENT in both directions, so the image fills toplayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                    imageView.setLayoutParams(params);
                    // The drawable rounds the bitmap's corners with radius cornerRadios and no
                    // margin.
                    RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(mBitmap, cornerRadios, 0);
                    imageView.setImageDrawable(rd);
                    holder.toplayout.addView(imageView);
                    TextView textview = new TextView(context);
                    RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(-1, -2);
                    // -1 is RelativeLayout.TRUE here. It pins the full-width, wrap-height title to
                    // toplayout's bottom, so the title sits over the image.
                    tparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    // getTitle must not return null, or trim throws a NullPointerException inside
                    // the callback.
                    textview.setText(rUtil.getTitle().trim());
                    textview.setGravity(Gravity.CENTER_HORIZONTAL);
                    textview.setTextSize(18);
                    textview.setPadding(10, 10, 10, 10);
                    // A single line keeps the title strip the same height whatever the title's
                    // length.
                    textview.setSingleLine(true);
                    textview.setBackgroundResource(R.drawable.rs_item_title_bg);
                    textview.setTextColor(context.getResources().getColor(R.color.white));
                    textview.setLayoutParams(tparams);
                    holder.toplayout.addView(textview);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // A null bitmap, or a row now bound to another entry, skips the redraw.
                    if (null != loadedImage && holder.item == rUtil) {
                        holder.toplayout.removeAllViews();
                        ViewGroup.LayoutParams llp = holder.toplayout.getLayoutParams();
                        llp.width = screenwidth-cornerRadios*2;
                        // The height follows the loaded image's aspect ratio. For example, an
                        // 800x600 bitmap with width 1020 and cornerRadios 30 gives 1020*600/800 -
                        // 30 = 735.
                        llp.height = (screenwidth - cornerRadios*2) * loadedImage.getHeight() / loadedImage.getWidth()-cornerRadios;
                        holder.toplayout.setLayoutParams(llp);
                        ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                        // The computed height is copied into the image's own params, so the view
                        // matches toplayout's height exactly. FIT_START then scales the bitmap to
                        // fit and aligns it to the top-left.
                        params.height = llp.height;
                        imageView.setLayoutParams(params);
                        RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, cornerRadios, 0);
                        imageView.setImageDrawable(rd);
                        imageView.setScaleType(ImageView.ScaleType.FIT_START);
                        holder.toplayout.addView(imageView);

                        TextView textview = new TextView(context);
                        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(-1, -2);
                        tparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        textview.setText(rUtil.getTitle().trim());
                        textview.setGravity(Gravity.CENTER_HORIZONTAL);
                        textview.setTextSize(18);
                        textview.setPadding(10, 10, 10, 10);
                        textview.setSingleLine(true);
                        textview.setBackgroundResource(R.drawable.rs_item_title_bg);
                        textview.setTextColor(context.getResources().getColor(R.color.white));
                        textview.setLayoutParams(tparams);
                        holder.toplayout.addView(textview);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // With no cover URL, the row is cleared and filled right away with the default image
            // and title.
            viewHolder.toplayout.removeAllViews();
            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ijie_img_default_big);

            ViewGroup.LayoutParams llp = viewHolder.toplayout.getLayoutParams();
            llp.width = screenwidth-cornerRadios*2;
            // This height has no cornerRadios subtraction. With the numbers above it gives 680,
            // where the load branch gives 650.
            llp.height = (screenwidth-cornerRadios*2) * mBitmap.getHeight() / mBitmap.getWidth();
            viewHolder.toplayout.setLayoutParams(llp);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            imageView.setLayoutParams(params);
            RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(mBitmap, cornerRadios, 0);
            imageView.setImageDrawable(rd);
            viewHolder.toplayout.addView(imageView);
            TextView textview = new TextView(context);
            RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(-1, -2);
            tparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            textview.setText(rUtil.getTitle().trim());
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            textview.setTextSize(18);
            textview.setPadding(10, 10, 10, 10);
            textview.setSingleLine(true);
            textview.setBackgroundResource(R.drawable.rs_item_title_bg);
            textview.setTextColor(context.getResources().getColor(R.color.white));
            textview.setLayoutParams(tparams);
            viewHolder.toplayout.addView(textview);
        }

        if (!TextUtils.isEmpty(rUtil.getBride_p())) {
            final ViewHolder holder = viewHolder;
            // These portrait loads pass no options, so the loader's global defaults apply. Without
            // a URL the portrait goes back to the default, so a recycled row shows no earlier
            // item's picture.
            ImageLoader.getInstance().loadImage(rUtil.getBride_p(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // This guard drops a portrait that arrives after the row was rebound to
                    // another entry.
                    if (holder.item != rUtil) {
                        return;
                    }
                    // parseColor reads the string as #AARRGGBB. The border is applied only once
                    // the bride's image has arrived.
                    holder.mrsImg.setBorderColor(Color.parseColor("#1effffff"));
                    holder.mrsImg.setBorderWidth(5);
                    holder.mrsImg.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else {
            viewHolder.mrsImg.setImageResource(R.drawable.ijie_img_default_round);
        }
        if (!TextUtils.isEmpty(rUtil.getBridegroom_p())) {
            final ViewHolder holder = viewHolder;
            // This mirrors the bride's load, but the image goes into mrImg.
            ImageLoader.getInstance().loadImage(rUtil.getBridegroom_p(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (holder.item != rUtil) {
                        return;
                    }
                    holder.mrImg.setBorderColor(Color.parseColor("#1effffff"));
                    holder.mrImg.setBorderWidth(5);
                    holder.mrImg.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The groom's border is set at once, before the image arrives, and again on
            // completion.
            viewHolder.mrImg.setBorderColor(Color.parseColor("#1effffff"));
            viewHolder.mrImg.setBorderWidth(5);
        } else {
            viewHolder.mrImg.setImageResource(R.drawable.ijie_img_default_round);
        }

        // All text fields are set on every bind, which overwrites the values a recycled row still
        // holds.
        viewHolder.area.setText(rUtil.getArea());
        viewHolder.jijie.setText(rUtil.getJijie());
        // The price is shown with a "￥" prefix only when it is non-empty. Otherwise it is cleared
        // so a recycled row shows no earlier price.
        if (!TextUtils.isEmpty(rUtil.getWedding_price()))
            viewHolder.price.setText("￥" + rUtil.getWedding_price());
        else
            viewHolder.price.setText("");
        viewHolder.type.setText(rUtil.getLeixing());
        viewHolder.color.setText(rUtil.getColor());

        return convertView;
    }

    /**
     * Holds one row's views, found once at inflation, plus the entry last bound to that row.
     */
    private class ViewHolder {
        ICircleImageView mrImg, mrsImg;
        TextView jijie, title, price, area, type, color;
        RelativeLayout toplayout;
        IJRSUtil item;
    }

    /**
     * A URL on the first host is moved to the second and its ".jpg" gets the size suffix; a URL on
     * any other host is returned as it is. Each replace changes every match, not just the first.
     */
    private String converseImageUrl(String orginUrl) {
        // A null or empty input skips both rewrites and returns this initial value.
        String newUrl = "";
        if (!TextUtils.isEmpty(orginUrl)) {
            if (orginUrl.contains("img1.ijie.cn/")) {
                newUrl = orginUrl.replace("img1.ijie.cn/", "pic1.ijie.cn/img1/");
            } else {
                return orginUrl;
            }
            // This check is reached only for rewritten URLs, because other hosts already returned.
            // For example, "…/a.jpg" becomes "…/a-596x448l.jpg".
            if (newUrl.contains(".jpg"))
                newUrl = newUrl.replace(".jpg", "-596x448l.jpg");
        }
        return newUrl;
    }
}

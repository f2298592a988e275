/*
 * Binds a list of IJRSMenuUtil entries to menu rows that show an icon and a name, with the row
 * style fixed by the type passed at construction. Type 3 rows use their own layout, a bundled icon
 * and red text. Rows of any other type load their icon from a URL that GlobalFuns.getRSMenuIconUrl
 * builds from the entry's getPy value. The type never changes after construction, so every
 * recycled row comes from the same layout.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.IJRSMenuUtil;
import com.syvibex.android.wedding_planner.widget.ICircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class IJieRSMenuAdapter extends BaseAdapter {

    List<IJRSMenuUtil> list;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; only the value 3 gets different handling.
     */
    private int type=1;
    Context context;
    DisplayImageOptions options;

    public IJieRSMenuAdapter(Context context, int type, List<IJRSMenuUtil> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type=type;
        // The default drawable shows while loading, for an empty URI and on failure. Icons are
        // cached on disk, not in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ijie_img_default)
                .showImageForEmptyUri(R.drawable.ijie_img_default)
                .showImageOnFail(R.drawable.ijie_img_default)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if(type==3) {//城市选择的列表布局
            	convertView = mInflater.inflate(R.layout.ijie_menu_item_city_layout, null);	
            }else
            {
            	convertView = mInflater.inflate(R.layout.ijie_menu_item_layout, null);
            }
            // Both layouts must contain views with these ids, or the holder fields are null and
            // getView fails below.
            viewHolder.menu_icon = (ICircleImageView) convertView.findViewById(R.id.ijie_menu_icon);
            viewHolder.menu_title = (TextView) convertView.findViewById(R.id.ijie_menu_title);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        IJRSMenuUtil entity = list.get(position);
        if(type!=3) {
        	final ViewHolder holder = viewHolder;
        	// displayImage targets menu_icon itself; onLoadingComplete then sets the same bitmap
        	// again.
        	ImageLoader.getInstance().displayImage(GlobalFuns.getRSMenuIconUrl(entity.getPy()), viewHolder.menu_icon, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

        	    @Override
        	    public void onLoadingStarted(String imageUri, View view) {
        	        Log.i("ijie_wedding", "onLoadingStarted");
        	        // The icon is reset to the default at start, so a recycled row does not show
        	        // its previous icon while loading.
        	        holder.menu_icon.setImageResource(R.drawable.ijie_img_default);
        	    }

        	    @Override
        	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        	        // Failure is only logged; the options' fail image covers the view.
        	        Log.i("ijie_wedding", "onLoadingFailed");
        	    }

        	    @Override
        	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        	        Log.i("ijie_wedding", "onLoadingComplete");
        	        holder.menu_icon.setImageBitmap(loadedImage);
        	    }

        	    @Override
        	    public void onLoadingCancelled(String imageUri, View view) {
        	        Log.i("ijie_wedding", "onLoadingCancelled");
        	    }
        		});

        	viewHolder.menu_title.setText(entity.getName());
        }else
        {
        	// City rows load nothing and always show this bundled drawable.
        	viewHolder.menu_icon.setImageResource(R.drawable.ijie_rs_menu_city_bg);
        	viewHolder.menu_title.setTextColor(Color.RED);
        	viewHolder.menu_title.setText(entity.getName());
        }
        return convertView;
    }

    private class ViewHolder {
    	ICircleImageView menu_icon;
        TextView menu_title;
    }
}

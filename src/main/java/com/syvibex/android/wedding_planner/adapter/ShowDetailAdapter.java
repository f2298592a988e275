/*
 * Builds a detail list whose first row is a header for a ShowDetailAtlas, followed by one row per
 * ShowDetailPic. The header shows the atlas title and content with two entity strings removed. Its
 * button posts a DETAIL_DESC message to the Handler the caller supplied, which decides what
 * happens next. Picture rows show an image, loaded from a resized URL when PicUtil gives one, plus
 * an optional description. Every row index past 0 is shifted down by one to reach the picture
 * list.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.ShowDetailAtlas;
import com.syvibex.android.wedding_planner.module.ShowDetailPic;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * The list starts empty and is replaced only by a non-null, non-empty argument. If the
     * constructor gets null or an empty list, the adapter shows the header alone and getCount
     * returns 1.
     */
    List<ShowDetailPic> list = new ArrayList<ShowDetailPic>();
    ShowDetailAtlas showDetailAtlas;
    DisplayImageOptions options;
    /**
     * This is the message code the header button sends to mHandler.
     */
    private final int DETAIL_DESC = 1;
    Handler mHandler;
    public ShowDetailAdapter(Context mContext, List<ShowDetailPic> list,ShowDetailAtlas showDetailAtlas,Handler mHandler){
        this.mContext = mContext;
        if(list!=null&&list.size()>0){
            this.list = list;
        }
        this.mInflater = LayoutInflater.from(mContext);
        this.showDetailAtlas = new ShowDetailAtlas();
        this.showDetailAtlas = showDetailAtlas;
        this.mHandler = mHandler;
        // Builds the options here because BaseAdapter has no such hook of its own.
        initDisplayImageOptions();
    }
    @Override
    public int getCount() {
        // The extra row is the header. With 3 pictures there are 4 rows, and row 2 shows list
        // entry 1.
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowDetailPic obj = new ShowDetailPic();
        // Row positions above 0 map to list index position minus 1.
        if(position>0){
            obj = list.get(position-1);
        }
        // The header is inflated anew every time it is shown, and its holder is used only for this
        // one binding.
        if(position==0){
            convertView = mInflater.inflate(R.layout.show_detail_altas_layout,null);
            FirstViewHolder firstViewHolder = new FirstViewHolder();
            firstViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            firstViewHolder.tv_content =(TextView)convertView.findViewById(R.id.tv_content);
            firstViewHolder.btnDesc = (Button)convertView.findViewById(R.id.btn_detail_desc);
            initViewData(firstViewHolder);
        }else{
            ViewHolder viewHolder;
            // A recycled view is reused only when it carries a tag; otherwise a new picture row is
            // inflated and its views are looked up.
            if(convertView!=null&&convertView.getTag()!=null){
                viewHolder = (ViewHolder)convertView.getTag();
            }else{
                ClientLogUtil.v("", "convertView == null");
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.show_detail_list_item,null);
                viewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_pic);
                viewHolder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
            }
            ClientLogUtil.v("", "position---"+position);
            // An empty description hides the text view; a null description would throw here.
            if(obj.getDesc().equalsIgnoreCase("")){
                viewHolder.tvDesc.setVisibility(View.GONE);
            }else{
                viewHolder.tvDesc.setText(obj.getDesc());
            }
            // Whichever branch runs, the image comes from the single-argument getResizeUrl when
            // that returns non-null, and from the raw image URL otherwise.
            if(PicUtil.getInstances().getResizeUrl(obj.getImage())==null){
                ImageLoaderManager.getInstance().displayImage(obj.getImage(), viewHolder.ivPic, options);
            }else{
                ClientLogUtil.v("", "PicUtil.getInstances().getResizeUrl(obj.getImage())---"+PicUtil.getInstances().getResizeUrl(obj.getImage()));
                ImageLoaderManager.getInstance().displayImage(PicUtil.getInstances().getResizeUrl(obj.getImage()),viewHolder.ivPic,options);
            }
            // The ImageView's tag carries the row's ShowDetailPic.
            viewHolder.ivPic.setTag(obj);
        }

        return convertView;
    }
    protected void initDisplayImageOptions() {
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showStubImage(R.drawable.alpha_100_100)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }
    class ViewHolder{
        ImageView ivPic;
        TextView tvDesc;
    }
    private void initViewData(FirstViewHolder firstViewHolder){
        // The escapes "&amp;" and "&nbsp;" are stripped, not decoded, from title and content; both
        // must be non-null.
        firstViewHolder.tvTitle.setText(showDetailAtlas.getTitle().replace("&amp;","").replace("&nbsp;",""));
        firstViewHolder.tv_content.setText(showDetailAtlas.getContent().replace("&amp;","").replace("&nbsp;",""));
        // A click sends an empty message with what set to DETAIL_DESC, so mHandler must be
        // non-null by this point.
        firstViewHolder.btnDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(DETAIL_DESC);
            }
        });
    }
    class FirstViewHolder{
        Button btnDesc;
        TextView tvTitle;
        TextView tv_content;
    }
}

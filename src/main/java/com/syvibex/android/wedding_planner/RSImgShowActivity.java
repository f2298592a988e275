/*
 * Shows the pictures of one set in a swipeable pager, starting at the index passed as an extra,
 * with the picture list parsed from the "picinfo" JSON extra. One empty RelativeLayout is made per
 * picture, and the pager adapter fills each page when it is instantiated by loading its image
 * through the shared ImageLoader and scaling it to screen width. current_position is shared by the
 * page listener, the counter text and the save button, which reloads the current picture and
 * writes it to external storage. A first-use hint layout stays visible until dismissed by a tap or
 * back press, which is remembered in preferences.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.entity.IJRSDetailEntity;
import com.syvibex.android.wedding_planner.entity.IJRSDetailUtil;
import com.syvibex.android.wedding_planner.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 真人秀图片展示界面
 * @packagename com.syvibex.android.wedding_planner
 * @filename RSImgShowActivity.java
 */
public class RSImgShowActivity extends Activity{
	ViewPager mViewPager;
	List<View> viewList =null;
	/**
	 * Null until initData parses the extra; initViewPager leaves the pager without an adapter when
	 * it is null or empty.
	 */
	List<IJRSDetailUtil> picList=null;
	RelativeLayout rs_img_layout,rs_fc_layout,rs_txt_layout;
	TextView titleTxt,indexTxt,descTxt;
	ImageView save_img;
	Button backBtn;
	/**
	 * Screen size in pixels, read in initData; screenwidth is the width every loaded page image is
	 * scaled to.
	 */
	int screenwidth=0,screenheight=0;
	
	/**
	 * Built in initData and used by each page load: placeholder on load, empty URI and failure,
	 * disk cache only, RGB_565 bitmaps.
	 */
	DisplayImageOptions options;
	
	/**
	 * Index of the page on screen; starts at the "index" extra and follows page changes.
	 */
	int current_position=0;
	public MyProgressDialog loading_dialog=null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无title   
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_rs_img_show);
		// Order matters: initData needs the views, and initViewPager needs the picture list and
		// image options that initData builds.
		findViews();
		initData();
		registEvents();
		initViewPager();
		
	}



	
	private void initData(){
		// The hint defaults to visible and hides for good once the flag is saved as false.
		if(PreferencesUtil.getBoolean("KEY_SAVEIMG_FC", true)){
			rs_fc_layout.setVisibility(View.VISIBLE);
		}else{
			rs_fc_layout.setVisibility(View.GONE);
		}

		initLoadingDialog();
		current_position=this.getIntent().getIntExtra("index", 0);
		titleTxt.setText(this.getString(R.string.reality_show_title));
		String picinfo=this.getIntent().getStringExtra("picinfo");
		if(!TextUtils.isEmpty(picinfo)){
			IJRSDetailEntity rsentity=GsonUtil.jsonToObject(IJRSDetailEntity.class, picinfo);
			if(rsentity!=null){
				picList=rsentity.getPiclist();
			}
		}
		 DisplayMetrics dm=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenwidth=dm.widthPixels;
		 screenheight=dm.heightPixels;
		 
		 
		 options= new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.ijie_img_default)
		 .showImageForEmptyUri(R.drawable.ijie_img_default)
		 .showImageOnFail(R.drawable.ijie_img_default)
		 .cacheInMemory(false)
		 .cacheOnDisk(true)
		 .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .considerExifParams(true)
		 .build();
	}
	
	public void initViewPager(){
		if(picList==null || picList.isEmpty())
			return;
		
		// The counter and description are set only for an index inside the list, e.g. index 2 of 5
		// pictures shows "3/5"; the pager itself is still told to select the index.
		if(current_position<picList.size()){
		    indexTxt.setText((current_position+1)+"/"+picList.size());
		    descTxt.setText(picList.get(current_position).getDesc());
		}
		
		viewList = new ArrayList<View>();
		for(int i=0;i<picList.size();i++){
			RelativeLayout rlayout=new RelativeLayout(this);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			rlayout.setLayoutParams(params);
			// A tap on any page toggles the text panel between visible and gone.
			rlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(rs_txt_layout.getVisibility()==View.VISIBLE){
						rs_txt_layout.setVisibility(View.GONE);
					}else{
						rs_txt_layout.setVisibility(View.VISIBLE);
					}
				}
			});
			rlayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press only reveals the save button; saving needs a separate tap on
					// it.
					save_img.setVisibility(View.VISIBLE);
					return false;
				}
			});
			viewList.add(rlayout);
		}
		MyAdapter mAdapter=new MyAdapter(viewList);
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setCurrentItem(current_position);//设置默认当前页
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				current_position=arg0;
				// Counter is 1-based, so page 0 of 4 shows "1/4".
				indexTxt.setText((current_position+1)+"/"+picList.size());
				descTxt.setText(picList.get(arg0).getDesc());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	
	private void findViews(){
		backBtn=(Button)this.findViewById(R.id.main_actionbar_leftbtn);
		titleTxt=(TextView)this.findViewById(R.id.main_actionbar_title);
		mViewPager=(ViewPager)this.findViewById(R.id.img_viewpager);
		indexTxt=(TextView)this.findViewById(R.id.rs_img_index);
		descTxt=(TextView)this.findViewById(R.id.rs_desc_txt);
		rs_fc_layout=(RelativeLayout)this.findViewById(R.id.rs_fc_layout);
		rs_img_layout=(RelativeLayout)this.findViewById(R.id.rs_img_layout);
		rs_txt_layout=(RelativeLayout)this.findViewById(R.id.rs_txt_layout);
		save_img=(ImageView)this.findViewById(R.id.rs_save_img);
		save_img.setVisibility(View.GONE);
	}
	
	
	
	private void registEvents(){
		View.OnClickListener mListener=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.main_actionbar_leftbtn:
					finish();
					break;
				case R.id.rs_fc_layout:
					rs_fc_layout.setVisibility(View.GONE);
					PreferencesUtil.saveBoolean("KEY_SAVEIMG_FC", false);
					break;
				case R.id.rs_save_img://保存图片到本地
					// Loads the current page's picture again, without the display options, and
					// saves the bitmap once it arrives.
					ImageLoader.getInstance().loadImage(picList.get(current_position).getImage(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							showHintMessage("保存失败");
						}
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							saveBitmapToSd(arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
					break;
				default:
					break;
				}
			}	
		};
		backBtn.setOnClickListener(mListener);
		rs_fc_layout.setOnClickListener(mListener);
		// No case matches this layout's id, so its taps fall to default and do nothing.
		rs_img_layout.setOnClickListener(mListener);
		save_img.setOnClickListener(mListener);
	}
	
	/**
	 * Wraps the prebuilt page views; each page object is its own view, which is why
	 * isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter {
		List<View> mList;
		public MyAdapter(List<View> list){
			mList=list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The page view is added to the pager before its image loads, so it shows at once and
			// gets filled by the listener below.
			container.addView(mList.get(position));
			ImageLoader.getInstance().loadImage(picList.get(position).getImage(), options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					((RelativeLayout) mList.get(position)).removeAllViews();
					ImageView imgview=new ImageView(RSImgShowActivity.this);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					imgview.setLayoutParams(params);
					imgview.setImageResource(R.drawable.ijie_img_default);
					((RelativeLayout) mList.get(position)).addView(imgview);
					((RelativeLayout) mList.get(position)).setGravity(Gravity.CENTER_VERTICAL);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					hideLoadingDialog();
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					hideLoadingDialog();
					((RelativeLayout) mList.get(position)).removeAllViews();
					ImageView imgview=new ImageView(RSImgShowActivity.this);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.width=screenwidth;
					// Height keeps the bitmap's aspect ratio at screen width with integer maths,
					// e.g. width 1080 and an 800 x 600 bitmap give 1080 * 600 / 800 = 810.
					params.height=screenwidth*arg2.getHeight()/arg2.getWidth();
					imgview.setLayoutParams(params);
					imgview.setScaleType(ImageView.ScaleType.FIT_XY);
					imgview.setImageBitmap(arg2);
					((RelativeLayout) mList.get(position)).addView(imgview);
					((RelativeLayout) mList.get(position)).setGravity(Gravity.CENTER_VERTICAL);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
			return mList.get(position);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every action case only breaks, so the result is always whatever the superclass returns.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	

	
	private void initLoadingDialog(){
		loading_dialog=new MyProgressDialog(this);
		loading_dialog.setCancelable(false);
	}
	
	public void showLoadingDialog(){
		// Both helpers check the dialog exists and its showing state, so repeated calls do not
		// show or dismiss it twice.
		if(loading_dialog!=null && !loading_dialog.isShowing()){
			loading_dialog.show();
		}
	}
	
	public void hideLoadingDialog(){
		if(loading_dialog!=null && loading_dialog.isShowing()){
			loading_dialog.dismiss();
		}
	}
	
	
	
	public void saveBitmapToSd(Bitmap bitmap){
		Log.i("planner_app", "保存图片");
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// Without mounted external storage nothing is written and no message is shown.
		if (sdCardExist) {
		   File f=new File(Environment.getExternalStorageDirectory().getPath()+"/planner_app/");
		   // The planner_app folder is made once; later saves reuse it.
		   if(!f.exists()){
			   f.mkdir();
		   }
		   FileOutputStream out;
			try {
				// The file name is the current time in milliseconds, so each save makes a new
				// file.
				out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/planner_app/"+System.currentTimeMillis()+".jpg");
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();  
		        out.close();
		        showHintMessage("保存成功");
		        Log.i("planner_app", "已经保存");
			} catch (FileNotFoundException e) {
				showHintMessage("保存失败");
				e.printStackTrace();
			} catch (IOException e) {
				showHintMessage("保存失败");
				e.printStackTrace();
			}
		}
	}
	
	
	protected void showHintMessage(String msg){
		// Null or empty messages are dropped without a toast.
		if(msg==null || msg.equals("")) return;
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first dismisses the hint and saves the flag; only a back press with the
				// hint hidden closes the screen. The key is consumed either way.
				if(rs_fc_layout.getVisibility()==View.VISIBLE){
					rs_fc_layout.setVisibility(View.GONE);
					PreferencesUtil.saveBoolean("KEY_SAVEIMG_FC", false);
				}else{
					finish();
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References to the pages, pictures and pager are dropped before a garbage collection is
		// requested.
		viewList=null;
		picList=null;
		mViewPager=null;
		
		System.gc();
	}
}

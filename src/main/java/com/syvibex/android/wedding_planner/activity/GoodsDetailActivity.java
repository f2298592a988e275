/*
 * Shows one goods item's details fetched from the server and lets the user keep it as a favorite
 * in a local database. initData reads the goods id, city code and image from the launching Intent,
 * restores the favorite state from the local table, then sends request 306. onSuccess parses that
 * reply into obj, fills the comment preview and the views, and the action-bar icon follows isFav.
 * An action-bar click toggles the goods favorite row through addFavDB, and turning a favorite on
 * also inserts or reactivates a favorite row for the item's store. The image, phone, map and
 * comment-row handlers check obj, which stays null until the detail reply has arrived.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.GoodsCommentListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.GoodsDetail;
import com.syvibex.android.wedding_planner.module.MessageFrag;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.CommonUtil;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements IRequest,View.OnClickListener{
	TextView tvPrice,tvName,tvLocation,tvDesc,tvTel,tvFav,tvUsed,tvNoComment,tvGetMoreDesc;
	ImageView ivPic,ivTel,ivLocation;
	GoodsCommentListAdapter adapter;
	ListView lvComment;
	/**
	 * Set from the "goods_id" extra in initData; it must be set before initParams builds any
	 * request, because every request code sends it as goods_id, id or fav_id.
	 */
	String goodsID;
	/**
	 * Parsed server reply for request 306; it stays null until that reply succeeds and is replaced
	 * on each reload.
	 */
	GoodsDetail obj;
	MessageFrag favFlag;
	DisplayImageOptions options;
	/**
	 * Drives the action-bar icon in initActionBar; it is set from the local table, from server
	 * replies and by the toggle methods.
	 */
	boolean isFav=false;
	RelativeLayout rlComment;
	/**
	 * Cached local goods favorite row; when it is non-null, addFavDB updates this row instead of
	 * inserting a second one.
	 */
	private MyFavList mFavList=null;
	private String userId =null;
	private String mFavRecordSql=null;
	/**
	 * Sent with every detail request and stored in each favorite row, so lookups only match rows
	 * saved under the same city.
	 */
	private String cityCode=null;
	private String goodsImage=null;
	/**
	 * Cached store favorite row, filled by checkStoreIfFav either from a query or from a new
	 * insert.
	 */
	private MyFavList mFavStoreList=null;
	private String mFavStoreRecordSql =null;
	
	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params=new HttpParams();
		// Each request code maps to one server operation: 306 loads the goods info, 309 checks the
		// favorite, 311 adds a favorite and 312 removes it. Any other code returns empty params.
		if(requestCode==306){
			params.put("act", "mobile");
			params.put("op", "getgoodsinfo");
			params.put("device", "phone");
			params.put("goods_id", goodsID);
		}else if(requestCode==309){
			params.put("act", "mobile");
			params.put("type", "goods");
			params.put("op", "checkFavorite");
			params.put("id", goodsID);
		}else if(requestCode==311){
			params.put("act", "member");
			params.put("type", "goods");
			params.put("op", "addfavorites");
			params.put("device", "phone");
			params.put("fav_id", goodsID);
		}else if(requestCode==312){
			params.put("act", "member");
			params.put("type", "goods");
			params.put("op", "delfavorites");
			params.put("device", "phone");
			params.put("fav_id", goodsID);
		}
		
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Runs before the switch so the loading dialog closes on every reply code.
		dismissProgressDialog();
			switch(requestCode){
				case 306:
					showLog(strJSON);
					obj=new GoodsDetail();
					obj=new ParseJson<GoodsDetail>().ParseSingleObjFromJson(strJSON, GoodsDetail.class);
					if(obj!=null){
						if(obj.getGoods_comment()!=null&&obj.getGoods_comment().size()>0){
							lvComment.setVisibility(View.VISIBLE);
							// Only the first three comments are previewed; with 5 comments,
							// subList(0, 3) shows entries 0 to 2, and the full list is reached
							// through the comment row.
							if(obj.getGoods_comment().size()>3){
								adapter=new GoodsCommentListAdapter(mContext, obj.getGoods_comment().subList(0, 3));
								// Unfocusable, so the embedded list does not take focus from the
								// rest of the detail screen.
								lvComment.setFocusable(false);
								lvComment.setAdapter(adapter);
							}else{
								adapter=new GoodsCommentListAdapter(mContext, obj.getGoods_comment());
								lvComment.setFocusable(false);
								lvComment.setAdapter(adapter);
							}
							tvNoComment.setVisibility(View.GONE);
						}else{
							lvComment.setVisibility(View.GONE);
							tvNoComment.setVisibility(View.VISIBLE);
						}
						// Runs only when parsing produced an object, so the views keep their
						// layout defaults on an unparsable reply.
						initViewData();
					}
					
					break;
					
				case 309:
					favFlag=new MessageFrag();
					favFlag=new ParseJson<MessageFrag>().ParseSingleObjFromJson(strJSON, MessageFrag.class);
					showLog("favFlag.getSuccess()----"+favFlag.getSuccess());
					// A success value of "2" means favorited; any other value clears isFav.
					if(favFlag.getSuccess().equalsIgnoreCase("2"))
						isFav=true;
					else
						isFav=false;
					initActionBar();
					break;
				
				case 311:
					showLog("strJSON---"+strJSON);
					// Only the exact body "collect succ", compared without case, sets isFav, but
					// the success toast is shown whatever the body is.
					if(strJSON.equalsIgnoreCase("collect succ")){
						isFav=true;
					}
					initActionBar();
					showToast(R.string.fav_success);
					break;
					
				case 312:
					showLog("strJSON---"+strJSON);
					// Only a body of "true" clears isFav; the removal toast is shown in either
					// case.
					if(strJSON.equalsIgnoreCase("true")){
						isFav=false;
					}
					initActionBar();
					showToast(R.string.del_fav_success);
					break;
			}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
		
	}

	@Override
	public void onReloadClick() {
		
	}
	
	@Override
	public void onFailure(int requestCode,Throwable t, int errorNo, String strMsg) {
		// Only closes the dialog, so views and favorite state keep their previous values after a
		// failure.
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.detail_good_activity);
		ivPic=(ImageView) findViewById(R.id.iv_pic);
		tvPrice=(TextView) findViewById(R.id.tv_price);
		tvName=(TextView) findViewById(R.id.tv_name);
		tvLocation=(TextView) findViewById(R.id.tv_location);
		tvDesc=(TextView) findViewById(R.id.tv_desc);
		tvTel=(TextView) findViewById(R.id.tv_tel);
		tvFav=(TextView) findViewById(R.id.tv_fav);
		tvUsed=(TextView) findViewById(R.id.tv_using);
		ivTel=(ImageView) findViewById(R.id.btn_tel);
		ivLocation=(ImageView) findViewById(R.id.btn_location);
		lvComment=(ListView) findViewById(R.id.lv_comment);
		tvNoComment=(TextView) findViewById(R.id.tv_no_comment);
		tvGetMoreDesc=(TextView) findViewById(R.id.tv_get_more_desc);
		// The "more description" control starts hidden, and nothing in this class shows it again.
		tvGetMoreDesc.setVisibility(View.GONE);
		rlComment=(RelativeLayout) findViewById(R.id.rl_comment);
	}

	@Override
	protected void initEvents() {
		ivTel.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		ivPic.setOnClickListener(this);
		rlComment.setOnClickListener(this);
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Ignored until the detail reply exists, because the bundle needs the store id.
				if(obj==null)
					return;
				Bundle b=new Bundle();
				b.putString("store_id", obj.getStore_id());
				b.putString("goods_id", goodsID);
				b.putString("city_code", cityCode);
				// Uses the no-comment label as the flag: if comments were shown, it opens the full
				// list; if not, it opens the screen for adding one. Request code 1 lets
				// onActivityResult reload afterwards.
				if(tvNoComment.getVisibility()==View.GONE)
					toActivityForResult(CommentListActivity.class, b, 1);
				else if(tvNoComment.getVisibility()==View.VISIBLE)
					toActivityForResult(AddCommentActivity.class, b, 1);
			}
		});
	}

	@Override
	protected void initData() {
		initDisplayImageOptions();
		if(getIntent().getExtras()!=null){
			goodsID=getIntent().getExtras().getString("goods_id");
			// Each extra has a fallback: the city comes from the global C.CITY_CODE and the image
			// from a literal, so later string building never sees these as null.
			if(getIntent().getExtras().getString("city_code")!=null){
				cityCode=getIntent().getExtras().getString("city_code");
			}else{
				cityCode=C.CITY_CODE;
			}
			if(getIntent().getExtras().getString("goods_image")!=null){
				goodsImage=getIntent().getExtras().getString("goods_image");
			}else{
				goodsImage="";
			}
			
			
		}
		// The local favorite state is restored before the network call, so the action-bar icon is
		// correct before the detail arrives.
		checkGoodIfFav();
		showProgressDialog(R.string.progress_dialog_loading);
		// The city code goes in as the extra String argument of sendHttpRequest, and the same
		// value is used again on reload.
		sendHttpRequest(this, initParams(306), 306, true,new String[]{cityCode});
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_goods_detail);
		setActionBarItemBG(isFav?R.drawable.action_bar_ready_collect_bg:R.drawable.action_bar_collect_bg);
	}

	@Override
	public void actionbarItemClick() {
		// Only the local database is changed here; no server favorite request is sent.
		addFavDB();
	}

	private void initViewData(){
		showLog("obj.getGoods_name()---"+obj.getGoods_name());
		// A price of exactly "0.00" shows fixed placeholder text; otherwise the price gets a yuan
		// sign, so "12.50" shows as "¥ 12.50".
		tvPrice.setText(obj.getGoods_store_price().equalsIgnoreCase("0.00")?"面议":("¥ "+obj.getGoods_store_price()));
		tvName.setText(obj.getGoods_name());
		tvLocation.setText(obj.getStore_address());
		// An empty description body is replaced by fixed placeholder text.
		if(obj.getGoods_body_text().equalsIgnoreCase("")){
			tvDesc.setText("这个家伙很懒,什么都没有写");
		}else{
			tvDesc.setText(obj.getGoods_body_text());
		}
		
		tvTel.setText(obj.getStore_tel());
		tvFav.setText(obj.getFav_num());
		tvUsed.setText(obj.getGoods_beused());
		// Only the first album image is shown. When a resize URL exists, the 700x400 variant is
		// loaded, otherwise the raw URL.
		if(obj.getGoods_album().length>0){
			showLog("obj.getGoods_album()[0]-----------"+obj.getGoods_album()[0]);
			if(PicUtil.getInstances().getResizeUrl(obj.getGoods_album()[0])==null){
				ImageLoaderManager.getInstance().displayImage(obj.getGoods_album()[0], ivPic,options);
			}else{
				ImageLoaderManager.getInstance().displayImage(PicUtil.getInstances().getResizeUrl(obj.getGoods_album()[0],700,400), ivPic,options);
			}
		}
		tvDesc.setOnClickListener(new View.OnClickListener() {
			// A new listener, with flag reset to true, replaces the old one each time the detail
			// reloads, so the text first expands on the next tap.
			Boolean flag=true;
			@Override
            public void onClick(View v) {
                // 切换单行与多行显示
                if (flag) {
                    // First tap: removes the ellipsis and turns single-line mode off, so the full
                    // text shows. Second tap: puts an end ellipsis back and caps the text at 11
                    // lines.
                    flag = false;
                    tvDesc.setEllipsize(null);
                    tvDesc.setSingleLine(flag);
                } else {
                    flag = true;
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                    tvDesc.setMaxLines(11);
                 }
            }
		});

		// Logs one analytics event for each successful detail load, labelled with the goods name.
		StatService.onEvent(mContext, "Top商品", obj.getGoods_name(), 1);
	}
	
	private void initDisplayImageOptions(){
		// Stretches images to the view bounds, shows a placeholder drawable while loading and
		// caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showStubImage(R.drawable.alpha_100_100)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle on each click, filled only by the case that needs it.
		Bundle b=new Bundle();
		switch(v.getId()){
			case R.id.lv_comment:
				b.putString("store_id", obj.getStore_id());
				b.putString("goods_id", goodsID);
				b.putString("city_code", cityCode);
				if(tvNoComment.getVisibility()==View.GONE)
					toActivityForResult(CommentListActivity.class, b, 1);
				else if(tvNoComment.getVisibility()==View.VISIBLE)
					toActivityForResult(AddCommentActivity.class, b, 1);
				break;
				
			case R.id.iv_pic:
					if(obj==null)
						return;
					// Copies the album array into an ArrayList because the bundle only accepts
					// lists for string collections.
					b.putStringArrayList("photos_list", new ArrayList<String>(Arrays.asList(obj.getGoods_album())));
					toActivity(PhotosListActivity.class, b);
				
				break;
				
			case R.id.btn_tel:
					// Dials only when the number is non-empty and trims it first; otherwise it
					// shows an error toast.
					if(obj!=null&&obj.getStore_tel()!=null&&!obj.getStore_tel().equalsIgnoreCase(""))
						CommonUtil.getInstances().callPhone(getApplicationContext(),obj.getStore_tel().toString().trim());
					else
						showToast(R.string.toast_call_error_tips);
				break;
				
			case R.id.btn_location:
					if(obj!=null){
						// A latitude of "0" or an empty one counts as having no location, so the
						// map is not opened.
						if(obj.getMap_lat().equalsIgnoreCase("0")||obj.getMap_lat().equalsIgnoreCase("")){
							showToast(R.string.no_lat_data);
							return;
						}
						b.putFloat("latitude", Float.valueOf(obj.getMap_lat()));
						b.putFloat("longitude", Float.valueOf(obj.getMap_lng()));
						toActivity(MapActivity.class, b);
					}
				break;
				
			case R.id.rl_comment:
				// Same routing as the list item click: it opens the full comment list or the
				// add-comment screen, depending on the no-comment label.
				if(obj==null)
					return;
				b.putString("store_id", obj.getStore_id());
				b.putString("goods_id", goodsID);
				b.putString("city_code", cityCode);
				if(tvNoComment.getVisibility()==View.GONE)
					toActivityForResult(CommentListActivity.class, b, 1);
				else if(tvNoComment.getVisibility()==View.VISIBLE)
					toActivityForResult(AddCommentActivity.class, b, 1);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		showLog("resultCode----"+resultCode);
		// Only resultCode is checked, so any child that returns RESULT_OK reloads the detail and
		// refreshes the comment preview.
		if(resultCode==RESULT_OK){
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(this, initParams(306), 306, true,new String[]{cityCode});
		}
	}
	/**
	 * 转义SQL字符串中的单引号
	 */
	private String escapeSql(String value){
		// Doubles each single quote so the value stays inside a quoted SQL literal; for example
		// O'Neil becomes O''Neil. Null is passed through.
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * 判断是否收藏
	 */
	private void checkGoodIfFav(){
		checkIfLogin();
		// Matches the current user, this goods id, the fav_type goods and the current city.
		mFavRecordSql="user_id like '"+escapeSql(userId)+"' and fav_id like '"+escapeSql(goodsID)+"' and fav_type like 'goods' and city_code like '"+escapeSql(cityCode)+"'";
		List<MyFavList> list=FinalManager.getInstance().findAllByWhere(MyFavList.class, mFavRecordSql);
		// Only the first matching row is used. fav_isdel "0" means active and "1" means removed,
		// and any other value leaves isFav unchanged. With no match, mFavList stays null, so the
		// next toggle inserts a row.
		if(list.size()>0){
			mFavList=list.get(0);
			showLog(mFavList.toString());
			String isDel =mFavList.getFav_isdel();
			if(isDel.equals("0")){
				isFav=true;
			}else if(isDel.equals("1")){
				isFav=false;
			}
			initActionBar();
		}
		
	}
	/**
	 * 判断是否登陆
	 */
	private void checkIfLogin(){
		UserData mUserData=LoginUtil.getUserData();
		if(mUserData!=null){
			// A user who is not logged in gets an empty id, so favorites saved while logged out
			// are stored and looked up under that same id.
			userId=mUserData.getUserIdWithEncode();
		}else{
			userId ="";
		}
	}
	/**
	 * 收藏插入数据库
	 */
	private void insertFav2DB(){
		if(obj!=null){
			// Divides the timestamp by 1000 and saves it as text; a value of 12345678 becomes
			// "12345".
			String inserTime=String.valueOf(DateUtil.getTimeStamp()/1000);
			mFavList=new MyFavList();
			mFavList.setUpdate_time(inserTime);
			mFavList.setFav_time(inserTime);
			mFavList.setFav_id(obj.getGoods_id());
			mFavList.setStore_id(obj.getStore_id());
			mFavList.setFav_isdel("0");
			mFavList.setFav_type("goods");
			mFavList.setUser_id(userId);
			mFavList.setCity_code(cityCode);
			mFavList.setGoods_name(obj.getGoods_name());
			mFavList.setGoods_store_price(obj.getGoods_store_price());
			mFavList.setGoods_image(goodsImage);
			// State changes only if the save succeeds: the shared C.SHOULD_UPDATE flag is set,
			// isFav turns on and the store favorite is synced.
			if(FinalManager.getInstance().getFinalDBObj().saveBindId(mFavList)){
				C.SHOULD_UPDATE=true;
				isFav=true;
				initActionBar();
				showGravityToast(R.string.offline_fav_success);
				StatService.onEvent(mContext, "商品收藏", obj.getGoods_name(), 1);
				showLog(mFavList.toString());
				/**
				 * 商家收藏与商品收藏同步
				 */
				checkStoreIfFav();
			}
		}
	}
	/**
	 * 更新收藏操作
	 */
	private void updateFav2DB(){
		if(obj!=null){
			String inserTime=String.valueOf(DateUtil.getTimeStamp()/1000);
			// Sets fav_isdel to the opposite of the current state, so the row is kept and only
			// marked: removing a favorite sets "1" and adding it back sets "0".
			if(isFav)
				mFavList.setFav_isdel("1");
			else
				mFavList.setFav_isdel("0");
			mFavList.setUpdate_time(inserTime);
			FinalManager.getInstance().updateObj2DB(mFavList);
			// Only turning a favorite on syncs the store row; removing a goods favorite leaves the
			// store favorite as it is.
			if(isFav){
				showGravityToast(R.string.del_fav_success);
				isFav=false;
			}else{
				showGravityToast(R.string.offline_fav_success);
				StatService.onEvent(mContext, "商品收藏", obj.getGoods_name(), 1);
				showLog(mFavList.toString());
				isFav=true;
				/**
				 * 商家收藏与商品收藏同步
				 */
				checkStoreIfFav();
			}
			// Set on both paths so that other screens reading C.SHOULD_UPDATE know the favorites
			// changed.
			C.SHOULD_UPDATE=true;
			initActionBar();
		}
	}
	/**
	 * 收藏操作
	 */
	private void addFavDB() {
		// Chooses update or insert according to whether a row was found at startup or created
		// earlier in this screen.
		if(mFavList!=null){
			updateFav2DB();
		}else{
			insertFav2DB();
		}
	}
	
	private void insertFavStore2DB(){
		if(obj!=null){
			String inserTime=String.valueOf(DateUtil.getTimeStamp()/1000);
			mFavStoreList=new MyFavList();
			mFavStoreList.setUpdate_time(inserTime);
			mFavStoreList.setFav_time(inserTime);
			// The store row uses the store id as fav_id and fav_type "store", which keeps it apart
			// from goods rows in the same table.
			mFavStoreList.setFav_id(obj.getStore_id());
			mFavStoreList.setFav_isdel("0");
			mFavStoreList.setFav_type("store");
			mFavStoreList.setUser_id(userId);
			mFavStoreList.setCity_code(cityCode);
			mFavStoreList.setStore_logo(obj.getStore_logo());//商家Logo
			mFavStoreList.setStore_name(obj.getStore_name());//商家名称
			mFavStoreList.setArea_info(obj.getArea_info());//商家地址
			mFavStoreList.setFav_num(obj.getStore_fav_num());//收藏数量
			mFavStoreList.setStore_beused(obj.getStore_beused());//使用数量
			mFavStoreList.setClick_num(obj.getClick_num());//浏览次数
			mFavStoreList.setStore_koubei(obj.getStore_koubei());//商家口碑
			if(FinalManager.getInstance().getFinalDBObj().saveBindId(mFavStoreList)){
				StatService.onEvent(mContext, "商家收藏", obj.getStore_name(), 1);
				showLog(mFavStoreList.toString());
			}
		}
	}
	private void checkStoreIfFav(){
		// Same matching as the goods lookup, but keyed on the store id with fav_type store. Having
		// no row leads to an insert, and an existing row is reactivated.
		mFavStoreRecordSql="user_id like '"+escapeSql(userId)+"' and fav_id like '"+escapeSql(obj.getStore_id())+"' and fav_type like 'store' and city_code like '"+escapeSql(cityCode)+"'";
		List<MyFavList> list=FinalManager.getInstance().findAllByWhere(MyFavList.class, mFavStoreRecordSql);
		if(list.size()==0){
			insertFavStore2DB();
		}else{
			mFavStoreList=list.get(0);
			updateFavStore2DB();
		}
	}
	/**
	 * 更新商家收藏操作
	 */
	private void updateFavStore2DB(){
		if(obj!=null){
			String inserTime=String.valueOf(DateUtil.getTimeStamp()/1000);
			// Always sets the row active, even if the store favorite had been removed before.
			mFavStoreList.setFav_isdel("0");
			mFavStoreList.setUpdate_time(inserTime);
			FinalManager.getInstance().updateObj2DB(mFavStoreList);
			StatService.onEvent(mContext, "商家收藏", getIntent().getExtras().getString("store_name"), 1);
			showLog(mFavList.toString());
		}
	}

}

/*
 * Shows the detail of one picture set whose id and title arrive as intent extras: it fetches the
 * detail over HTTP, hands the first returned entity to a list adapter, and lets the user favorite
 * the set or open one of its pictures in RSImgShowActivity. The fetched entity is kept in
 * rsDetailEntity and stays null until a fetch succeeds, so favoriting (once logged in) and list
 * taps do nothing before then. Favorite state also lives in a local database keyed by product id
 * and type; setIsFavTag reads it at start, and a successful server favorite writes it so the icon
 * shows pressed on the next visit.
 */
package com.syvibex.android.wedding_planner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.adapter.IJieRSDetailAdapter;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.entity.IJFavUtil;
import com.syvibex.android.wedding_planner.entity.IJRSDetailEntity;
import com.syvibex.android.wedding_planner.entity.IJRSDetailResult;
import com.syvibex.android.wedding_planner.entity.IJRSDetailUtil;
import com.syvibex.android.wedding_planner.entity.IjieFavUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.vcyber.afinal.VcyberAfinal;
import com.vcyber.log.Log;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真人秀详情页面
 * 
 * @packagename com.syvibex.android.wedding_planner
 * @filename RSDetailActivity.java
 */
public class RSDetailActivity extends BaseActivity {

	private PullToRefreshListView rs_listview = null;
	private IJieRSDetailAdapter mAdapter;
	/**
	 * Its background drawable shows the favorite state: pressed when the set is stored locally,
	 * normal otherwise.
	 */
	private ImageView rs_fav;
	/**
	 * Taken from the "altasid" extra; it must parse as an int wherever the favorite record is
	 * built, since Integer.parseInt throws on anything else.
	 */
	private String altasId;
	private String altasTitle;
	/**
	 * Set only in the detail fetch's success path; the click handlers test it for null before
	 * reading pictures or the title.
	 */
	private IJRSDetailEntity  rsDetailEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rs_detail_layout);
		// Both extras may be absent; an empty id skips both the fetch and the favorite check
		// below.
		altasId=this.getIntent().getStringExtra("altasid");
		altasTitle=this.getIntent().getStringExtra("altastitle");
		// Views must be bound before the list setup, the favorite check and the listener
		// registration, which all use them.
		findViews();
		initRefreshListView();
		setIsFavTag();
		if(!TextUtils.isEmpty(altasId)){
			getRSDetailInfo(altasId);
		}
		registEvents();
	}
	
	
	private void findViews() {
		rs_listview = (PullToRefreshListView) findViewById(R.id.rs_listview);
		rs_fav=(ImageView)this.findViewById(R.id.rs_fav);
	}

	// 初始化listview
	private void initRefreshListView() {
		setTitle(altasTitle);
		// Pull-to-refresh and pull-to-load are both off, so the detail is loaded once per screen.
		rs_listview.setPullRefreshEnabled(false);
		rs_listview.setPullLoadEnabled(false);
		rs_listview.getRefreshableView().setDivider(null);
		rs_listview.getRefreshableView().setSelector(R.color.transparent);
	}
	
	private void registEvents() {
		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.main_actionbar_leftbtn: // 返回按钮
					finish();
					break;
				case R.id.rs_fav: // 收藏
					// 判断用户是否登陆,没有登陆的话去登陆
					if (!PreferencesUtil.getBoolean("KEY_ISLOGIN", false)) {
						Intent intent = new Intent();
						intent.setClass(RSDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else if (rsDetailEntity != null) { // 详情未取到时不能收藏
						IJFavUtil futil = new IJFavUtil();
						futil.setProductId(Integer.parseInt(altasId));
						futil.setType(1);

						// 检查收藏实体是否已经存在,没有存在则收藏
						if (!ExitOnDB(futil)) {
							IjieFavUtil favUtil = new IjieFavUtil();

							favUtil.setCategory(PreferencesUtil
									.getPreference("KEY_FAV_WB_FIND_ID"));
							// The code is the MD5 of "product", the set id and the stored user id
							// joined together, e.g. "product" + "42" + the user id.
							favUtil.setCode(GlobalFuns.md5("product"
									+ altasId
									+ PreferencesUtil
											.getPreference("user_id")));
							favUtil.setDescription(rsDetailEntity.getAtlasinfo().getTitle());
							favUtil.setHtmlContent("");
							favUtil.setLinkTo("http://shop.planner.example"+rsDetailEntity.getAtlasinfo().getUrl());
							String imgurl="";;
							if(rsDetailEntity.getPiclist()==null||rsDetailEntity.getPiclist().isEmpty()){
								// 没有图片的图集不带图片地址
							}else if(rsDetailEntity.getPiclist().get(rsDetailEntity.getPiclist().size()-1).getImage().contains("http://")){
								imgurl=rsDetailEntity.getPiclist().get(rsDetailEntity.getPiclist().size()-1).getImage();
							}else{
							    imgurl="http://img.planner.example/shopping/upload/"+rsDetailEntity.getPiclist().get(rsDetailEntity.getPiclist().size()-1).getImage();
							}
							favUtil.setPic(imgurl);
							
							favUtil.setOriginFlag(3);
							favUtil.setShow("webpage");
							String favutilgson=GsonUtil.objectToJson(favUtil);
							Log.i("planner_app", "收藏json信息："+favutilgson);
							AjaxParams aparams=new AjaxParams();
							aparams.put("data", favutilgson);
							
							// The stored login cookie is sent as the TMPAUTHTIX cookie value; the
							// favorite is posted as JSON in the "data" field.
							VcyberAfinal.post(RSDetailActivity.this, "TMPAUTHTIX="+PreferencesUtil.getPreference("KEY_LOGIN_COOKIE"), "http://open.planner.example:8080/mypage/favorites", aparams, new AjaxCallBack<String>() {
								
								@Override
								public void onStart() {
									super.onStart();
								}
								
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									if(!TextUtils.isEmpty(t)){
										try{
											JSONObject jobj=new JSONObject(t);
											int code=jobj.optInt("code");
											String message=jobj.optString("message");
											// Only code 200 marks the icon pressed and saves the
											// local record; any other code shows the server's
											// message, and an unparsable body is only logged.
											if(code==200){
												rs_fav.setBackgroundResource(R.drawable.mine_wedding_fav_press);
												mFinalDb.save(futil);
												showHintMessage("收藏成功");
											}else{
												showHintMessage(message);
											}
										}catch(JSONException e){
											e.printStackTrace();
										}
									}else{
										showHintMessage(R.string.network_error);
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
								}
							});
						}
					}
					break;
			   }
			}
		};
		actionbar_btn_left.setOnClickListener(mListener);
		rs_fav.setOnClickListener(mListener);
		
		AdapterView.OnItemClickListener olistener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions 0 and picture count + 1 are ignored and position p opens picture
				// p - 1; with 5 pictures, positions 1 to 5 open indices 0 to 4.
				if (rsDetailEntity != null && rsDetailEntity.getPiclist() != null
						&& rsDetailEntity.getPiclist().size() > 0
						&& position!=0 && position != rsDetailEntity.getPiclist().size()+1) {
					Intent intent = new Intent();
					intent.setClass(RSDetailActivity.this,
							RSImgShowActivity.class);
					// The whole entity goes over as JSON, from which the viewer reads the picture
					// list.
					intent.putExtra("picinfo", GsonUtil.objectToJson(rsDetailEntity));
					intent.putExtra("index", position-1);
					startActivity(intent);
				}
			}
		};

		rs_listview.getRefreshableView().setOnItemClickListener(olistener);
	}
	
	
	//设置收藏图标的tag
	private void setIsFavTag(){
		// An empty id leaves the icon with its layout default.
		if(TextUtils.isEmpty(altasId)){
			return;
		}
		IJFavUtil futil = new IJFavUtil();
		futil.setProductId(Integer.parseInt(altasId));
		futil.setType(1);
		if (ExitOnDB(futil)){
			rs_fav.setBackgroundResource(R.drawable.mine_wedding_fav_press);
		}else{
			rs_fav.setBackgroundResource(R.drawable.mine_wedding_fav_normal);
		}
	}
	
	
	 /**************************真人秀详情api接口访问*****************************/
	 //获取真人秀详情信息
	 private void getRSDetailInfo(String atlasid){	 
	       AjaxParams aparams=new AjaxParams();
	       aparams.put("atlasid", atlasid);
		   aparams.put("jsonp", "0");
		   VcyberAfinal.get(this, IJRSDetailResult.class, "http://open.planner.example:8080/cms/atlas/view", aparams, new AjaxCallBack<IJRSDetailResult>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(IJRSDetailResult t) {
				super.onSuccess(t);
				hideLoadingDialog();
				if(t!=null){
					if(t.getStatus()==200){
						// Only the first entity of the result is shown; an empty data list with
						// status 200 leaves the list empty with no message.
						if(t.getData()!=null && t.getData().size()>0){
							mAdapter=new IJieRSDetailAdapter(RSDetailActivity.this, t.getData().get(0));
							rsDetailEntity=t.getData().get(0);
							rs_listview.getRefreshableView().setAdapter(mAdapter);
						}
					}else{
						showHintMessage(t.getMessage());
					}
				}else{
					showHintMessage(R.string.network_error);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoadingDialog();
				showHintMessage(R.string.network_error);
			}
		});
	 }
}

/*
 * Shows one store's detail page. It reads the store id and city code from the launching intent,
 * checks the local favorites table, then asks the server for the store's info (request 305) and,
 * once that arrives, for its goods (request 303). onSuccess fills the header, the album grid and
 * the notice, coupon and group-buy rows. Because setViewData starts the goods request, the loading
 * dialog opened in initData closes only when the goods arrive or a request fails. The action-bar
 * button toggles a favorite row in the local database, and isFav and mFavList are shared between
 * the lookup, insert and update steps.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.StoreAlbumAdapter;
import com.syvibex.android.wedding_planner.adapter.StoreGoodsAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.AlbumObj;
import com.syvibex.android.wedding_planner.module.CouponObj;
import com.syvibex.android.wedding_planner.module.Good;
import com.syvibex.android.wedding_planner.module.GroupBuyObj;
import com.syvibex.android.wedding_planner.module.MessageFrag;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.NoticeObj;
import com.syvibex.android.wedding_planner.module.StoreDetail;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.CommonUtil;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity extends BaseActivity implements
        IRequest, View.OnClickListener {

    /**
     * Parsed store info. It stays null until request 305 succeeds, and the click handlers check it
     * before use.
     */
    StoreDetail obj;
    /**
     * Parts of the phone field after splitting on the first separator found. It stays null when no
     * separator occurs, and onClick uses that to choose between dialling the first part and
     * dialling the whole field.
     */
    String[] telList;
    List<String> spiltList = new ArrayList<String>();
    /**
     * Albums that have a cover image. The list is created on the first 305 reply and handed in
     * full to the album list screen.
     */
    List<AlbumObj> list;
    List<Good> listGoods;

    StoreAlbumAdapter albumAdapter;
    StoreGoodsAdapter goodsAdapter;
    ImageView ivLogo;
    TextView tvFav;
    TextView tvUsed;
    TextView tvCredit;
    TextView tvTitle;
    TextView tvTel;
    TextView tvTime;
    TextView tvLocation;
    TextView tvDesc;
    TextView tvHot;
    TextView tvGetMoreDesc;

    ImageView ivTel;
    ImageView ivLocation;

    GridView gvAlbum;
    GridView gvGoods;
    TextView tvGetMoreAblum;
    TextView tvGetGoods;
    RatingBar rbScore;

    LinearLayout llGoods;

    DisplayImageOptions options;
    MessageFrag favFlag;

    /**
     * Drives the action-bar icon in initActionBar. It is set from the local favorites row, from
     * server replies and by each toggle.
     */
    boolean isFav = false;
    String storeID;

    // 商家公告
    private TextView mNoticeTv;
    private List<NoticeObj> mNoticeList;

    // 优惠券- 商家优惠券
    private TextView mCouponTv;
    private List<CouponObj> mCouponList;

    // 团购
    private TextView mGroupBuyTv;
    private List<GroupBuyObj> mGroupBuyList;

    // 收藏列表
    private MyFavList mFavList = null;
    // 用户Id
    private String userId = null;
    // 收藏记录检测语句
    private String mFavRecordSql = null;
    // 城市Code
    private String cityCode = null;

    /**
     * Builds the query for each request code: 305 store info, 303 first page of the store's goods,
     * 310 favorite check, 311 add favorite, 312 remove favorite. Every one carries storeID, and
     * any other code gets empty params.
     */
    @Override
    public HttpParams initParams(int requestCode) {
        HttpParams params = new HttpParams();
        switch (requestCode) {
            case 305:
                params.put("act", "mobile");
                params.put("device", "phone");
                params.put("op", "getstoreinfo");
                params.put("store_id", storeID);
                break;
            case 310:
                params.put("act", "mobile");
                params.put("type", "store");
                params.put("op", "checkFavorite");
                params.put("id", storeID);
                break;
            case 311:
                params.put("act", "member");
                params.put("type", "store");
                params.put("op", "addfavorites");
                params.put("device", "phone");
                params.put("fav_id", storeID);
                break;
            case 312:
                params.put("act", "member");
                params.put("type", "store");
                params.put("op", "delfavorites");
                params.put("device", "phone");
                params.put("fav_id", storeID);
                break;
            case 303:
                params.put("op", "getallgoodsinfo");
                params.put("device", "phone");
                params.put("store_id", storeID);
                params.put("page", "1");
                params.put("act", "mobile");
                break;
        }
        return params;
    }

    /**
     * @see com.syvibex.android.wedding_planner.base.BaseActivity#initActionBar()
     */
    @Override
    protected void initActionBar() {
        // The title comes from the store_name extra and the icon reflects isFav, so this is called
        // again after every favorite change to refresh it.
        if (getIntent().getExtras() != null) {
            setActionBarTitle(getIntent().getExtras().getString("store_name"));
        }
        if (isFav) {
            setActionBarItemBG(R.drawable.action_bar_ready_collect_bg);
        } else {
            setActionBarItemBG(R.drawable.action_bar_collect_bg);
        }
    }

    @Override
    public void actionbarItemClick() {
        // Toggles the favorite in the local database only; no server request is sent from here.
        addFavDB();
    }

    /**
     * @see com.syvibex.android.wedding_planner.base.BaseActivity#onReloadClick()
     */
    @Override
    public void onReloadClick() {
    }

    /**
     * @see com.syvibex.android.wedding_planner.interfaces.IRequest#onHttpRequestStart(int)
     */
    @Override
    public void onHttpRequestStart(int requestCode) {
    }

    /**
     * @see com.syvibex.android.wedding_planner.interfaces.IRequest#onSuccess(int,
     * java.lang.String)
     */
    @Override
    public void onSuccess(int requestCode, String strJSON) {
        // Dispatches on the request code given to sendHttpRequest; each case parses its own reply
        // shape.
        switch (requestCode) {
            case 305:
                obj = new StoreDetail();
                obj = new ParseJson<StoreDetail>().ParseSingleObjFromJson(strJSON,
                        StoreDetail.class);
                if (list == null)
                    list = new ArrayList<AlbumObj>();
                // A null parse closes the dialog here. Otherwise the dialog stays open until the
                // goods request started by setViewData finishes.
                if (obj == null) {
                    dismissProgressDialog();
                } else {
                    list.addAll(obj.getAlbum());
                    showLog("list----------" + list.size());
                    // Albums with an empty cover are dropped. The i-- keeps the index on the
                    // element that slid into the removed slot, so covers ["", "", "x"] lose both
                    // blanks and keep "x".
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCover().equalsIgnoreCase("")) {
                            list.remove(i);
                            i--;
                        }
                    }
                    // Only the first four albums show on this page. With more than four, the
                    // "more" link stays visible and opens the full list; otherwise the link is
                    // hidden.
                    if (list.size() > 4) {
                        albumAdapter = new StoreAlbumAdapter(mContext,
                                list.subList(0, 4));
                        gvAlbum.setFocusable(false);
                        gvAlbum.setAdapter(albumAdapter);
                    } else {
                        tvGetMoreAblum.setVisibility(View.GONE);
                        albumAdapter = new StoreAlbumAdapter(mContext, list);
                        gvAlbum.setFocusable(false);
                        gvAlbum.setAdapter(albumAdapter);
                    }
                    // The header and text rows are filled before the three promo rows, and
                    // setViewData also starts the goods request.
                    setViewData(obj);
                    setNoticeData(obj);
                    setCouponData(obj);
                    setGroupBuyData(obj);
                }
                break;
            case 310:
                favFlag = new MessageFrag();
                favFlag = new ParseJson<MessageFrag>().ParseSingleObjFromJson(strJSON,
                        MessageFrag.class);
                showLog("favFlag.getSuccess()----"
                        + favFlag.getSuccess());
                // A success value of "2" means the store is a favorite on the server; any other
                // value clears isFav.
                if (favFlag.getSuccess().equalsIgnoreCase("2")) {
                    isFav = true;
                } else {
                    isFav = false;
                }
                initActionBar();
                break;
            case 311:
                dismissProgressDialog();
                showLog("strJSON---" + strJSON);
                // The flag changes only on the exact reply "collect succ", but the success toast
                // shows for any reply.
                if (strJSON.equalsIgnoreCase("collect succ")) {
                    isFav = true;
                }
                initActionBar();
                showToast(R.string.fav_success);
                break;
            case 312:
                dismissProgressDialog();
                showLog("strJSON---" + strJSON);
                // Likewise, only the reply "true" clears the flag, while the removal toast always
                // shows.
                if (strJSON.equalsIgnoreCase("true")) {
                    isFav = false;
                }
                initActionBar();
                showToast(R.string.del_fav_success);

                break;
            case 303:
                dismissProgressDialog();
                listGoods = new ParseJson<Good>().parseListFromJson(strJSON,
                        new TypeToken<List<Good>>() {
                        });
                // A null parse leaves the goods section as laid out, and an empty list hides the
                // whole section. More than four goods shows the first four and keeps the "more
                // goods" link; one to four hides that link.
                if (listGoods != null) {
                    if (listGoods.size() > 4) {
                        goodsAdapter = new StoreGoodsAdapter(mContext,
                                listGoods.subList(0, 4));
                        gvGoods.setFocusable(false);
                        gvGoods.setAdapter(goodsAdapter);
                    } else if(listGoods.size() == 0){
                        llGoods.setVisibility(View.GONE);
                    } else {
                        tvGetGoods.setVisibility(View.GONE);
                        goodsAdapter = new StoreGoodsAdapter(mContext, listGoods);
                        gvGoods.setFocusable(false);
                        gvGoods.setAdapter(goodsAdapter);
                    }
                }
                break;
        }
    }

    /**
     * @see com.syvibex.android.wedding_planner.interfaces.IRequest#onLoading(int,
     * long, long)
     */
    @Override
    public void onLoading(int requestCode, long count, long current) {
    }

    /**
     * @see com.syvibex.android.wedding_planner.interfaces.IRequest#onFailure(int,
     * java.lang.Throwable, int, java.lang.String)
     */
    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo,
                          String strMsg) {
        // Any failing request closes the loading dialog; no retry or message follows.
        dismissProgressDialog();
    }

    /**
     * @see com.syvibex.android.wedding_planner.interfaces.IRequest#isStopRequest()
     */
    @Override
    public boolean isStopRequest() {
        // Returning false lets every request run through to its callbacks.
        return false;
    }

    /**
     * @see com.syvibex.android.wedding_planner.base.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        // Binds every view used later, and initEvents dereferences these fields, so they must be
        // set before listeners are attached.
        setContentView(R.layout.store_detail_activity);
        ivLogo = (ImageView) findViewById(R.id.iv_pic);
        tvFav = (TextView) findViewById(R.id.tv_fav);
        tvUsed = (TextView) findViewById(R.id.tv_using);
        tvCredit = (TextView) findViewById(R.id.tv_praise);

        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvTitle = (TextView) findViewById(R.id.tv_store_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        ivTel = (ImageView) findViewById(R.id.btn_tel);
        ivLocation = (ImageView) findViewById(R.id.btn_location);
        gvAlbum = (GridView) findViewById(R.id.gridview);
        rbScore = (RatingBar) findViewById(R.id.rb_score);
        tvGetMoreAblum = (TextView) findViewById(R.id.tv_get_more_pic_list);
        gvGoods = (GridView) findViewById(R.id.gv_goods);
        tvGetGoods = (TextView) findViewById(R.id.tv_get_more_goods_list);
        tvGetMoreDesc = (TextView) findViewById(R.id.tv_get_more_desc);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);
        mCouponTv = (TextView) findViewById(R.id.tv_coupon);
        mGroupBuyTv = (TextView) findViewById(R.id.tv_groupbuy);

    }

    /**
     * @see com.syvibex.android.wedding_planner.base.BaseActivity#initEvents()
     */
    @Override
    protected void initEvents() {
        // The location text and location button share one case in onClick. The album and goods
        // grids get item listeners instead of click listeners.
        ivTel.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvGetMoreAblum.setOnClickListener(this);
        tvGetGoods.setOnClickListener(this);
        tvGetMoreDesc.setOnClickListener(this);
        gvAlbum.setOnItemClickListener(gridviewItemClickListener);
        gvGoods.setOnItemClickListener(gvGoodsItemClickListener);
        mNoticeTv.setOnClickListener(this);
        mCouponTv.setOnClickListener(this);
        mGroupBuyTv.setOnClickListener(this);

    }

    /**
     * @see com.syvibex.android.wedding_planner.base.BaseActivity#initData()
     */
    @Override
    protected void initData() {
        // Separators that mark a multi-number phone field; the first one found splits it.
        spiltList.add(";");
        spiltList.add(",");
        spiltList.add("/");
        spiltList.add(" ");
        // Without extras, storeID and cityCode both stay null. With extras, a missing city_code
        // falls back to C.CITY_CODE.
        if (getIntent().getExtras() != null) {
            storeID = getIntent().getExtras().getString("store_id");
            if (getIntent().getExtras().getString("city_code") != null) {
                cityCode = getIntent().getExtras().getString("city_code");
            } else {
                cityCode = C.CITY_CODE;
            }
        }
        // The local favorite lookup runs before the network request and needs storeID and cityCode
        // already set.
        checkStoreIfFav();
        showProgressDialog(R.string.progress_dialog_loading);
        sendHttpRequest(this, initParams(305), 305,
                true, new String[] {cityCode});
    }

    AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long arg3) {
            // The tapped album comes from the tag on the item's imageview, not from position. Its
            // content is cast to ArrayList, so getContent() must return one at runtime or a
            // ClassCastException is thrown.
            AlbumObj albumObj = new AlbumObj();
            albumObj = (AlbumObj) v.findViewById(R.id.imageview).getTag();
            Bundle b = new Bundle();
            b.putParcelableArrayList("MORE_LIST",
                    (ArrayList<? extends Parcelable>) albumObj.getContent());
            b.putString("title", albumObj.getName());
            toActivity(StoreDetailAlbumImageListActivity.class, b);
        }
    };

    AdapterView.OnItemClickListener gvGoodsItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long arg3) {
            Good good = new Good();
            // Same tag lookup as the album grid. Only the goods id is passed on.
            good = (Good) v.findViewById(R.id.imageview).getTag();
            Bundle b = new Bundle();
            b.putString("goods_id", good.getGoods_id());
            toActivity(GoodsDetailActivity.class, b);
        }
    };

    /**
     * Fills the header from the parsed store, then loads the logo and requests the goods list. The
     * counters are shown as the strings the server sent.
     */
    private void setViewData(StoreDetail storeDetail) {
        tvFav.setText(storeDetail.getFav_num());
        tvCredit.setText(storeDetail.getStore_credit());
        tvUsed.setText(storeDetail.getStore_beused());

        tvTitle.setText(storeDetail.getStore_name());

        tvHot.setText(storeDetail.getClick_num());


        // When the phone field holds any separator, it is split on that separator. With three or
        // more parts only the first two show, e.g. "a;b;c" shows "a;b".
        if (!storeDetail.getStore_tel().equalsIgnoreCase("")) {
            for (int i = 0; i < spiltList.size(); i++) {
                if (storeDetail.getStore_tel().contains(spiltList.get(i))) {
                    // Pattern.quote makes split treat the separator as literal text rather than as
                    // a regular expression.
                    telList = storeDetail.getStore_tel().split(java.util.regex.Pattern.quote(spiltList.get(i)));
                    if (telList.length > 2) {
                        tvTel.setText(telList[0] + ";" + telList[1]);
                    } else {
                        tvTel.setText(storeDetail.getStore_tel());
                    }
                    break;
                }
            }
            // If the view still shows only whitespace after the loop, for example because no
            // separator matched and the view started empty, the whole field is shown.
            if (tvTel.getText().toString().trim().equalsIgnoreCase(""))
                tvTel.setText(storeDetail.getStore_tel());
        }
        // Opening hours and the business text are separated by a blank line.
        tvTime.setText(storeDetail.getStore_hours() + "\n" + "\n" + storeDetail.getStore_business());
        tvLocation.setText(storeDetail.getStore_address());

        // An empty description gets placeholder text and hides the "more" link, since there is
        // nothing more to open.
        if (storeDetail.getPhone_description().equalsIgnoreCase("")) {
            tvDesc.setText("这个家伙很懒,什么都没有写");
            tvGetMoreDesc.setVisibility(View.GONE);
        } else
            tvDesc.setText(storeDetail.getPhone_description());
        // The store_koubei string must parse as a float, or Float.valueOf throws
        // NumberFormatException.
        rbScore.setRating(Float.valueOf(storeDetail.getStore_koubei()));

        initDisplayImageOptions();
        ImageLoaderManager.getInstance().displayImage(storeDetail.getStore_logo(), ivLogo,
                options);
        // Goods are requested only after store info has arrived, so the goods grid never fills
        // before the header.
        sendHttpRequest(this, initParams(303), 303,
                true, new String[] {cityCode});
    }

    private void initDisplayImageOptions() {
        // Stretches the logo to the view's exact size, shows a stub drawable while it loads and
        // caches it in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showStubImage(R.drawable.alpha_100_100).cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Bundle b;
        switch (v.getId()) {
            // Dial order: with no store loaded, an error toast shows. A split field dials its
            // first part trimmed, or nothing if the split gave no parts. An unsplit non-empty
            // field is dialled as is, and an empty field gives the toast.
            case R.id.btn_tel:
                if (obj == null) {
                    showToast(R.string.toast_call_error_tips);
                } else if (telList != null) {
                    if (telList.length > 0)
                        CommonUtil.getInstances().callPhone(getApplicationContext(),
                                telList[0].toString().trim());
                } else if (!obj.getStore_tel().equalsIgnoreCase("")) {
                    CommonUtil.getInstances().callPhone(getApplicationContext(),
                            obj.getStore_tel().toString().trim());
                } else {
                    showToast(R.string.toast_call_error_tips);
                }
                break;
            case R.id.tv_location:
            case R.id.btn_location:
                if (obj != null) {
                    showLog("obj.getMap_lat()---" + obj.getMap_lat());
                    showLog("obj.getMap_lng()---" + obj.getMap_lng());
                    // A latitude of exactly "0" is taken as no coordinates. Otherwise both strings
                    // must parse as floats before MapActivity opens.
                    if (obj.getMap_lat().equalsIgnoreCase("0")) {
                        showToast("没有相关地理坐标");
                    } else {
                        b = new Bundle();
                        b.putFloat("latitude",
                                Float.valueOf(obj.getMap_lat()));
                        b.putFloat("longitude",
                                Float.valueOf(obj.getMap_lng()));
                        toActivity(MapActivity.class, b);
                    }
                }

                break;
            case R.id.tv_get_more_desc:
                // The link shows before the store loads and is only hidden when the description
                // is empty, so it does nothing until a store has loaded.
                if (obj == null)
                    break;
                b = new Bundle();
                b.putString("title", getString(R.string.title_for_store_desc));
                showLog("obj.getPhone_description()----------" + obj.getPhone_description());
                b.putString("DESC", obj.getPhone_description());
                toActivity(WeddingCompereDescDetailAcitivity.class, b);
                break;
            // The notice, coupon and group-buy rows open the same list screen with list types 1, 2
            // and 3. They need only storeID, not a loaded store.
            case R.id.tv_notice:
                sendIntent(1, storeID);
                break;
            case R.id.tv_coupon:
                sendIntent(2, storeID);
                break;
            case R.id.tv_groupbuy:
                sendIntent(3, storeID);
                break;
            case R.id.tv_get_more_pic_list:
                // Like the description link, the "more" links do nothing until their list loaded.
                if (list == null)
                    break;
                b = new Bundle();
                // The whole filtered album list is passed, not only the four shown here. list is
                // the ArrayList created in the 305 handler, which the cast needs.
                b.putParcelableArrayList("album_list",
                        (ArrayList<? extends Parcelable>) list);
                toActivity(StoreDetailAlbumActivity.class, b);
                break;
            case R.id.tv_get_more_goods_list:
                if (listGoods == null)
                    break;
                b = new Bundle();
                b.putParcelableArrayList("goods_list",
                        (ArrayList<? extends Parcelable>) listGoods);
                toActivity(StoreGoodsActivity.class, b);
                break;
        }
    }

    /**
     * 设置团购数据
     */
    private void setGroupBuyData(StoreDetail storeDetail) {
        // Shows the first group buy's name, or hides the row when there are none. size() is called
        // on the list, so it must not be null.
        mGroupBuyList = storeDetail.getGroupbuy_info();
        int mGroupBuySize = mGroupBuyList.size();
        if (mGroupBuySize > 0) {
            mGroupBuyTv.setText(mGroupBuyList.get(0).getGroup_name());
            mGroupBuyTv.setVisibility(View.VISIBLE);
        } else {
            mGroupBuyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置优惠券数据
     */
    private void setCouponData(StoreDetail storeDetail) {
        // Same pattern for coupons: the first coupon's title is shown, or the row is hidden when
        // the list is empty.
        mCouponList = storeDetail.getCoupon_info();
        int mCouponSize = mCouponList.size();
        if (mCouponSize > 0) {
            mCouponTv.setText(mCouponList.get(0).getCoupon_title());
            mCouponTv.setVisibility(View.VISIBLE);
        } else {
            mCouponTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置公告数据
     */
    private void setNoticeData(StoreDetail storeDetail) {
        // Same pattern for notices: the first notice's title is shown, or the row is hidden.
        mNoticeList = storeDetail.getNotice();
        int mNoticeSize = mNoticeList.size();
        if (mNoticeSize > 0) {
            mNoticeTv.setText(mNoticeList.get(0).getNotice_title());
            mNoticeTv.setVisibility(View.VISIBLE);
        } else {
            mNoticeTv.setVisibility(View.GONE);
        }
    }

    /**
     * @param listType 1:公告列表，2:优惠券列表，3:团购列表
     * @param storeId  商家ID
     */
    private void sendIntent(int listType, String storeId) {
        // NoticeListActivity receives list_type together with the store id.
        Bundle mBundle = new Bundle();
        mBundle.putInt("list_type", listType);
        mBundle.putString("store_id", storeId);

        toActivity(NoticeListActivity.class, mBundle);
    }

    /**
     * 判断是否收藏
     */
    private void checkStoreIfFav() {
        // 先检测是否登录
        checkIfLogin();

        // 生成检测收藏记录SQL
        mFavRecordSql = "user_id like '" + escapeSql(userId) + "' and fav_id like '" +
                escapeSql(storeID) + "' and fav_type like 'store' and city_code like '"
                + escapeSql(cityCode) + "'";

        // The condition uses LIKE with no wildcards, each value escaped by escapeSql. A signed-out
        // user is matched with the empty user id set by checkIfLogin.
        List<MyFavList> list = FinalManager.getInstance().findAllByWhere(MyFavList.class, mFavRecordSql);
        // Only the first matching row is used, and keeping it in mFavList makes later toggles
        // update it instead of inserting. fav_isdel "0" marks a favorite and "1" a removed one;
        // any other value leaves isFav as it was.
        if (list.size() > 0) {
            mFavList = list.get(0);
            showLog(mFavList.toString());
            String isDel = mFavList.getFav_isdel();
            if (isDel.equals("0")) {
                isFav = true;
            } else if (isDel.equals("1")) {
                isFav = false;
            }
            initActionBar();
        }
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted literal, so a'b becomes
        // a''b. Null is returned as null, which string concatenation writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 判断是否登录，获取用户Id
     */
    private void checkIfLogin() {
        // A signed-out user gets an empty user id, so favorites saved then are stored under "".
        UserData mUserData = LoginUtil.getUserData();
        if (mUserData != null) {
            userId = mUserData.getUserIdWithEncode();
        } else {
            userId = "";
        }
    }

    /**
     * 收藏商户信息写入数据库
     */
    private void insertFav2DB() {

        // Needs the store loaded, since the row copies its id, name, logo, area and counters.
        if (obj != null) {
            // The timestamp is in seconds: DateUtil's value divided by 1000.
            String inserTime = String.valueOf(DateUtil.getTimeStamp() / 1000L);
            mFavList = new MyFavList();
            mFavList.setUpdate_time(inserTime);
            mFavList.setFav_time(inserTime);
            mFavList.setFav_id(obj.getStore_id());
            mFavList.setFav_isdel("0");
            mFavList.setFav_type("store");
            mFavList.setUser_id(userId);
            mFavList.setCity_code(cityCode);

            mFavList.setStore_logo(obj.getStore_logo());
            mFavList.setStore_name(obj.getStore_name());
            mFavList.setArea_info(obj.getArea_info());
            mFavList.setFav_num(obj.getFav_num());
            mFavList.setStore_beused(obj.getStore_beused());
            mFavList.setClick_num(obj.getClick_num());
            mFavList.setStore_koubei(obj.getStore_koubei());

            // The flag, icon and C.SHOULD_UPDATE change only when the save reports success.
            // mFavList is already set either way, so the next tap takes the update path.
            if (FinalManager.getInstance().getFinalDBObj().saveBindId(mFavList)) {
                C.SHOULD_UPDATE = true;
                isFav = true;
                initActionBar();
                showGravityToast(R.string.offline_fav_success);
                // Records a store-favorite event in Baidu Mobile Statistics, labelled with the
                // store name from the intent.
                StatService.onEvent(mContext, "商家收藏",
                        getIntent().getExtras().getString("store_name"), 1);
                showLog(mFavList.toString());
            }
        }
    }

    /**
     * 刷新MyFavList
     */
    private void updateFav2DB() {
        // Flips the soft-delete flag rather than deleting the row: a current favorite gets
        // fav_isdel "1" and a removed one gets "0". isFav is then inverted to match.
        if (obj != null) {
            String inserTime = String.valueOf(DateUtil.getTimeStamp() / 1000L);
            if (isFav) {
                mFavList.setFav_isdel("1");
            } else {
                mFavList.setFav_isdel("0");
            }
            mFavList.setUpdate_time(inserTime);
            FinalManager.getInstance().updateObj2DB(mFavList);
            if (isFav) {
                showGravityToast(R.string.del_fav_success);
                isFav = false;
            } else {
                showGravityToast(R.string.offline_fav_success);
                StatService.onEvent(mContext, "商家收藏",
                        getIntent().getExtras().getString("store_name"), 1);
                showLog(mFavList.toString());
                isFav = true;
            }
            // C.SHOULD_UPDATE is raised in both directions.
            C.SHOULD_UPDATE = true;
            initActionBar();
        }
    }

    /**
     * 添加数据
     */
    private void addFavDB() {
        // A row found by checkStoreIfFav or made by insertFav2DB is reused, so only the first
        // favoriting of this store inserts a row.
        if (mFavList != null) {
            updateFav2DB();
        } else {
            insertFav2DB();
        }
    }

}

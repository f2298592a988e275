/*
 * Shows the products of one menu category as a paged list that loads the next page when the user
 * pulls up. The category arrives as JSON in the MENUTYPEENTITY extra and is parsed into
 * typeEntity. Its title fills the action bar, its desc fills a header row, and its url is sent as
 * catCode. Each successful page is appended to mList and shown through one adapter, and pageIndex
 * only advances after a full page, so a short or empty page ends paging. Tapping a product opens
 * its detail screen with the product id as a string.
 */
package com.syvibex.android.wedding_planner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.adapter.ProductsTypeAdapter;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.entity.IjieWBMenuEntity;
import com.syvibex.android.wedding_planner.entity.MProductsTypeResult;
import com.syvibex.android.wedding_planner.entity.MProductsTypeUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.vcyber.afinal.VcyberAfinal;
import com.vcyber.log.Log;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductTypeActivity extends BaseActivity {
	private List<MProductsTypeUtil> mList;

	private PullToRefreshListView mListview = null;
	private ProductsTypeAdapter mAdapter = null;

	IjieWBMenuEntity typeEntity = null;
	/**
	 * The next page to request, starting at 1; it only grows after a page that came back full.
	 */
	private int pageIndex = 1;// 页码
	private int pageSize = 10;// 每页显示记录数
	/**
	 * True only for the first load; pull-up loads clear it so later pages load without the dialog.
	 */
	private boolean isShowLoadingDialog = true;// 是否显示加载对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_type);
		getIntentData(getIntent());
		findViews();
		initActionBar();
		init();
		registEvents();
		// The first page is requested last, after the list and its listeners exist, since the
		// callback writes into mListview.
		getMTypeDetailInfo();
	}

	private void getIntentData(Intent intent) {
		String type = intent.getStringExtra("MENUTYPEENTITY");
		// init and getMTypeDetailInfo read typeEntity directly, so the extra must hold the
		// category JSON for the screen to load.
		if (!TextUtils.isEmpty(type)) {
			typeEntity = GsonUtil.jsonToObject(IjieWBMenuEntity.class, type);
		}
	}

	private void findViews() {
		mListview = (PullToRefreshListView) findViewById(R.id.rs_listview);
	}

	private void initActionBar() {
		if (typeEntity != null) {
			actionbar_title.setText(typeEntity.getTitle());
		}
	}

	private void init() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.menu_type_detail_head_layout, null);
		TextView headTxt = (TextView) headView
				.findViewById(R.id.menu_detail_head_info);
		headTxt.setText(typeEntity.getDesc());
		// Passing false for selectable keeps the header from reacting to taps, yet it still takes
		// position 0 in the click callback.
		mListview.getRefreshableView().addHeaderView(headView, null, false);
		// 设置下拉刷新
		mListview.setPullRefreshEnabled(false);
		// 设置上拉加载
		mListview.setPullLoadEnabled(true);
		// 初始化listview
		mListview.getRefreshableView().setDivider(null);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.main_actionbar_leftmargin);
		mListview.getRefreshableView().setDividerHeight(padding);
		// 设置listview选中为透明
		mListview.getRefreshableView().setSelector(R.color.transparent);
		mListview.getRefreshableView().setAdapter(null);
	}

	public void registEvents() {
		actionbar_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListview.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pages after the first one load without the loading dialog.
				isShowLoadingDialog = false;
				getMTypeDetailInfo();
			}
		});
		mListview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 is the header view
						if (position - 1 >= 0) {
							Intent intent = new Intent();
							intent.setClass(ProductTypeActivity.this,
									GoodsDetailActivity.class);
							intent.putExtra("goods_id",
									String.valueOf(mList.get(position - 1).getId()));
							startActivity(intent);
						}

					}
				});
	}

	private void refreshProductsList() {
		// The adapter is created once over the first page. Later pages are added to mList with
		// addAll, and the existing adapter is only notified.
		if (mAdapter == null) {
			mAdapter = new ProductsTypeAdapter(this, mList);
			mListview.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	// --------------------------------服务器交互------------------------------

	/**
	 * 分页获取当前分类下的商品列表
	 */
	public void getMTypeDetailInfo() {
		AjaxParams params = new AjaxParams();
		params.put("catCode", typeEntity.getUrl());
		params.put("fields", "id,coverImg,pName,price,totalSold,like");
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		Log.i("wedding_planner", "参数："
				+ "http://api.wedding-planner.example:8080/shopping/products" + "?catCode="
				+ typeEntity.getUrl()
				+ "&fields=id,coverImg,pName,price,totalSold,like" + "&page="
				+ pageIndex + "&pageSize=" + pageSize);
		VcyberAfinal.get(this, MProductsTypeResult.class,
				"http://api.wedding-planner.example:8080/shopping/products", params,
				new AjaxCallBack<MProductsTypeResult>() {

					@Override
					public void onStart() {
						super.onStart();
						if (isShowLoadingDialog) {
							showLoadingDialog();
						}
					}

					@Override
					public void onSuccess(MProductsTypeResult t) {
						super.onSuccess(t);
						hideLoadingDialog();
						// The pull-up state ends before the result is checked, so the footer stops
						// loading on each response.
						mListview.onPullUpRefreshComplete();
						if (t.getStatus() == 200) {
							if (t.getmList() != null) {
								if (!t.getmList().isEmpty()) {
									if (mList == null) {
										mList = t.getmList();
									} else {
										mList.addAll(t.getmList());
									}
									refreshProductsList();
									// With pageSize 10, a page of 10 moves pageIndex to 2 and
									// keeps paging. A page of 4 is the end, so more-data is
									// switched off and the refresh listener is removed, which
									// stops further pulls from sending requests.
									if (t.getmList().size() < pageSize) {
										mListview.setHasMoreData(false);
										mListview.setOnRefreshListener(null);
									} else {
										pageIndex++;
										mListview.setHasMoreData(true);
									}
								} else {
									// An empty page also ends paging, which happens when the
									// previous full page held the last products of the category.
									mListview.setHasMoreData(false);
									mListview.setOnRefreshListener(null);
								}
							}
						} else {
							// A status other than 200 shows the server's message and keeps
							// pageIndex, so the next pull asks for the same page again.
							showHintMessage(t.getMessage());
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoadingDialog();
						// A failed request also ends the pull-up state and leaves pageIndex
						// unchanged, so pulling again retries the same page.
						mListview.onPullUpRefreshComplete();
						showHintMessage(getResources().getString(
								R.string.network_error));
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Back finishes the activity itself. Every other key goes on to the default handling.
			return false;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}

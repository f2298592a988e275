/*
 * Shows the page whose URL arrives in the intent extra GOODS_DETAIL_URL in a WebView with
 * JavaScript, DOM storage and an app cache. A progress dialog is shown while the page loads, and
 * network images are held back until loading finishes. Links open in the same view. onStop clears
 * the view and its progress callback, and onRestart runs showView again to rebuild them. The back
 * key and the action bar button both close the screen.
 */
package com.syvibex.android.wedding_planner;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvibex.android.wedding_planner.widget.MyProgressDialog;

/**
 * 产品详情页
 */
public class WBDetailWebActivity extends BaseActivity{
	
	WebView i_webview = null;
	
	
	String link_url;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		// Read once in onCreate; onRestart loads this same URL again.
		link_url = this.getIntent().getStringExtra("GOODS_DETAIL_URL");

		findViews();
		registEvents();

		showView();

	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		i_webview = (WebView)this.findViewById(R.id.rs_webview);
	}

	/**
	 * 显示数据
	 */
	public void showView() {
		// Replaces the inherited loading_dialog with a cancelable progress dialog before the
		// progress callback starts using it.
		loading_dialog = new MyProgressDialog(this);
		loading_dialog.setCancelable(true);
		loading_dialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
		actionbar_title.setText("宝贝详情");
		
		i_webview.getSettings().setJavaScriptEnabled(true);//网页缺省加载有JS
		i_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JS弹出
		
		i_webview.setBackgroundColor(this.getResources().getColor(R.color.transparent));//设置背景颜色为透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			i_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //支持透明背景
		}
		
		i_webview.getSettings().setDomStorageEnabled(true);//使用localStorage则必须打开HTML5数据存贮API
		i_webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);//设置AppCache最大空间是8m
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		i_webview.getSettings().setAppCachePath(appCachePath);
		i_webview.getSettings().setAllowFileAccess(true);//可以读取文件缓存
        i_webview.getSettings().setAppCacheEnabled(true);//缓存有效
        i_webview.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
        
        i_webview.getSettings().setBuiltInZoomControls(true);//缩放
        i_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染优先
        
        // Paired with onPageFinished below, which lifts the block so images load once the page is
        // done.
        i_webview.getSettings().setBlockNetworkImage(true);//先不下载网络图片，页面加载完成后再下载
        
        i_webview.loadUrl(link_url);

		i_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				i_webview.getSettings().setBlockNetworkImage(false);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the platform
				// from handling it elsewhere.
				view.loadUrl(url);
				return true;
			}
			
		});
		
		i_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				// A new dialog is created only when none is showing and loading is unfinished. For
				// example: 10 shows one, 50 does nothing, 100 dismisses it. If the user cancels at
				// 50, progress 60 opens a fresh dialog.
				if((loading_dialog == null && newProgress < 100) || (loading_dialog != null && !loading_dialog.isShowing() && newProgress < 100)){
					loading_dialog = new MyProgressDialog(WBDetailWebActivity.this);
					loading_dialog.setCancelable(true);
					loading_dialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
					loading_dialog.show();
				}else if(loading_dialog != null && loading_dialog.isShowing() && newProgress >= 100){
					loading_dialog.dismiss();
				}
				
			}
		});

	}

	/**
	 * 事件集合
	 */
	public void registEvents() {
		actionbar_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WBDetailWebActivity.this.finish();
			}
		});
	}
	
	/**
	 * 视图移到后台后，执行以下代码，删除不需要的内存
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		if(i_webview != null){
			// Removing the chrome client stops progress callbacks from opening dialogs while the
			// activity is stopped.
			i_webview.setWebChromeClient(null);
			i_webview.clearView();
		}
		
	}
	
	/**
	 * 回到前台时重新显示页面，onStop中清除的内容和进度回调在此恢复
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// showView reapplies settings, reloads link_url and reinstalls both clients, restoring
		// what onStop removed.
		showView();
	}
	
	/**
	 * 视图删除时，执行以下代码，删除不需要的内存
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(i_webview != null){
			i_webview.setWebChromeClient(null);
			i_webview.clearView();
		}
		
	}
	
	/**
	 * 返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key closes the activity directly, even if the WebView has earlier pages, and
		// true marks the event as handled.
		boolean isBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WBDetailWebActivity.this.finish();
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
		
	}
	
}

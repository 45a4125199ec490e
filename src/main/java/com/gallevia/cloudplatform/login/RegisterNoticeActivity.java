/*
 * Shows the registration notice page in a WebView under a "注册声明" title, with a header back button
 * that closes the screen; links opened from the page stay inside the same WebView.
 */
package com.gallevia.cloudplatform.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.UrlConstant;

public class RegisterNoticeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Used only to read REGISTER_URL, the page loaded in initData.
	 */
	private UrlConstant constant = new UrlConstant();
	private WebView wvContent;
	private  String mTitle;
	private View mBack = null;
	private TextView mTvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_notice);
		initView();
		initInstance();
		initData();
		initListener();
	}
	private void initListener() {
	}
	private void initData() {
		mTvTitle.setText("注册声明");
		wvContent.loadUrl(constant.REGISTER_URL);
		// The client is attached right after the first load starts; from then on, link navigation
		// goes through HelloWebViewClient.
		wvContent.setWebViewClient(new HelloWebViewClient());  
	}
	private class HelloWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }  
    }
	private void initInstance() {
		
	}
	/**
	 * The back button is wired here because initListener and onClick are empty.
	 */
	private void initView() {
		 mBack = findViewById(R.id.ib_comm_head_left);
		 wvContent = (WebView) 	findViewById(R.id.wv_content);
		 mTvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		 mTvTitle.setVisibility(View.VISIBLE);
		 mBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	@Override
	public void onClick(View v) {
	}

}

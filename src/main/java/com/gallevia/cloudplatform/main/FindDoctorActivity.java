/*
 * Opens the find-an-expert web page inside a WebView under the common title bar. The page address
 * is fixed, JavaScript is turned on, and the page loads when the view is created.
 */
package com.gallevia.cloudplatform.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;

/**
 * 跳转WEB的找专家页
 * 
 */
public class FindDoctorActivity extends BaseActivity implements View.OnClickListener{

	private WebView mWebView;
	
	private ImageButton ibLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);
		initView();
		initData();
	}
	
	private void initView(){
		
		ibLeft=(ImageButton) findViewById(R.id.ib_comm_head_left);
		ibLeft.setVisibility(View.VISIBLE);
		
		mWebView=(WebView)findViewById(R.id.web_view);
		// JavaScript is turned on before loadUrl, so the page's scripts can run from its first
		// load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("http://203.0.113.10:8089/?bnyt=8443#/other?loc=0");
		
	}
	
	private void initData(){
	   setCommonTitle("找专家");
		
		
	}
	
	
	
	
	@Override
	public void onClick(View v) {
	}

		
}

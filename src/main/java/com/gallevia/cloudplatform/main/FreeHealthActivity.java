/*
 * Shows the free health check web page in a Crosswalk XWalkView, with two tabs on top. The first
 * tab shows the page and the second shows the empty-data view. The page address comes from the
 * "freetijianurl" extra. A waiting dialog stays up while a page loads, and a JavaScript bridge
 * lets the page open a report in FreeHealthResultActivity. The lifecycle callbacks pass pause,
 * resume, destroy and activity results on to the XWalkView.
 */
package com.gallevia.cloudplatform.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.WaitingDialog;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 免费体检页面
 * 
 */
public class FreeHealthActivity extends BaseActivity implements View.OnClickListener {
	/** 返回键 **/
	private ImageButton ibLeft;

	/** 动态传过来的链接 **/
	private String mFreeTiJUrl = null;

	/** 第一个控件区域 **/
	private View free_one_whole = null;

	/** 第一个横线 **/
	private LinearLayout free_line_one = null;

	/** 选择的第一个 **/
	private View free_select_one = null;

	/** 第二个区域 **/
	private View free_two_whole = null;

	/** 第二个横线 **/
	private LinearLayout free_line_two = null;

	/** 选中的第二个 **/
	private View free_select_two = null;

	/** 第一个文字 **/
	private TextView free_text_one = null;

	/** 第二个文字 **/
	private TextView free_text_two = null;

	/** 加载WebView信息 **/
	private XWalkView freehealth_xwalk = null;

	/** 没有数据显示的控件 **/
	private View whole_no_data = null;

	/** 等待框 **/
	private WaitingDialog mWaitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_free);
		// The waiting dialog is created before initView because the UI client set up there shows
		// and dismisses it.
		mWaitDialog = new WaitingDialog(this);
		Intent intent = getIntent();
		if (intent != null) {
			mFreeTiJUrl = intent.getStringExtra("freetijianurl");
		}
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ibLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(this);

		free_one_whole = findViewById(R.id.free_one_whole);
		free_line_one = (LinearLayout) findViewById(R.id.free_line_one);

		free_two_whole = findViewById(R.id.free_two_whole);
		free_line_two = (LinearLayout) findViewById(R.id.free_line_two);
		freehealth_xwalk = (XWalkView) findViewById(R.id.freehealth_xwalk);

		free_select_one = findViewById(R.id.free_select_one);
		free_select_two = findViewById(R.id.free_select_two);
		free_text_one = (TextView) findViewById(R.id.free_text_one);
		free_text_two = (TextView) findViewById(R.id.free_text_two);
		whole_no_data = findViewById(R.id.whole_no_data);

		free_one_whole.setOnClickListener(this);
		free_two_whole.setOnClickListener(this);

		// The first tab is selected from the start, so the web view is visible and the empty-data
		// view is hidden.
		selectOne(true);

		// 初始化WebView
		freehealth_xwalk.setUIClient(new XWalkUIClient(freehealth_xwalk) {

			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				super.onPageLoadStarted(view, url);
				// The isShowing check keeps a second load start, such as a redirect, from opening
				// the dialog again while it is already up.
				if (mWaitDialog != null && !mWaitDialog.isShowing()) {
					mWaitDialog.showWaitDialog();
				}
				Log.e("DDD", "***********onPageLoadStarted:" + url);

			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				if (mWaitDialog != null) {
					mWaitDialog.dismissWaitDialog();
				}
				Log.e("DDD", "***********onPageLoadStopped:" + url + " status:" + status.toString());
			}

		});

		// Page scripts reach the bridge under the name "NativeJsInterface". Only methods marked
		// @JavascriptInterface can be called.
		freehealth_xwalk.addJavascriptInterface(new NativeJsInterface(), "NativeJsInterface");

		// With a null or blank address nothing is loaded, and the first tab shows an empty web
		// view.
		if (mFreeTiJUrl != null && mFreeTiJUrl.trim().length() > 0) {
			freehealth_xwalk.loadUrl(mFreeTiJUrl);
		}
	}

	/**
	 * 切换选中效果
	 * 
	 * @param isOne
	 */
	private void selectOne(boolean isOne) {
		// The tab passed in gets the selected background and colours, and the other tab gets the
		// normal ones. Only the first tab shows the web view.
		if (isOne) {
			free_select_one.setBackgroundResource(R.drawable.free_health_two_bg);
			free_text_one.setTextColor(Color.parseColor("#FFFFFF"));
			free_line_one.setBackgroundColor(Color.parseColor("#752E10"));

			free_select_two.setBackgroundResource(R.drawable.free_health_one_bg);
			free_text_two.setTextColor(Color.parseColor("#666666"));
			free_line_two.setBackgroundColor(Color.parseColor("#D4D4D4"));

			freehealth_xwalk.setVisibility(View.VISIBLE);
			whole_no_data.setVisibility(View.GONE);

		} else {
			free_select_two.setBackgroundResource(R.drawable.free_health_two_bg);
			free_text_two.setTextColor(Color.parseColor("#FFFFFF"));
			free_line_two.setBackgroundColor(Color.parseColor("#752E10"));

			free_select_one.setBackgroundResource(R.drawable.free_health_one_bg);
			free_text_one.setTextColor(Color.parseColor("#666666"));
			free_line_one.setBackgroundColor(Color.parseColor("#D4D4D4"));

			freehealth_xwalk.setVisibility(View.GONE);
			whole_no_data.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// 设置标题
		setCommonTitle("免费体检");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.ib_comm_head_left:
			finish();
			break;

		case R.id.free_one_whole:
			selectOne(true);
			break;

		case R.id.free_two_whole:
			selectOne(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 供网页调用的JS接口
	 */
	private class NativeJsInterface {
		public NativeJsInterface() {
		}

		/**
		 * click事件方法
		 */
		@JavascriptInterface
		public void clickHomePro(String param) {
			// Only a trimmed argument that starts with "con" opens a report, and the text after
			// the first "=" is the report ID. For example, "con=abc" opens the report "abc". An
			// argument with no "=", or with nothing after it, is only logged.
			if (param != null && param.trim().length() > 0) {
				String s = param.trim();
				if (s.startsWith("con")) {
					String content[] = s.split("=");
					if (content != null && content.length >= 2) {
						String result = content[1];
						if (result != null && result.trim().length() > 0) {

							// 传过去的所有的值
							Intent intent = new Intent();
							intent.setClass(FreeHealthActivity.this, FreeHealthResultActivity.class);
							intent.putExtra("reportId", result);
							startActivity(intent);
						}

					}
				}
				Log.e("DDD", "*****************点击参数param：" + s);
			}
		}
	}

	/**
	 * 生命周期的加载
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (freehealth_xwalk != null) {
			// Web timers and page visibility follow the activity, so scripts are paused while the
			// page is hidden and started again when it comes back.
			freehealth_xwalk.resumeTimers();
			freehealth_xwalk.onShow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (freehealth_xwalk != null) {
			freehealth_xwalk.pauseTimers();
			freehealth_xwalk.onHide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (freehealth_xwalk != null) {
			freehealth_xwalk.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (freehealth_xwalk != null) {
			// The result is passed to the XWalkView so that anything it started with
			// startActivityForResult gets its answer.
			freehealth_xwalk.onActivityResult(requestCode, resultCode, data);
		}
	}

}

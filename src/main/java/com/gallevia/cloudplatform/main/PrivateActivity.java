/*
 * Shows a titled screen whose body is a WebView loading a fixed page with JavaScript enabled.
 * onCreate sets the layout, then initView shows the header's left button and starts the load, and
 * initData sets the header title through setCommonTitle.
 */
package com.gallevia.cloudplatform.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;

/**
 * 功能：私人订制
 */
public class PrivateActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ImageButton ibLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);

        initView();
        initData();
    }

    private void initView() {
        ibLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
        ibLeft.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("http://192.168.1.119:8089/?bnyt=8443#/other?loc=0");
    }

    private void initData() {
        setCommonTitle("私人订制");

    }

    /**
     * Empty, so taps routed to this listener do nothing; nothing in this class registers it on a
     * view.
     */
    @Override
    public void onClick(View v) {

    }


}

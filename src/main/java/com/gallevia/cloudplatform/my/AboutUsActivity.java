/*
 * Shows a static about screen. The header's left button closes it, one text line shows the app
 * name and installed version, and a WebView loads the page at ABOUT_US's URL. Nothing is returned
 * to the caller.
 */
package com.gallevia.cloudplatform.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;

/**
 * About us: the app's version and the platform's "about" page (ABOUT_US).
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setCommonTitle("关于我们");
        findViewById(R.id.ib_comm_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version is looked up for the app's own package. For example, name "App" with
        // versionName "2.1" shows "App V2.1". On NameNotFoundException the label keeps its layout
        // text.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V"
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((WebView) findViewById(R.id.wv_content)).loadUrl(ServerUrlEnum.ABOUT_US.getMethod());
    }
}

/*
 * Runs as a blocking full-screen notice. On creation it clears the stored user through
 * UserSingleton, then shows a panel whose only exit is the OK button, which asks the Application
 * to go to its main activity. The back key is ignored, and taps on the panel are swallowed.
 */
package com.gallevia.cloudplatform.common.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;

public class LoginConflictActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llPoplayout;
    private TextView tvok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_conflict);
        // Stretches the activity window to the whole screen so the panel sits over everything
        // beneath it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        llPoplayout = (LinearLayout) findViewById(R.id.ll_pop_layout);
        ViewGroup.LayoutParams layoutParams = llPoplayout.getLayoutParams();
        // The panel is 80% of the width WindowSizeUtil reports; for 1080 px that is 864 px.
        layoutParams.width = (int) (WindowSizeUtil.getWidth(context) * 0.8F);
        llPoplayout.setLayoutParams(layoutParams);
        tvok = (TextView) findViewById(R.id.tv_ok);
    }


    private void initInstance() {

    }

    private void initData() {
        // The user is cleared as soon as this screen is created, before OK is pressed.
        UserSingleton.getInstance().clearUser(getApplicationContext());
    }

    private void initListener() {
        llPoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //空实现，点击窗体，遮蔽事件向后传递
            }
        });
        tvok.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //生成不销毁
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                Application.getInstance().goMainActivity();
                break;
            default:
                break;
        }
    }
}

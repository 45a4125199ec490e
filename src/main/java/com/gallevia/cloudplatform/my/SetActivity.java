/*
 * Settings screen: onCreate inflates the layout, finds the views, sets the title and then
 * registers this activity as the click handler for each settings row, and onClick routes each
 * click by view id. Whether a user is logged in is read once, from the stored "ucode" preference,
 * and decides whether the logout and change-password rows are shown. initListener must run after
 * initView, because it attaches to the views initView looks up. Logout clears the user singleton,
 * closes the main activity's WebSocket and finishes the screen.
 */
package com.gallevia.cloudplatform.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.login.ChangePwdActivity;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private View          mBack      = null;
    private TextView      tv_Modify_password;
    private TextView      tv_clear_cache;
    private LinearLayout  ll_service;
    private TextView      tv_feedback;
    private TextView      tv_about_us;
    private TextView      mTvExit;
    /**
     * Built once, when the class loads, from the external storage root; the clear-cache row
     * deletes this whole directory.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath()+"/app/image_cache";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Views are looked up before any listener is set, because initListener dereferences every
        // field filled here.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initData() {
        setCommonTitle("设置");
    }

    private void initInstance() {
    }

    protected void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        tv_Modify_password = (TextView) findViewById(R.id.tv_Modify_password);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        mTvExit = (TextView) findViewById(R.id.m_bt_exit);
        // The header back button gets its own listener, separate from the shared onClick dispatch.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // TextUtils.isEmpty is true for both null and "", so a missing or blank stored code counts
        // as logged out and hides logout and change-password.
        if (TextUtils.isEmpty(SharedPreferencesUtil.get(this, "ucode"))) {
            mTvExit.setVisibility(View.GONE);
            tv_Modify_password.setVisibility(View.GONE);
        }else{
            mTvExit.setVisibility(View.VISIBLE);
            tv_Modify_password.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        tv_Modify_password.setOnClickListener(this);
        tv_clear_cache.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        mTvExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the six views registered in initListener reach this method; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tv_Modify_password:
                Intent tv_Modify_password = new Intent(SetActivity.this, ChangePwdActivity.class);
                startActivity(tv_Modify_password);
                break;
            case R.id.tv_clear_cache:
                // Deletes the cache directory, shows a toast, then calls onResume on this activity
                // directly to refresh the screen in place.
                FileUtil.deleteDirectory(IMAGE_CACHE);
                ToastUtility.showToast(context, "清理成功");
                this.onResume();
                break;
            case R.id.ll_service:
                CommonUtil.makePhone("400-0000000", context);
                break;
            case R.id.tv_feedback:
                Intent tv_feedback = new Intent(SetActivity.this, FeedbackActivity.class);
                startActivity(tv_feedback);
                break;
            case R.id.tv_about_us:
                Intent tv_about_us = new Intent(SetActivity.this, AboutUsActivity.class);
                startActivity(tv_about_us);
                break;
            case R.id.m_bt_exit:
                // The stored user is cleared first, then the socket held by the main activity is
                // closed, and only then does this screen finish.
                UserSingleton.getInstance().clearUser(this);
                Application.getInstance().getMainActivity().closeWebSocket();
                finish();
                break;
        }
    }
}

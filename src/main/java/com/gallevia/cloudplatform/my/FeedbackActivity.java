/*
 * Collects free-text feedback, rejects an empty entry, posts the text with the user's client id
 * and token, and closes the screen once the server accepts it.
 */
package com.gallevia.cloudplatform.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private View mBack = null;
    private TextView tvOk;
    private EditText etDesc;
    /**
     * Holds the text captured when OK was tapped; applyFeedback sends this value, not the live
     * contents of the field.
     */
    private String mDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initInstance();
        initData();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        etDesc = (EditText) findViewById(R.id.et_desc);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("意见反馈");
    }

    private void initListener() {
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                mDesc = etDesc.getText().toString();
                // Only an empty field is rejected: focus moves to it and an inline error is shown.
                // Text made only of spaces counts as non-empty and is sent.
                if (TextUtils.isEmpty(mDesc)) {
                    etDesc.requestFocus();
                    etDesc.setError("请输入反馈信息");
                } else {
                    applyFeedback();
                }
                break;
        }
    }

    private void applyFeedback() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("content", mDesc);
        // The screen closes only in callSuccess, so after a failed request the typed text stays in
        // the field for another try.
        httpTask.excutePosetRequest(ServerUrlEnum.APPLY_FEEDBACK, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "反馈信息已成功提交，感谢您的反馈！");
                finish();
            }
        });
    }
}

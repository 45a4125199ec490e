/*
 * Shows the order-placed screen and keeps the order id it was started with. Tapping the view-order
 * text opens the order detail screen for that id, always with the massage category level as its
 * type. The screen then closes itself, so back navigation from the detail screen skips it.
 */
package com.gallevia.cloudplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;

/**
 * 下单成功页面
 */
public class XYYZ_CheckOutSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLookOrder;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_success);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        tvLookOrder = (TextView) findViewById(R.id.tv_look_order);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("下单成功");
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initListener() {
        tvLookOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_look_order) {
            Intent intent = new Intent(this, XYYZ_OrderDetailActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", CategotyTypeEnum.CLASS_MASSAGE.getLevel());
            startActivity(intent);
            // Finishing here removes this screen from the back stack once the detail screen is
            // open.
            finish();
        }
    }

}

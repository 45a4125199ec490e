/*
 * Shows the payment result screen, with a common title, the order number read from the orderId
 * intent extra, and a header back button.
 */
package com.gallevia.cloudplatform.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;

/**
 * 支付结果：支付宝或余额支付成功后显示
 */
public class ApplyResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result);
        setCommonTitle("支付结果");
        ((TextView) findViewById(R.id.tv_order_id)).setText("订单号：" + getIntent().getStringExtra("orderId"));
        // The header's left button is hidden by default in the layout, so it is shown here, and
        // tapping it only finishes this activity.
        View back = findViewById(R.id.ib_comm_head_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

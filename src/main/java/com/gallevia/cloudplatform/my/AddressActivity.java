/*
 * Collects name, phone, area and street for one delivery address and posts them to
 * USER_AE_ADDRESS. onCreate wires the views first, and initData then fills them from the
 * "receiver" extra when that extra is present. Later, the area picker popup replaces both the
 * shown area and cityId. save checks the fields in order and builds the request only when all of
 * them pass. Add and edit use the same endpoint and differ only by whether receiverId is sent.
 */
package com.gallevia.cloudplatform.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeAddressCallback;
import com.gallevia.cloudplatform.common.dialog.ChangeAddressPopupWindow;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.my.bean.MallReceiver;

import java.util.HashMap;

/**
 * Adds a delivery address, or edits the one passed as "receiver" (with "receiverId"). The header's
 * "保存" sends it to the server; the address list reloads when this screen closes.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etPhone, etAddress;
    private TextView tvArea;
    /**
     * Null when adding. When editing, it comes from its own extra and not from the receiver
     * object.
     */
    private String receiverId;
    /**
     * Server city id as text, set from the edited receiver or from the popup. save refuses to send
     * without it.
     */
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAddress = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.ib_comm_head_left).setOnClickListener(this);
        tvArea.setOnClickListener(this);
        // The header's right-hand text view acts as the save button, and its clicks reach save
        // through the txt_comm_head_right case below.
        TextView tvSave = getOtherTextView();
        tvSave.setText("保存");
        tvSave.setOnClickListener(this);
    }

    private void initData() {
        MallReceiver receiver = (MallReceiver) getIntent().getSerializableExtra("receiver");
        receiverId = getIntent().getStringExtra("receiverId");
        if (receiver != null) {
            setCommonTitle("编辑地址");
            etName.setText(receiver.getName());
            etPhone.setText(receiver.getPhone());
            tvArea.setText(receiver.getArea());
            etAddress.setText(receiver.getAddress());
            // MallReceiver keeps cityId as an int, so it is turned into text here. An unset 0
            // becomes "0", which passes save's empty check.
            cityId = String.valueOf(receiver.getCityId());
        } else {
            setCommonTitle("新增地址");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_comm_head_left:
                finish();
                break;
            case R.id.tv_area:
                // The popup reports both the display text and the id, and both are stored so that
                // save can check them together.
                new ChangeAddressPopupWindow(this, new ChangeAddressCallback() {
                    @Override
                    public void ChangeAddressSuccess(String address, String addressId) {
                        tvArea.setText(address);
                        cityId = addressId;
                    }
                }).show();
                break;
            case R.id.txt_comm_head_right:
                save();
                break;
        }
    }

    private void save() {
        // Checks stop at the first failure with a toast, in the order name, phone, area, address.
        // For example, a blank name with a bad phone reports only the name.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtility.showToast(context, "请输入收货人姓名");
            return;
        }
        if (!CommonUtil.isPhoneNumber(phone)) {
            ToastUtility.showToast(context, "请输入正确的手机号码");
            return;
        }
        // Both the shown text and the id must be set. Area text with no picked or stored id is
        // refused.
        if (TextUtils.isEmpty(tvArea.getText()) || TextUtils.isEmpty(cityId)) {
            ToastUtility.showToast(context, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtility.showToast(context, "请输入详细地址");
            return;
        }
        // map, httpTask and context are inherited. The map is rebuilt on each save, so keys from
        // an earlier attempt never carry over.
        map = new HashMap<>();
        // Session credentials are read from shared preferences under "ucode" and "token".
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        // The key is present only when editing, so adds and edits share one endpoint and are told
        // apart by this key.
        if (receiverId != null) {
            map.put("receiverId", receiverId);
        }
        map.put("name", name);
        map.put("phone", phone);
        map.put("area", tvArea.getText().toString());
        map.put("cityId", cityId);
        map.put("address", address);
        httpTask.excutePosetRequest(ServerUrlEnum.USER_AE_ADDRESS, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            // On success a toast shows and the screen closes. callAll does nothing here.
            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "保存成功");
                finish();
            }
        });
    }
}

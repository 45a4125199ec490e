/*
 * Shows the signed-in user's shipping addresses and lets them add one, delete one or set a
 * default. When opened with the toResult extra, it also lets them pick an address to return to the
 * caller. The list is fetched from the server in onResume, so it loads on first display and again
 * when the user comes back from AddressActivity after adding one. The adapter's delete and default
 * callbacks each send a request and then fetch the whole list again rather than editing it
 * locally. Row clicks read from the same mAddressList the adapter was last given.
 */
package com.gallevia.cloudplatform.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.AddressCallback;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.dialog.SMAleartDialog;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.my.adapter.AddressAdapter;
import com.gallevia.cloudplatform.my.bean.MallReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private View mBack = null;
    private TextView tvRight;
    private ListView lvAddress;
    private AddressAdapter mAdapter;
    /**
     * Starts empty and is replaced, not filled, by each successful fetch; the adapter receives the
     * new list through setList.
     */
    private ArrayList<MallReceiver> mAddressList = new ArrayList<MallReceiver>();
    /**
     * Read once in initData from the launching intent; when the extra is absent it is false and
     * row taps do nothing.
     */
    private boolean toResult;//是否回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAddressList();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        tvRight = getOtherTextView();
        tvRight.setText("新增");

        lvAddress = (ListView) findViewById(R.id.lv_address);
        // While the list has no rows the ListView shows the no-data layout instead, which is what
        // the user sees until the first fetch returns rows.
        lvAddress.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无地址记录");
        initAdapter();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAdapter() {
        // The adapter starts with the still-empty list; rows appear only after getAddressList
        // calls setList.
        mAdapter = new AddressAdapter(mContext, mAddressList, new AddressCallback() {
            @Override
            public void delAddress(MallReceiver receiver) {
                SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
                    @Override
                    public void leftClick() {
                        // Deletion is refused while one address or fewer is loaded, so the user
                        // keeps at least one; with two loaded, for example, deleting one is
                        // allowed and leaves one.
                        if (mAddressList != null && mAddressList.size() <= 1) {
                            Application.getInstance().showToast("至少要保留一个地址");
                        } else {
                            map = new HashMap<>();
                            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
                            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
                            map.put("ids", receiver.getReceiverId());
                            // Uses a new HttpTask rather than the shared httpTask; on success the
                            // list is fetched again, so the deleted row disappears because the
                            // server's copy no longer has it, not through a local removal.
                            new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.USER_DEL_ADDRESS, map, true, new HttpCallBack() {
                                @Override
                                public void callAll() {
                                }

                                @Override
                                public void callSuccess(String result) {
                                    ToastUtility.showToast(mContext, "删除成功！");
                                    getAddressList();
                                }
                            });
                        }
                    }

                    @Override
                    public void rightClick() {

                    }
                });
            }

            @Override
            public void setDefaultAddress(MallReceiver receiver) {
                map = new HashMap<>();
                map.put("token", SharedPreferencesUtil.get(mContext, "token"));
                map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
                // The default is changed on the server only; the fetch in callSuccess is what
                // moves the default marker in the list.
                map.put("receiveId", receiver.getReceiverId());
                new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.USER_DEFAULT_ADDRESS, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        getAddressList();
                    }
                });
            }
        });
        lvAddress.setAdapter(mAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("收货地址管理");
        toResult = getIntent().getBooleanExtra("toResult", false);
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        // Opened by an order screen to pick an address: the tapped row goes back as "addressBean".
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside pick mode taps are ignored; in pick mode position indexes mAddressList,
                // the list the adapter last received, so the returned MallReceiver matches the
                // tapped row.
                if (toResult) {
                    setResult(ProjectConstant.ADDRESS_RESULTCODE, new Intent().putExtra("addressBean", mAddressList.get(position)));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the header's right text view is registered with this listener; it opens
            // AddressActivity to add an address, and onResume reloads the list on return.
            case R.id.txt_comm_head_right:
                startActivity(new Intent(mContext, AddressActivity.class));
                break;
        }
    }

    //获取地址列表
    private void getAddressList() {
        // A fresh map is built for each request, so keys from an earlier delete or default call do
        // not carry over.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("isDefault", "0");
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_ADDRESS_LIST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                // When the response has no info field the previous list is kept and handed to the
                // adapter again, so such a reply does not clear the screen.
                if (JSON.parseObject(result).get("info") != null) {
                    mAddressList = JsonUtility.fromList(result, "info", MallReceiver.class);
                }
                mAdapter.setList(mAddressList);
            }
        });

    }
}

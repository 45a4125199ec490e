/*
 * Shows the tracking details of one shipment. The carrier name, tracking number and image URL
 * arrive through the launching Intent. The image is loaded with Picasso, and the number and name
 * are posted to the tracking endpoint along with the stored token and client id. The success
 * callback either fills the header fields and a reversed trace list, or, when the response carries
 * a Reason, hides the info block, shows the empty-state layout and shows the reason in a dialog.
 * ShipperCode, set by that callback, is shared with the click handler, which dials a fixed number
 * chosen by that code.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.xyy.ShopTraceAdapter;
import com.gallevia.cloudplatform.main.xyy.ShopTracess;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 物流查询界面
 */
public class XYYZ_ShopExpressageActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView mTvStatus;
    private TextView mTvFrom;
    private TextView mTvNumber;
    private ImageView mImage;

    private String mLogisticsName;
    private String mLogisticsNum;
    private String imgurl;
    /**
     * Holds the parsed trace entries. It is cleared and refilled on each successful response, then
     * reversed in place before being handed to the adapter.
     */
    private List<ShopTracess> mTracelist = new ArrayList<>();
    private String State;
    /**
     * LogisticCode and ShipperCode are filled from the response's info object. ShipperCode stays
     * null until a response with info arrives.
     */
    private String LogisticCode;
    private String ShipperCode;
    private ListView mLvTraceList;
    private ShopTraceAdapter mAdapter;
    private LinearLayout mLlShopInfo;
    private LinearLayout mLlNodata;
    private TextView mTvbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_expressage);
        // initView must run before initData, because initData starts the request whose callback
        // writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mTvStatus = (TextView) findViewById(R.id.traces_statu);
        mTvFrom = (TextView) findViewById(R.id.traces_from);
        mTvNumber = (TextView) findViewById(R.id.trace_num);
        mImage = (ImageView) findViewById(R.id.img_show);
        mLvTraceList = (ListView) findViewById(R.id.lv_trace);
        mTvbtn = (TextView) findViewById(R.id.tv_shop_chat);
        mLlShopInfo = (LinearLayout) findViewById(R.id.ll_shop_info);
        mLlNodata = (LinearLayout) findViewById(R.id.ll_nodata);
        initListener();
    }

    private void initListener() {
        mTvbtn.setOnClickListener(this);
    }

    private void initData() {
        setCommonTitle("物流详情");
        mLogisticsName = getIntent().getStringExtra("name");
        mLogisticsNum = getIntent().getStringExtra("num");
        imgurl = getIntent().getStringExtra("url");
        Picasso.with(this).load(imgurl).into(mImage);
        getLogisticsInfo();
    }

    private void initAdapter() {
        // Reverses in place, so the order flips. If traces A, B, C are parsed and C is flagged as
        // head, the adapter receives C, B, A, and the head entry becomes the first row.
        Collections.reverse(mTracelist);
        mAdapter = new ShopTraceAdapter(this, mTracelist);
        mLvTraceList.setAdapter(mAdapter);
    }

    //根据物流单号获取物流信息
    private void getLogisticsInfo() {
        // map and httpTask come from BaseActivity. Each call replaces map with a fresh HashMap
        // rather than reusing the previous request's entries.
        map = new HashMap<>();
        map.put("passSn", mLogisticsNum);
        map.put("passName", mLogisticsName);
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        // Posts the form to PASS_SNSELECT; callSuccess below receives the raw response body as a
        // string.
        httpTask.excutePosetRequest(ServerUrlEnum.PASS_SNSELECT, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                String info = object.getString("info");
                // A missing info key leads only to a toast. An info object that carries a Reason
                // field takes the dialog branch instead of filling the screen.
                if (info != null) {
                    // Each field is pulled by handing the info string to JsonUtility again; Traces
                    // is parsed separately further down.
                    LogisticCode = JsonUtility.fromString(object.getString("info"), "LogisticCode");
                    ShipperCode = JsonUtility.fromString(object.getString("info"), "ShipperCode");
                    String Reason = JsonUtility.fromString(object.getString("info"), "Reason");
                    if (Reason == null) {
                        mLlShopInfo.setVisibility(View.VISIBLE);
                        mLlNodata.setVisibility(View.GONE);
                        State = JsonUtility.fromString(object.getString("info"), "State");
                        mTvNumber.setText(LogisticCode);
                        // Only the states "2", "3" and "4" set a label, and "4" also turns the
                        // text red. Any other value leaves the status text as the layout set it.
                        if (State.equals("2")) {
                            mTvStatus.setText("在途中");
                        } else if (State.equals("3")) {
                            mTvStatus.setText("已签收");
                        } else if (State.equals("4")) {
                            mTvStatus.setText("问题件");
                            mTvStatus.setTextColor(Color.RED);
                        }
                        // Known shipper codes map to a display name. EMS, and any code not listed,
                        // show the raw code itself.
                        if (ShipperCode.equals("YTO")) {
                            mTvFrom.setText("圆通快递");
                        } else if (ShipperCode.equals("YD")) {
                            mTvFrom.setText("韵达快递");
                        } else if (ShipperCode.equals("EMS")) {
                            mTvFrom.setText(ShipperCode);
                        } else if (ShipperCode.equals("STO")) {
                            mTvFrom.setText("申通快递");
                        } else if (ShipperCode.equals("SF")) {
                            mTvFrom.setText("顺丰快递");
                        } else if (ShipperCode.equals("ZTO")) {
                            mTvFrom.setText("中通快递");
                        } else {
                            mTvFrom.setText(ShipperCode);
                        }

                        JSONArray inforArray = JSONObject.parseObject(object.getString("info")).getJSONArray("Traces");
                        // Clearing first keeps a repeated request, such as the one the button
                        // triggers, from appending duplicate entries.
                        mTracelist.clear();
                        for (int i = 0; i < inforArray.size(); i++) {
                            JSONObject jObject = inforArray.getJSONObject(i);
                            String AcceptStation = jObject.getString("AcceptStation");
                            String AcceptTime = jObject.getString("AcceptTime");
                            ShopTracess traces = new ShopTracess();
                            traces.setAcceptStation(AcceptStation);
                            traces.setAcceptTime(AcceptTime);
                            // Only the last element in server order is flagged as head; after the
                            // reversal in initAdapter it becomes the first row.
                            if (i == inforArray.size() - 1) {
                                traces.setHead(true);
                            } else {
                                traces.setHead(false);
                            }
                            mTracelist.add(traces);
                        }
                        // A new adapter is built on every successful response rather than updating
                        // the existing one.
                        initAdapter();
                    } else {
                        mLlShopInfo.setVisibility(View.GONE);
                        mLlNodata.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(XYYZ_ShopExpressageActivity.this);
                        builder.setTitle("温馨提示");
                        builder.setMessage(Reason);
                        // The button's listener is empty, so pressing it only dismisses the
                        // dialog.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }

                } else {
                    Application.getInstance().showToast("获取物流信息失败，请重试！");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_shop_chat) {
            // Re-requests the tracking info. The dial step below uses whatever ShipperCode the
            // field holds when this line returns.
            getLogisticsInfo();
            // If no response has yet set ShipperCode, the click only re-sends the request and
            // dials nothing.
            if (ShipperCode == null) {
                return;
            }
            // Each listed shipper code dials its own fixed number through CommonUtil.makePhone; a
            // code not listed dials nothing.
            if (ShipperCode.equals("YTO")) {
                CommonUtil.makePhone("95554", context);
            } else if (ShipperCode.equals("YD")) {
                CommonUtil.makePhone("95546", context);
            } else if (ShipperCode.equals("EMS")) {
                CommonUtil.makePhone("11183", context);
            } else if (ShipperCode.equals("STO")) {
                CommonUtil.makePhone("95543", context);
            } else if (ShipperCode.equals("SF")) {
                CommonUtil.makePhone("95338", context);
            } else if (ShipperCode.equals("ZTO")) {
                CommonUtil.makePhone("95311", context);
            }
        }
    }
}

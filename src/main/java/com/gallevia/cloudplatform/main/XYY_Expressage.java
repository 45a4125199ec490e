/*
 * Shows shipment tracking for a parcel whose number, carrier name and logo URL arrive as intent
 * extras. onCreate binds the views, then initData loads the logo and posts a tracking query. The
 * success callback fills in the status, carrier and number, builds a list of TracesInfo and hands
 * it, reversed, to a TraceAdapter. A Reason field in the reply switches the screen to its no-data
 * panel and shows that reason in a dialog. The chat button repeats the query and dials a carrier
 * hotline picked from the ShipperCode that the callback stores.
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
import com.gallevia.cloudplatform.order.adapter.TraceAdapter;
import com.gallevia.cloudplatform.order.bean.TracesInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class XYY_Expressage extends BaseActivity implements View.OnClickListener {
    private ImageView mImage;
    private TextView mTvStatus, mTvFrom, mTvNumber, mTvbtn;
    private LinearLayout mLlInfo, mLlNodata;
    private String mLogisticsNum;
    private ListView mLvTraceList;
    private Context mContext;
    /**
     * Filled by the response handler and reused across queries; it is cleared before each refill
     * so repeated queries do not append duplicate traces.
     */
    private List<TracesInfo> mTracelist = new ArrayList<>();
    private TraceAdapter mAdapter;
    /**
     * Copied from the latest reply's info object. ShipperCode is also read by onClick to choose a
     * number, so it stays null until a reply has been handled.
     */
    private String State, LogisticCode, ShipperCode;
    private String mLogisticsName;
    private String imgurl;      //快递公司图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and the views must exist before
        // initData starts the request whose callback writes into them.
        setContentView(R.layout.activity_expressage);
        initView();
        initData();
    }

    private void initView() {
        mTvStatus = (TextView) findViewById(R.id.traces_statu);
        mTvFrom = (TextView) findViewById(R.id.traces_from);
        mTvNumber = (TextView) findViewById(R.id.trace_num);
        mImage = (ImageView) findViewById(R.id.img_show);
        mLvTraceList = (ListView) findViewById(R.id.lv_trace);
        mTvbtn = (TextView) findViewById(R.id.tv_chat);
        mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
        mLlNodata = (LinearLayout) findViewById(R.id.ll_nodata);
        // Registered here because mTvbtn is only non-null after the lookup above.
        initListener();
    }

    private void initListener() {
        mTvbtn.setOnClickListener(this);
    }

    private void initData() {
        setCommonTitle("物流详情");
        mLogisticsName = getIntent().getStringExtra("logisticsname");
        mLogisticsNum = getIntent().getStringExtra("logisticsnum");
        imgurl = getIntent().getStringExtra("imgurl");
        Picasso.with(this).load(imgurl).into(mImage);
        getLogisticsInfo();
    }

    private void initAdapter() {
        // The callback flags the last trace as head, and reversing puts it first. For example,
        // traces t0, t1, t2 with t2 flagged display as t2, t1, t0. The reversal is in place, so it
        // relies on the list having just been rebuilt in reply order.
        Collections.reverse(mTracelist);        //轨迹倒序显示
        mAdapter = new TraceAdapter(this, mTracelist);
        mLvTraceList.setAdapter(mAdapter);
    }

    //获取物流信息
    private void getLogisticsInfo() {
        // map, httpTask and context are not declared in this class. The request sends the parcel
        // number and carrier name plus the token and client id read from shared preferences.
        map = new HashMap<>();
        map.put("passSn", mLogisticsNum);
        map.put("passName", mLogisticsName);
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.PASS_SNSELECT, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // A missing info field means the query gave nothing usable, so only a toast is
                // shown and the views keep their previous content.
                if (object.getString("info") != null) {
                    // The info string is parsed again for each field read here, and once more for
                    // Traces below.
                    LogisticCode = JsonUtility.fromString(object.getString("info"), "LogisticCode");
                    ShipperCode = JsonUtility.fromString(object.getString("info"), "ShipperCode");
                    String reason = JsonUtility.fromString(object.getString("info"), "Reason");

                    // Any non-null Reason, even an empty one, takes the no-data branch.
                    if (null == reason) {           //reason==null 表示找到物流信息了
                        mLlInfo.setVisibility(View.VISIBLE);
                        mLlNodata.setVisibility(View.GONE);
                        State = JsonUtility.fromString(object.getString("info"), "State");
                        mTvNumber.setText(LogisticCode);
                        // Only states 2, 3 and 4 change the label; other values leave the text the
                        // layout or an earlier reply put there. The red colour set for state 4 is
                        // not reset by later replies.
                        if (State.equals("2")) {
                            mTvStatus.setText("在途中");
                        } else if (State.equals("3")) {
                            mTvStatus.setText("已签收");
                        } else if (State.equals("4")) {
                            mTvStatus.setText("问题件");
                            mTvStatus.setTextColor(Color.RED);
                        }
                        // Listed codes map to a display name; EMS and any unlisted code show the
                        // raw code.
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
                        mTracelist.clear();
                        for (int i = 0; i < inforArray.size(); i++) {
                            JSONObject jObject = inforArray.getJSONObject(i);
                            String AcceptStation = jObject.getString("AcceptStation");
                            String AcceptTime = jObject.getString("AcceptTime");
                            TracesInfo traces = new TracesInfo();
                            traces.setAcceptStation(AcceptStation);
                            traces.setAcceptTime(AcceptTime);
                            // Only index size-1 is flagged as head. With a single trace, that one
                            // element is the head.
                            if (i == inforArray.size() - 1) {
                                traces.setHead(true);
                            } else {
                                traces.setHead(false);
                            }
                            mTracelist.add(traces);
                        }
                        // A new adapter is built after every successful reply rather than
                        // refreshing the existing one.
                        initAdapter();
                    } else {
                        mLlInfo.setVisibility(View.GONE);
                        mLlNodata.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(XYY_Expressage.this);
                        builder.setTitle("温馨提示");
                        builder.setMessage(reason);
                        // The button only dismisses the dialog; the no-data panel stays visible.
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
        switch (v.getId()) {
            case R.id.tv_chat:
                // Dialing reads ShipperCode as it stands when getLogisticsInfo returns, which need
                // not come from this request's reply. A null or unlisted code matches no branch,
                // so nothing is dialed.
                getLogisticsInfo();     //先调接口请求
                if ("YTO".equals(ShipperCode)) {        //圆通
                    CommonUtil.makePhone("95554", context);
                } else if ("YD".equals(ShipperCode)) {     //韵达
                    CommonUtil.makePhone("95546", context);
                } else if ("EMS".equals(ShipperCode)) {     //邮政
                    CommonUtil.makePhone("11183", context);
                } else if ("STO".equals(ShipperCode)) {         //申通
                    CommonUtil.makePhone("95543", context);
                } else if ("SF".equals(ShipperCode)) {         //顺丰
                    CommonUtil.makePhone("95338", context);
                } else if ("ZTO".equals(ShipperCode)) {         //中通
                    CommonUtil.makePhone("95311", context);
                }
                break;
        }
    }
}

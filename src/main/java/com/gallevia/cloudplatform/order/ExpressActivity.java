/*
 * Shows a parcel's tracking details. The carrier name and tracking number come from the launching
 * intent and are posted, with the stored token and client id, to the PASS_SNSELECT endpoint. If
 * the JSON reply's "info" has no "Reason", the info panel is shown with the carrier name and the
 * trace list; otherwise the no-data panel and a dialog with the reason appear, or a toast if
 * "info" is missing. The callback fills mTracelist before calling initAdapter, which reverses it,
 * so that order is needed.
 */
package com.gallevia.cloudplatform.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.order.adapter.TraceAdapter;
import com.gallevia.cloudplatform.order.bean.TracesInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 物流信息详情
 */
public class ExpressActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvExpreNum,mTvFrom,mTvNumber;
    private ListView mLvTraceList;
    /**
     * Holds traces in reply order until initAdapter reverses it in place; entries are only
     * appended, never cleared.
     */
    private List<TracesInfo>mTracelist=new ArrayList<>();
    private TraceAdapter mAdapter;
    /**
     * Set from the reply's "info" object in the success callback; LogisticCode is shown in both
     * express_num and trace_num.
     */
    private String LogisticCode,ShipperCode;
    private String mLogisticsName,mLogisticsNum;
    private Context mContext;
    private LinearLayout mLlInfo,mLlNodata;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        mContext = ExpressActivity.this;
        // Views are looked up before initData starts the request, so the callback can write to
        // them.
        initView();
        initData();
    }

    private void initView() {
        mTvExpreNum= (TextView) findViewById(R.id.express_num);
        mTvFrom= (TextView) findViewById(R.id.traces_from);
        mTvNumber= (TextView) findViewById(R.id.trace_num);
        mLvTraceList= (ListView) findViewById(R.id.lv_trace);
        mLlInfo= (LinearLayout) findViewById(R.id.ll_info);
        mLlNodata= (LinearLayout) findViewById(R.id.ll_nodata);

        // initListener has an empty body, so no click listeners are registered.
        initListener();
    }

    private void initListener() {

    }

    private void initData() {
        setCommonTitle("物流详情");
        // getStringExtra gives null when the extra is absent, and that null goes into the request
        // map as is.
        mLogisticsName=getIntent().getStringExtra("logisticsname");
        mLogisticsNum=getIntent().getStringExtra("logisticsnum");
        getLogisticsInfo();
    }

    private void initAdapter() {
        // Each trace is added in reply order, and the last one is marked head. With traces [A, B,
        // C], C is the head; after the reverse the list is [C, B, A], so the head row is shown
        // first.
        Collections.reverse(mTracelist);//翻转
        mAdapter=new TraceAdapter(ExpressActivity.this,mTracelist);
        mLvTraceList.setAdapter(mAdapter);
    }

    /**
     * 获取物流信息
     */
    private void getLogisticsInfo() {
        // map, context and httpTask are not declared here, so they come from the BaseActivity
        // superclass; map is replaced on each call.
        map=new HashMap<>();
        map.put("passSn",mLogisticsNum);
        map.put("passName",mLogisticsName);
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.PASS_SNSELECT, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        com.alibaba.fastjson.JSONObject object= JSON.parseObject(result);
                        // Without "info" the reply counts as a failure, and only a toast is shown.
                        if (object.getString("info")!=null){
                            // Each field is read by passing the "info" JSON string to JsonUtility
                            // along with the key.
                            LogisticCode= JsonUtility.fromString(object.getString("info"), "LogisticCode");
                            ShipperCode= JsonUtility.fromString(object.getString("info"), "ShipperCode");
                            String Reason=JsonUtility.fromString(object.getString("info"), "Reason");
                            mTvExpreNum.setText(LogisticCode);
                            // A null "Reason" is treated as success; any non-null value is shown
                            // to the user as the error text.
                            if (Reason==null){
                                mLlInfo.setVisibility(View.VISIBLE);
                                mLlNodata.setVisibility(View.GONE);
                                mTvNumber.setText(LogisticCode);
                                // Five codes map to fixed display names. EMS and any unlisted code
                                // are shown as the raw code itself.
                                if (ShipperCode.equals("YTO")){
                                    mTvFrom.setText("圆通快递");
                                }else if(ShipperCode.equals("YD")){
                                    mTvFrom.setText("韵达快递");
                                }else if(ShipperCode.equals("EMS")){
                                    mTvFrom.setText(ShipperCode);
                                } else if(ShipperCode.equals("STO")){
                                    mTvFrom.setText("申通快递");
                                }else if(ShipperCode.equals("SF")){
                                    mTvFrom.setText("顺丰快递");
                                }else if(ShipperCode.equals("ZTO")){
                                    mTvFrom.setText("中通快递");
                                }else{
                                    mTvFrom.setText(ShipperCode);
                                }
                                // "info" is parsed again as an object because the Traces array is
                                // not read through JsonUtility.
                                JSONObject jsonObject=JSONObject.parseObject(object.getString("info"));
                                JSONArray inforArray=jsonObject.getJSONArray("Traces");

                                for(int i=0;i<inforArray.size();i++){
                                    JSONObject jObject = inforArray.getJSONObject(i);
                                    String AcceptStation = jObject.getString("AcceptStation");
                                    String AcceptTime = jObject.getString("AcceptTime");
                                    TracesInfo traces=new TracesInfo();
                                    traces.setAcceptStation(AcceptStation);
                                    traces.setAcceptTime(AcceptTime);
                                    // Only the last element gets head = true. With a size of 4,
                                    // index 3 is the head and indices 0 to 2 are not.
                                    if (i==inforArray.size()-1){
                                        traces.setHead(true);
                                    }else{
                                        traces.setHead(false);
                                    }
                                    mTracelist.add(traces);
                                }
                                initAdapter();
                            }else{
                                // The panels are swapped before the dialog opens, so the no-data
                                // view sits behind it.
                                mLlInfo.setVisibility(View.GONE);
                                mLlNodata.setVisibility(View.VISIBLE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExpressActivity.this);
                                builder.setTitle("温馨提示");
                                builder.setMessage(Reason);
                                // The positive button's handler is empty, so pressing it just
                                // closes the dialog.
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        }else{
                            ToastUtility.showToast(mContext, "获取物流信息失败，请重试！");
                        }
                    }
                }
        );
    }

    /**
     * Required by View.OnClickListener, but the body is empty and this activity is never
     * registered as a listener.
     */
    @Override
    public void onClick(View v) {

    }



}

/*
 * Hosts a medical-record screen with two tabs, switched by a radio group, that show either
 * EditRecordFragment or RecordListFragment in a single container. Each fragment is created on its
 * first selection and afterwards hidden or shown instead of replaced, so it keeps its state. On
 * every resume getEcase asks the server whether a record exists. The header edit button, which
 * opens MedicalRActivity, is shown only when one does.
 */
package com.gallevia.cloudplatform.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseFragmentActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.my.fragment.EditRecordFragment;
import com.gallevia.cloudplatform.my.fragment.RecordListFragment;

import java.util.HashMap;

public class RecordActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private RadioGroup rgType;
    private LinearLayout linFragment;
    private EditRecordFragment editRecordFragment;
    private RecordListFragment recordListFragment;
    /**
     * Selected tab: "0" for the edit fragment, "1" for the list. It starts at "0", so the edit
     * fragment is shown first.
     */
    private String record_type = "0";
    private View mBack = null;
    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. Nothing in this class calls the init overrides
        // itself, and they look up their views from this layout.
        setContentView(R.layout.activity_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getEcase();
    }

    @Override
    protected void initView() {
        tvRight = (TextView) findViewById(R.id.txt_comm_head_right);
        rgType = (RadioGroup) findViewById(R.id.rg_record_type);
        linFragment = (LinearLayout) findViewById(R.id.lin_medicine_fragment);
        mBack = findViewById(R.id.ib_comm_head_left);
    }

    @Override
    protected void initInstance() {
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager still holds the fragments under
        // these tags, so they are looked up and reused rather than added a second time.
        editRecordFragment = (EditRecordFragment) fragmentManager.findFragmentByTag("edit_record");
        recordListFragment = (RecordListFragment) fragmentManager.findFragmentByTag("record_list");
        // Needs linFragment from initView, so initView has to run before this method.
        setFragmentSelect();
    }

    @Override
    protected void initData() {
        setCommonTitle("我的病历");
        setViewData();

    }

    private void setViewData() {
        tvRight.setText("编辑");

    }

    @Override
    protected void initListener() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_update:
                        record_type = "0";
                        setFragmentSelect();
                        break;
                    case R.id.rb_list:
                        record_type = "1";
                        setFragmentSelect();
                        break;
                }

            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MedicalRActivity.class);
                // isEdit is passed as the string "1", not as a boolean.
                intent.putExtra("isEdit", "1");
                startActivity(intent);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Hides every fragment that exists, then adds the selected one on first use or shows it again.
     * For example, picking the list tab the first time hides the edit fragment and adds a new
     * RecordListFragment tagged record_list.
     */
    private void setFragmentSelect() {
        FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
        headAllFragment(fragmentTrans);
        switch (record_type) {
            case "0":
                if (editRecordFragment == null) {
                    editRecordFragment = new EditRecordFragment();
                    fragmentTrans.add(linFragment.getId(), editRecordFragment, "edit_record");
                } else {
                    fragmentTrans.show(editRecordFragment);
                }
                break;
            case "1":
                if (recordListFragment == null) {
                    recordListFragment = new RecordListFragment();
                    fragmentTrans.add(linFragment.getId(), recordListFragment, "record_list");
                } else {
                    fragmentTrans.show(recordListFragment);
                }
                break;
        }
        fragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTrans.commit();
    }

    /**
     * Fragments not yet created are skipped, so on the very first call nothing is hidden.
     */
    private void headAllFragment(FragmentTransaction fragmentTrans) {
        if (editRecordFragment != null) {
            fragmentTrans.hide(editRecordFragment);
        }
        if (recordListFragment != null) {
            fragmentTrans.hide(recordListFragment);
        }
    }

    //获得电子病历
    private void getEcase() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new
                HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        // The record sits under ec inside the info string, which is first parsed
                        // as its own JSON. A null result means no record and hides the edit
                        // button.
                        mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                        if (mRecord != null) {
                            tvRight.setVisibility(View.VISIBLE);
                        } else {
                            tvRight.setVisibility(View.GONE);
                        }

                    }
                });

    }

    /**
     * Last record read by getEcase; here only its null check is used.
     */
    private Record mRecord;
}

/*
 * Shows the signed-in user's health record read-only and offers a button to create one. Each time
 * the fragment resumes, getinformation posts the stored clientId and token to the QR_CASE
 * endpoint, and the ec entry inside the reply's info becomes mRecord. With no record, the scroll
 * area is hidden and a no-info panel is shown. Otherwise showData writes each field into its
 * labelled TextView, toggles the menstruation block and builds the photo grid. Tapping a photo
 * opens it full screen, tapping create opens MedicalRActivity, and coming back from either
 * triggers the fetch again through onResume.
 */
package com.gallevia.cloudplatform.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.doctor.adapter.ShowImagesAdapter;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditRecordFragment extends BaseFragment {

    private View mContainer;
    /**
     * Replaced by every successful fetch. Null means the reply held no ec entry, and showData runs
     * only when it is not null.
     */
    private Record mRecord;
    private TextView mEtAddress;
    private TextView mEtAge;
    private TextView mEtAllergyHistory;
    private TextView mEtEatHabit;
    private TextView mEtId;
    private TextView mEtInheritanceHistory;
    private TextView mEtMarry;
    private TextView mEtMedicalHistory;
    private TextView mEtMenstruation;
    private TextView mEtName;
    private TextView mEtNum;
    private TextView mEtOther;
    private TextView mEtProfession;
    private TextView mEtSex;
    private TextView mEtSleep;
    private TextView mEtSmoking;
    private TextView mEtSportHabit;
    private TextView mEtSymptom;
    private TextView mEtTel;
    private TextView mTvHint;
    private MyGridView mGvPhoto;
    /**
     * Built only in showData when the record has image URLs, and null until then.
     */
    private List<String> imageUrls;
    private ShowImagesAdapter imageAdapter;
    private View mWholeYueJing = null;
    private boolean isEdit = false;
    private TextView tv_common_create;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_edit_record, container, false);
        return mContainer;
    }


    @Override
    protected void initView() {
        mEtName = (TextView) mContainer.findViewById(R.id.et_user_name);
        mEtSex = (TextView) mContainer.findViewById(R.id.et_user_sex);
        mEtAge = (TextView) mContainer.findViewById(R.id.et_user_age);
        mEtTel = (TextView) mContainer.findViewById(R.id.et_user_tel);
        mEtAddress = (TextView) mContainer.findViewById(R.id.et_user_address);
        mEtId = (TextView) mContainer.findViewById(R.id.et_user_id);
        mEtNum = (TextView) mContainer.findViewById(R.id.et_user_family);
        mEtMarry = (TextView) mContainer.findViewById(R.id.et_user_marry);
        mEtProfession = (TextView) mContainer.findViewById(R.id.et_user_work);
        mEtEatHabit = (TextView) mContainer.findViewById(R.id.et_user_eat);
        mEtSleep = (TextView) mContainer.findViewById(R.id.et_user_sleep);
        mEtSmoking = (TextView) mContainer.findViewById(R.id.et_user_smok);
        mEtSportHabit = (TextView) mContainer.findViewById(R.id.et_user_sporty);
        mWholeYueJing = mContainer.findViewById(R.id.whole_yuejing);
        mEtMenstruation = (TextView) mContainer.findViewById(R.id.et_user_mentir);
        mEtSymptom = (TextView) mContainer.findViewById(R.id.et_user_sympot);
        mEtMedicalHistory = (TextView) mContainer.findViewById(R.id.et_medical_history);
        mEtAllergyHistory = (TextView) mContainer.findViewById(R.id.et_user_allergy);
        mEtInheritanceHistory = (TextView) mContainer.findViewById(R.id.et_inheritance);
        mEtOther = (TextView) mContainer.findViewById(R.id.et_other);
        mGvPhoto = (MyGridView) mContainer.findViewById(R.id.gv_photo);
        mTvHint = (TextView) mContainer.findViewById(R.id.tv_hint);
        tv_common_create = (TextView) mContainer.findViewById(R.id.tv_common_create);
        // The create button is made visible as soon as the views are found, before any data
        // arrives.
        tv_common_create.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void setListener() {
        tv_common_create.setOnClickListener(this);
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i matches an index into imageUrls because the adapter was built from
                // that same list. The grid is hidden when there are no URLs, so clicks only arrive
                // once the list exists.
                Intent intent = new Intent(mContainer.getContext(),ShowImageActivity.class);
                intent.putExtra("url",imageUrls.get(i));
                intent.putExtra("from","order");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_common_create:
                Intent intent = new Intent(mContainer.getContext(),MedicalRActivity.class);
                // isEdit is sent as the String "0", not a boolean, so the receiving activity has
                // to read it as a string extra.
                intent.putExtra("isEdit","0");
                startActivity(intent);
                break;
        }
    }

    private void getinformation() {
        // A fresh map is built for each request from the values stored under ucode and token; map
        // and httpTask come from BaseFragment. The third argument is false here, while
        // RecordListFragment passes its showDialog flag in that position.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContainer.getContext(), "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContainer.getContext(), "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, false, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // info is read as a string and handed to JsonUtility with the key ec. A null
                // result drives the empty-state branch below.
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                if (mRecord == null) {
                    // scl and ll_no_info are toggled as a pair, so after each fetch one of the
                    // record view and the no-record panel is shown. This includes the case where a
                    // record present on an earlier resume is now gone.
                    mContainer.findViewById(R.id.scl).setVisibility(View.GONE);
                    mContainer.findViewById(R.id.ll_no_info).setVisibility(View.VISIBLE);
                    tv_common_create.setVisibility(View.VISIBLE);
                } else {
                    mContainer.findViewById(R.id.scl).setVisibility(View.VISIBLE);
                    mContainer.findViewById(R.id.ll_no_info).setVisibility(View.GONE);
                    showData();
                }
            }
        });
    }

    private void showData() {
        // Each line is a fixed Chinese label plus the field value. Java string concatenation turns
        // a null field into the text "null", so a missing value shows as that word.
        mEtName.setText("姓名：" +mRecord.getName());
        mEtSex.setText( "性别：" +mRecord.getSex());
        mEtAge.setText("年龄：" +mRecord.getAge());
        mEtTel.setText("电话：" +mRecord.getPhone());
        mEtAddress.setText("通讯地址：" +mRecord.getAddress());
        mEtId.setText("身份证号：" +mRecord.getIdCard());
        mEtNum.setText("家庭成员：" +mRecord.getFamilyNumber());
        mEtMarry.setText("婚姻状况：" +mRecord.getMarryStatus());
        mEtProfession.setText("职业：" +mRecord.getJobStatus());
        mEtEatHabit.setText( "饮食习惯：" +mRecord.getFoodHabit());
        mEtSleep.setText("睡眠情况：" +mRecord.getSleep());
        mEtSmoking.setText("吸烟情况：" +mRecord.getSmokeContent());
        mEtSportHabit.setText( "运动习惯：" +mRecord.getSport());
        // Menstruation section is hidden for male patients
        if (mRecord.getSex() != null && mRecord.getSex().trim().contains("男")) {
            mWholeYueJing.setVisibility(View.GONE);
        } else {
            mWholeYueJing.setVisibility(View.VISIBLE);
        }
        mEtMenstruation.setText("月经情况：" +mRecord.getMenstruation());
        mEtSymptom.setText("当前症状：" +mRecord.getNowIllness());
        mEtMedicalHistory.setText( "既往病史：" +mRecord.getAnamnesis());
        mEtAllergyHistory.setText( "过敏史：" +mRecord.getAllergy());
        mEtInheritanceHistory.setText( "遗传病史：" +mRecord.getInheritedIllness());
        mEtOther.setText( "其他补充：" +mRecord.getOther());
        // TextUtils.isEmpty is true for both null and "", so either one hides the grid and leaves
        // imageUrls and the adapter as they were.
        if (TextUtils.isEmpty(mRecord.getImagesUrl())) {
            mGvPhoto.setVisibility(View.GONE);
        } else {
            mGvPhoto.setVisibility(View.VISIBLE);
            // A new list and a new adapter are made each time, so URLs from an earlier fetch never
            // linger in the grid.
            imageUrls = new ArrayList<>();
            // String.split drops trailing empty pieces but keeps inner ones. "a.jpg,b.jpg," gives
            // two URLs, while "a.jpg,,b.jpg" gives three, with an empty middle entry passed to the
            // adapter.
            String[] urls = mRecord.getImagesUrl().split(",");
            for (String url : urls) {
                imageUrls.add(url);
            }
            imageAdapter = new ShowImagesAdapter(mContainer.getContext(), imageUrls);
            mGvPhoto.setAdapter(imageAdapter);
            mGvPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from MedicalRActivity or ShowImageActivity,
        // so the screen is reloaded from the server each time. The request is started before the
        // superclass call.
        getinformation();
        super.onResume();
    }
}

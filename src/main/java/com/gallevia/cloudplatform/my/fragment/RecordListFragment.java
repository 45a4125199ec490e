/*
 * Lists the doctor's notes attached to the user's case record in a pull-to-refresh list. Each
 * resume, and each pull down or up, calls getRecordList, which posts the stored clientId and token
 * to the same QR_CASE endpoint that EditRecordFragment uses. The ec entry of info becomes mRecord
 * and, when it is present, the docNote entry becomes the list of DoctorAdvice items given to the
 * adapter. Tapping an item opens RecordDeatilActivity with that note and the patient name taken
 * from mRecord.
 */
package com.gallevia.cloudplatform.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.doctor.RecordDeatilActivity;
import com.gallevia.cloudplatform.my.adapter.RecordListAdapter;
import com.gallevia.cloudplatform.my.bean.DoctorAdvice;
import com.gallevia.cloudplatform.my.bean.Record;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的-病历记录
 */
public class RecordListFragment extends BaseFragment {

    private View mContainer;
    private PullToRefreshListView ptfList;
    private RecordListAdapter recordAdapter;
    /**
     * Shared with recordAdapter through setList. Each response replaces it rather than clearing it
     * in place.
     */
    private ArrayList<DoctorAdvice> listBean;
    private int page;
    /**
     * Set by each response. The item click reads its name, and list items are only present after a
     * response in which this was not null.
     */
    private Record mRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_record_list, container, false);
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        // The resume load passes false for showDialog, while the pull gestures pass true.
        getRecordList(false);
    }

    @Override
    protected void initView() {
        ptfList = (PullToRefreshListView) mContainer.findViewById(R.id.ptf_Record_List);
        // BOTH enables pulling down and pulling up, and both refresh listeners set it again before
        // each request.
        ptfList.setMode(PullToRefreshBase.Mode.BOTH);
        ptfList.setEmptyView(mContainer.findViewById(R.id.linNodata));
        // The create button in this layout is hidden on this screen.
        mContainer.findViewById(R.id.tv_common_create).setVisibility(View.GONE);
        ((TextView) mContainer.findViewById(R.id.vNoListData)).setText("您还没有看过医生，没有病历信息");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setViewData() {
    }

    @Override
    protected void initInstance() {
        page = 0;
        listBean = new ArrayList<>();
        // The adapter starts on an empty list and relies on ptfList having already been found in
        // initView.
        recordAdapter = new RecordListAdapter(mContext, listBean);
        ptfList.setAdapter(recordAdapter);
    }

    @Override
    protected void setListener() {

        ptfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptfList.setMode(PullToRefreshBase.Mode.BOTH);
                page = 0;
                getRecordList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptfList.setMode(PullToRefreshBase.Mode.BOTH);
                page++;
                getRecordList(true);
            }
        });

        ptfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter at the reported position rather
                // than by indexing listBean directly.
                DoctorAdvice doctoradv = (DoctorAdvice) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContainer.getContext(), RecordDeatilActivity.class);
                intent.putExtra("doctoradv", doctoradv);
                intent.putExtra("name",mRecord.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void getRecordList(boolean showDialog) {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContainer.getContext(), "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContainer.getContext(), "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, showDialog, new HttpCallBack() {
            @Override
            public void callAll() {
                // The pull-to-refresh indicator is ended from callAll rather than from
                // callSuccess.
                ptfList.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                // With no ec record no notes are shown, and an empty list goes to the adapter, so
                // the linNodata empty view appears.
                if (mRecord == null) {
                    listBean = new ArrayList<>();
                    recordAdapter.setList(listBean);
                } else {
                    // The notes come from the docNote key of the same info string that held ec.
                    listBean = JsonUtility.fromList(object.getString("info"), "docNote", DoctorAdvice.class);
                    recordAdapter.setList(listBean);
                }
            }
        });
    }
}

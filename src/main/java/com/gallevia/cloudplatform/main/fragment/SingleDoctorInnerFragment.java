/*
 * Shows the doctors for one department tab, whose item arrives as a serialized "info" argument.
 * initInstance picks one of two loading paths: if the tab name equals "推荐", it fetches recommended
 * doctors in one request and groups them by department id; otherwise it fetches the tab's
 * sub-departments, and showPageView sends one doctor-list request per sub-department. Both paths
 * append at most two doctors per department to the shared mDoctorItems list that the adapter
 * reads. They tag the first of those doctors with its department and a show-more flag, and keep
 * the full list in mDoctorWholeMap for clickMore. Screen updates go through mHandler, and every
 * network callback also sends message 0 to DoctorHomeFragment's static handler, while toWorkOffer
 * and getEcase check login, warn about the queue, then open either case-record creation or
 * MySituation.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.MySituation;
import com.gallevia.cloudplatform.main.DoctorMoreInfoActivity;
import com.gallevia.cloudplatform.main.adapter.SingleDoctorInnerListAdapter;
import com.gallevia.cloudplatform.main.bean.DoctorListBean;
import com.gallevia.cloudplatform.main.bean.DoctorListItemBean;
import com.gallevia.cloudplatform.main.bean.DoctorMessageBean;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleDoctorInnerFragment extends BaseFragment {

    /**
     * Tab item read from the arguments in onCreateView; its name selects the loading path and its
     * department id is sent as "pid" for the sub-department request.
     */
    private DoctorMessageBean.InfoBean mPItem = null;
    /**
     * Parsed sub-department response; showPageView sends one doctor request for each entry of its
     * info list.
     */
    private DoctorListBean mDepentSecond = null;
    /**
     * This same list instance is handed to the adapter in initView and is never replaced, so rows
     * appear by appending here and then sending message 0.
     */
    private List<DoctorListItemBean.InnerDoctorInfoTwo> mDoctorItems = null;
    /**
     * Full doctor lists keyed by department bean, filled only for departments with more than two
     * doctors; the key is the same bean object set on that department's first row.
     */
    private HashMap<DoctorListBean.InfoBean, List<DoctorListItemBean.InnerDoctorInfoTwo>> mDoctorWholeMap = null;
    private View mContent = null;
    private ListView mListView = null;
    private View mNoData = null;
    private SingleDoctorInnerListAdapter mAdapter = null;
    private Handler mHandler = null;
    private Record mRecord = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in mContent so initView can look up its
        // children.
        mContent = inflater.inflate(R.layout.fragment_single_innerdoctor, null);
        // The fragment must be created with arguments holding a DoctorMessageBean.InfoBean under
        // "info"; with no arguments getArguments() returns null and this line throws.
        DoctorMessageBean.InfoBean bean = (DoctorMessageBean.InfoBean) getArguments().getSerializable("info");
        mPItem = bean;
        return mContent;
    }

    @Override
    protected void initView() {
        mNoData = mContent.findViewById(R.id.whole_no_data);
        mNoData.setVisibility(View.GONE);
        mListView = (ListView)mContent.findViewById(R.id.inner_fragment_list);
        // Both loaders and the handler use these objects, so initView has to run before any
        // request is sent.
        mDoctorItems = new ArrayList<>();
        mDoctorWholeMap = new HashMap<>();
        mAdapter = new SingleDoctorInnerListAdapter(SingleDoctorInnerFragment.this, mDoctorItems);
        mListView.setAdapter(mAdapter);

        // Message 0 only redraws the rows; message 1 chooses between the list and the no-data view
        // by row count and then notifies DoctorHomeFragment. A Handler built without a Looper is
        // bound to the thread that creates it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (mDoctorItems.size() > 0) {
                            mNoData.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            mNoData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                        break;
                }
            }
        };
    }

    private void showPageView() {
        // With no sub-departments, or a null first entry, the no-data view is shown and no doctor
        // requests are sent.
        if (mDepentSecond == null || mDepentSecond.getInfo() == null || mDepentSecond.getInfo().size() <= 0 || mDepentSecond.getInfo().get(0) == null) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            return;
        }
        List<DoctorListItemBean.InnerDoctorInfoTwo> mWholeDoctorItems = new ArrayList<>();
        // Each pass sends its own request, and rows are appended as each response arrives, so the
        // order of department groups follows the order in which the callbacks arrive.
        for (int i = 0; i < mDepentSecond.getInfo().size(); i++) {
            final int index = i;
            // Held final so the callback can tag the first doctor with this department and use it
            // as the mDoctorWholeMap key.
            final DoctorListBean.InfoBean bean = mDepentSecond.getInfo().get(i);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("departmentId", bean.getDepartmentId());
            paramMap.put("orderBystatus", "0");
            paramMap.put("type", "1");
            httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_LIST_WITH_DEPART, paramMap, null, false, new HttpCallBack() {
                @Override
                public void callAll() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callNoInternet() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callSuccess(String result) {
                    if (result != null && result.trim().length() > 0) {
                        DoctorListItemBean inner = JSON.parseObject(result, DoctorListItemBean.class);
                        if (inner != null && inner.getInfo() != null && inner.getInfo().getListItems() != null && inner.getInfo().getListItems().size() > 0) {
                            // Above two doctors only the first two are shown, for example 5
                            // returned gives rows 0 and 1, with row 0 flagged show-more and all 5
                            // stored for clickMore.
                            if (inner.getInfo().getListItems().size() > 2) {
                                List<DoctorListItemBean.InnerDoctorInfoTwo> mWholeDoctorItems = inner.getInfo().getListItems();
                                mDoctorWholeMap.put(bean, mWholeDoctorItems);
                                if (inner.getInfo().getListItems().get(0) != null) {
                                    inner.getInfo().getListItems().get(0).setUi_depentSecond(bean);
                                    inner.getInfo().getListItems().get(0).setUi_showmore(true);
                                    mDoctorItems.add(inner.getInfo().getListItems().get(0));
                                }
                                if (inner.getInfo().getListItems().get(1) != null) {
                                    mDoctorItems.add(inner.getInfo().getListItems().get(1));
                                }
                            } else {
                                // One or two doctors are all shown; the first carries the
                                // department but show-more is false, so no map entry is needed.
                                for (int i = 0; i < inner.getInfo().getListItems().size(); i++) {
                                    if (i == 0) {
                                        inner.getInfo().getListItems().get(i).setUi_depentSecond(bean);
                                        inner.getInfo().getListItems().get(0).setUi_showmore(false);
                                    }
                                    mDoctorItems.add(inner.getInfo().getListItems().get(i));
                                }
                            }
                        }
                        Log.e("DDD", "医生列表:" + result);
                    }
                    // Every response refreshes the adapter and sends message 1, so the list or
                    // no-data view follows the doctors collected so far.
                    mHandler.sendEmptyMessage(0);
                    mHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    @Override
    protected void initInstance() {
        // getName() must be non-null here; only this exact name takes the recommendation path, and
        // every other tab falls to the sub-department request.
        if (mPItem != null && mPItem.getName().equals("推荐")) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("refferStatus", "1");
            paramMap.put("type", "1");
            httpTask.excutePosetRequest(ServerUrlEnum.GET_RECOMMEND_DOCTOR, paramMap, null, true, new HttpCallBack() {
                @Override
                public void callAll() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callNoInternet() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callSuccess(String result) {
                    if (result != null && result.trim().length() > 0) {
                        mNoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        DoctorListItemBean inner = JSON.parseObject(result, DoctorListItemBean.class);
                        if (inner != null && inner.getInfo() != null && inner.getInfo().getListItems() != null && inner.getInfo().getListItems().size() > 0) {
                            // Collects each distinct department id once; HashSet iteration order
                            // decides the order of the department groups below.
                            Set<String> set = new HashSet<>();
                            List<DoctorListItemBean.InnerDoctorInfoTwo> whole = inner.getInfo().getListItems();
                            for (DoctorListItemBean.InnerDoctorInfoTwo single : whole) {
                                if (!set.contains(single.getDepartmentId())) {
                                    set.add(single.getDepartmentId());
                                }
                            }
                            // wholeBeans holds a department bean built from the doctor's own
                            // department name and id, and wholeInner holds that department's
                            // doctors in response order.
                            HashMap<String, DoctorListBean.InfoBean> wholeBeans = new HashMap<>();
                            HashMap<String, List<DoctorListItemBean.InnerDoctorInfoTwo>> wholeInner = new HashMap<>();
                            for (String key : set) {
                                for (DoctorListItemBean.InnerDoctorInfoTwo single : whole) {
                                    // Doctors with a null department id match no key and are never
                                    // shown.
                                    if ((key != null && single.getDepartmentId() != null) && key.equals(single.getDepartmentId())) {

                                        // The first doctor seen for a department creates both its
                                        // list and its bean, so later doctors of that id only
                                        // append.
                                        if (wholeInner.keySet() != null && !wholeInner.keySet().contains(key)) {
                                            List<DoctorListItemBean.InnerDoctorInfoTwo> innerS = new ArrayList<>();
                                            wholeInner.put(key, innerS);
                                            DoctorListBean.InfoBean bean = new DoctorListBean.InfoBean();
                                            bean.setName(single.getDepartmentName());
                                            bean.setDepartmentId(single.getDepartmentId());
                                            wholeBeans.put(key, bean);
                                        }
                                        if (wholeInner.get(key) != null) {
                                            wholeInner.get(key).add(single);
                                        }
                                    }
                                }
                            }
                            // Same two-row rule as showPageView: for example, department A with 3
                            // doctors gives two rows, the first flagged show-more and all 3
                            // stored, while department B with 1 doctor gives one row with
                            // show-more false.
                            for (String key : wholeInner.keySet()) {
                                List<DoctorListItemBean.InnerDoctorInfoTwo> items = wholeInner.get(key);
                                if (items.size() > 2) {
                                    List<DoctorListItemBean.InnerDoctorInfoTwo> mWholeDoctorItems = items;
                                    mDoctorWholeMap.put(wholeBeans.get(key), mWholeDoctorItems);
                                    if (items.get(0) != null) {
                                        items.get(0).setUi_depentSecond(wholeBeans.get(key));
                                        items.get(0).setUi_showmore(true);
                                        mDoctorItems.add(items.get(0));
                                    }
                                    if (items.get(1) != null) {
                                        mDoctorItems.add(items.get(1));
                                    }
                                } else {
                                    for (int i = 0; i < items.size(); i++) {
                                        if (i == 0) {
                                            items.get(i).setUi_depentSecond(wholeBeans.get(key));
                                            items.get(0).setUi_showmore(false);
                                        }
                                        mDoctorItems.add(items.get(i));
                                    }
                                }
                            }
                        }
                        // Sent once after all groups are appended: the redraw first, then the list
                        // or no-data choice by row count.
                        mHandler.sendEmptyMessage(0);
                        mHandler.sendEmptyMessage(1);
                        Log.e("DDD", "****推荐一项：" + result);
                    } else {
                        // An empty response shows the no-data view directly, without going through
                        // the handler.
                        mNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("hospitalId", "e3d5af00940a4b03a46aed500e5afaf3"); //固定值
            // This branch also runs when mPItem is null, and then this call throws.
            paramMap.put("pid", mPItem.getDepartmentId());
            httpTask.excutePosetRequest(ServerUrlEnum.FIND_DOCTOR_FIRST_HOME, paramMap, null, false, new HttpCallBack() {
                @Override
                public void callAll() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callNoInternet() {
                    DoctorHomeFragment.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void callSuccess(String result) {
                    if (result != null && result.trim().length() > 0) {
                        // Stored in the field so that showPageView can read it and send the
                        // per-department requests.
                        mDepentSecond = JSON.parseObject(result, DoctorListBean.class);
                        mNoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        showPageView();
                        Log.e("DDD", "******二级医生:" + result);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * bean must be a key of mDoctorWholeMap, that is, a department with more than two doctors;
     * otherwise items is null and addAll throws. The next screen receives only the department's
     * name and id.
     */
    public void clickMore(DoctorListBean.InfoBean bean) {
        if (bean != null) {
            List<DoctorListItemBean.InnerDoctorInfoTwo> items = mDoctorWholeMap.get(bean);
            ArrayList<DoctorListItemBean.InnerDoctorInfoTwo> tempItems = new ArrayList<>();
            tempItems.addAll(items);
            Intent intent = new Intent(mContext, DoctorMoreInfoActivity.class);
            intent.putExtra("depenname", bean.getName());
            intent.putExtra("departmentId", bean.getDepartmentId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Needs a stored "ucode", otherwise only the login dialog opens. A queue count of 3 or more,
     * for example "5", shows a warning whose confirm button continues; "2", a blank value or a
     * null doctor goes straight to getEcase.
     */
    public void toWorkOffer(final DoctorListItemBean.InnerDoctorInfoTwo minformation) {
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                UserLoginUtility.showLoginDialog(mContext, null);
                return;
            }
            if (minformation != null) {
                if (minformation.getArrayNum() != null && minformation.getArrayNum().trim().length() > 0) {
                    final String arryNum = minformation.getArrayNum();
                    // A non-numeric count throws NumberFormatException here, and the catch below
                    // swallows it, so nothing opens.
                    if (Integer.parseInt(arryNum) >= 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("温馨提示");
                        builder.setMessage("当前排队人数" + arryNum + "人，请耐心等待");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getEcase(minformation);
                            }
                        });
                        builder.show();
                    } else {
                        getEcase(minformation);
                    }
                } else {
                    getEcase(minformation);
                }

            } else {
                getEcase(minformation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getEcase(final DoctorListItemBean.InnerDoctorInfoTwo minformation) {
        map = new HashMap<>();
        // The request carries the stored user code and token as clientId and token.
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                DoctorHomeFragment.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void callNoInternet() {
                DoctorHomeFragment.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void callSuccess(String result) {
                // The "info" string of the response is read for its "ec" record; a null record
                // means no case record exists yet.
                JSONObject object = JSON.parseObject(result);
                mRecord = new Record();
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                if (mRecord == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还没有创建病历信息，是否去创建？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isEdit "0" opens the record screen for creating a new record.
                            Intent intent = new Intent(mContext, MedicalRActivity.class);
                            intent.putExtra("isEdit", "0");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(mContext, MySituation.class);
                    intent.putExtra("internetId", minformation.getInternetId());
                    // String concatenation passes the price as text, whatever its type.
                    intent.putExtra("totalAmount", "" + minformation.getPrice());
                    startActivity(intent);
                }
            }
        });
    }
}

/*
 * Lists doctors in a pull-to-refresh list, in a mode picked by the "Id" extra: "0" searches by the
 * "obj" keyword, and "1" lists a department's doctors. onCreate must run initView before
 * initInstance, which uses the list view, and initInstance before initAdapter, since the "where"
 * extra picks the adapter. When "where" is "finddoctor", WhereAdapter shows mWhereItems with no
 * item clicks; otherwise DoctorAdapter shows mListDoctor, and clicks open the doctor's detail
 * screen. mCurrentPage drives paging for both request methods. toWorkOffer checks login and the
 * user's case record before opening the queue screen.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.BnytConfig;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.adapter.DoctorAdapter;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.main.adapter.WhereAdapter;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorActivity extends BaseActivity {
    private ImageButton ibLeft;
    private PullToRefreshListView mPlvDoctor;
    private DoctorAdapter mAdapter;
    private ArrayList<Doctor> mListDoctor;
    /**
     * Zero-based index of the last page that returned items; each request sends it as "page".
     */
    private int mCurrentPage;
    private String departmentId;
    /**
     * Mode from the "Id" extra: "0" for search, "1" for department list; any other value loads
     * nothing.
     */
    private String id;
    private String mExpert;
    private String departmentName;

    /**
     * These three are used only in "finddoctor" search mode; otherwise the where list and adapter
     * stay null.
     */
    private WhereAdapter mWhereAdapter = null;
    private List<Doctor> mWhereItems = null;
    private String mWhere = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        initView();
        initInstance();
        initAdapter();
        initData();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 0, replacing whatever list was shown before.
        mCurrentPage = 0;
        if (id.equals("0")) { // come from search
            sousuo();
        } else if (id.equals("1")) { // come from doctor menu
            getDoctorList();
        }

    }

    private void initView() {
        ibLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
        ibLeft.setVisibility(View.VISIBLE);
        mPlvDoctor = (PullToRefreshListView) findViewById(R.id.plv_doctor);
        mPlvDoctor.setMode(PullToRefreshBase.Mode.BOTH);
        mPlvDoctor.setEmptyView(findViewById(R.id.linNodata)); // set empty view
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无搜索结果"); // empty view desc

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * mWhere is only set in search mode, so the department list always gets DoctorAdapter.
     */
    private void initAdapter() {
        if (mWhere != null && mWhere.equals("finddoctor")) {
            mWhereItems = new ArrayList<Doctor>();
            mWhereAdapter = new WhereAdapter(this, mWhereItems);
            mPlvDoctor.setAdapter(mWhereAdapter);
            ListView innerList = mPlvDoctor.getRefreshableView();
            if (innerList != null) {
                innerList.setDividerHeight(0);
            }
        } else {
            mListDoctor = new ArrayList<Doctor>();
            mAdapter = new DoctorAdapter(context, mListDoctor);
            mPlvDoctor.setAdapter(mAdapter);
        }
    }

    private void initInstance() {
        // A missing "Id" extra makes id.equals throw here and in every later mode check.
        id = getIntent().getStringExtra("Id");
        // come from search
        if (id.equals("0")) {
            mExpert = getIntent().getStringExtra("obj");
            mWhere = getIntent().getStringExtra("where");
            // An empty keyword only shows a toast and changes the empty-view text; onResume still
            // sends the search with that value.
            if (TextUtils.isEmpty(mExpert)) {
                Toast.makeText(DoctorActivity.this, "没有输入关键字", Toast.LENGTH_LONG).show();
                mPlvDoctor.setEmptyView(findViewById(R.id.linNodata)); // set empty view
                ((TextView) findViewById(R.id.vNoListData)).setText("暂无搜索记录"); // empty view desc
            }
            // come from doctor menu
        } else if (id.equals("1")) {
            departmentId = getIntent().getStringExtra("departmentId");
        }
    }

    private void initData() {
        mCurrentPage = 0;
        setCommonTitle("专家列表");
    }

    private void initListener() {
        mPlvDoctor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPlvDoctor.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                if (id.equals("0")) { // come from search
                    sousuo();
                } else if (id.equals("1")) { // come from doctor menu
                    getDoctorList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPlvDoctor.setMode(PullToRefreshBase.Mode.BOTH);
                // The page is raised only while the request is built, because both request methods
                // copy mCurrentPage into a local at once. It is then lowered again, and the
                // callback sets it to the requested page only if that page had items. For example,
                // at page 2 a pull-up asks for page 3, the counter drops back to 2, and it becomes
                // 3 only when page 3 is not empty.
                mCurrentPage++;
                if (id.equals("0")) { // come from search
                    sousuo();
                } else if (id.equals("1")) { // come from doctor menu
                    getDoctorList();
                }
                mCurrentPage--;
            }
        });

        // Item clicks are attached only outside "finddoctor" mode.
        if (mWhere == null || !mWhere.equals("finddoctor")) {
            mPlvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Doctor doctor = (Doctor) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context, DoctorDetailActivity.class);
                    intent.putExtra("internetId", doctor.getInternetId());
                    startActivity(intent);
                }
            });
        }
    }

    /** get Doctor List */
    private void getDoctorList() {
        // Kept in a final local so the callback knows which page it answers, whatever mCurrentPage
        // holds by then.
        final int page = mCurrentPage;
        // map and httpTask are inherited fields; each request replaces map.
        map = new HashMap<String, Object>();
        map.put("departmentId", departmentId);
        map.put("page", page);
        map.put("pageSize", BnytConfig.PAGE_SIZE);
        map.put("type", "1");
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_LIST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                mPlvDoctor.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // Page 0 replaces the list and later pages append. An empty later page leaves
                // mCurrentPage unchanged, so the next pull-up asks for the same page again.
                if (page == 0) {
                    List<Doctor> listResult = JsonUtility.fromList(object.getString("info"), "listItems", Doctor.class);
                    mListDoctor.clear();
                    mListDoctor.addAll(listResult);
                } else {
                    List<Doctor> items = JsonUtility.fromList(object.getString("info"), "listItems", Doctor.class);
                    if (items.size() > 0) {
                        mCurrentPage = page;
                    }
                    mListDoctor.addAll(items);
                }
                mAdapter.setList(mListDoctor);
            }
        });
    }

    /** search */
    private void sousuo() {
        final int page = mCurrentPage;
        map = new HashMap<String, Object>();
        map.put("obj", mExpert);
        map.put("type", 1);
        map.put("orderBystatus", 0);
        map.put("page", page);
        // Search pages are fixed at 10 items, sent as a string, while the department list uses
        // BnytConfig.PAGE_SIZE.
        map.put("pageSize", "10");
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_NUMB, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                mPlvDoctor.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (page == 0) {
                    List<Doctor> listResult = JsonUtility.fromList(object.getString("info"), "listItems", Doctor.class);
                    // The "where" mode decides which of the two backing lists receives the
                    // results.
                    if (mWhere != null && mWhere.equals("finddoctor")) {
                        mWhereItems.clear();
                        mWhereItems.addAll(listResult);
                    } else {
                        mListDoctor.clear();
                        mListDoctor.addAll(listResult);
                    }
                } else {
                    List<Doctor> items = JsonUtility.fromList(object.getString("info"), "listItems", Doctor.class);
                    // A null or empty later page changes neither the list nor the page counter.
                    if (items != null && items.size() > 0) {
                        mCurrentPage = page;
                        if (mWhere != null && mWhere.equals("finddoctor")) {
                            mWhereItems.addAll(items);
                        } else {
                            mListDoctor.addAll(items);
                        }
                    }
                }

                // WhereAdapter was built on mWhereItems, so a notify is enough; DoctorAdapter is
                // given the list again.
                if (mWhere != null && mWhere.equals("finddoctor")) {
                    mWhereAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setList(mListDoctor);
                }
                mPlvDoctor.onRefreshComplete();
            }
        });
    }

    /** click choose doctor and to wait */
    public void toWorkOffer(final Doctor minformation) {
        if (TextUtils.isEmpty(SharedPreferencesUtil.get(this, "ucode"))) {
            UserLoginUtility.showLoginDialog(this, null);
        } else {
            getEcase(minformation);
        }
    }

    /**
     * Fetches the user's case record with the stored client id and token. With no record it offers
     * to create one; otherwise it copies the record's name onto the current user and opens the
     * queue screen for the chosen doctor.
     */
    private void getEcase(final Doctor minformation) {
        map = new HashMap<String, Object>();
        map.put("clientId", SharedPreferencesUtil.get(this.context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
            	Record mRecord;
                JSONObject object = JSON.parseObject(result);
                mRecord = new Record();
                // The freshly made Record is replaced by the parsed one; null means the "info"
                // object held no "ec" record.
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                if (mRecord == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DoctorActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您还没有创建病历信息，是否去创建？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(DoctorActivity.this, MedicalRActivity.class);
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
                    return;
                } else {
                    // The record name is copied only when a current user exists; the queue screen
                    // opens either way.
                    if (UserSingleton.getInstance() != null && UserSingleton.getInstance().getSysUser() != null) {
                        UserSingleton.getInstance().getSysUser().seteHistoryName(mRecord.getName());
                    }

                    // show temporary arrayNum
                    if (minformation != null && minformation.getArrayNum() != null
                            && minformation.getArrayNum().trim().length() > 0) {
                        String arryNum = minformation.getArrayNum();
                        int queueCount = Integer.parseInt(arryNum);
                        if (queueCount >= 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DoctorActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("当前排队人数" + arryNum + "人，请耐心等待");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(DoctorActivity.this, MySituation.class);
                                    intent.putExtra("internetId", minformation.getInternetId());
                                    // Price is joined with "" so the extra is sent as a string.
                                    intent.putExtra("totalAmount", minformation.getPrice() + "");
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                            return;
                        } else {
                            Intent intent = new Intent(DoctorActivity.this, MySituation.class);
                            intent.putExtra("internetId", minformation.getInternetId());
                            intent.putExtra("totalAmount", minformation.getPrice() + "");
                            startActivity(intent);
                        }
                    } else {
                        // A blank or missing queue count opens the queue screen with no notice.
                        Intent intent = new Intent(DoctorActivity.this, MySituation.class);
                        intent.putExtra("internetId", minformation.getInternetId());
                        intent.putExtra("totalAmount", minformation.getPrice() + "");
                        startActivity(intent);
                    }
                }
            }
        });
    }
}

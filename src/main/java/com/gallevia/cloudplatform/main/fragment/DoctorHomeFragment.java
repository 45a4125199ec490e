/*
 * Builds the expert home tab: a list of expert categories fetched from the server, next to a
 * child-fragment area that shows the selected category. initInstance posts the request. On success
 * the JSON is parsed into mDoctorFirstBean, and showPageView shortens the names, adds a leading
 * recommendation entry, fills the list and places a SingleDoctorInnerFragment for the first entry.
 * Tapping an entry shows the waiting dialog, marks every entry with the same name as clicked and
 * replaces the child fragment with one for that entry. Other code dismisses the dialog by sending
 * message 0 to the static mHandler. A search box opens DoctorActivity with the keyword, and a
 * phone button dials a fixed number.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.doctor.DoctorActivity;
import com.gallevia.cloudplatform.main.adapter.SingleDoctorListAdapter;
import com.gallevia.cloudplatform.main.bean.DoctorMessageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorHomeFragment extends BaseFragment {
    /**
     * This field is public and static so code outside this fragment can reach it. initView
     * replaces it, and onDestroy swaps it for a handler that handles no messages, so callers must
     * read the field each time they use it rather than keep a copy.
     */
    public static Handler  mHandler=null;
    /**
     * Keeps the handler this instance created, so onDestroy can clear that handler's queue and
     * check whether the static field still points to it or another instance has replaced it.
     */
    private Handler mOwnHandler=null;

    private View mContainer=null;
    private DoctorMessageBean mDoctorFirstBean=null;
     private ListView mListView = null;
     private SingleDoctorListAdapter mAdapter=null;
    private List<DoctorMessageBean.InfoBean> mItems=null;
    private SingleDoctorInnerFragment mInnerFragment=null;
    private View mPhoneTo=null;
    private View mSearch=null;
    private EditText mSContent=null;

    private WaitingDialog mWaitDialog=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer=inflater.inflate(R.layout.fragment_finddoctorhome, container, false);
        return mContainer;
    }

    @Override
    protected void initView() {
        mWaitDialog=new WaitingDialog(mContext);
        mListView = (ListView) mContainer.findViewById(R.id.doctor_listview);
        mPhoneTo=mContainer.findViewById(R.id.phone_to);
        mSearch=mContainer.findViewById(R.id.find_search);
        mSContent=(EditText)mContainer.findViewById(R.id.et_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mExpert = mSContent.getText().toString();
                Intent mIntent=new Intent(mContext,DoctorActivity.class);
                // An empty keyword starts nothing and only shows a toast. A non-empty keyword is
                // sent as "obj", together with fixed "where" and "Id" extras.
                if(!TextUtils.isEmpty(mExpert)) {
                    mIntent.putExtra("obj", mExpert);
                    mIntent.putExtra("where", "finddoctor");
                    mIntent.putExtra("Id", "0");
                    startActivity(mIntent);
                }else
                {
                    ToastUtility.showToast(mContainer.getContext(), "没有输入关键字!");
                }
            }
        });
        mHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case 0:
                        if(mWaitDialog!= null)
                        {
                            mWaitDialog.dismissWaitDialog();
                        }
                        break;
                }
            }
        };
        mOwnHandler=mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOwnHandler != null) {
            mOwnHandler.removeCallbacksAndMessages(null);
            // The inner lists send 0 without a check, so a plain handler stays for their late
            // responses.
            if (mHandler == mOwnHandler) {
                mHandler = new Handler();
            }
            mOwnHandler = null;
        }
    }

    private void showPageView()
    {

        // The page is built only when the info list exists, is not empty and has a non-null first
        // element; otherwise only a toast is shown.
        if(mDoctorFirstBean !=null&&mDoctorFirstBean.getInfo() !=null&&mDoctorFirstBean.getInfo().size()>0&&mDoctorFirstBean.getInfo().get(0) !=null)
        {
            try {
                //这里对名称进行切割
                for(DoctorMessageBean.InfoBean item: mDoctorFirstBean.getInfo())
                {
                    if(item !=null)
                    {
                        // Names longer than four characters after trimming are cut to their first
                        // four; for example, a seven-character name keeps four. Shorter names stay
                        // as stored, untrimmed.
                        if(item.getName() !=null&&item.getName().trim().length()>4)
                        {
                            item.setName(item.getName().trim().substring(0,4));
                        }
                    }
                }
                // The added entry has only a name set. It goes to index 0 and is marked clicked,
                // so it starts highlighted and is the entry the first child fragment receives.
                DoctorMessageBean.InfoBean innerTJ=new DoctorMessageBean.InfoBean();
                innerTJ.setName("推荐");
                mDoctorFirstBean.getInfo().add(0,innerTJ);
                // mItems is the same list the adapter holds, so the setClick changes made on tap
                // appear after notifyDataSetChanged.
                mItems=mDoctorFirstBean.getInfo();
                mDoctorFirstBean.getInfo().get(0).setClick(true);
                mAdapter=new SingleDoctorListAdapter(mContext,mDoctorFirstBean.getInfo());
                mListView.setAdapter(mAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                            mWaitDialog.setCancelable(false);
                            mWaitDialog.showWaitDialog();
                        }
                        // The tapped position indexes mItems, which is the adapter's list,
                        // including the entry added at 0.
                        final DoctorMessageBean.InfoBean info = mItems.get(position);
                        for(int z=0;z<mItems.size();z++)
                        {
                              if(mItems.get(z) == null) continue;
                              // Entries are matched by name rather than identity. Every entry
                              // sharing the tapped name is marked clicked and all others are
                              // cleared; a null tapped entry clears every one.
                              if(info != null && TextUtils.equals(mItems.get(z).getName(), info.getName()))
                             {
                                 mItems.get(z).setClick(true);
                             }else
                              {
                                  mItems.get(z).setClick(false);
                             }
                         }
                      mAdapter.notifyDataSetChanged();

                        // Each tap creates a new child fragment, and replace removes the previous
                        // one from the container.
                        mInnerFragment=new SingleDoctorInnerFragment();
                        FragmentManager fragmentManager = getChildFragmentManager();
                       FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                       fragmentTransaction.replace(R.id.fragment_container, mInnerFragment);
                      //这里把数据传到 SingleDoctorInnerFragment中去
                       Bundle mBundle = new Bundle();
                       // The entry is passed as a Serializable argument, and the child reads it
                       // from its arguments bundle.
                       mBundle.putSerializable("info", info);
                       mInnerFragment.setArguments(mBundle);
                       fragmentTransaction.commit();
                    }
                });
                mInnerFragment=new SingleDoctorInnerFragment();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, mInnerFragment);
                //这里把数据传到 SingleDoctorInnerFragment中去
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("info", mItems.get(0));
                mInnerFragment.setArguments(mBundle);
                fragmentTransaction.commit();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else
        {
            Application.getInstance().showToast("服务器返回专家目录为空");
        }
    }

    public void checkItems()
    {
        // Reloads only when the last response gave no usable data, using the same conditions
        // showPageView checks. A new waiting dialog replaces the old one before the request.
        if(mDoctorFirstBean == null||   mDoctorFirstBean.getInfo() ==null||   mDoctorFirstBean.getInfo().size()<=0||   mDoctorFirstBean.getInfo().get(0) ==null)
        {
            mWaitDialog=new WaitingDialog(mContext);
            loadmessageData();
        }
    }
    @Override
    protected void initInstance() {
        loadmessageData();
    }
    private void loadmessageData()
    {
        HashMap<String,Object>paramMap=new HashMap<String, Object>();
        // The request parameters are constants, so every call asks for the same list.
        paramMap.put("hospitalId","e3d5af00940a4b03a46aed500e5afaf3");
        paramMap.put("pid","0");
        paramMap.put("top","1");
        httpTask.excutePosetRequest(ServerUrlEnum.FIND_DOCTOR_FIRST_HOME, paramMap, null, false, new HttpCallBack() {
            @Override
            public void callAll() {
            }
            @Override
            public void callSuccess(String content) {
                // Blank content only shows a toast and leaves mDoctorFirstBean unchanged. Any
                // non-blank body is parsed and the page is rebuilt from it.
                if(content!=null&&content.trim().length()>0)
                {
                    mDoctorFirstBean = JSON.parseObject(content, DoctorMessageBean.class);
                    showPageView();
                    Log.e("DDD","******一级医生:"+content);
                }else
                {
                    Application.getInstance().showToast("专家一级目录无数据返回");
                }
            }
        });
    }
    @Override
    protected void initData() {
        mPhoneTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.makePhone("400-0000000", mContainer.getContext());
            }
        });
    }

    @Override
    protected void setViewData() {
    }


    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Base fragment that builds its page once. The first onStart calls setNowPage, which runs the five
 * subclass hooks in order, initView, initInstance, initData, setViewData and setListener, and then
 * marks the page as loaded. fragmentHeavy clears that mark and calls onStart again, so the page is
 * rebuilt. onCreate keeps the host activity and an HttpTask for subclasses.
 */
package com.gallevia.cloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallevia.cloudplatform.common.network.HttpTask;

import java.util.HashMap;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mContext;
    protected InputMethodManager mInputMethodManager;
    public HttpTask httpTask;
    public HashMap<String , Object> map = new HashMap<String, Object>();
    public HashMap<String , String > files = new HashMap<String, String>();

    /**
     * Set only after all five hooks return, so if one of them throws it stays false and the next
     * onStart tries again.
     */
    private Boolean Load = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        httpTask = new HttpTask(mContext);
    }
    @Override
    public void onStart(){
        super.onStart();
        if(!Load){
            setNowPage();
        }
    }
    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    public  void fragmentHeavy(){

        Load =false;
        onStart();
    }
    /**
     * 初始化页面
     */
    public void setNowPage(){

        initView();
        initInstance();
        initData();
        setViewData();
        setListener();
        Load =true;
    }
    protected abstract void initView();

    protected abstract void initInstance();

    protected abstract void initData();

    protected abstract void setViewData();

    protected abstract void setListener();

}

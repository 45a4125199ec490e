/*
 * Provides a shared base for fragment activities. onCreate sets the status bar colour, stores the
 * activity as mContext, builds an HttpTask, registers with the Application, and then calls
 * initView, initInstance, initData and initListener in that order. onStop and onResume share the
 * static ScreenUtils.isActive flag to notice a return from the background; on such a return they
 * ask the server about unfinished orders for a logged-in user. The remaining methods show or hide
 * the common header's back button, title text or centre image, and right-hand button or text, and
 * offer back and quit helpers.
 */
package com.gallevia.cloudplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.bean.UserNoOverWorkItem;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;

/**
 * BaseFragmentActivity Activity基类，重要功能标注
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set to this in onCreate before httpTask is built, because HttpTask is constructed from it.
     */
    protected Activity mContext; // Activity上下文对象
    public Application mBaseApplication;
    protected InputMethodManager mInputMethodManager;
    protected Intent mIntent;

    /**
     * Created in onCreate, so requests can only be made after super.onCreate has run.
     */
    public HttpTask httpTask;
    public HashMap<String, String> requestParams = new HashMap<String, String>();
    public HashMap<String, String> files = new HashMap<String, String>();
    /**
     * showNoOverWork assigns a new HashMap here on every call, so a reference to an earlier map
     * held elsewhere will not see the new request parameters.
     */
    public HashMap<String, Object> map = new HashMap<String, Object>();
    private Button btnOther;

    private BroadcastReceiver bReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏颜色：#772e17
        StatusBarCompat.setStatusBarColor(this, 0xff772e17, false);
        // Must come before the HttpTask construction on the next line, which takes mContext.
        mContext = this;
        httpTask = new HttpTask(mContext);
        // 初始intent对象
        mIntent = getIntent();
        // 初始化input
        mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 获取BaseApplication对象并加入栈管理
        mBaseApplication = Application.getInstance();
        mBaseApplication.addActivity(this);
        // 初始化控件
        initView();
        // 实例化对象
        initInstance();
        // 初始化数据
        initData();
        // 初始化监听
        initListener();
    }

    /**
     * Each of the four hooks runs after httpTask, mIntent, mInputMethodManager and
     * mBaseApplication have been set, so subclasses can use them here; they run once per onCreate
     * in the order shown.
     */
    protected abstract void initView();

    /**
     * 实例化对象
     */
    protected abstract void initInstance();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        // 注销广播接收器
        if (bReceiver != null) {
            // Clearing the field after unregistering means a later pass through this code does not
            // unregister the same receiver a second time, which Android rejects with
            // IllegalArgumentException.
            unregisterReceiver(bReceiver);
            bReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set to 1 only when the app as a whole has gone to the background; stopping
        // because another of its own activities came to the front leaves it unchanged.
        if (!ScreenUtils.isAppOnForeground(this)) {
            ScreenUtils.isActive = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving the flag from 1 to 2 makes the unfinished-order check run once per return from
        // the background, not on every resume.
        if (ScreenUtils.isActive == 1) {
            ScreenUtils.isActive = 2;
            if (Application.getInstance().getMainActivity().isLogin) {
                showNoOverWork(this);
            }
        }
    }

    /**
     * Posts the stored "ucode" value as clientId to USER_NO_OVER_WORK and parses the reply with
     * fastjson into UserNoOverWorkItem. The info field is read as an integer: "2" shows the
     * dialog, "0" shows nothing, and a non-numeric value throws NumberFormatException, which the
     * catch below prints.
     */
    public void showNoOverWork(final Context context) {
        map = new HashMap<String, Object>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_NO_OVER_WORK, map, false,
                new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        try {
                            Log.e("DDD", "*****D:" + result);
                            UserNoOverWorkItem item = JSON.parseObject(result, UserNoOverWorkItem.class);
                            if (item != null && item.getInfo() != null) {
                                if (Integer.parseInt(item.getInfo()) > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            context);
                                    builder.setTitle("提示");
                                    builder.setMessage("您当前还有未完成的订单，请前往订单中心查看");
                                    // 确定
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MyOrderActivity.class);
                                            intent.putExtra("Id", "0");
                                            context.startActivity(intent);
                                        }
                                    });
                                    // 取消
                                    builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.show();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callAll() {

                    }
                });
    }

    /**
     * 用户没有登录的时候显示弹窗
     *
     * @param context
     */
    public void showUserNoLogin(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您尚未登录");
        // 确定
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 返回键点击
     * @param v
     */
    public void ButtonBackClick(View v) {
        // The soft keyboard is hidden for the clicked view's window first, so it does not stay
        // open over the previous screen.
        InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Unlike onBackPress below, this goes through onBackPressed, so a subclass override of it
        // still runs.
        onBackPressed();
    }

    /**
     * 隐藏返回键
     */
    public void hideBackButton(){
        // Needs the current layout to contain the common header; if the view is absent,
        // findViewById returns null and this line throws NullPointerException.
        findViewById(R.id.ib_comm_head_left).setVisibility(View.GONE);
    }

    /**
     * 隐藏其他辅助按钮
     */
    public void hideOtherButton(){
        findViewById(R.id.ib_comm_head_right).setVisibility(View.GONE);
    }

    /**
     * Title text and centre image share the header centre: this shows the text and hides the
     * image, and getCenterImage does the reverse.
     */
    private TextView getCommonTitle(){
        findViewById(R.id.iv_common_head_center).setVisibility(View.GONE);
        TextView txt = (TextView) findViewById(R.id.txt_comm_head_title);
        txt.setVisibility(View.VISIBLE);
        return txt;
    }

    /**
     * 设置标题文本
     * @param title
     */
    public void setCommonTitle(int title){
        getCommonTitle().setText(getApplicationContext().getResources().getString(title));
    }
    public void setCommonTitle(String title){
        // A null title is only logged, and the text already shown stays.
        if (title!=null) {
            getCommonTitle().setText(title);
        } else {
            Log.e("title_set", "title is null");
        }
    }

    public ImageView getCenterImage(){
        findViewById(R.id.txt_comm_head_title).setVisibility(View.GONE);
        ImageView im = (ImageView) findViewById(R.id.iv_common_head_center);
        im.setVisibility(View.VISIBLE);
        return im;
    }
    /**
     * 设置标题图片
     * @param resId
     */
    public void setCenterImage(int resId){
        getCenterImage().setImageResource(resId);
    }


    public ImageButton getOtherButton(){
        // Each call makes the button visible, so getting it is enough to reveal it before a caller
        // sets its icon or listener.
        ImageButton btn = (ImageButton) findViewById(R.id.ib_comm_head_right);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }


    public TextView getOtherTextView(){
        TextView txtView = (TextView) findViewById(R.id.txt_comm_head_right);
        txtView.setVisibility(View.VISIBLE);
        return txtView;
    }

    public void setOtherTextViewText(String reStr){
        if (reStr != null) {
            getOtherTextView().setText(reStr);
        } else {
            // Logs under the same tag and message as setCommonTitle, although it concerns the
            // right-hand text.
            Log.e("title_set", "title is null");
        }
    }

    public void setOtherTextViewText(int resId){
        getOtherTextView().setText(getApplicationContext().getResources()
                .getString(resId));
    }

    public void hideOtherTextView(){
        findViewById(R.id.txt_comm_head_right).setVisibility(View.GONE);
    }

    public void quitApp(){
        // The home screen is started before the process is killed so the user lands on the
        // launcher; nothing after killProcess runs.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Calls the framework's back handling directly and skips any onBackPressed override in a
     * subclass; the View overload has the signature an XML onClick attribute needs.
     */
    public void onBackPress(){
        super.onBackPressed();
    }

    public void onBackPress(View view){
        super.onBackPressed();
    }

}

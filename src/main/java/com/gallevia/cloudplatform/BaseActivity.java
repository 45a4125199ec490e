/*
 * Base screen for the app. onCreate registers each activity with the Application list, creates its
 * HTTP helper and waiting dialog, keeps the screen on and tints the status bar. onStop and
 * onResume share ScreenUtils.isActive to notice a return from the background: a stop while the app
 * is not in the foreground sets it to 1. The next resume sets it to 2 and, for a logged-in user
 * outside PayActivity, asks the server about unfinished orders and may show a dialog. Subclasses
 * also get helpers for the shared header views.
 */
package com.gallevia.cloudplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.common.log.ShowLogger;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.bean.UserNoOverWorkItem;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;

/**
 * BaseActivity
 */
public class BaseActivity extends Activity {

    /**
     * Reassigned in onCreate and used by subclasses as their Context.
     */
    public Context context = this;
    public Application mBaseApplication;
    protected HttpTask httpTask;
    public HashMap<String,Object> map;
    /**
     * Created in onCreate, and dismissed again in onPause and finish.
     */
    private WaitingDialog mWaitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which subclasses call after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBaseApplication = (Application) this.getApplication();
        // Registration lets Application finish this screen later through toHomePage,
        // goMainActivity or exit.
        mBaseApplication.addActivity(this);
        context = this;
        httpTask = new HttpTask(this);
        mWaitDialog = new WaitingDialog(this);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 导航栏变色
        StatusBarCompat.setStatusBarColor(this, 0xff772e17, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop that leaves the whole app in the background sets the flag. Moving between
        // the app's own screens leaves it alone.
        if(!ScreenUtils.isAppOnForeground(this)){
            ScreenUtils.isActive =1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ScreenUtils.isActive ==1){
            ScreenUtils.isActive =2;

            // 先判断是否登陆
            if(Application.getInstance().getMainActivity().isLogin && !(this instanceof PayActivity)) {
                showNoOverWork(this);
            }
        }
    }


    //检查是否有未完成的订单
    public  void  showNoOverWork(final  Context  contextT){
        // Replaces the shared map field with a new map that holds the stored ucode as clientId.
        map =new HashMap<String,Object>();
        map.put("clientId", SharedPreferencesUtil.get(contextT, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_NO_OVER_WORK,map, false, new HttpCallBack() {
            @Override
            public void callAll() {
            }
            @Override
            public void callSuccess(String result) {
                try {
                    Log.e("DDD", "*****D:"+result);
                    UserNoOverWorkItem ditem = JSON.parseObject(result,UserNoOverWorkItem.class);
                    if (ditem != null) {
                        if (ditem.getInfo() != null) {
                            // info is a numeric string, and any count above zero shows the dialog.
                            // A non-numeric value throws, is caught below, and shows nothing.
                            if (Integer.parseInt(ditem.getInfo()) > 0) {//有
                                android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(contextT);
                                builder.setTitle("提示");
                                builder.setMessage("您当前还有未完成的订单，请前往订单中心查看");
                                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(
                                                contextT,
                                                MyOrderActivity.class);
                                        // The order screen receives "0" as its Id extra.
                                        intent.putExtra("Id", "0");
                                        contextT.startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.show();
                            }
                        }
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Only informs the user; the OK button just closes the dialog.
     */
    public  void  showUserNoLogin(final  Context  contextT){

        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(contextT);
        builder.setTitle("提示");
        builder.setMessage("您尚未登录");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }





    /**
     * 显示WaitDialog
     */
    public void showWaitDialog() {
        // Does nothing if the dialog is already visible, so repeated calls do not stack dialogs.
        if (mWaitDialog != null && !mWaitDialog.isShowing())
            mWaitDialog.showWaitDialog();
    }

    /**
     * 关闭WaitDialog
     */
    public void dismissWaitDialog() {
        if (mWaitDialog != null)
            mWaitDialog.dismissWaitDialog();
    }



    @Override
    public void onPause() {
        // The dialog is dismissed before the screen pauses, so it is not left showing over a
        // window that is going away.
        if (mWaitDialog != null)
            mWaitDialog.dismissWaitDialog();
        super.onPause();
    }

    @Override
    public void finish() {
        if (mWaitDialog != null)
            mWaitDialog.dismissWaitDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @category 隐藏返回按钮
     */
    protected void hideBackButton() {
        // The layout must contain the common header, or findViewById returns null here.
        this.findViewById(R.id.ib_comm_head_left).setVisibility(View.GONE);
    }
    /**
     * @category 隐藏其他按钮
     */
    protected void hideOtherButton() {
        this.findViewById(R.id.ib_comm_head_right).setVisibility(View.GONE);
    }
    /**
     * @category 获取标题
     * @return
     */
    protected TextView getCommonTitle() {
        TextView titleView = (TextView) this
                .findViewById(R.id.txt_comm_head_title);
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }
    /**
     * @category 设置标题
     * @param title
     */
    protected void setCommonTitle(int title) {
        // Takes a string resource id and looks up its text.
        getCommonTitle().setText(getApplicationContext().getResources().getString(title));
    }
    /**
     * @category 设置标题
     * @param title
     */
    protected void setCommonTitle(String title) {
        // A null title is logged and left unset rather than shown.
        if(title != null)
            getCommonTitle().setText(title);
        else
            ShowLogger.e("title_set", "title is null");
    }

    /**
     * @category 其他按钮
     * @return
     */
    protected ImageButton getOtherButton() {
        ImageButton mButton = (ImageButton) this
                .findViewById(R.id.ib_comm_head_right);
        mButton.setVisibility(View.VISIBLE);
        return mButton;
    }
    /**
     * @category 其他按钮
     * @return
     */
    public TextView getOtherTextView() {
        TextView mButton = (TextView) this
                .findViewById(R.id.txt_comm_head_right);
        mButton.setVisibility(View.VISIBLE);
        return mButton;
    }
}

/*
 * Builds the "my" page, showing either a logged-in or a logged-out header depending on whether the
 * stored "ucode" preference is empty, and routes taps to other screens. onCreateView inflates
 * mContainer, and initView looks every view up through it and builds a horizontal strip of
 * order-status items. setListener sends all other taps to onClick, and onResume calls showUser.
 * Most actions first check ucode; when it is empty they open a login dialog instead. The dialog is
 * handed the handler field, whose LOGIN_SUCCESS message calls showUser again.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.MyDoctorActivity;
import com.gallevia.cloudplatform.login.BeforeRegisterActivity;
import com.gallevia.cloudplatform.login.LoginActivity;
import com.gallevia.cloudplatform.main.FreeHealthListActivity;
import com.gallevia.cloudplatform.main.XYYZ_CartActivity;
import com.gallevia.cloudplatform.main.adapter.ChoiceAdapter;
import com.gallevia.cloudplatform.main.bean.Choice;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.PersonalActivity;
import com.gallevia.cloudplatform.my.RecordActivity;
import com.gallevia.cloudplatform.my.SetActivity;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.view.CircleImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的界面
 */
public class MyFragment extends BaseFragment {

    /**
     * Root view from onCreateView. Every findViewById and every preference Context goes through
     * it, so initView needs onCreateView to have run first.
     */
    private View mContainer;
    private TextView no_login;
    private TextView tv_register;
    private TextView tv_address;
    private TextView tv_My_expert;
    private TextView tv_Medicalrecord;
    private TextView tv_shoppingcar;
    private TextView tv_freehealth;
    private TextView tv_ContactCustomerService;
    private TextView tv_share_yun;
    private CircleImageView ivHead;
    /**
     * showUser sets mLlLogin and mLlNoLogin to opposite visibility.
     */
    private LinearLayout mLlLogin, mLlNoLogin, mLlOrder;
    private TextView mTvName;
    private ImageUtility imageUtility;
    /**
     * Refreshed from UserSingleton on each logged-in showUser call.
     */
    private SysUser user;
    private ImageView mImgSetting;
    private String userRole;
    /**
     * initView fills this through initChoice before the adapter is built. Entry index matches the
     * adapter position used in onItemClick.
     */
    private List<Choice> choiceList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads login state on every resume, so a login finished on another screen shows when
        // the user returns.
        showUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        mContainer = inflater.inflate(R.layout.fragment_my, container, false);
        return mContainer;
    }

    @Override
    protected void initView() {
        no_login = (TextView) mContainer.findViewById(R.id.tv_no_login);
        tv_register = (TextView) mContainer.findViewById(R.id.tv_register);
        tv_address = (TextView) mContainer.findViewById(R.id.tv_address);
        tv_My_expert = (TextView) mContainer.findViewById(R.id.tv_My_expert);
        tv_Medicalrecord = (TextView) mContainer.findViewById(R.id.tv_Medicalrecord);
        tv_shoppingcar = (TextView) mContainer.findViewById(R.id.tv_shoppingcar);
        tv_freehealth = (TextView) mContainer.findViewById(R.id.tv_freehealth);
        tv_ContactCustomerService = (TextView) mContainer.findViewById(R.id.tv_ContactCustomerService);
        tv_share_yun = (TextView) mContainer.findViewById(R.id.tv_share);
        ivHead = (CircleImageView) mContainer.findViewById(R.id.iv_head);
        mLlLogin = (LinearLayout) mContainer.findViewById(R.id.ll_login);
        mLlNoLogin = (LinearLayout) mContainer.findViewById(R.id.ll_no_login);
        mTvName = (TextView) mContainer.findViewById(R.id.tv_name);
        mLlOrder = (LinearLayout) mContainer.findViewById(R.id.llmyorder);
        mImgSetting = (ImageView) mContainer.findViewById(R.id.img_setting);

        // Must fill choiceList before ChoiceAdapter is constructed on it. Each call appends six
        // more entries, so running initView twice would duplicate the strip.
        initChoice();
        RecyclerView recyclerView = (RecyclerView) mContainer.findViewById(R.id
                .recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ChoiceAdapter adapter = new ChoiceAdapter(choiceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position p opens MyOrderActivity with Id p + 1. For example, tapping 待发货 at
                // position 2 passes "3". The llmyorder row in onClick passes "0".
                switch (position) {
                    case 0:
                        // An empty ucode means no one is logged in. Passing handler lets a
                        // successful login refresh the header through showUser.
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "1");
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "2");
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "3");
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "4");
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "5");
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                            UserLoginUtility.showLoginDialog(getActivity(), handler);
                        } else {
                            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                            intent.putExtra("Id", "6");
                            startActivity(intent);
                        }
                        break;
                    // Positions above 5 fall through here and do nothing.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initInstance() {
        // Built with the same ic_user resource that showUser uses as the default avatar.
        imageUtility = new ImageUtility(R.mipmap.ic_user);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {
        // All twelve views share this fragment's onClick, which tells them apart by view id.
        no_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_My_expert.setOnClickListener(this);
        tv_Medicalrecord.setOnClickListener(this);
        tv_shoppingcar.setOnClickListener(this);
        tv_freehealth.setOnClickListener(this);
        tv_ContactCustomerService.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        mLlOrder.setOnClickListener(this);
        mImgSetting.setOnClickListener(this);
        tv_share_yun.setOnClickListener(this);
    }

    /**
     * Registration needs READ_PHONE_STATE. If it is granted, BeforeRegisterActivity starts. If it
     * is denied, InnerUtils is called with a message asking the user to enable the permission in
     * settings.
     */
    private void checkDevicePermission() {
        AndPermission.with(getActivity())
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(mContainer.getContext(), BeforeRegisterActivity.class);
                        mContainer.getContext().startActivity(intent);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        InnerUtils.goAppDetailSettingIntent(getActivity(), "获取设备信息权限被拒绝，会影响功能的正常使用，请先设置", false);
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each gated case returns right after showing the dialog, so no activity starts until
            // the user has logged in and taps again.
            case R.id.iv_head:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.tv_address:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                Intent intent = new Intent(mContainer.getContext(), AddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_share:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                Intent intent9 = new Intent(mContainer.getContext(), ShareActivity.class);
                // The link is the SOFT_SHARE method plus the user's ucode and type=1. For example,
                // ucode "abc" gives "<method>?clientId=abc&type=1".
                intent9.putExtra("title", "示例医馆私人医生");
                intent9.putExtra("content", "不必千里迢迢找好中医，不必排队买中药，只需点我下载。");
                intent9.putExtra("url", ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId="
                        + SharedPreferencesUtil.get(mContainer.getContext(), "ucode") + "&type=1");
                startActivity(intent9);
                break;
            // The no-login, register, settings and customer-service cases skip the login check.
            case R.id.tv_no_login:
                Intent intent2 = new Intent(mContainer.getContext(), LoginActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_register:
                checkDevicePermission();
                break;
            case R.id.img_setting:
                Intent intent5 = new Intent(mContainer.getContext(), SetActivity.class);
                startActivity(intent5);
                break;
            case R.id.llmyorder:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                Intent intent6 = new Intent(mContainer.getContext(), MyOrderActivity.class);
                intent6.putExtra("Id", "0");
                startActivity(intent6);
                break;
            case R.id.tv_My_expert:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                Intent intent7 = new Intent(mContainer.getContext(), MyDoctorActivity.class);
                startActivity(intent7);
                break;
            case R.id.tv_Medicalrecord:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), handler);
                    return;
                }
                Intent intent8 = new Intent(mContainer.getContext(), RecordActivity.class);
                startActivity(intent8);
                break;
            case R.id.tv_shoppingcar:
                // This case and the free-health case use getActivity() as the Context and pass no
                // handler. A login here therefore refreshes the header only on the next onResume.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(getActivity(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), null);
                    return;
                }
                Intent intent3 = new Intent(getActivity(), XYYZ_CartActivity.class);
                // Passes the level of CategotyTypeEnum.CLASS_SHOP as the "type" extra.
                intent3.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
                startActivity(intent3);
                break;
            case R.id.tv_freehealth:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(getActivity(), "ucode"))) {
                    UserLoginUtility.showLoginDialog(getActivity(), null);
                    return;
                }
                Intent intent4 = new Intent(getActivity(), FreeHealthListActivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_ContactCustomerService:
                // Hands a fixed service number to CommonUtil.makePhone.
                CommonUtil.makePhone("400-000-0000", mContainer.getContext());
                break;
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment.
     * Only LOGIN_SUCCESS is acted on; any other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ProjectConstant.LOGIN_SUCCESS:
                    showUser();
                    break;
            }
        }
    };

    private void showUser() {
        // Returns quietly when called before onCreateView, initView or initInstance have set these
        // fields, for example if a message arrives early.
        if (mContainer == null || mContainer.getContext() == null || mLlNoLogin == null || imageUtility == null)
            return;
        // Logged out: show the default avatar and the login/register row, and hide the name row.
        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
            ivHead.setImageResource(R.mipmap.ic_user);
            mLlNoLogin.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
        } else {
            user = UserSingleton.getInstance().getSysUser();
            // When ucode is set but UserSingleton has no user, visibility is left unchanged.
            if (user == null) {
                return;
            }
            userRole = user.getUserRole();
            mLlNoLogin.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
            // Loads the avatar URL only when it is non-empty; otherwise shows the default icon.
            if (user != null && user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar()))
                imageUtility.showImage(user.getAvatar(), ivHead);
            else ivHead.setImageResource(R.mipmap.ic_user);

            // The name comes from the "userName" preference, not from the SysUser object.
            mTvName.setText(SharedPreferencesUtil.get(mContainer.getContext(), "userName"));
        }
    }

    private void initChoice() {
        // The loop body runs once. It adds the six statuses in the order that onItemClick maps to
        // positions 0 to 5.
        for (int i = 0; i < 1; i++) {
            Choice choice = new Choice("待付款", R.mipmap.icon_obligation);
            choiceList.add(choice);
            Choice choice1 = new Choice("待咨询", R.mipmap.icon_consult);
            choiceList.add(choice1);
            Choice choice2 = new Choice("待发货", R.mipmap.icon_deliver);
            choiceList.add(choice2);
            Choice choice3 = new Choice("待收货", R.mipmap.icon_receiving);
            choiceList.add(choice3);
            Choice choice4 = new Choice("待评价", R.mipmap.icon_evaluate);
            choiceList.add(choice4);
            Choice choice5 = new Choice("已完成", R.mipmap.icon_finished);
            choiceList.add(choice5);
        }
    }
}

/*
 * Shows and edits the signed-in user's profile: avatar, birthday, sex, nickname and address.
 * getUserInfo loads the profile at creation into mUser and the shared UserSingleton, and until
 * that reply arrives every tap is ignored. Each field editor writes its new value into mUser and
 * calls changeUserInfo, which sends all editable fields together, then replaces mUser with the
 * server's copy and redraws. The avatar takes a separate path: a picture is picked in
 * PicturePickActivity, returned through onActivityResult and uploaded as a file.
 */
package com.gallevia.cloudplatform.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeAddressCallback;
import com.gallevia.cloudplatform.common.callback.ChangeBirthCallback;
import com.gallevia.cloudplatform.common.callback.ChangeNickNameCallback;
import com.gallevia.cloudplatform.common.callback.ChangeSexCallback;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.dialog.ChangeAddressPopupWindow;
import com.gallevia.cloudplatform.common.dialog.ChangeBirthPopupWindow;
import com.gallevia.cloudplatform.common.dialog.ChangeNickNamePopupWindow;
import com.gallevia.cloudplatform.common.dialog.ChangeSexDialog;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.bean.SysUser;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private View mBack = null;
    private ImageView ivHead;
    private TextView tvBirth, tvSex, tvNickName, tvAddress;
    /**
     * Null until getUserInfo succeeds; from then on it is the object the popups edit and the one
     * pushed into UserSingleton after each server reply.
     */
    private SysUser mUser;
    /**
     * Paths returned by the picker; only the first entry is used.
     */
    private ArrayList<String> selImage;
    /**
     * Path of the picked avatar, read by UploadUserImage as the file to send.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        initView();
        initInstance();
        initData();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("个人资料");
        getUserInfo();
    }

    private void initListener() {
        ivHead.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until the profile has loaded, since every branch below reads or writes
        // mUser.
        if (mUser == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_head:
                selectHeadImage();
                break;
            case R.id.tv_birth:
                ChangeBirthPopupWindow changeBirthPopupWindow = new ChangeBirthPopupWindow(this, new ChangeBirthCallback() {
                    @Override
                    public void ChangeBirthSuccess(String birth) {
                        // mUser is changed before the request is sent; the screen itself only
                        // updates from the server's reply in changeUserInfo.
                        mUser.setBirthDay(birth);
                        changeUserInfo();
                    }
                });
                changeBirthPopupWindow.show();
                break;
            case R.id.tv_sex:
                ChangeSexDialog sexDialog = new ChangeSexDialog(this, new ChangeSexCallback() {
                    @Override
                    public void ChangeSex(String sex) {
                        mUser.setSex(sex);
                        changeUserInfo();
                    }
                });
                sexDialog.show();
                break;
            case R.id.tv_nickname:
                ChangeNickNamePopupWindow changeNickNamePopupWindow = new ChangeNickNamePopupWindow(this, new ChangeNickNameCallback() {
                    @Override
                    public void ChangeNickSuccess(String nickName) {
                        mUser.setNickname(nickName);
                        changeUserInfo();
                    }
                });
                changeNickNamePopupWindow.show();
                break;
            case R.id.tv_address:
                ChangeAddressPopupWindow changeAddressPopupWindow = new ChangeAddressPopupWindow(this, new ChangeAddressCallback() {
                    @Override
                    public void ChangeAddressSuccess(String address,String cityId) {
                        // Address text and city id are set together, so the update request carries
                        // a matching pair.
                        mUser.setAddr(address);
                        mUser.setCityId(cityId);
                        changeUserInfo();
                    }
                });
                changeAddressPopupWindow.show();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.USER_USERINFO, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // The profile sits under the info key of the response; it is also stored in
                // UserSingleton so other screens read the same object.
                mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                UserSingleton.getInstance().setSysUser(mUser);
                showUserInfo();
            }
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // ic_user is passed to the image loader as its placeholder.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.ic_user);
        // With an empty avatar URL no image load is started, so the head view keeps whatever it
        // currently shows.
        if (!TextUtils.isEmpty(mUser.getAvatar()))
            imageUtility.showImage(mUser.getAvatar(), ivHead);
        tvBirth.setText(mUser.getBirthDay());
        tvSex.setText(mUser.getSex());
        tvNickName.setText(mUser.getNickname());
        tvAddress.setText(mUser.getAddr());
    }

    /**
     * 从图库选取图片
     */
    private void selectHeadImage() {
        Intent intent = new Intent(this, PicturePickActivity.class);
        // Limits the picker to one picture, matching the single path read back in
        // onActivityResult.
        intent.putExtra("pictureNum", 1);
        startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any reply for this request whose intent carries choicePicture
        // with a non-empty first path starts the upload. A missing intent, an empty list or an
        // empty first path does nothing.
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE && data != null) {
            if (data.getStringArrayListExtra("choicePicture") != null) {
                selImage = data.getStringArrayListExtra("choicePicture");
                if (selImage != null && selImage.size() > 0) {
                    imagePath = selImage.get(0);
                    if (!TextUtils.isEmpty(imagePath)) {
                        UploadUserImage();//上传用户头像
                    }
                }
            }
        }
    }

    /**
     * 上传用户头像
     */
    private void UploadUserImage() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        // The picked path goes in a separate file map under the key file, next to the plain client
        // id and token fields, using the request overload that takes files.
        HashMap<String, Object> filemap = new HashMap<>();
        filemap.put("file", imagePath);
        httpTask.excutePosetRequest(ServerUrlEnum.UPLOAD_USERIMAGE, map, filemap, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // info holds a JSON string, so it is parsed again to extract avatar; only that
                // field of mUser changes and the rest is kept.
                mUser.setAvatar(JsonUtility.fromString(object.getString("info"), "avatar"));
                UserSingleton.getInstance().setSysUser(mUser);
                ToastUtility.showToast(context, "保存成功！");
                showUserInfo();
            }
        });
    }

    /**
     * 修改用户信息
     */
    private void changeUserInfo() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        // Every editable field is sent on each change, not just the edited one, so the server
        // receives the whole profile as held in mUser.
        map.put("nickName", mUser.getNickname());
        map.put("birthday", mUser.getBirthDay());
        map.put("sex", mUser.getSex());
        map.put("addr", mUser.getAddr());
        map.put("cityId", mUser.getCityId());
        httpTask.excutePosetRequest(ServerUrlEnum.CHANGE_USERINFO, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // The returned profile replaces mUser. Its nickname is also saved under userName
                // in shared preferences, so it persists beyond this screen.
                mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                UserSingleton.getInstance().setSysUser(mUser);
                SharedPreferencesUtil.save(context, "userName", mUser.getNickname());
                showUserInfo();
            }
        });
    }
}

/*
 * Collects a patient's own account of their condition and submits it before payment: a required
 * discomfort text, an optional medication text, six vital-sign choices made in bottom wheel
 * dialogs, and a photo from the picker, which is asked for at most one. Pressing save first posts
 * a request for an order id with the doctor id from the launching intent. On success it posts the
 * note with that order id and the image paths, then opens PayActivity with the order id and
 * totalAmount and finishes. Each sign's string field is set only by its dialog's confirm button,
 * and imageUrls is shared by the picker result, the grid adapter, deletion and the upload.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.my.PicturePickActivity;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.view.MyGridView;
import com.gallevia.cloudplatform.view.MyWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One onClick switch serves every clickable view registered in initListener, and the two
 * ImageAdapter.EmptyImageListener callbacks let the photo grid ask for another image or delete one
 * by position.
 */
public class MySituation extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {

    private Context mContext;
    private View mBack = null;
    private EditText et_discomfort, et_take_medicine;
    private TextView tv_animal_heat, tv_pulse, tv_blood_pressure, tv_heart_rate, tv_breathe, tv_psychosis, bt_contact_the_customer_service, bt_save;
    /**
     * The six option arrays feed the wheels. Five of them hold "正常" at index 1, but breath holds
     * it at index 0, which is why the breath dialog preselects index 0 instead of 1.
     */
    private final String[] temps = new String[]{"低烧", "正常", "高烧"};
    private final String[] pulses = new String[]{"过缓", "正常", "过速",};
    private final String[] pressure = new String[]{"低血压", "正常", "高血压"};
    private final String[] heart = new String[]{"过缓", "正常", "过速"};
    private final String[] breath = new String[]{"正常", "急速", "困难"};
    private final String[] psychosis = new String[]{"萎靡", "正常", "亢奋"};
    /**
     * These are the clickable rows, one per sign; tapping one opens the matching wheel dialog in
     * onClick.
     */
    private View c_tiwen, c_maibo, c_xueya, c_xinlv, c_huxi, c_jingsheng;
    /**
     * Reassigned each time a sign dialog opens. The confirm and cancel listeners dismiss whatever
     * it holds when clicked, and dialogSet reads it, so it must be assigned before dialogSet runs.
     */
    private AlertDialog dialog;
    /**
     * InternetId comes from the launching intent and is sent as doctorId; orderId is filled from
     * the first server reply and reused in the second request and the payment intent. The six sign
     * fields stay null until their dialog is confirmed.
     */
    private String InternetId, mdiscomfort, mtake_medicine, manimal_heat, mpulse, mblood_pressure, mheart_rate, mbreathe, mpsychosis, orderId, totalAmount;
    private MyGridView mGvPhoto;
    private ImageView mImg;
    private TextView mTvHint;
    /**
     * Number of photos still allowed, recomputed on every call to selectImage as 1 minus the
     * current count.
     */
    private int maxImageSize;
    private ImageAdapter mAdapter;
    private Bitmap bitmap;
    /**
     * Evaluated once when the class loads, from the external storage path; onDestroy deletes this
     * whole directory.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";
    /**
     * Paths of the chosen photos in the order they were added. The position in this list becomes
     * the upload key, so the first photo is sent as "image0".
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();


    private boolean isRefresh = true; // 初始为可刷新

    /**
     * Created in initView and kept for the life of the activity, so the same dialog is shown on
     * save and dismissed by either request callback.
     */
    private WaitingDialog mWaitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_situation);
        mContext = this;
        // initView must run before initListener because the listeners are attached to the views it
        // looks up; initData only reads intent extras and sets the title.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {

        et_discomfort = (EditText) findViewById(R.id.et_discomfort);
        et_take_medicine = (EditText) findViewById(R.id.et_take_medicine);
        tv_animal_heat = (TextView) findViewById(R.id.tv_animal_heat);
        tv_pulse = (TextView) findViewById(R.id.tv_pulse);
        tv_blood_pressure = (TextView) findViewById(R.id.tv_blood_pressure);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
        tv_breathe = (TextView) findViewById(R.id.tv_breathe);
        tv_psychosis = (TextView) findViewById(R.id.tv_psychosis);
        bt_contact_the_customer_service = (TextView) findViewById(R.id.bt_contact_the_customer_service);
        bt_save = (TextView) findViewById(R.id.bt_save);

        // Each sign label starts with "请选择", the same text SaveNote sends for any sign that was
        // never confirmed.
        tv_animal_heat.setText("请选择");
        tv_pulse.setText("请选择");
        tv_blood_pressure.setText("请选择");
        tv_heart_rate.setText("请选择");
        tv_breathe.setText("请选择");
        tv_psychosis.setText("请选择");

        c_tiwen = findViewById(R.id.c_tiwen);
        c_maibo = findViewById(R.id.c_maibo);
        c_xueya = findViewById(R.id.c_xueya);
        c_xinlv = findViewById(R.id.c_xinlv);
        c_huxi = findViewById(R.id.c_huxi);
        c_jingsheng = findViewById(R.id.c_jingsheng);

        mWaitDialog = new WaitingDialog(this);

        mGvPhoto = (MyGridView) findViewById(R.id.gv_photo);
        mImg = (ImageView) findViewById(R.id.iv_sel_photo);
        mTvHint = (TextView) findViewById(R.id.photo_hint);


        mBack = findViewById(R.id.ib_comm_head_left);
        // Leaving with the back button finishes the activity without sending anything; no draft is
        // kept.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySituation.this.finish();
            }
        });
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("我的情况");
        // getStringExtra returns null when the extra is absent, so a launch without "internetId"
        // sends a null doctorId, and one without "totalAmount" passes null on to PayActivity.
        InternetId = getIntent().getStringExtra("internetId");
        totalAmount = getIntent().getStringExtra("totalAmount");

    }

    private void initListener() {

        c_tiwen.setOnClickListener(this);
        // The two text fields are registered too, but their ids have no case in onClick and fall
        // to default, so tapping them opens no dialog.
        et_discomfort.setOnClickListener(this);
        et_take_medicine.setOnClickListener(this);
        c_maibo.setOnClickListener(this);
        c_xueya.setOnClickListener(this);
        c_xinlv.setOnClickListener(this);
        c_huxi.setOnClickListener(this);
        c_jingsheng.setOnClickListener(this);
        bt_contact_the_customer_service.setOnClickListener(this);
        bt_save.setOnClickListener(this);

        mImg.setOnClickListener(this);

        // The tapped position is used directly as an index into imageUrls to choose the image that
        // ShowImageActivity opens.
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySituation.this, ShowImageActivity.class);
                intent.putExtra("url", imageUrls.get(position));
                intent.putExtra("from", "page");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh wheel layout is inflated with no parent on every click, whichever view was
        // tapped, so each dialog gets its own wheel, title and buttons, and no listener carries
        // over from an earlier dialog.
        View outerView = LayoutInflater.from(this)
                .inflate(R.layout.wheel_view, null);
        MyWheelView wv = (MyWheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(1);
        TextView txtSure = (TextView) outerView.findViewById(R.id.txt_sure);
        TextView txtCancle = (TextView) outerView.findViewById(R.id.txt_cancel);
        TextView txtTitle = (TextView) outerView.findViewById(R.id.tv_dialog_title);

        switch (v.getId()) {

            case R.id.iv_sel_photo:
                 // The photo button goes through the same capacity check as the grid's empty slot.
                 selectImage();
                break;

            case R.id.c_tiwen:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(temps));
                // The wheel listener is an anonymous class and can only capture final locals, so
                // this one-element array carries the latest onSelected item to the confirm click.
                // It starts at temps[1] to match setSeletion(1).
                final String[] pickedHeat = {temps[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedHeat[0] = item;
                    }
                });
                // show() creates and displays the dialog before dialogSet adjusts its window.
                // Because setCanceledOnTouchOutside is false, only the buttons or the back key
                // close it.
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("体温");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel's value reaches the field only here, so Cancel or the back key
                        // leave it unchanged. Confirming without scrolling stores and shows the
                        // preselected "正常". The same rule holds for the other five sign dialogs.
                        manimal_heat = pickedHeat[0];
                        // If the wheel ever reports a null or empty item, the field is forced to
                        // "正常" and the label shows it, so the stored value is never empty after a
                        // confirm.
                        if (TextUtils.isEmpty(manimal_heat)) {
                            tv_animal_heat.setText("正常");
                            manimal_heat = "正常";
                            tv_animal_heat.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_animal_heat.setText(manimal_heat);
                            // "正常" gets the first colour and any other choice the second. For
                            // example, choosing "高烧" shows it in the second colour and stores
                            // "高烧".
                            if (manimal_heat != null && (manimal_heat.equals("正常"))) {
                                tv_animal_heat.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_animal_heat.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Pulse follows the temperature pattern: index 1 is preselected, confirm copies the
            // pick into mpulse, and cancel changes nothing.
            case R.id.c_maibo:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(pulses));
                final String[] pickedPulse = {pulses[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedPulse[0] = item;
                    }
                });
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("脉搏");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpulse = pickedPulse[0];
                        if (TextUtils.isEmpty(mpulse)) {
                            tv_pulse.setText("正常");
                            mpulse = "正常";
                            tv_pulse.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_pulse.setText(mpulse);
                            if (mpulse != null && (mpulse.equals("正常"))) {
                                tv_pulse.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_pulse.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Blood pressure follows the same pattern; its confirmed value is sent under
            // "bloodPressure".
            case R.id.c_xueya:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(pressure));
                final String[] pickedPressure = {pressure[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedPressure[0] = item;
                    }
                });
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("血压");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mblood_pressure = pickedPressure[0];
                        if (TextUtils.isEmpty(mblood_pressure)) {
                            tv_blood_pressure.setText("正常");
                            mblood_pressure = "正常";
                            tv_blood_pressure.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_blood_pressure.setText(mblood_pressure);
                            if (mblood_pressure != null && (mblood_pressure.equals("正常"))) {
                                tv_blood_pressure.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_blood_pressure.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Heart rate follows the same pattern, with index 1 preselected and the value sent
            // under "heartRate".
            case R.id.c_xinlv:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(heart));
                final String[] pickedHeart = {heart[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedHeart[0] = item;
                    }
                });
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("心率");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mheart_rate = pickedHeart[0];
                        if (TextUtils.isEmpty(mheart_rate)) {
                            tv_heart_rate.setText("正常");
                            mheart_rate = "正常";
                            tv_heart_rate.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_heart_rate.setText(mheart_rate);
                            if (mheart_rate != null && (mheart_rate.equals("正常"))) {
                                tv_heart_rate.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_heart_rate.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        tv_heart_rate.setText(mheart_rate);
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.c_huxi:
                // Breath is the one sign whose "正常" sits at index 0, so both the wheel selection
                // and pickedBreath start at index 0.
                wv.setSeletion(0);
                wv.setItems(Arrays.asList(breath));
                final String[] pickedBreath = {breath[0]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedBreath[0] = item;
                    }
                });
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("呼吸");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mbreathe = pickedBreath[0];
                        if (TextUtils.isEmpty(mbreathe)) {
                            tv_breathe.setText("正常");
                            mbreathe = "正常";
                            tv_breathe.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_breathe.setText(mbreathe);
                            if (mbreathe != null && (mbreathe.equals("正常"))) {
                                tv_breathe.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_breathe.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.c_jingsheng:
                // The mental state picker follows the same pattern; its value is sent under
                // "psychosis".
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(psychosis));
                final String[] pickedPsychosis = {psychosis[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        pickedPsychosis[0] = item;
                    }
                });
                dialog = new AlertDialog.Builder(MySituation.this)
                        .setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("精神状态");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpsychosis = pickedPsychosis[0];
                        if (TextUtils.isEmpty(mpsychosis)) {
                            tv_psychosis.setText("正常");
                            mpsychosis = "正常";
                            tv_psychosis.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_psychosis.setText(mpsychosis);
                            if (mpsychosis != null && (mpsychosis.equals("正常"))) {
                                tv_psychosis.setTextColor(Color.parseColor("#88626262"));
                            } else {
                                tv_psychosis.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.bt_contact_the_customer_service:
                // Hands a fixed service number to CommonUtil.makePhone; no form data is sent.
                CommonUtil.makePhone("400-0000000", this);
                break;
            case R.id.bt_save:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard for both text fields before the required-field check.
                imm.hideSoftInputFromWindow(et_discomfort.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_take_medicine.getWindowToken(), 0);

                // Only the discomfort text is required. TextUtils.isEmpty checks length alone, so
                // a text of three spaces passes, and an empty medication text is sent as an empty
                // string.
                if (TextUtils.isEmpty(et_discomfort.getText().toString())) {
                    ToastUtility.showToast(this, "请填写您有哪些不适！");
                } else {
                    mdiscomfort = et_discomfort.getText().toString();
                    mtake_medicine = et_take_medicine.getText().toString();

                    // The wait dialog opened here is dismissed when either request fails or when
                    // SaveNote's request ends. Between the two requests it stays up while the order
                    // id is fetched.
                    if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                        mWaitDialog.showWaitDialog();
                    }

                    // Saving is a two-step chain: getOrderId must succeed before SaveNote is
                    // called, because SaveNote sends the orderId that the first reply provides.
                    getOrderId();
                }

                break;

            default:
                break;
        }

    }

    /*
    * 获取订单号
    * */

    private void getOrderId() {
        // Reassigns map to a fresh HashMap for this request, with clientId and token read from
        // shared preferences under "ucode" and "token".
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("doctorId",InternetId);

        httpTask.excutePosetRequest(ServerUrlEnum.PAY_Order, map, false, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                if (result != null && result.trim().length() > 0) {
                    Log.e("DDD", "增加订单信息：" + result);
                    // The reply is parsed as JSON and the order id is taken from its "info" field.
                    // If that field is absent, orderId becomes null and SaveNote still runs with
                    // it.
                    JSONObject object = JSON.parseObject(result);
                    orderId = object.getString("info");
                    SaveNote();
                } else {
                    Application.getInstance().showToast("增加订单信息失败，返回结果为空");
                }
            }

            @Override
            public void callFiled(String result) {
                // The failure, unknown and no-network callbacks each close the wait dialog, since
                // SaveNote is not reached on those paths.
                super.callFiled(result);
                mWaitDialog.dismissWaitDialog();
            }

            @Override
            public void callUnKnown() {
                mWaitDialog.dismissWaitDialog();
            }

            @Override
            public void callNoInternet() {
                mWaitDialog.dismissWaitDialog();
            }
        });
    }

    /*
    * 保存主诉
    * */
    private void SaveNote() {
        // Builds a fresh map from the preference values, the order id from getOrderId and the
        // texts captured on save.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("eId", SharedPreferencesUtil.get(mContext, "eId"));
        map.put("orderId", orderId);
        map.put("mainComplaint", mdiscomfort);
        // Each unconfirmed sign is sent as "请选择". For example, if only the pulse was confirmed as
        // "过速", "pubse" carries "过速" and the other five keys carry "请选择".
        if (TextUtils.isEmpty(manimal_heat)) {
            map.put("animalHeat", "请选择");
        } else {
            map.put("animalHeat", manimal_heat);
        }
        if (TextUtils.isEmpty(mpulse)) {
            map.put("pubse", "请选择");
        } else {
            map.put("pubse", mpulse);
        }
        if (TextUtils.isEmpty(mblood_pressure)) {
            map.put("bloodPressure", "请选择");
        } else {
            map.put("bloodPressure", mblood_pressure);
        }
        if (TextUtils.isEmpty(mheart_rate)) {
            map.put("heartRate", "请选择");
        } else {
            map.put("heartRate", mheart_rate);
        }
        if (TextUtils.isEmpty(mbreathe)) {
            map.put("breathe", "请选择");
        } else {
            map.put("breathe", mbreathe);
        }
        if (TextUtils.isEmpty(mpsychosis)) {
            map.put("psychosis", "请选择");
        } else {
            map.put("psychosis", mpsychosis);
        }
        map.put("takeMedicine", mtake_medicine);

        // Image paths go in a separate map so the request sends them apart from the text fields.
        // With one photo it is {"image0": path}, and with none it is empty.
        HashMap<String, Object> filemap = new HashMap<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            filemap.put("image" + i, imageUrls.get(i));
        }


        httpTask.excutePosetRequest(ServerUrlEnum.SAVE_DOCTOR_NOTE, map, filemap,false, new HttpCallBack() {
            @Override
            public void callAll() {
                // Here callAll dismisses the wait dialog that onClick opened and that getOrderId
                // left showing.
                if (mWaitDialog != null) {
                    mWaitDialog.dismissWaitDialog();
                }
            }

            @Override
            public void callSuccess(String result) {
                if (result != null && result.trim().length() > 0) {
                    Log.e("DDD", "保存主诉返回信息：" + result);

                    // On a non-empty reply the user is sent to payment with the same orderId and
                    // totalAmount. clearData then resets the photo state before finish closes this
                    // screen, so pressing back from payment does not return here.
                    ToastUtility.showToast(mContext, "保存成功");
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("totalAmount",totalAmount);
                    startActivity(intent);
                    clearData();
                    finish();
                } else {
                    Application.getInstance().showToast("保存主诉失败，返回信息为空");
                }
            }
        });
    }

    private void dialogSet() {
        // Docks the current dialog at the bottom of the screen at full width and content height.
        // It reads the dialog field, so callers run it only after assigning and showing a dialog.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * 打开图片选择页面
     */
    private void selectImage() {
        // With no photo, maxImageSize is 1 and the picker opens asking for one picture; with one
        // photo it is 0, and a toast appears instead of the picker.
        maxImageSize = 1 - imageUrls.size();
        if (maxImageSize == 0) {
            ToastUtility.showToast(mContext, "您最多选择1张图片");
        } else {
            Intent intent = new Intent(this, PicturePickActivity.class);
            intent.putExtra("pictureNum", maxImageSize);
            // The picker's result returns to onActivityResult under the same request code.
            startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }
    }

    /**
     * 回调函数处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) { // 选取照片回调
            // Only the "choicePicture" list is read, and empty paths are skipped. setAdapter still
            // runs when the picker returns no data, which rebuilds the grid from the current list.
            if (data != null && data.getStringArrayListExtra("choicePicture") != null) {
                ArrayList<String> selImage = data.getStringArrayListExtra("choicePicture");
                mGvPhoto.setVisibility(View.VISIBLE);
                for (String imagePath : selImage) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                    }
                }
                isRefresh = false; // 设置为不可刷新
            }
            setAdapter();
        }
    }

    private void clearData() {
        // Empties the photo list and puts the photo button and grid back to the no-photo layout.
        imageUrls.clear();
        mImg.setVisibility(View.VISIBLE);
        mGvPhoto.setVisibility(View.GONE);
    }

    private void setAdapter() {
        // A new adapter is built over imageUrls on each call, after a pick or a delete, and this
        // activity registers as its listener.
        mAdapter = new ImageAdapter(this, imageUrls, true);
        mAdapter.addEmptyImageListener(this);
        mGvPhoto.setAdapter(mAdapter);

        // 去除本地图片
        for (int i = 0; i < imageUrls.size(); i++) {
            if (imageUrls.get(i).contains("local")) {
                imageUrls.remove(i);
                i--;
            }
        }
        // The grid is visible only while at least one path remains after the filtering.
        if (imageUrls.size() >= 1) {
            mGvPhoto.setVisibility(View.VISIBLE);
        } else {
            mGvPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * 点击空白图片添加图片
     */
    @Override
    public void onEmptyImageClick() {
        // An empty grid slot runs the same capacity check as the photo button.
        selectImage();
    }

    /**
     * 删除图片
     */
    @Override
    public void onImageDel(int pos) {
        // pos is an int, so ArrayList.remove(int) removes by index, not by value. An index outside
        // the list throws IndexOutOfBoundsException before setAdapter runs.
        imageUrls.remove(pos);
        setAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if one is held and not already recycled, then deletes the image
        // cache directory under external storage.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        FileUtil.deleteDirectory(IMAGE_CACHE);
    }
}

/*
 * Collects a patient's current condition for a private-doctor consultation and submits it, then
 * routes the user to a video meeting or back home. Six vital-sign rows each open a bottom wheel
 * dialog whose confirmed choice is stored in a field, two text boxes hold the complaint and
 * medication, and at most one picked photo is kept in imageUrls. Saving runs three chained POST
 * requests, each started from the previous one's success callback: create an order for the doctor,
 * save the note under that order's id, then read the order's queue state. The order id, the
 * vital-sign fields and the image list are the state these steps share, so the order of calls
 * matters.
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
import android.view.ViewGroup;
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
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.doctor.bean.Therapy;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.my.PicturePickActivity;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter;
import com.gallevia.cloudplatform.view.MyGridView;
import com.gallevia.cloudplatform.view.MyWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Description:私人医生
 */
public class PrivateMySituation extends BaseActivity implements View.OnClickListener,ImageAdapter.EmptyImageListener{
    /**
     * Complaint text box; saving is refused while it is empty, and its text is only read when save
     * is pressed.
     */
    private EditText et_discomfort;
    private EditText et_take_medicine;
    private TextView tv_animal_heat;
    private TextView tv_pulse;
    private TextView tv_blood_pressure;
    private TextView tv_heart_rate;
    private TextView tv_breathe;
    private TextView tv_psychosis;
    private TextView bt_contact_the_customer_service;
    private TextView bt_save;
    private Context mContext;
    /**
     * Doctor id taken from the "internetId" intent extra in initData; sent as "doctorId" when the
     * order is created.
     */
    private String InternetId;
    private String totalAmount;
    /**
     * Tappable rows for the six vital signs; each one is routed to its own case in onClick, which
     * opens a wheel dialog.
     */
    private View c_tiwen;
    private View c_maibo;
    private View c_xueya;
    private View c_xinlv;
    private View c_huxi;
    private View c_jingsheng;
    /**
     * Confirmed wheel choices, one per vital sign; each stays null until its dialog's confirm
     * button is pressed, and SaveNote then sends "请选择" in its place.
     */
    private String manimal_heat;
    private String mpulse;
    private String mblood_pressure;
    private String mheart_rate;
    private String mbreathe;
    private String mpsychosis;
    /**
     * Filled from the two text boxes only at the moment save passes validation, so edits made
     * after that are not sent.
     */
    private String mdiscomfort;
    private String mtake_medicine;
    private View mBack=null;     //标题返回按钮
    private MyGridView mGvPhoto;
    private ImageView mImg;
    private ImageAdapter mAdapter;
    private TextView mTvHint;
    /**
     * Recomputed on each selectImage call as 1 minus the number of images already held, so it is
     * either 1 or 0.
     */
    private int maxImageSize;
    /**
     * Built once when the class loads from the external storage path; onDestroy deletes this
     * directory.
     */
    private static final String IMAGE_CACHE=Environment.getExternalStorageDirectory().getPath()+"/bnyt/image_cache/";
    private Bitmap bitmap;
    /**
     * Set from the "info" field of the order-creation response; SaveNote and toMeetingForPerson
     * both depend on it, so they must only run after getOrderId succeeds.
     */
    private String orderId;
    /**
     * Wheel options, three per sign; in every array except breath, index 1 is "正常" and is where
     * its wheel opens, while breath lists "正常" first at index 0.
     */
    private final String[] temps={"低烧","正常","高烧"};
    private final String[] pulses={"过缓","正常","过速"};
    private final String[] pressure={"低血压","正常","高血压"};
    private final String[] heart={"过缓","正常","过速"};
    private final String[] breath={"正常","急速","困难"};
    private final String[] psychosis={"萎靡","正常","亢奋"};
    /**
     * Local paths returned by the picture picker; SaveNote uploads only the first entry, and
     * selectImage keeps the list at one entry at most.
     */
    private ArrayList<String> imageUrls=new ArrayList<>();
    private boolean isRefresh=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initListener must run after
        // initView because it attaches listeners to the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_my_situation);
        mContext=this;
        initView();//初始化控件
        initInstance();
        initData();
        initListener();//添加监听
    }
    private void initView(){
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
        // Placeholder shown until a value is confirmed; the same text is what SaveNote sends for
        // an unconfirmed field.
        tv_animal_heat.setText("请选择");
        tv_pulse.setText("请选择");
        tv_blood_pressure.setText("请选择");
        tv_heart_rate.setText("请选择");
        tv_breathe.setText("请选择");
        tv_psychosis.setText("请选择");
        c_tiwen=findViewById(R.id.c_tiwen);
        c_maibo=findViewById(R.id.c_maibo);
        c_xueya=findViewById(R.id.c_xueya);
        c_xinlv=findViewById(R.id.c_xinlv);
        c_huxi=findViewById(R.id.c_huxi);
        c_jingsheng=findViewById(R.id.c_jingsheng);
        mGvPhoto=(MyGridView)findViewById(R.id.gv_photo);
        mImg=(ImageView)findViewById(R.id.iv_sel_photo);
        mTvHint=(TextView)findViewById(R.id.photo_hint);
        // The back button closes the page without saving anything entered so far.
        mBack = findViewById(R.id.ib_comm_head_left);//返回键
        mBack.setOnClickListener(new View.OnClickListener() {  //返回键的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initInstance(){

    }
    private void initData(){
        setCommonTitle("我的情况");
        // Both values are read from the launching intent; either is null when the extra is absent.
        InternetId=getIntent().getStringExtra("internetId");
        totalAmount=getIntent().getStringExtra("totalAmount");
    }
    private void initListener(){
        et_discomfort.setOnClickListener(this);
        et_take_medicine.setOnClickListener(this);
        c_tiwen.setOnClickListener(this);
        c_maibo.setOnClickListener(this);
        c_huxi.setOnClickListener(this);
        c_jingsheng.setOnClickListener(this);
        c_xinlv.setOnClickListener(this);
        c_xueya.setOnClickListener(this);
        bt_contact_the_customer_service.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        mImg.setOnClickListener(this);
        // Opens the image viewer with the path stored at the tapped position in imageUrls.
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(PrivateMySituation.this,ShowImageActivity.class);
                intent.putExtra("url",imageUrls.get(position));
                intent.putExtra("from","page");
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by all six wheel cases; each case replaces it, and the confirm and cancel handlers
     * read the field when clicked, so they dismiss whichever dialog was shown last.
     */
    private AlertDialog dialog;
    @Override
    public void onClick(View v) {
        // A fresh wheel layout is inflated on every click, including the photo, phone and save
        // buttons, but only the six wheel cases use it.
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        MyWheelView wv = (MyWheelView)outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(1);
        TextView txtSure= (TextView) outerView.findViewById(R.id.txt_sure);
        TextView txtCancle= (TextView) outerView.findViewById(R.id.txt_cancel);
        TextView txtTitle= (TextView) outerView.findViewById(R.id.tv_dialog_title);
        switch (v.getId()){
            case R.id.iv_sel_photo:
                selectImage();
                break;
            case R.id.c_tiwen:
                // The starting index is set before the items so the wheel opens on "正常".
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(temps));
                // A one-element final array lets the anonymous listener write the choice back,
                // because local variables captured by an inner class must be effectively final; it
                // starts as "正常" to match the wheel's opening row.
                final String[] pickedHeat={temps[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    // This only fires when the wheel reports a selection. Without scrolling the
                    // picked value stays at the "正常" the wheel opens on.
                    public void onSelected(int selectedIndex, String item) {
                        pickedHeat[0]=item;
                    }
                });
                // show() returns the dialog, and dialogSet relies on this field holding the shown
                // dialog when it reads its window.
                dialog = new AlertDialog.Builder(this).setView(outerView).show();
                // Touching outside does not close the dialog; only the confirm or cancel button
                // does.
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("体温");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the pending choice into the field that SaveNote reads. Example:
                        // scrolling to "高烧" and confirming stores "高烧" and shows it in #333333.
                        manimal_heat=pickedHeat[0];
                        // A null or empty value falls back to "正常" for both the label and the
                        // field, so SaveNote later sends "正常" rather than the placeholder.
                        if(TextUtils.isEmpty(manimal_heat)){
                            tv_animal_heat.setText("正常");
                            manimal_heat="正常";
                            // "正常" is drawn in the semi-transparent grey #88626262 (alpha 0x88),
                            // and any other value is drawn in the solid #333333.
                            tv_animal_heat.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_animal_heat.setText(manimal_heat);
                            if(manimal_heat!=null&&manimal_heat.equals("正常")) {
                                tv_animal_heat.setTextColor(Color.parseColor("#88626262"));
                            }else{
                                tv_animal_heat.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        // Cancelling instead leaves the field and label as they were, so an
                        // earlier confirmed value survives.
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
            // Pulse follows the temperature pattern: it opens on index 1, "正常", and writes mpulse
            // on confirm.
            case R.id.c_maibo:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(pulses));
                final String[] pickedPulse={pulses[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        pickedPulse[0]=item;
                    }
                });
                dialog = new AlertDialog.Builder(this).setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("脉搏");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpulse=pickedPulse[0];
                        if(TextUtils.isEmpty(mpulse)){
                            tv_pulse.setText("正常");
                            mpulse="正常";
                            tv_pulse.setTextColor(Color.parseColor("#88626262"));
                        } else{
                            tv_pulse.setText(mpulse);
                            if(mpulse!=null&&mpulse.equals("正常")) {
                                tv_pulse.setTextColor(Color.parseColor("#88626262"));
                            }else{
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
            // Blood pressure follows the same pattern and writes mblood_pressure on confirm.
            case R.id.c_xueya:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(pressure));
                final String[] pickedPressure={pressure[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        pickedPressure[0]=item;
                    }
                });
                dialog = new AlertDialog.Builder(this).setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("血压");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mblood_pressure=pickedPressure[0];
                        if(TextUtils.isEmpty(mblood_pressure)){
                            tv_blood_pressure.setText("正常");
                            mblood_pressure="正常";
                            tv_blood_pressure.setTextColor(Color.parseColor("#88626262"));
                        } else {
                            tv_blood_pressure.setText(mblood_pressure);
                            if(mblood_pressure!=null&&mblood_pressure.equals("正常")) {
                                tv_blood_pressure.setTextColor(Color.parseColor("#88626262"));
                            }else{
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
            // Heart rate follows the same pattern and writes mheart_rate on confirm.
            case R.id.c_xinlv:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(heart));
                final String[] pickedHeart={heart[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        pickedHeart[0]=item;
                    }
                });
                dialog =new AlertDialog.Builder(this).setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("心率");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mheart_rate=pickedHeart[0];
                        if(TextUtils.isEmpty(mheart_rate)){
                            tv_heart_rate.setText("正常");
                            mheart_rate="正常";
                            tv_heart_rate.setTextColor(Color.parseColor("#88626262"));
                        } else{
                            tv_heart_rate.setText(mheart_rate);
                            if(mheart_rate!=null&&mheart_rate.equals("正常")) {
                                tv_heart_rate.setTextColor(Color.parseColor("#88626262"));
                            }else{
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
            // Breath opens on index 0 because "正常" is the first entry of its array. Example:
            // confirming without scrolling stores "正常"; scrolling once to "急速" stores "急速".
            case R.id.c_huxi:
                wv.setSeletion(0);
                wv.setItems(Arrays.asList(breath));
                final String[] pickedBreath={breath[0]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        pickedBreath[0]=item;
                    }
                });
                dialog = new AlertDialog.Builder(this).setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("呼吸");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mbreathe=pickedBreath[0];
                        if(TextUtils.isEmpty(mbreathe)){
                            tv_breathe.setText("正常");
                            mbreathe="正常";
                            tv_breathe.setTextColor(Color.parseColor("#88626262"));
                        } else{
                            tv_breathe.setText(mbreathe);
                            if(mbreathe!=null&&mbreathe.equals("正常")) {
                                tv_breathe.setTextColor(Color.parseColor("#88626262"));
                            }else{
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
            // Mental state follows the index-1 pattern and writes mpsychosis on confirm.
            case R.id.c_jingsheng:
                wv.setSeletion(1);
                wv.setItems(Arrays.asList(psychosis));
                final String[] pickedPsychosis={psychosis[1]};
                wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        pickedPsychosis[0]=item;
                    }
                });
                dialog = new AlertDialog.Builder(this).setView(outerView).show();
                dialog.setCanceledOnTouchOutside(false);
                dialogSet();
                txtTitle.setText("精神状态");
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpsychosis=pickedPsychosis[0];
                        if(TextUtils.isEmpty(mpsychosis)){
                            tv_psychosis.setText("正常");
                            mpsychosis="正常";
                            tv_psychosis.setTextColor(Color.parseColor("#88626262"));
                        } else{
                            tv_psychosis.setText(mpsychosis);
                            if(mpsychosis!=null&&mpsychosis.equals("正常")) {
                                tv_psychosis.setTextColor(Color.parseColor("#88626262"));
                            }else{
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
                // Hands a fixed number string to CommonUtil.makePhone together with this activity.
                CommonUtil.makePhone("400-0000000",this);
                break;
            case R.id.bt_save:
                // Hides the soft keyboard for both text boxes before validation, so any toast is
                // not covered.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_discomfort.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_take_medicine.getWindowToken(), 0);
                // Only the complaint is required; the medication text may be empty and is then
                // sent as an empty string.
                if(TextUtils.isEmpty(et_discomfort.getText().toString())){
                    ToastUtility.showToast(this,"请填写您有哪些不适！");
                }else {
                    mdiscomfort = et_discomfort.getText().toString();
                    mtake_medicine = et_take_medicine.getText().toString();
                    // Starts the request chain; SaveNote and toMeetingForPerson run only from
                    // success callbacks further down.
                    getOrderId();
                }
                break;
            default:
                break;
        }
    }
    private void getOrderId(){
        // The request map is replaced rather than cleared for every request, so the three chained
        // calls never share parameters.
        map=new HashMap<>();
        map.put("clientId",SharedPreferencesUtil.get(mContext,"ucode"));
        map.put("token",SharedPreferencesUtil.get(mContext,"token"));
        map.put("doctorId",InternetId);
        // Creates the private-doctor order; on success the id read from "info" is stored in
        // orderId before SaveNote is called, which is why SaveNote must not run earlier.
        httpTask.excutePosetRequest(ServerUrlEnum.PRIVATE_ORDER, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String msg) {
                JSONObject jsonObject=JSON.parseObject(msg);
                orderId=jsonObject.getString("info");
                SaveNote();
            }

            @Override
            public void callAll() {

            }
        });
    }
    private void SaveNote(){
        // Builds the note form; each vital sign falls back to "请选择" when it was never confirmed.
        // Example: a user who sets only pulse to "过速" sends pubse="过速" and "请选择" for the other
        // five.
        map=new HashMap<>();
        map.put("clientId",SharedPreferencesUtil.get(mContext,"ucode"));
        map.put("token",SharedPreferencesUtil.get(mContext,"token"));
        // The eId value is read from shared preferences, alongside the client id and token.
        map.put("eId",SharedPreferencesUtil.get(mContext,"eId"));
        map.put("orderId",orderId);
        map.put("mainComplaint",mdiscomfort);
        if(TextUtils.isEmpty(manimal_heat)){
            map.put("animalHeat", "请选择");
        } else{
            map.put("animalHeat", manimal_heat);
        }
        if(TextUtils.isEmpty(mpulse)){
            map.put("pubse", "请选择");
        } else{
            map.put("pubse", mpulse);
        }
        if(TextUtils.isEmpty(mblood_pressure)){
            map.put("bloodPressure", "请选择");
        } else{
            map.put("bloodPressure", mblood_pressure);
        }
        if(TextUtils.isEmpty(mheart_rate)){
            map.put("heartRate", "请选择");
        } else{
            map.put("heartRate", mheart_rate);
        }
        if(TextUtils.isEmpty(mbreathe)){
            map.put("breathe", "请选择");
        } else{
            map.put("breathe", mbreathe);
        }
        if(TextUtils.isEmpty(mpsychosis)){
            map.put("psychosis", "请选择");
        } else{
            map.put("psychosis", mpsychosis);
        }
        map.put("takeMedicine",mtake_medicine);
        // Files travel in a separate map from the form fields; only the first image path is
        // attached, under the key "image0", and no file entry is added when the list is empty.
        HashMap<String,Object> filemap=new HashMap<>();
        if(imageUrls.size()>0){
            //图片
            filemap.put("image0",imageUrls.get(0));
        }
        // This overload sends both maps. On success the user sees "保存成功", the images are cleared,
        // and the queue check starts.
        httpTask.excutePosetRequest(ServerUrlEnum.SAVE_DOCTOR_NOTE,map,filemap, true, new HttpCallBack() {
            @Override
            public void callSuccess(String msg) {
                ToastUtility.showToast(mContext,"保存成功");
                // Clears the photo state before moving on, so a later save on this page starts
                // without the earlier image.
                clearData();
                toMeetingForPerson();
            }

            @Override
            public void callAll() {

            }
        });

    }

    private void toMeetingForPerson(){
        map=new HashMap<>();
        // Prefers reads here go through the inherited context field rather than mContext.
        map.put("token",SharedPreferencesUtil.get(context,"token"));
        map.put("clientId",SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId",orderId);
        // Fetches the order detail, whose "info" object says whether the user is queued and which
        // meeting to join.
        httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String msg) {
                // A null or blank response is only logged, and the user stays on this page.
                if(msg!=null&&msg.trim().length()>0) {
                    Log.e("DDD","排队信息："+msg);
                    JSONObject jsonObject = JSON.parseObject(msg);
                    // The info JSON is mapped to Therapy; a null result falls through without any
                    // toast or navigation.
                    Therapy mTherpy = JsonUtility.fromBean(jsonObject.getString("info"),Therapy.class);
                    if(mTherpy!=null) {
                        // A non-blank queue count decides the route: "0" enters the meeting when a
                        // meeting id is present, and any other count shows the queue size and goes
                        // home. Example: " 3 " trims to "3" and shows "目前还有3人排队". A blank count
                        // falls back to the meeting-id check alone.
                        if(mTherpy.getArrayNum()!=null&&mTherpy.getArrayNum().trim().length()>0) {
                            if (mTherpy.getArrayNum().trim().equals("0")) {
                                if(mTherpy.getMeetId()!=null&&mTherpy.getMeetId().trim().length()>0){
                                    innerMeeting(mTherpy);
                                }else{
                                    Application.getInstance().showToast("会议号无法获取");
                                    Application.getInstance().toHomePage();
                                }
                            } else {
                                Application.getInstance().showToast("目前还有" + mTherpy.getArrayNum().trim() + "人排队");
                                Application.getInstance().toHomePage();
                            }
                        }else if(mTherpy.getMeetId()!=null&&mTherpy.getMeetId().trim().length()>0){
                            innerMeeting(mTherpy);
                        }else{
                            Application.getInstance().showToast("会议号无法获取");
                            Application.getInstance().toHomePage();
                        }
                    }
                }else{
                    Log.e("DDD","获取排队信息为空");
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Passes the meeting id to MeetingActivity as an int under "meetID".
     */
    private void innerMeeting(Therapy mTherpy){
        try {
            Intent meetintent = new Intent(mContext, MeetingActivity.class);//进入会议
            // A non-numeric meeting id such as "12ab" throws NumberFormatException; it is caught
            // and printed, no meeting opens, and this page stays open.
            int meetId= Integer.parseInt(mTherpy.getMeetId());
            meetintent.putExtra("meetID",meetId);//会议ID
            startActivity(meetintent);
            // Finishing after the meeting starts means Back from the meeting does not return to
            // this form.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dialogSet(){
        // Pins the dialog to the bottom of the screen at full width and wrapped height; it must
        // run after show(), once the dialog has a window.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度自适应屏幕
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度自适应
        dialog.getWindow().setAttributes(p);     //设置生效
    }
    private void selectImage(){
        // With no image held the picker is allowed 1 picture; with one held the user gets a toast
        // instead of the picker.
        maxImageSize=1-imageUrls.size();
        if(maxImageSize==0){
            ToastUtility.showToast(mContext,"您最多选择1张图片");
        } else{
            Intent intent=new Intent(this,PicturePickActivity.class);
            intent.putExtra("pictureNum",maxImageSize);
            startActivityForResult(intent,ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code; a cancelled pick with null data
        // still reaches setAdapter.
        if(requestCode==ProjectConstant.SEL_PHOTO_REQUESTCODE){
            if(data!=null&&data.getStringArrayListExtra("choicePicture")!=null) {
                ArrayList<String> selImage=data.getStringArrayListExtra("choicePicture");
                mGvPhoto.setVisibility(View.VISIBLE);
                // Blank paths are dropped; non-blank ones are appended after any image already
                // held.
                for(String imagePath:selImage){
                    if(!TextUtils.isEmpty(imagePath)){
                        imageUrls.add(imagePath);
                    }
                }
                isRefresh=false;
            }
            // Rebuilds the grid on every return from the picker, whether or not new images came
            // back.
            setAdapter();
        }
    }

    //清空数据
    private void clearData(){
        // Resets to the no-photo state: the list is emptied, the add-photo image is shown and the
        // grid is hidden.
        imageUrls.clear();
        mImg.setVisibility(View.VISIBLE);
        mGvPhoto.setVisibility(View.GONE);
    }
    //设置图片适配器
    private void setAdapter(){
        // A new adapter is created over the same list object each time, so later changes to
        // imageUrls are visible to it.
        mAdapter=new ImageAdapter(this,imageUrls,true);
        mAdapter.addEmptyImageListener(this);
        mGvPhoto.setAdapter(mAdapter);
        // Walks backward so that removing an entry does not shift the indexes still to be visited;
        // any path containing "local" is removed after the adapter has been set.
        for(int i=imageUrls.size()-1;i>=0;i--){
            if(imageUrls.get(i).contains("local"))
                imageUrls.remove(i);
        }
        // The grid is shown only while at least one image remains.
        if(imageUrls.size()>=1){
            mGvPhoto.setVisibility(View.VISIBLE);
        }else{
            mGvPhoto.setVisibility(View.GONE);
        }
    }

    //添加照片
    @Override
    public void onEmptyImageClick() {
        // The adapter's empty cell uses the same route and one-image limit as the add-photo view.
        selectImage();
    }

    //删除图片
    @Override
    public void onImageDel(int pos) {
        // pos must be a valid index into imageUrls; the grid is rebuilt afterwards so it matches
        // the shortened list.
        imageUrls.remove(pos);
        setAdapter();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only when one is held and has not already been recycled.
        if(bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Deletes the image cache directory when the activity is destroyed.
        FileUtil.deleteDirectory(IMAGE_CACHE);
    }
}

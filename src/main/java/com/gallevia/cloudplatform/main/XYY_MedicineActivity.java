/*
 * Collects a medicine order from the user and submits it to the server. The user picks up to nine
 * photos through PicturePickActivity, may add medicines by hand through AddmedicinePopupWindow,
 * chooses a type with the radio group and types a memo. Photo paths gather in imageUrls and
 * medicines in medicionArray. Tapping the confirm view checks for a stored login code and
 * validates the inputs for the current paymentType. bitCompre then compresses the photos off the
 * main thread and hands over to addOrder, which posts the form fields plus the photos as files. On
 * success the order detail screen opens and clearData empties the form.
 */
package com.gallevia.cloudplatform.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.MkIgUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.main.xyy.AddMedicineCallback;
import com.gallevia.cloudplatform.main.xyy.AddmedicinePopupWindow;
import com.gallevia.cloudplatform.main.xyy.MallCategory;
import com.gallevia.cloudplatform.main.xyy.MallStore;
import com.gallevia.cloudplatform.main.xyy.Medicine;
import com.gallevia.cloudplatform.main.xyy.MedicineMallStoreAdapter;
import com.gallevia.cloudplatform.my.PicturePickActivity;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.view.MyGridView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the views registered in initListener and as the image grid's
 * EmptyImageListener, so empty-slot taps and photo deletions from ImageAdapter come back to
 * onEmptyImageClick and onImageDel.
 */
public class XYY_MedicineActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {

    /**
     * onDestroy deletes this whole directory on external storage.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";
    private Context mContext;

    //头部返回按钮
    private View mBack = null;
    private ImageButton m_ImbtnRight;
    private TextView m_tvRight;

    private String mType;

    //备注
    private String mMemo;

    private String storeadr;

    private String deliveryadr;

    //还可选择的图片数量
    private int maxImageSize;

    //上传到网络图片集合
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ImageAdapter mAdapter;

    //接收到的一些参数
    private String type;
    private String memo;
    private String storeId;

    //处方 0， 中药 1
    private int paymentType = 0;

    //使用处方还是中药	处方0 中药1
    private String traditionalType;

    private MedicineMallStoreAdapter mallStoreAdapter;
    private List<MallStore> mallStorelist;
    private MallStore mallStore;

    private Bitmap bitmap;
    private ImageUtility imageUtility;
    private Button jump;
    private TextView textView5;
    private TextView tvName;
    private TextView tvAddress;
    private AddmedicinePopupWindow addmedicinePopupWindow;
    //手动添加的药品
    private JSONArray medicionArray = new JSONArray();

    //上传处方单布局
    private RadioGroup rgType;
    private EditText etMemo;
    private RadioButton rbPrescription;
    private RadioButton rbMedicine;
    private RelativeLayout rlPrescription;
    private ImageView ivSelPhoto;
    private MyGridView gvSelPhoto;
    private TextView tvPrescriptionOk;
    /**
     * Set false after photos come back from the picker; the permission grant callback then skips
     * rebuilding the views once and sets it back to true.
     */
    private boolean isRefresh = true;
    /**
     * Request code used by jiejue for the call-phone permission and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();

        AndPermission.with(this)
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // On grant the views are looked up again, and initimage and initAdapter
                        // rerun, which replaces the store list with a new empty one; after a photo
                        // pick this rebuild is skipped once.
                        if (isRefresh){
                            initView();
                        }else {
                            isRefresh = true;
                        }

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                        InnerUtils.goAppDetailSettingIntent(XYY_MedicineActivity.this, "摄像头权限或SD卡文件读写被拒绝，会影响功能的正常使用，请先设置", true);
                    }
                })
                .start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view used by this screen plus the header's extra button and text, so it can
     * be rerun from the permission callback. It also sets the grid item handler and creates a
     * fresh store adapter.
     */
    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        textView5 = (TextView) findViewById(R.id.textView5);
        // The hint is HTML so that the sample-image title shows in red.
        String text = "具体拍摄请参考<font color='#FF0000'>《示例图片》</font>进行查看";
        textView5.setTextSize(14);
        textView5.setText(Html.fromHtml(text));
        jump = (Button) findViewById(R.id.button);


        rgType = (RadioGroup) findViewById(R.id.rg_type);
        etMemo = (EditText) findViewById(R.id.et_memo);
        rbPrescription = (RadioButton) findViewById(R.id.rb_prescription);
        rbMedicine = (RadioButton) findViewById(R.id.rb_medicine);
        rlPrescription = (RelativeLayout) findViewById(R.id.rl_prescription);
        ivSelPhoto = (ImageView) findViewById(R.id.iv_sel_photo);
        gvSelPhoto = (MyGridView) findViewById(R.id.gv_sel_photo);
        tvPrescriptionOk = (TextView) findViewById(R.id.tv_prescription_ok);

        m_ImbtnRight = this.getOtherButton();
        m_ImbtnRight.setImageResource(R.mipmap.title_chat);

        m_tvRight = this.getOtherTextView();
        m_tvRight.setText("咨询");

        //设置图片的点击事件
        initimage();
        initAdapter();
    }

    private void initimage() {
        // The tapped position indexes imageUrls directly, so this relies on the grid listing
        // photos in the same order as the list.
        gvSelPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(XYY_MedicineActivity.this, ShowImageActivity.class);
                intent.putExtra("url", imageUrls.get(position));
                intent.putExtra("from", "page");
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        mallStorelist = new ArrayList<>();
        // Creates the store adapter over a new, empty list.
        mallStoreAdapter = new MedicineMallStoreAdapter(mContext, mallStorelist);

    }

    private void initInstance() {
        // Nine is the same photo limit that selectImage counts down from; paymentType 0 selects
        // the photo-based path.
        maxImageSize = 9;
        type = CategotyTypeEnum.CLASS_DRUG.getLevel();
        paymentType = 0;
    }

    private void initData() {
        setCommonTitle("拿中药");
        // Taken from the launching intent's "id" extra and sent as storeId in addOrder; it is null
        // when the extra is absent.
        storeId = getIntent().getStringExtra("id");
        traditionalType = "0";
    }

    private void initListener() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_prescription:
                        traditionalType = "0";
                        break;

                    // Choosing the second option also shows a notice dialog. Its negative button
                    // starts a phone call through callPhone, and its positive button only closes
                    // the dialog.
                    case R.id.rb_medicine:
                        traditionalType = "1";
                        AlertDialog.Builder builder = new AlertDialog.Builder(XYY_MedicineActivity.this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("免煎中药是由中药饮片煎煮提取而成，其实际重量与原药材重量不一致，若想了解对应关系，请联系客服");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPhone();

                            }
                        });
                        builder.show();
                        break;
                }
            }
        });

        // Every view registered here routes to onClick, which dispatches by view id.
        jump.setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        ivSelPhoto.setOnClickListener(this);
        tvPrescriptionOk.setOnClickListener(this);

        m_ImbtnRight.setOnClickListener(this);
        m_tvRight.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            Intent intent = new Intent(this, XYY_MedicineImageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.gv_sel_photo) {
            ImageAdapter adapter = new ImageAdapter(this, imageUrls);
        } else if (v.getId() == R.id.iv_sel_photo) {
            selectImage();
        } else if (v.getId() == R.id.ll_add) {
            // A new popup is built on each tap, and the field keeps the latest one so that
            // onActivityResult can pass the chosen unit back to it.
            addmedicinePopupWindow = new AddmedicinePopupWindow(this, new AddMedicineCallback() {
                @Override
                public void AddMedicineSuccess(Medicine medicine) {
                    medicionArray.add(medicine);
                }

                @Override
                public void OnSelUnit() {
                    Intent intent = new Intent(mContext, XYY_SelUnitActivity.class);
                    // The unit picker's result arrives in onActivityResult under
                    // SEL_UNIT_REQUESTCODE.
                    startActivityForResult(intent, ProjectConstant.SEL_UNIT_REQUESTCODE);
                }
            });
            addmedicinePopupWindow.show();
        } else if (v.getId() == R.id.tv_prescription_ok) {
            if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                UserLoginUtility.showLoginDialog(this, null);
            } else {
                // The memo is captured before compression starts, so edits made while the wait
                // dialog shows are not sent.
                memo = etMemo.getText().toString();

                //处方
                if (paymentType == 0) {
                    // With paymentType 0 at least one photo is required; otherwise only a
                    // non-empty traditionalType is required.
                    if (imageUrls == null || imageUrls.size() == 0) {
                        ToastUtility.showToast(mContext, "请上传图片!");
                        return;
                    }
                    //中药
                } else {
                    if (TextUtils.isEmpty(traditionalType)) {
                        ToastUtility.showToast(mContext, "请选择类型");
                        return;
                    }
                }
                bitCompre();
            }
        } else if (v.getId() == R.id.txt_comm_head_right) {
            // Both right-hand header views start a phone call.
            callPhone();
        } else if (v.getId() == R.id.ib_comm_head_right) {
            callPhone();
        } else if (v.getId() == R.id.ib_comm_head_left) {
            finish();
        }
    }

    private void callPhone() {
        CommonUtil.makePhone("400-0000000", this);
    }

    /**
     * When logged in, posts the client id, token and drug category to the chat-service endpoint.
     * map, httpTask and context are not declared in this class and come from BaseActivity.
     */
    private void gotoChat() {
        if (UserLoginUtility.isLogin()){
            map = new HashMap<>();
            map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
            map.put("token", SharedPreferencesUtil.get(context, "token"));
            map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());
            httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map, true, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                }

                @Override
                public void callAll() {

                }
            });
        }else{
            UserLoginUtility.showLoginDialog(this, null);
        }
    }

    /**
     * 图片选择回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: picked photos, a chosen store and a chosen medicine unit.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
            // Empty paths from the picker are skipped. The rest are appended after the photos
            // already chosen, so repeated picks accumulate within the limit that selectImage
            // passes.
            if (data != null && data.getStringArrayListExtra("choicePicture") != null) {
                ArrayList<String> selImage = data.getStringArrayListExtra("choicePicture");
                gvSelPhoto.setVisibility(View.VISIBLE);
                for (String imagePath : selImage) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                    }
                }
                isRefresh = false;
            }
            // Runs even when the picker returns no data, so the grid is rebuilt on cancel too.
            setAdapter();
            //选择店铺
        } else if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
            //从这里接收到传递的信息
            mallStore = (MallStore) data.getSerializableExtra("addressBean");
        } else if (requestCode == ProjectConstant.SEL_UNIT_REQUESTCODE && resultCode == ProjectConstant.SEL_UNIT_RESULTCODE) {
            //药品单位
            addmedicinePopupWindow.setCategory((MallCategory) data.getSerializableExtra("unitType"));
        }

    }

    /**
     * Rebuilds the grid adapter over imageUrls and registers this activity for empty-slot and
     * delete callbacks. It then drops any path containing "local" and shows the picker button when
     * exactly one photo remains.
     */
    private void setAdapter() {
        mAdapter = new ImageAdapter(mContext, imageUrls, true);
        mAdapter.addEmptyImageListener(this);
        gvSelPhoto.setAdapter(mAdapter);
        // Stepping i back after a removal keeps the next entry from being skipped. With [a,
        // local1, local2, b], removing index 1 shifts local2 into index 1, and i-- makes the loop
        // check index 1 again.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (imageUrls.get(i).contains("local")) {
                imageUrls.remove(i);
                i--;
            }
        }
        // Only a count of exactly one changes the picker button here; other counts leave its
        // visibility as it was.
        if (imageUrls.size() == 1) {
            ivSelPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmptyImageClick() {
        selectImage();
    }

    @Override
    public void onImageDel(int pos) {
        imageUrls.remove(pos);
        setAdapter();
    }

    /**
     * With three photos chosen, the picker opens allowing six more; with nine, a toast shows and
     * the picker does not open. The picked paths come back in onActivityResult.
     */
    private void selectImage() {
        maxImageSize = 9 - imageUrls.size();
        if (maxImageSize == 0) {
            Application.getInstance().showToast("您最多选择9张图片");
            return;
        }
        Intent intent = new Intent(this, PicturePickActivity.class);
        intent.putExtra("pictureNum", maxImageSize);
        startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
    }

    /**
     * Builds the form from stored login values (token, ucode as clientId, cityId, userPhone) and
     * the screen state, then posts it with the photo files to MEDICION_ADD_ORDER. It is reached
     * through bitCompre, so by now imageUrls holds the compressed copies.
     */
    private void addOrder() {
        map = new HashMap<>();
        HashMap<String, Object> filemap = null;
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("type", type);
        map.put("memo", memo);
        map.put("storeId", storeId);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("paymentType", paymentType);
        map.put("traditionalType", traditionalType);
        map.put("phone", SharedPreferencesUtil.get(mContext, "userPhone"));

        // For paymentType 1 no files are sent. goodsList carries the medicines added by hand.
        if (paymentType == 0) {
            filemap = new HashMap<>();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    // For example, three photos become the file parts image0, image1 and image2.
                    filemap.put("image" + i, imageUrls.get(i));
                }
            }
        }
        map.put("goodsList", medicionArray.toString());
        httpTask.excutePosetRequest(ServerUrlEnum.MEDICION_ADD_ORDER, map, filemap, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(mContext, "添加订单成功");

                // The new order id is read from the response's "info" field and passed to the
                // detail screen as its "id" extra.
                String orderId = JsonUtility.fromString(result, "info");

                Intent intent = new Intent(mContext, XYY_MedicineOrderDetailActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);

                //清空数据
                clearData();

            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Resets the form after a successful order so another order can start: the memo, photos and
     * medicines are cleared, the grid is hidden and the picker button is shown.
     */
    private void clearData() {
        etMemo.setText("");
        imageUrls.clear();
        medicionArray.clear();
        ivSelPhoto.setVisibility(View.VISIBLE);
        gvSelPhoto.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        FileUtil.deleteDirectory(IMAGE_CACHE);
    }

    /**
     * Shows a wait dialog and compresses each photo on a background thread. It then replaces
     * imageUrls with the compressed file paths and calls addOrder on the main thread. The list may
     * be empty, and addOrder still runs.
     */
    private void bitCompre() {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showWaitDialog();
                // Removes one entry that equals "local" exactly; setAdapter has already dropped
                // entries that merely contain it.
                if (imageUrls.contains("local")) {
                    imageUrls.remove("local");
                }
            }

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                ArrayList<String> listPic = new ArrayList<>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    String path = null;
                    if (imageUrls.get(i) != null && imageUrls.get(i).length() > 0) {
                        // Entries that fail to decode, or whose file does not exist, are left
                        // out of listPic.
                        Bitmap bit = MkIgUtility.compressImageFromFile(imageUrls.get(i));
                        if (bit != null) {
                            // Each decoded bitmap is written to a file by MkIgUtility and then
                            // recycled before the next path is decoded.
                            MkIgUtility iu = new MkIgUtility(context);
                            File file = iu.BitmapToFile(bit);
                            if (file.exists()) {
                                path = file.getAbsolutePath();
                                listPic.add(path);
                            }
                            bit.recycle();
                        }
                    }
                }
                return listPic;
            }

            @Override
            protected void onPostExecute(ArrayList<String> listPic) {
                super.onPostExecute(listPic);
                // addOrder must run after this replacement so that the files it sends are the
                // compressed copies.
                imageUrls.clear();
                imageUrls.addAll(listPic);
                dismissWaitDialog();
                addOrder();
            }
        }.execute();
    }

    /**
     * On API 23 and later, requests CALL_PHONE when it is not yet granted; the result comes back
     * to onRequestPermissionsResult under request code 1001.
     */
    private void jiejue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCallPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
            List<String> permissions = new ArrayList<>();
            if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);

                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
}

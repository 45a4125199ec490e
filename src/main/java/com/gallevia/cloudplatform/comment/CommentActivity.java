/*
 * Collects a three-part star rating, a text comment and up to three pictures for one order review
 * and posts them to the server. After wiring the views, it reads type, orderId and reviewId from
 * the intent and fetches the order's existing comments. If the review matching reviewId already
 * holds two entries separated by "/@", the screen closes; otherwise the existing text is kept in
 * mFirstComment. Type "7" and type "9" choose which rating labels show and which prompts appear.
 * Picked images flow from PicturePickActivity through onActivityResult into imageUrls and the grid
 * adapter; submitting checks that all three ratings are non-zero before addComment sends text,
 * ratings and image paths.
 */
package com.gallevia.cloudplatform.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.bean.SingleCommentBean;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.my.PicturePickActivity;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter;
import com.gallevia.cloudplatform.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {
    private Context mContext;
    private MyGridView mGvPhoto;
    private ImageView mImg;
    private ImageAdapter mAdapter;
    private RatingBar mPackage;
    private RatingBar mSpeed;
    private RatingBar mReasult;
    /**
     * Copied from the three rating bars when submit is tapped and sent as postOne, postTwo and
     * postThree.
     */
    private float mPackageValue;
    private float mSpeedValue;
    private float mReasultValue;

    private EditText mEtComment;

    private TextView mTvPack;
    private TextView mTvSpeed;
    private TextView mTvDrug;
    private TextView mTvOneScore;
    private TextView mTvTwoScore;
    private TextView mTvThreeScore;
    private TextView mTvMedcial;
    private TextView mTvDoctorAtt;
    private TextView mTvServiceAtt;
    /**
     * Paths of the picked images; selectImage keeps the total at three or fewer, and addComment
     * sends them in list order.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private int maxImageSize;

    private boolean isRefresh = true;

    private String type;
    private String orderId;
    private String goodsId;
    private String txt;
    private String reviewId;
    /**
     * Text of the earlier review as stored on the server, or null when there is none; when set,
     * new text is appended to it on submit.
     */
    private String mFirstComment;

    /**
     * Resolved once when the class loads; onDestroy deletes this directory.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";

    private TextView mTvRight;
    private View mBack = null;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();

        // Runs after initData because the query needs orderId and reviewId from the intent.
        getQueryComment();
    }

    private void getQueryComment() {
        map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.QUERYCOMMENT, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                String mDoctorreview = null;// 医生评论
                JSONObject json = JSON.parseObject(result);
                // The info string and the key "data" go to JsonUtility.fromString; an empty result
                // skips the review check entirely.
                mDoctorreview = JsonUtility.fromString(json.getString("info"), "data");
                if (!TextUtils.isEmpty(mDoctorreview)) {
                    List<SingleCommentBean> innerItems = JSON.parseArray(mDoctorreview, SingleCommentBean.class);

                    String info = null;

                    // When several beans match reviewId, the last one wins; a null reviewId
                    // matches nothing, so info stays null and no limit applies.
                    if (innerItems != null && innerItems.size() > 0 && innerItems.get(0) != null) {
                        for (SingleCommentBean bean : innerItems) {

                            if (reviewId != null && bean.getReviewId() != null && bean.getReviewId().equals(reviewId)) {
                                info = bean.getInfo();
                            }

                        }
                    }

                    if (info != null && info.trim().length() > 0) {
                        // 多次评价之间以"/@"分隔
                        String[] infos = info.split("\\/@");

                        // String.split drops trailing empty strings, so "good/@" gives one part
                        // and is kept as the first comment, while "good/@bad" gives two parts and
                        // closes the screen.
                        if (infos != null && infos.length >= 2) {
                            Application.getInstance().showToast("您已评价过两次");
                            finish();
                        } else {
                            mFirstComment = info;
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        mTvRight = (TextView) this.findViewById(R.id.txt_comm_head_right);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("提交");
        mPackage = (RatingBar) this.findViewById(R.id.rating_package);
        mPackage.setClickable(true);
        mSpeed = (RatingBar) this.findViewById(R.id.rating_speed);
        mSpeed.setClickable(true);
        mReasult = (RatingBar) this.findViewById(R.id.rating_result);
        mReasult.setClickable(true);

        mEtComment = (EditText) this.findViewById(R.id.et_comment);

        mGvPhoto = (MyGridView) this.findViewById(R.id.gv_photos);
        mImg = (ImageView) this.findViewById(R.id.iv_sel_photo);

        mTvPack = (TextView) this.findViewById(R.id.tv_pack);
        mTvMedcial = (TextView) this.findViewById(R.id.tv_medical);
        mTvSpeed = (TextView) this.findViewById(R.id.tv_deliver_speed);
        mTvDoctorAtt = (TextView) this.findViewById(R.id.tv_doctor_attitude);
        mTvDrug = (TextView) this.findViewById(R.id.tv_drug);
        mTvServiceAtt = (TextView) this.findViewById(R.id.tv_service_attitude);
        mTvOneScore = (TextView) this.findViewById(R.id.tv_one_score);
        mTvTwoScore = (TextView) this.findViewById(R.id.tv_two_score);
        mTvThreeScore = (TextView) this.findViewById(R.id.tv_three_score);

        // Each rating bar is given the empty-star icon's height so it is not stretched; if
        // decoding fails, the height stays 0 and the layout params are left alone.
        int scroeHeight = 0;
        try{
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_start_empty);
            scroeHeight = bmp.getHeight();
        } catch (Exception e){
            e.printStackTrace();
        }

        if (scroeHeight!=0) {

            // The casts need each rating bar's parent to be a LinearLayout, otherwise they throw
            // ClassCastException.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mPackage.getLayoutParams();
            LinearLayout.LayoutParams lls = (LinearLayout.LayoutParams) mSpeed.getLayoutParams();
            LinearLayout.LayoutParams llr = (LinearLayout.LayoutParams) mReasult.getLayoutParams();

            llp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;

            lls.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lls.height = scroeHeight;

            llr.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            llr.height = scroeHeight;

            mPackage.setLayoutParams(llp);
            mSpeed.setLayoutParams(lls);
            mReasult.setLayoutParams(llr);
        }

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
        // 初始化Title
        setCommonTitle("评价");
        // 初始化控件值
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        reviewId = getIntent().getStringExtra("reviewId");

        // The type extra is required, since a missing one makes equals throw NullPointerException.
        // goodsId is read only for type "7", and any type other than "7" or "9" leaves the labels
        // as the layout defines them.
        if (type.equals("7")) {

            goodsId = getIntent().getStringExtra("goodsId");

            mTvPack.setVisibility(View.GONE);
            mTvSpeed.setVisibility(View.GONE);
            mTvDrug.setVisibility(View.GONE);

            mTvMedcial.setVisibility(View.VISIBLE);
            mTvDoctorAtt.setVisibility(View.VISIBLE);
            mTvServiceAtt.setVisibility(View.VISIBLE);
        } else if (type.equals("9")) {

            mTvPack.setVisibility(View.VISIBLE);
            mTvSpeed.setVisibility(View.VISIBLE);
            mTvDrug.setVisibility(View.VISIBLE);

            mTvMedcial.setVisibility(View.GONE);
            mTvDoctorAtt.setVisibility(View.GONE);
            mTvServiceAtt.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mTvRight.setOnClickListener(this);
        mImg.setOnClickListener(this);

        mPackage.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mPackage.setRating(rating);
                // Shows the score next to the bar; a rating of 3.5 appears as "3.5分".
                mTvOneScore.setText("" + rating + "分");
            }
        });
        mSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mSpeed.setRating(rating);
                mTvTwoScore.setText("" + rating + "分");
            }
        });
        mReasult.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mReasult.setRating(rating);
                mTvThreeScore.setText("" + rating + "分");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sel_photo:
                CommentActivity.this.selectImage();
                break;
            case R.id.txt_comm_head_right:
                // 提交

                mPackageValue = mPackage.getRating();
                mSpeedValue = mSpeed.getRating();
                mReasultValue = mReasult.getRating();

                txt = mEtComment.getText().toString();

                // The ratings are checked in order and only the first zero one is reported. For a
                // type other than "7" or "9" no toast appears, but nothing is submitted either.
                if (mPackageValue == 0.0) {
                    if (type.equals("7")) {
                        ToastUtility.showToast(mContext, "请对专家医术进行评价！");
                    } else if (type.equals("9")) {
                        ToastUtility.showToast(mContext, "请对快递包裹进行评价！");
                    }
                } else if (mSpeedValue == 0.0) {
                    if (type.equals("7")) {
                        ToastUtility.showToast(mContext, "请对专家服务态度进行评价！");
                    } else if (type.equals("9")) {
                        ToastUtility.showToast(mContext, "请对送货速度进行评价！");
                    }
                } else if (mReasultValue == 0.0) {
                    if (type.equals("7")) {
                        ToastUtility.showToast(mContext, "请对客服服务态度进行评价！");
                    } else if (type.equals("9")) {
                        ToastUtility.showToast(mContext, "请对药品效果进行评价！");
                    }
                } else {
                    // 参数准备
                    CommentActivity.this.addComment();
                }
                break;
        }
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // The picker gets the remaining room: with one image already picked it may return two, and
        // with three picked it is not opened.
        maxImageSize = 3 - imageUrls.size();
        if (maxImageSize == 0) {
            ToastUtility.showToast(context, "您最多选择3张图片");
            return;
        } else {
            Intent it = new Intent(mContext, PicturePickActivity.class);
            it.putExtra("pictureNum", maxImageSize);
            startActivityForResult(it, ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
            // A cancelled picker gives null data; the adapter is still rebuilt below.
            if (data != null && data.getStringArrayListExtra("choicePicture") != null) {
                ArrayList<String> selImage = data.getStringArrayListExtra("choicePicture");
                mGvPhoto.setVisibility(View.VISIBLE);
                for (String imagePath : selImage) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                    }
                }
                isRefresh = false;
            }
            setAdapter();
        }
    }

    /**
     * Returns the screen to its no-picture state: empties the list, shows the add-photo button and
     * hides the grid.
     */
    private void clearData() {
        imageUrls.clear();
        mImg.setVisibility(View.VISIBLE);
        mGvPhoto.setVisibility(View.GONE);
    }

    /**
     * GridView上传图片的适配
     */
    private void setAdapter() {
        mAdapter = new ImageAdapter(this, imageUrls, true);
        mAdapter.addEmptyImageListener(this);
        mGvPhoto.setAdapter(mAdapter);
        // Entries whose path contains "local" are removed, walking backwards so removing index i
        // does not shift entries not yet checked. Grid visibility then follows how many remain.
        for (int i = imageUrls.size() - 1; i >= 0; i--) {
            if (imageUrls.get(i).contains("local")) {
                imageUrls.remove(i);
            }
        }
        if (imageUrls.size() >= 1) {
            mGvPhoto.setVisibility(View.VISIBLE);
        } else {
            mGvPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmptyImageClick() {
        selectImage();
    }

    @Override
    public void onImageDel(int pos) {
        // pos must be a valid index into imageUrls, or remove throws IndexOutOfBoundsException;
        // the adapter is rebuilt afterwards.
        imageUrls.remove(pos);
        setAdapter();
    }

    /**
     * 提交评论内容到服务器端
     */
    private void addComment() {
        map = new HashMap<String, Object>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("orderId", orderId);
        // Type "7" sends goodsId with type "0"; every other type sends type "1" and no goodsId.
        if (type.equals("7")) {
            map.put("goodsId", goodsId);
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        map.put("postOne", mPackageValue);
        map.put("postTwo", mSpeedValue);
        map.put("postThree", mReasultValue);

        if(reviewId != null){
            map.put("reviewId",reviewId);
        }

        // A second review appends to the first: "good/@" plus "ok" gives "good/@ok", and "good"
        // becomes "good/@ok" too. A first review "ok" is sent as "ok/@" while blank text is sent
        // unchanged, so after a second review getQueryComment finds two parts.
        if (mFirstComment != null && mFirstComment.trim().length() > 0) {

            if (!mFirstComment.endsWith("/@")) {
                mFirstComment += "/@";
            }
            map.put("info", mFirstComment + txt);

        } else {

            if (txt != null && txt.trim().length() > 0) {
                if (!txt.endsWith("/@")) {
                    txt += "/@";
                }
            }

            map.put("info", txt);
        }


        // 图片文件
        HashMap<String, Object> filemap = new HashMap<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Keys run img0, img1, img2 in the order of imageUrls.
            filemap.put("img" + i, imageUrls.get(i));
        }
        httpTask.excutePosetRequest(ServerUrlEnum.ADDCOMMENT, map, filemap, true,
                new HttpCallBack() {
                    @Override
                    public void callSuccess(String result) {
                        // Closes the screen only on success; callAll does nothing, so on failure
                        // the user stays on the form.
                        Application.getInstance().showToast("增加评论成功");
                        finish();
                    }

                    @Override
                    public void callAll() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only when present and not already recycled, because recycling twice is not
        // allowed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        FileUtil.deleteDirectory(IMAGE_CACHE);
    }

}

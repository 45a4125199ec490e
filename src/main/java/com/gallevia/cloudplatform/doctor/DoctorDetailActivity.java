/*
 * Shows one expert's detail page. onCreate binds the views, reads "internetId" from the launching
 * Intent and posts a detail request. Its success callback fills the profile through showData and
 * only then calls showComment, which asks for one comment and, when the count is not zero, renders
 * it through showCommentInfo. The buy button checks for a stored "ucode" and either shows the
 * login dialog or fetches the user's case record; that reply leads either to a prompt to create a
 * record or to MySituation with the doctor's id and price. Every request writes its parameters
 * into the inherited map field, replacing the previous map.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.CommentListActivity;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.common.view.RatingBar;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.doctor.adapter.DoctorCommentAdapter;
import com.gallevia.cloudplatform.doctor.adapter.ShowImagesAdapter;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.doctor.bean.DoctorReview;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.view.CircleImageView;
import com.gallevia.cloudplatform.view.MyGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single onClick handles the back button, the buy button and the look-more link, dispatching on
 * the view id.
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageUtility imageUtility;
    private String internetId;
    private Context mContext;
    /**
     * Stays null until the detail request succeeds. showComment, the look-more click and getEcase
     * all read it, so they depend on that reply having arrived.
     */
    private Doctor minformation;//专家对象
    private ShowImagesAdapter imageAdapter;
    /**
     * Built in showData from the same split that feeds the photo grid, so a grid position indexes
     * it directly in the item click handler.
     */
    private List<String> imageUrls;
    private TextView mTvTitle, mTvName, mTvCertification, mTvPrice, mTvGrade, mTvGoodAt, mTvInfo, mTvTime, mTvHint, mTvLookMore, mTvTxt;
    MyGridView gvPhoto, gvCommentPhoto;
    CircleImageView ivImage;
    TextView tvName, tvComment, tvReviewComment, tvType, tvData;
    LinearLayout llReview, llTxtReview;
    /**
     * commentImageUrls holds the part of the first review's image list before "@". reviewImageUrls
     * holds the part after it.
     */
    private List<String> commentImageUrls;
    private List<String> reviewImageUrls;
    /**
     * Reassigned for each grid it fills, so after showCommentInfo it refers to the last adapter
     * created, the reply grid's when one exists.
     */
    private ShowImagesAdapter mShowImageAdapter;
    private Record mRecord;
    private TextView mTxtShow;
    private DateFormat dateFormat;
    android.widget.RatingBar rtbScore;
    private ImageButton ibLeft;
    private LinearLayout mLlCommonent;
    private TextView mEvaluate;
    /**
     * Holds the server's "allCount" as a string. It is used both to choose the empty state and as
     * the number in the comment-count label.
     */
    private String mDoctorreview;
    private ArrayList<DoctorReview> mListDoctorReview;
    private DoctorCommentAdapter mDoctorCommentAdapter;
    private RatingBar mRatingBar;
    private MyGridView mGridView;
    private CircleImageView imageView;
    private TextView mTvBuy;
    private TextView mTvQueue;


    /**
     * The pattern gives year, month and day with Chinese unit characters, followed by a 24-hour
     * time with seconds. showCommentInfo uses it for the review's add time.
     */
    public DoctorDetailActivity() {
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        mContext = this;
        // initView must run first because initData's callbacks and initListener both write into
        // the views it looks up.
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ibLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
        ibLeft.setOnClickListener(this);
        ibLeft.setVisibility(View.VISIBLE);
        imageView = (CircleImageView) findViewById(R.id.cirimg_photo);
        mTvName = (TextView) findViewById(R.id.tv_doctor_name);
        mTvCertification = (TextView) findViewById(R.id.tv_doctor_certification);
        mTvTitle = (TextView) findViewById(R.id.tv_doctor_title);
        mTvPrice = (TextView) findViewById(R.id.tv_doctor_price);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        mTvGoodAt = (TextView) findViewById(R.id.tv_good_at);
        mTvInfo = (TextView) findViewById(R.id.tv_doctor_info);
        mTvTime = (TextView) findViewById(R.id.tv_time);//出诊时间
        mGridView = (MyGridView) findViewById(R.id.gridview_photo);//医生图片
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);
        mTvQueue = (TextView) findViewById(R.id.tv_queue_people);//排队人数
        mTvHint = (TextView) findViewById(R.id.tv_hint);//暂无评论
        mTvLookMore = (TextView) findViewById(R.id.tv_look_more);//查看更多评论
        mTvTxt = (TextView) findViewById(R.id.tv_show_txt);
        mEvaluate = (TextView) findViewById(R.id.mEvaluate);
        mTxtShow = (TextView) findViewById(R.id.txt_show);
        ivImage = (CircleImageView) findViewById(R.id.iv_image);
        // Integer division truncates at each step. For a 1080-pixel-wide screen this is
        // 1080/25=43, then 43*3=129, then 129/2=64, so the avatar becomes a 64x64 square.
        int width = WindowSizeUtil.getWidth(mContext)/25*3/2;
        ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        ivImage.setLayoutParams(layoutParams);
        tvName = (TextView) findViewById(R.id.tv_name);
        rtbScore = (android.widget.RatingBar) findViewById(R.id.rtb_score);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvReviewComment = (TextView) findViewById(R.id.tv_review_comment);
        gvPhoto = (MyGridView) findViewById(R.id.gv_review_photo);
        llTxtReview = (LinearLayout) findViewById(R.id.ll_txt_review);
        gvCommentPhoto = (MyGridView) findViewById(R.id.gv_comment_photo);
        llReview = (LinearLayout) findViewById(R.id.ll_review);
        mLlCommonent = (LinearLayout) findViewById(R.id.ll_common);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("专家详情");
        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // request's internetId.
        internetId = getIntent().getStringExtra("internetId");
        getDoctorDetail();
    }

    private void initListener() {
        mTvBuy.setOnClickListener(this);
        mTvLookMore.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DoctorDetailActivity.this, ShowImageActivity.class);
                // The position picks the tapped photo's URL. The "from" extra is fixed to "order".
                intent.putExtra("url", imageUrls.get(position));
                intent.putExtra("from", "order");
                startActivity(intent);
            }
        });
    }

    /**
     * 是否有评论
     */
    private void showComment() {
        // Asks for page 0 with a page size of 1, so at most one review arrives. The total for the
        // label comes separately from allCount.
        map = new HashMap<String, Object>();
        // Uses the id from the loaded Doctor rather than the Intent extra, which is why this runs
        // only after the detail reply.
        map.put("goodsId", minformation.getInternetId());
        map.put("pageSize", 1);
        map.put("type", "0");
        map.put("page", 0);
        httpTask.excutePosetRequest(ServerUrlEnum.QUERYCOMMENT, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject resultObject = JSON.parseObject(result);
                mDoctorreview = JsonUtility.fromString(resultObject.getString("info"),"allCount");
                // TextUtils.isEmpty is true for both null and "". That case, like a count of "0",
                // shows the "no comments" hint and hides the comment block.
                if (TextUtils.isEmpty(mDoctorreview)||mDoctorreview.equals("0")) {
                        mTvHint.setVisibility(View.VISIBLE);
                        mLlCommonent.setVisibility(View.GONE);
                } else {
                    mTvHint.setVisibility(View.GONE);
                    mLlCommonent.setVisibility(View.VISIBLE);
                    mTvLookMore.setVisibility(View.VISIBLE);
                    mEvaluate.setText(mDoctorreview + "条评论");
                    // Reads the "data" array inside the same "info" object that supplied allCount.
                    mListDoctorReview = JsonUtility.fromList(resultObject.getString("info"),"data",DoctorReview.class);
                    showCommentInfo();
                }
            }
        });
    }

    private void showCommentInfo() {
        // Returns with the block still visible but unfilled when the list is missing, empty or
        // starts with null.
        if (mListDoctorReview == null || mListDoctorReview.size() == 0 || mListDoctorReview.get(0) == null) {
            return;
        }
        tvName.setText(mListDoctorReview.get(0).getNickName());
        imageUtility.showImage(mListDoctorReview.get(0).getHandImageUrl(), ivImage);
        if (mListDoctorReview.get(0).getInfo() != null
                && mListDoctorReview.get(0).getInfo().trim().length() > 0) {

            // A review's text packs the comment and a reply together, separated by "/@". For
            // "Good/@Thanks", the comment becomes "Good" and the reply "Thanks"; the +2 skips both
            // separator characters.
            if(mListDoctorReview.get(0).getInfo().indexOf("/@")==-1){
                tvComment.setText(mListDoctorReview.get(0).getInfo());
                // Text without a separator has no reply, so the reply row is hidden.
                llTxtReview.setVisibility(View.GONE);
            }else{
                String comment = mListDoctorReview.get(0).getInfo().substring(0, mListDoctorReview.get(0).getInfo().indexOf("/@"));
                String reviewComment = mListDoctorReview.get(0).getInfo().substring(mListDoctorReview.get(0).getInfo().indexOf("/@") + 2, mListDoctorReview.get(0).getInfo().length());
                tvComment.setText(comment);
                // Text that ends in "/@", such as "Good/@", yields an empty reply, so the row is
                // hidden. A non-empty reply sets only the text and leaves the row's visibility as
                // the layout defines it.
                if (reviewComment == null || reviewComment.equals("")) {
                    llTxtReview.setVisibility(View.GONE);
                } else {
                    tvReviewComment.setText(reviewComment);
                }
            }
        }

        if (!mListDoctorReview.get(0).getImageUrlList().equals("")) {
            if (!mListDoctorReview.get(0).getImageUrlList().contains("@")) {
                gvPhoto.setVisibility(View.GONE);
                gvCommentPhoto.setVisibility(View.VISIBLE);
                commentImageUrls = new ArrayList<>();
                // Java's split drops trailing empty strings, so "a.jpg," yields one URL. A list
                // with no "@" fills only the comment grid and hides the reply grid.
                String[] urls = mListDoctorReview.get(0).getImageUrlList().split(",");
                for (String url : urls) {
                    commentImageUrls.add(url);
                }
                mShowImageAdapter = new ShowImagesAdapter(mContext, commentImageUrls);
                gvCommentPhoto.setAdapter(mShowImageAdapter);
            } else {
                String commentImageUrl = mListDoctorReview.get(0).getImageUrlList().substring(0, mListDoctorReview.get(0).getImageUrlList().indexOf("@"));
                // The +1 skips the single "@" character. Everything after the first "@" goes to
                // the reply side, including any later "@".
                String reviewImageUrl = mListDoctorReview.get(0).getImageUrlList().substring(mListDoctorReview.get(0).getImageUrlList().indexOf("@") + 1, mListDoctorReview.get(0).getImageUrlList().length());

                commentImageUrls = new ArrayList<>();
                String[] commenturls = commentImageUrl.split(",");
                for (String url : commenturls) {
                    commentImageUrls.add(url);
                }
                mShowImageAdapter = new ShowImagesAdapter(mContext, commentImageUrls);
                gvCommentPhoto.setVisibility(View.VISIBLE);
                gvCommentPhoto.setAdapter(mShowImageAdapter);

                // A list ending in "@", such as "a.jpg@", has comment images only, so the reply
                // grid is hidden.
                if (reviewImageUrl.equals("")) {
                    gvPhoto.setVisibility(View.GONE);
                } else {
                    gvPhoto.setVisibility(View.VISIBLE);
                    reviewImageUrls = new ArrayList<>();
                    String[] reviewurls = reviewImageUrl.split(",");
                    for (String url : reviewurls) {
                        reviewImageUrls.add(url);
                    }
                    mShowImageAdapter = new ShowImagesAdapter(mContext, reviewImageUrls);
                    gvPhoto.setAdapter(mShowImageAdapter);
                }
            }
        } else {
            gvPhoto.setVisibility(View.GONE);
            gvCommentPhoto.setVisibility(View.GONE);
        }

        // Formats the review's add time with the pattern set in the constructor.
        String time = dateFormat.format(mListDoctorReview.get(0).getAddTime());
        tvData.setText(time);

        // Only "0" and "1" map to order-source labels. Any other type leaves tvType's text
        // unchanged.
        if (mListDoctorReview.get(0).getType().equals("0")) {
            tvType.setText("云平台订单");
        } else if (mListDoctorReview.get(0).getType().equals("1")) {
            tvType.setText("中药到家订单");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_look_more:
                Intent intent = new Intent(this, CommentListActivity.class);
                // Sends the doctor's id under the key "intentId".
                intent.putExtra("intentId",minformation.getInternetId());
                startActivity(intent);
                break;
            case R.id.tv_buy:
                // A missing or empty stored "ucode" counts as logged out. The login dialog opens
                // and getEcase does not run.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(this,"ucode"))){
                    UserLoginUtility.showLoginDialog(this, null);
                }else{
                    getEcase();
                }
                break;
            case R.id.ib_comm_head_left:
                finish();
                break;
        }
    }

    /**
     * 获取专家详情
     */
    private void getDoctorDetail() {
        map = new HashMap<String, Object>();
        map.put("internetId", internetId);
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_DETAIL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject resultObject = JSON.parseObject(result);
                // Parses "info" into the Doctor. showData must come before showComment because
                // showComment reads minformation's id.
                minformation = JsonUtility.fromBean(resultObject.getString("info"), Doctor.class);
                showData();
                /**
                 * 获取专家评论
                 */
                showComment();
            }
        });
    }

    /**
     * 展示基本信息
     */
    private void showData() {
        imageUtility.showImage(minformation.getImageUrl(),imageView);
        String doctor_Name = "<font color='#848484'>专家姓名: </font>" + minformation.getDocName();
        mTvName.setText(Html.fromHtml(doctor_Name));
        // Title codes 0 to 4 each map to a fixed label. Any other value leaves the certification
        // view's text as it was.
        if (minformation.getTitle().equals("0")) {   //职位 0是主任医师；1教授；2副主任医师；3副教授；4主治医师
            mTvCertification.setText("专家职称: 主任医师");
        } else if (minformation.getTitle().equals("1")) {
            mTvCertification.setText("专家职称: 教授");
        } else if (minformation.getTitle().equals("2")) {
            mTvCertification.setText("专家职称: 副主任医师");
        } else if (minformation.getTitle().equals("3")) {
            mTvCertification.setText("专家职称: 副教授");
        } else if (minformation.getTitle().equals("4")) {
            mTvCertification.setText("专家职称: 主治医师");
        }
        mTvTitle.setText("科室: " + minformation.getDepartmentName());
        mTvPrice.setText("咨询费用: " + minformation.getPrice());
        // A blank score hides both the stars and the score caption, and the grade text shows
        // "暂无评分" (no rating yet).
        if (TextUtils.isEmpty(minformation.getReviewScore())) {
            mRatingBar.setVisibility(View.GONE);
            mTvGrade.setText("暂无评分");
            mTxtShow.setVisibility(View.GONE);
        } else {
            mTxtShow.setVisibility(View.VISIBLE);
            // The whole score string is parsed. "4.5" gives 4 stars and the text "4.5". A value
            // that is not a number makes valueOf throw.
            Double score = Double.valueOf(minformation.getReviewScore());
            int num = score.intValue();
            // Concatenating the Double shows at least one decimal, so a score of 5 shows as "5.0".
            mTvGrade.setText(score+"");
            mTvGrade.setTextSize(16);
            // setStar receives the truncated whole number, so any fraction in the score is not
            // drawn as stars.
            mRatingBar.setStar(num);
            mRatingBar.setVisibility(View.VISIBLE);
        }
        mTvGoodAt.setText(minformation.getGoodAt());
        mTvInfo.setText(minformation.getContent());
        mTvTime.setText(minformation.getArrayWork());
        // With no photo URLs, a text placeholder replaces the grid. Otherwise the comma-separated
        // list is split into imageUrls, and the placeholder is hidden.
        if (TextUtils.isEmpty(minformation.getImageUrlInfo())) {
            mTvTxt.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            imageUrls = new ArrayList<>();
            String[] urls = minformation.getImageUrlInfo().split(",");
            for (String url : urls) {
                imageUrls.add(url);
            }
            imageAdapter = new ShowImagesAdapter(context, imageUrls);
            mGridView.setAdapter(imageAdapter);
            mTvTxt.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }

        // The queue count falls back to "0" when the server value is null or blank. "3" gives
        // "当前正有3人排队" (3 people currently in the queue), and "  " gives a count of 0.
        String arrayNum = "";
        if (minformation.getArrayNum() != null && minformation.getArrayNum().trim().length() > 0) {
            arrayNum = minformation.getArrayNum();
        }
        if (arrayNum != null && arrayNum.trim().length() <= 0) {
            arrayNum = "0";
        }
        mTvQueue.setText("当前正有" + arrayNum + "人排队");

        // The trimmed status must be exactly "0" or "1" for the buy button to be enabled and
        // clickable with the active background. Null or any other value disables it and applies
        // the grey background.
        if (minformation.getStatus() != null && (minformation.getStatus().trim().equals("0") || minformation.getStatus().trim().equals("1"))) {
            mTvBuy.setClickable(true);
            mTvBuy.setEnabled(true);
            mTvBuy.setBackgroundColor(Color.parseColor("#FF772E17"));
        } else {
            mTvBuy.setClickable(false);
            mTvBuy.setEnabled(false);
            mTvBuy.setBackgroundColor(Color.parseColor("#88626262"));
        }
    }

    /**
     * 获取电子病历
     */
    private void getEcase() {
        map = new HashMap<String, Object>();
        // Both the client id and the token come from shared preferences. onClick checks only
        // "ucode" before calling here.
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token",SharedPreferencesUtil.get(context, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map,
                true, new HttpCallBack() {
                    @Override
                    public void callSuccess(String result) {
                        JSONObject resultObject = JSON.parseObject(result);
                        mRecord = new Record();
                        // The record is read from the "ec" field inside "info". A null result
                        // means the user has no case record yet, so the dialog offers to create
                        // one.
                        mRecord = JsonUtility.fromBean(resultObject.getString("info"),"ec",Record.class);
                        if (mRecord == null) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(DoctorDetailActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("您还没有创建病历信息，是否去创建？");
                            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, MedicalRActivity.class);
                                    // "isEdit" set to "0" opens MedicalRActivity for a new record.
                                    // The negative button only closes the dialog.
                                    intent.putExtra("isEdit", "0");
                                    startActivity(intent);
                                }
                            });
                            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            dialog.show();
                        } else if (mRecord != null && minformation != null) {
                            if (UserSingleton.getInstance() != null && UserSingleton.getInstance().getSysUser() != null) {
                                // Stores the record's name on the shared user object before
                                // leaving, when that object and its system user exist.
                                UserSingleton.getInstance().getSysUser().seteHistoryName(mRecord.getName());
                            }
                            Intent intent = new Intent(mContext, MySituation.class);
                            // MySituation receives the doctor's id and the consultation price as
                            // "totalAmount".
                            intent.putExtra("internetId", minformation.getInternetId());
                            intent.putExtra("totalAmount", minformation.getPrice());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void callAll() {

                    }
                });
    }
}

/*
 * Shows one order's details, choosing the screen by the "type" intent extra: most types load a
 * consultation order and then its doctor, type 13 loads a medicine order, and type 9 loads both.
 * Requests are chained through callbacks: getOrderInfo stores mTherpy, getDoctor then stores
 * minformation, and showInfo fills the views; getMedcineDeatil stores order and calls showMedInfo.
 * Each request rebuilds the shared map field before posting. Bottom buttons read whichever of
 * mTherpy or order has arrived to pay, track shipping, confirm receipt, comment or join a video
 * meeting. A push extra can open the meeting straight away.
 */
package com.gallevia.cloudplatform.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.CommentActivity;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.view.RatingBar;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.doctor.bean.Therapy;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.order.adapter.MedcineAdapter;
import com.gallevia.cloudplatform.order.bean.MedicineOrder;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * @类说明 订单详情
 *
 */
public class OrderDeatilActivity extends BaseActivity {
    private RatingBar mRatingBar;
    private TextView mTvShow;
    private TextView mTvPay;
    private TextView mTvOrderNum;
    private ListView mLvMedcine;
    private ImageView mImgPhoto;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvDepartment;
    private TextView mTvGoodAt;
    private TextView mTvVisitTime;
    private TextView mTvPrice;
    private TextView mTvGrad;
    private TextView mPaiDuiNumber;
    private TextView mTvPressure;// 血压
    private TextView mTvHeart;// 心率
    private TextView mTvSpirit;// 精神状况
    private TextView mTvPulse;// 脉舌象
    private TextView mTvMedicine;// 所服药品
    private TextView mTvSuggest;// 医嘱
    private TextView mTvDescribe;// 病情描述
    private ImageUtility imageUtility;
    private String orderId;
    private TextView mTvOrderSn;// 订单号
    private TextView mTvTime;// 下单时间
    private TextView mTvOrderStatus;// 订单状态
    /**
     * Consultation order parsed from the order-detail response. It is null until getOrderInfo's
     * callback runs and is never set for type 13.
     */
    private Therapy mTherpy;
    /**
     * Doctor details for mTherpy's expert id. They are set just before showInfo runs, which reads
     * them without a null check.
     */
    private Doctor minformation;
    private ScrollView mScMedcine;
    private ScrollView mScOther;
    /**
     * Full timestamp for the consultation order time; simpleDateFormat below gives the date-only
     * form used for medicine orders.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Medicine order from getMedcineDeatil. The trace, comment and pay handlers read it, so for
     * those types its response must have arrived before a click.
     */
    private MedicineOrder order;
    /**
     * Order type code from the intent. It selects which panel is shown, which requests run and how
     * the comment button behaves.
     */
    private String type;
    private List<MallOrderItem> orderItemList;
    private MedcineAdapter medcineAdapter;
    private TextView mTvSubtotal;
    private TextView mTvTotalAmount;
    private TextView mTvNum;
    private TextView mTvMedcinePrice;
    private TextView mTvDate;
    private ImageView mImgName;
    private TextView mTvDelivery;
    private TextView mTvDeliveryPrice;
    private TextView mTvProcess;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private View mBack = null;
    private TextView mTvProcessPrice;
    private LinearLayout mLlBotm;// 底部布局
    private TextView mtvBreath;// 呼吸
    private TextView mTvCheckTrace;// 查看物流
    private TextView mTvConfirm;// 确认收货
    private TextView mTvToComment;// 去评论
    /**
     * Courier name and tracking number, copied from order on each trace click.
     */
    private String passName, passSn;
    private LinearLayout mLlProcessWay;
    private TextView mTvMemo; // 买家留言
    private Context mContext;
    /**
     * 进入会诊
     */
    private TextView mTvInnerVido;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deatil);
        mContext = this;
        // Views must be bound before initData, which toggles panel visibility and starts requests
        // whose callbacks write into those views.
        initView();
        initInstance();
        initData();
        initListener();

        // A push notification can deliver a serialized Therapy. When present, the meeting may open
        // on top of this screen just after the detail requests have been started.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Therapy mTherapy = (Therapy) bundle
                        .getSerializable("push_order_detail");
                if (mTherapy != null)
                    innerMeeting(mTherapy);
            }
        }
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        mTvOrderSn = (TextView) findViewById(R.id.tv_ordersn);
        mTvTime = (TextView) findViewById(R.id.tv_order_time);
        mImgPhoto = (ImageView) findViewById(R.id.tv_img);
        mTvName = (TextView) findViewById(R.id.doctor_name);
        mTvTitle = (TextView) findViewById(R.id.doctor_title);
        mTvDepartment = (TextView) findViewById(R.id.tv_department);
        mTvGoodAt = (TextView) findViewById(R.id.tv_good_at);
        mTvVisitTime = (TextView) findViewById(R.id.tv_visit_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvGrad = (TextView) findViewById(R.id.tv_doctor_grade);
        mTvPressure = (TextView) findViewById(R.id.tv_pressure);
        mtvBreath = (TextView) findViewById(R.id.tv_breath);
        mTvHeart = (TextView) findViewById(R.id.tv_heart);
        mTvSpirit = (TextView) findViewById(R.id.tv_spirit);
        mTvPulse = (TextView) findViewById(R.id.tv_pulse);
        mTvMedicine = (TextView) findViewById(R.id.tv_medicine);
        mTvSuggest = (TextView) findViewById(R.id.tv_suggest);
        mTvDescribe = (TextView) findViewById(R.id.tv_describe);
        mTvInnerVido = (TextView) findViewById(R.id.inner_meeting_agan);

        // The meeting entry and the queue count stay hidden until showInfo decides from the loaded
        // consultation order.
        mTvInnerVido.setVisibility(View.GONE);

        mPaiDuiNumber = (TextView) findViewById(R.id.tv_paiduinumber);
        mPaiDuiNumber.setVisibility(View.GONE);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mLlBotm = (LinearLayout) findViewById(R.id.ll_bottom);
        mLlBotm.setVisibility(View.GONE);
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mTvShow = (TextView) findViewById(R.id.tv_show);
        mTvOrderNum = (TextView) findViewById(R.id.tv_order_id);
        mLvMedcine = (ListView) findViewById(R.id.lv_medcine);
        mTvSubtotal = (TextView) findViewById(R.id.tv_subtotal);
        mTvNum = (TextView) findViewById(R.id.tv_nums);
        mTvMedcinePrice = (TextView) findViewById(R.id.tv_medcine_price);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mImgName = (ImageView) findViewById(R.id.img_name);
        mTvDelivery = (TextView) findViewById(R.id.the_way_of_delivery);
        mTvDeliveryPrice = (TextView) findViewById(R.id.tv_delivery_price);
        mTvProcess = (TextView) findViewById(R.id.tv_process);
        mTvProcessPrice = (TextView) findViewById(R.id.tv_process_price);
        mScOther = (ScrollView) findViewById(R.id.scroll_other);
        mScMedcine = (ScrollView) findViewById(R.id.scll_medcine);
        mTvTotalAmount = (TextView) findViewById(R.id.tv_total_price);

        mLlProcessWay = (LinearLayout) findViewById(R.id.ll_process_way);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_staus);
        mTvMemo = (TextView) findViewById(R.id.tv_memo);
        mTvCheckTrace = (TextView) findViewById(R.id.tv_check_trace);
        mTvConfirm = (TextView) findViewById(R.id.tv_comfirm);
        mTvToComment = (TextView) findViewById(R.id.tv_comment);

        // Status-dependent actions start hidden; showInfo and showMedInfo reveal the ones the
        // current status allows.
        mTvCheckTrace.setVisibility(View.GONE);
        mTvConfirm.setVisibility(View.GONE);
        mTvToComment.setVisibility(View.GONE);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {
    }

    /**
     * 处理从push推送过来的会诊
     *
     * @param mTherapy
     */
    private void innerMeeting(Therapy mTherapy) {

        // Opens the meeting only when the queue number is exactly "0", the status is "8" and a
        // meet id is present; any other combination does nothing. A non-numeric meet id makes
        // parseInt throw, and the catch below swallows it, so the detail screen stays.
        try {
            if (mTherapy.getArrayNum() != null
                    && mTherapy.getArrayNum().equals("0")) {

                if (mTherapy.getOrderStatus() != null
                        && mTherapy.getOrderStatus().equals("8")) {// 已付款

                    if(!TextUtils.isEmpty(mTherapy.getMeetId())){

                        Intent intent = new Intent();
                        intent.setClass(context, MeetingActivity.class);
                        intent.putExtra("meetID", Integer.parseInt(mTherapy.getMeetId()));
                        context.startActivity(intent);

                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initData() {
        imageUtility = new ImageUtility(0);
        orderId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Types 7, 8, 10, 11 and 12 show the consultation panel and load only consultation data.
        // Type 9 shows the medicine panel and loads both. Type 13 shows the consultation panel but
        // loads only the medicine order, so mTherpy stays null for it. Any other type loads
        // nothing and leaves both panels as the layout sets them.
        if (type.equals("7")) {
            setCommonTitle("云平台订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getOrderInfo();

        } else if (type.equals("8")) {
            setCommonTitle("会员卡续费订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getOrderInfo();

        } else if (type.equals("9")) {
            setCommonTitle("云平台中药到家订单详情");
            mScOther.setVisibility(View.GONE);
            mScMedcine.setVisibility(View.VISIBLE);
            getOrderInfo();
            // Both requests are in flight at once for type 9. Each call builds a new map, so the
            // second assignment does not change the first request's parameter object.
            getMedcineDeatil();
        } else if (type.equals("10")) {
            setCommonTitle("购买会员卡订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getOrderInfo();
        } else if (type.equals("11")) {
            setCommonTitle("评论赠送余额订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getOrderInfo();
        } else if (type.equals("12")) {
            setCommonTitle("私人订制咨询订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getOrderInfo();
        } else if (type.equals("13")) {
            setCommonTitle("云平台商品订制订单详情");
            mScOther.setVisibility(View.VISIBLE);
            mScMedcine.setVisibility(View.GONE);
            getMedcineDeatil();
        }
    }

    private void initListener() {
        mTvPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PayActivity.class);
                intent.putExtra("orderId", orderId);
                // mTherpy is set only by a finished getOrderInfo, which type 13 never runs, so that
                // type passes the medicine order's total.
                intent.putExtra("totalAmount", mTherpy != null ? mTherpy.getTotalAmount() : order.getTotalAmount().toString());
                startActivity(intent);
            }
        });
        mTvCheckTrace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logistics name and number come from the medicine order. This button is shown
                // only for status "2" when the post type contains the delivery keyword.
                passName = order.getPassName();
                passSn = order.getPassSn();
                Intent intent = new Intent(mContext,
                        ExpressActivity.class);
                intent.putExtra("logisticsname", passName);
                intent.putExtra("logisticsnum", passSn);
                startActivity(intent);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });
        mTvToComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDeatilActivity.this,
                        CommentActivity.class);
                // Medicine-order types comment on order; all others use mTherpy. A consultation of
                // type "7" also passes its expert id as goodsId.
                if (type.equals("9") || type.equals("13")) {
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("type", order.getType());
                } else {
                    intent.putExtra("orderId", mTherpy.getOrderId());
                    intent.putExtra("type", mTherpy.getType());
                    if (mTherpy.getType().equals("7")) {
                        intent.putExtra("goodsId", mTherpy.getExpertId());
                    }
                }
                startActivity(intent);
            }
        });

        mTvInnerVido.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // There are three outcomes. Queue number "0" or an empty one opens the
                    // meeting, and any other queue number shows a toast with the number of people
                    // ahead. Without a meet id nothing happens, and a non-numeric meet id is
                    // caught below.
                    if (mTherpy != null
                            && mTherpy.getMeetId() != null
                            && mTherpy.getMeetId().trim().length() > 0) {
                        if (mTherpy.getArrayNum() != null
                                && mTherpy.getArrayNum().trim().length() > 0) {
                            if (mTherpy.getArrayNum().trim().equals("0")) {

                                Intent intent = new Intent();
                                intent.setClass(OrderDeatilActivity.this.context, MeetingActivity.class);
                                intent.putExtra("meetID", Integer.parseInt(mTherpy.getMeetId().trim()));
                                context.startActivity(intent);

                            } else {
                                Application.getInstance().showToast(
                                        "当前排队还有" + mTherpy.getArrayNum() + "人");
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(OrderDeatilActivity.this.context, MeetingActivity.class);
                            intent.putExtra("meetID", Integer.parseInt(mTherpy.getMeetId().trim()));
                            context.startActivity(intent);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void confirmOrder() {
        // Posts the receipt confirmation for orderId. On success it reloads the medicine detail so
        // the status label and buttons reflect the new status. callAll is left empty, as in the
        // other requests here.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.CONFIRMRECEIVING, map, true,
                new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        getMedcineDeatil();
                    }

                    @Override
                    public void callAll() {

                    }
                });
    }

    private void getMedcineDeatil() {
        // Fetches the medicine order by orderId and parses its "info" member. A null parse result
        // leaves the screen as it was.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.DRUG_GETDETAIL, map, true,
                new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        order = JsonUtility.fromBean(result, "info",
                                MedicineOrder.class);
                        if (order != null) {
                            showMedInfo();
                        }

                    }

                    @Override
                    public void callAll() {

                    }
                });
    }

    private void showMedInfo() {
        // Trace and confirm are hidden first so that a reload after confirmOrder drops the buttons
        // from the previous status. The comment button is not reset here.
        mTvConfirm.setVisibility(View.GONE);
        mTvCheckTrace.setVisibility(View.GONE);
        // Status codes "0" to "10" map to labels. Only "0" reveals the bottom bar, "2" the confirm
        // button (and possibly trace), and "3" the comment button. Unknown codes leave the label
        // unchanged.
        if (order.getOrderStatus().equals("0")) {
            mTvOrderStatus.setText("待付款");
            mLlBotm.setVisibility(View.VISIBLE);
        } else if (order.getOrderStatus().equals("1")) {
            mTvOrderStatus.setText("待发货");
        } else if (order.getOrderStatus().equals("2")) {
            mTvOrderStatus.setText("待收货");
            // Tracking is offered only when the post type text contains this delivery keyword.
            if (order.getPostType().contains("送药")) {
                mTvCheckTrace.setVisibility(View.VISIBLE);
            } else {
                mTvCheckTrace.setVisibility(View.GONE);
            }
            mTvConfirm.setVisibility(View.VISIBLE);
        } else if (order.getOrderStatus().equals("3")) {
            mTvOrderStatus.setText("已完成");
            mTvToComment.setVisibility(View.VISIBLE);
        } else if (order.getOrderStatus().equals("4")) {
            mTvOrderStatus.setText("已取消");
        } else if (order.getOrderStatus().equals("5")) {
            mTvOrderStatus.setText("等待接单");
        } else if (order.getOrderStatus().equals("6")) {
            mTvOrderStatus.setText("未划价");
        } else if (order.getOrderStatus().equals("7")) {
            mTvOrderStatus.setText("已划价");
        } else if (order.getOrderStatus().equals("8")) {
            mTvOrderStatus.setText("已付款");
        } else if (order.getOrderStatus().equals("9")) {
            mTvOrderStatus.setText("待咨询");
        } else if (order.getOrderStatus().equals("10")) {
            mTvOrderStatus.setText("正在配置");
        }
        mTvMemo.setText(order.getMemo());
        mTvOrderNum.setText(order.getOrderSn());
        orderItemList = order.getGoodsList();
        medcineAdapter = new MedcineAdapter(context, orderItemList);
        mLvMedcine.setAdapter(medcineAdapter);
        // Always four decimals with at least one integer digit, so 3.75 prints as 3.7500.
        DecimalFormat df = new DecimalFormat("###0.0000");
        // price is the plain sum of each item's getPrice, with no per-item quantity involved. For
        // example, items priced 1.5 and 2.25 give 3.75.
        double price = 0;
        int num = order.getProductTotalQuantity();
        for (int i = 0; i < order.getGoodsList().size(); i++) {
            price = price
                    + Double.parseDouble(order.getGoodsList().get(i).getPrice()
                    .toString());
        }
        mTvSubtotal.setText("￥" + df.format(price));
        mTvNum.setText(order.getProductTotalQuantity() + "付");
        // The medicine price is the total quantity times that sum: with num 3 and a sum of 3.75 it
        // shows 11.2500元.
        mTvMedcinePrice.setText(df.format(num * price) + "元");
        mTvDate.setText(simpleDateFormat.format(order.getAddTime()));
        imageUtility.showImage(order.getSignImageUrl(), mImgName);
        // postType holds "deliveryName@price,processName@price", split at its last comma, so it
        // must contain a comma or substring(0, -1) throws. For example, "A@10,B@5" gives delivery
        // A at 10 and process B at 5, while "A@10," leaves processWay empty and hides the process
        // row.
        String medcineWay = order.getPostType().substring(0,
                order.getPostType().lastIndexOf(","));
        String processWay = order.getPostType().substring(
                order.getPostType().lastIndexOf(",") + 1,
                order.getPostType().length());
        // The name ends at the last "@" and the price starts after the first one; both agree when
        // the part has a single "@", as in "A@10" giving "A" and "10". A part with no "@" makes
        // substring throw.
        mTvDelivery.setText(medcineWay.substring(0,
                medcineWay.lastIndexOf("@")));
        mTvDeliveryPrice.setText(medcineWay.substring(
                medcineWay.indexOf("@") + 1, medcineWay.length()));
        if (!processWay.equals("")) {
            mLlProcessWay.setVisibility(View.VISIBLE);
            mTvProcess.setText(processWay.substring(0,
                    processWay.lastIndexOf("@")));
            mTvProcessPrice.setText(processWay.substring(
                    processWay.indexOf("@") + 1, processWay.length()));
        } else {
            mLlProcessWay.setVisibility(View.GONE);
        }

        // The total is printed through double, so an amount of 12.50 shows as 12.5元.
        mTvTotalAmount.setText((order.getTotalAmount().doubleValue()) + "元");

    }

    private void getOrderInfo() {
        // Loads the consultation order and parses "info" into mTherpy, then chains getDoctor at
        // once, because that request needs mTherpy's expert id.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL,
                map, true, new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        mTherpy = JsonUtility.fromBean(object.getString("info"),
                                Therapy.class);
                        getDoctor();

                    }

                    @Override
                    public void callAll() {

                    }
                });

    }

    private void getDoctor() {
        // Looks up the doctor by the order's expert id. For types 7 and 12 it also sends the
        // signed-in user's history name when one is set. On success it stores minformation and
        // renders everything through showInfo.
        map = new HashMap<>();
        map.put("internetId", mTherpy.getExpertId());
        if (type != null && (type.equals("7") || type.equals("12")) && UserSingleton.getInstance() != null && UserSingleton.getInstance().getSysUser() != null && UserSingleton.getInstance().getSysUser().geteHistoryName() != null) {
            map.put("name", UserSingleton.getInstance().getSysUser().geteHistoryName());
        }
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_DETAIL, map, true,
                new HttpCallBack() {

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        minformation = JsonUtility.fromBean(
                                object.getString("info"), Doctor.class);
                        showInfo();
                    }

                    @Override
                    public void callAll() {

                    }
                });

    }

    private void showInfo() {
        // The bottom bar appears only for status "0". Unlike in showMedInfo, it is explicitly
        // hidden again for every other status.
        if (mTherpy.getOrderStatus().equals("0")) {
            mLlBotm.setVisibility(View.VISIBLE);
        } else {
            mLlBotm.setVisibility(View.GONE);
        }
        mTvOrderSn.setText(mTherpy.getOrderSn());
        mTvTime.setText(mDateFormat.format(mTherpy.getAddTime()));

        imageUtility.showImage(minformation.getImageUrl(), mImgPhoto);
        mTvName.setText("姓名：" + minformation.getDocName());
        String zC = "";
        // Title codes "0" to "4" map to fixed titles. A null or any other code leaves only the
        // prefix.
        if (minformation.getTitle() != null
                && minformation.getTitle().equals("0")) {
            zC = "主任医师";
        } else if (minformation.getTitle() != null
                && minformation.getTitle().equals("1")) {
            zC = "教授";
        } else if (minformation.getTitle() != null
                && minformation.getTitle().equals("2")) {
            zC = "副主任医师";
        } else if (minformation.getTitle() != null
                && minformation.getTitle().equals("3")) {
            zC = "副教授";
        } else if (minformation.getTitle() != null
                && minformation.getTitle().equals("4")) {
            zC = "主治医师";
        }
        mTvTitle.setText("职称：" + zC);
        mTvDepartment.setText("科室：" + minformation.getDepartmentName());
        mTvGoodAt.setText("擅长：" + minformation.getGoodAt());
        mTvVisitTime.setText("坐诊时间" + minformation.getArrayWork());

        // The label is grey through an inline font tag rendered by Html.fromHtml; the price
        // follows in the default colour.
        String str = "<font color='#848484'>诊疗费用:  </font>" + minformation.getPrice();
        mTvPrice.setText(Html.fromHtml(str));

        // 评分相关
        String score_string = minformation.getReviewScore();
        // The score is rounded half-up to one decimal, then truncated to a whole star count. For
        // example, "3.46" becomes 3.5 and shows 3 stars with the text 3.5, and "4.96" becomes 5.0
        // and shows 5 stars. Scores below 1 show 0 stars. A rounded score of 6 or more matches no
        // branch and leaves the bar and the text untouched.
        float score_t = 0.0f;
        if (score_string != null && score_string.trim().length() > 0) {
            score_t = Float.parseFloat(score_string);
            // Float.toString keeps the BigDecimal at the float's short decimal form, such as 3.46,
            // rather than its exact binary expansion, so half-up rounding sees the intended
            // digits.
            BigDecimal bidD = new BigDecimal(Float.toString(score_t));

            float singleSc = bidD.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();

            int singleInt = (int) singleSc;
            if (singleInt < 1) {
                mRatingBar.setStar(0.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            } else if (singleInt == 1) {
                mRatingBar.setStar(1.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            } else if (singleInt == 2) {
                mRatingBar.setStar(2.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            } else if (singleInt == 3) {
                mRatingBar.setStar(3.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            } else if (singleInt == 4) {
                mRatingBar.setStar(4.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            } else if (singleInt == 5) {
                mRatingBar.setStar(5.0f);
                mRatingBar.setVisibility(View.VISIBLE);
                mTvGrad.setText(singleSc + "");
                mTvGrad.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a score, the bar and mTvShow are hidden and the grade text shows a
            // placeholder.
            mRatingBar.setVisibility(View.GONE);
            mTvGrad.setText("暂无评分");
            mTvShow.setVisibility(View.GONE);
        }
        // Vital signs overwrite their views only when non-empty, so empty values keep whatever the
        // layout provides. The taken-medicine line below is set unconditionally.
        if (!TextUtils.isEmpty(mTherpy.getBloodPressure())) {
            mTvPressure.setText(mTherpy.getBloodPressure());
        }
        if (!TextUtils.isEmpty(mTherpy.getBreathe())) {
            mtvBreath.setText(mTherpy.getBreathe());
        }
        if (!TextUtils.isEmpty(mTherpy.getHeartRate())) {
            mTvHeart.setText(mTherpy.getHeartRate());
        }
        if (!TextUtils.isEmpty(mTherpy.getPsychosis())) {
            mTvSpirit.setText(mTherpy.getPsychosis());
        }
        if (!TextUtils.isEmpty(mTherpy.getPubse())) {
            mTvPulse.setText(mTherpy.getPubse());
        }

        mTvMedicine.setText(mTherpy.getTakeMedicine());
        // For types 7 and 12 the advice line shows the trimmed note, or just its prefix when the
        // note is blank; other types hide the line.
        if (type != null && type.equals("7") || type.equals("12")) {
            mTvSuggest.setVisibility(View.VISIBLE);
            String yiZhu = "";
            if (mTherpy != null && mTherpy.getNote() != null
                    && mTherpy.getNote().trim().length() > 0) {
                yiZhu = mTherpy.getNote().trim();
            }
            mTvSuggest.setText("医嘱：" + yiZhu);
        } else {
            mTvSuggest.setVisibility(View.GONE);
        }

        // The condition description is always hidden on this screen.
        mTvDescribe.setVisibility(View.GONE);

        // The meeting button appears only for type 7 orders that have a meet id, and the queue
        // count only for type 7 orders with a queue number. The button's click handler then
        // chooses between opening the meeting and showing the toast.
        if (type.equals("7") && mTherpy != null
                && mTherpy.getMeetId() != null
                && mTherpy.getMeetId().trim().length() > 0) {
            mTvInnerVido.setVisibility(View.VISIBLE);
        } else {
            mTvInnerVido.setVisibility(View.GONE);
        }

        if (type.equals("7") && mTherpy != null
                && mTherpy.getArrayNum() != null
                && mTherpy.getArrayNum().trim().length() > 0) {
            mPaiDuiNumber.setVisibility(View.VISIBLE);
            mPaiDuiNumber.setText("当前排队人数：" + mTherpy.getArrayNum());
        } else {
            mPaiDuiNumber.setVisibility(View.GONE);
        }
    }

}

/*
 * Binds a list of OrderInfo records to list rows, building each row fresh in getView and picking
 * the layout and its content from the order's type string. Type "0" fills a mall layout with a
 * nested goods list, type "3" shows the herbal-order section of item_order, and every other type
 * fills item_order's general section. In each arrangement, the string order status picks a label,
 * a colour and which action buttons are visible. Most buttons pass the order to an OrderCallBack
 * supplied through setOrderCallback; the mall row's comment, share, pay and goods taps start
 * activities directly. For completed general orders, a POST to QUERYCOMMENT later decides the text
 * and visibility of the evaluation button.
 */
package com.gallevia.cloudplatform.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.bean.SingleCommentBean;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.callback.OrderCallBack;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.XYYZ_CommentActivity;
import com.gallevia.cloudplatform.main.XYYZ_OrderDetailActivity;
import com.gallevia.cloudplatform.main.xyy.MallOrder;
import com.gallevia.cloudplatform.main.xyy.OrderItemAdapter;
import com.gallevia.cloudplatform.order.bean.OrderInfo;
import com.gallevia.cloudplatform.order.orderenum.OrderStatusEnum;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Backing data for getCount, getItem and getView. The constructor and setList store the
	 * caller's list reference itself, so the caller's later edits appear after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<OrderInfo> orderList;

	/**
	 * Used to inflate rows, read colours, build the HttpTask and start activities. startActivity
	 * is called on it with no extra intent flags, so an Activity context is expected.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ImageUtility imageUtility; // 用来加载网络图片
	/**
	 * One HttpTask shared by all rows; only the completed-order review lookup in the general
	 * branch uses it.
	 */
	protected HttpTask httpTask;

	/**
	 * Builds the inflater, the image loader and the HTTP helper once, so each getView call reuses
	 * them instead of creating its own.
	 */
	public OrderAdapter(Context context, ArrayList<OrderInfo> list) {
		mContext = context;
		orderList = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(R.mipmap.ic_launcher);
		httpTask = new HttpTask(mContext);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids do not follow an order when setList reorders or
		// replaces the data.
		return position;
	}

	/**
	 * Every call inflates a new row and ignores convertView, so no text, visibility or listener
	 * left over from an earlier order needs resetting. getType and getOrderStatus are compared
	 * with equals on the returned value, so both must be non-null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderInfo orderInfo = orderList.get(position);
		View view = null;
		if (orderInfo.getType().equals("0")) {
			view = inflater.inflate(R.layout.item_order_guangchang, null);
			ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
			img_icon.setImageResource(R.mipmap.ic_gift); // 图标
			TextView tv_origin = (TextView) view.findViewById(R.id.tv_origin);// 文字显示来源
			tv_origin.setText("生活广场订单");
			TextView tv_order_statu = (TextView) view.findViewById(R.id.tv_order_statu);// 订单状态
			// Statuses "0" to "10" map to fixed labels. Only some of them set a colour; the
			// others, for example "4", keep the layout's default colour. Any other value leaves
			// the label empty.
			String statusName = "";
			if (orderInfo.getOrderStatus().equals("0")) {// 待付款
				statusName = "待付款";
				tv_order_statu.setTextColor(mContext.getResources().getColor(R.color.red));

			} else if (orderInfo.getOrderStatus().equals("1")) { // 待发货
				statusName = "待发货";
				tv_order_statu.setTextColor(mContext.getResources().getColor(R.color.blue));

			} else if (orderInfo.getOrderStatus().equals("2")) { // 待收货
				statusName = "待收货";
				tv_order_statu.setTextColor(mContext.getResources().getColor(R.color.blue));

			} else if (orderInfo.getOrderStatus().equals("3")) { // 已完成
				statusName = "已完成";
				tv_order_statu.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

			} else if (orderInfo.getOrderStatus().equals("4")) {// 已取消
				statusName = "已取消";
			} else if (orderInfo.getOrderStatus().equals("5")) {// 等待接单
				statusName = "等待接单";
			} else if (orderInfo.getOrderStatus().equals("6")) {// 未划价
				statusName = "未划价";
			} else if (orderInfo.getOrderStatus().equals("7")) {// 已划价
				statusName = "已划价";
			} else if (orderInfo.getOrderStatus().equals("8")) {// 已付款
				statusName = "已付款";
			} else if (orderInfo.getOrderStatus().equals("9")) {// 待咨询
				statusName = "待咨询";
				tv_order_statu.setTextColor(mContext.getResources().getColor(R.color.blue));

			} else if (orderInfo.getOrderStatus().equals("10")) {// 正在配置
				statusName = "正在配置";
			}
			tv_order_statu.setText(statusName);
			final MyListView lvGoods = (MyListView) view.findViewById(R.id.lv_goods);
			final TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);
			final TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);

			final TextView tvConfirmOrder = (TextView) view.findViewById(R.id.tv_confirm_order);
			final TextView tvCancelOrder = (TextView) view.findViewById(R.id.tv_cancel_order);
			final TextView tvPayOrder = (TextView) view.findViewById(R.id.tv_pay_order);
			final TextView tvDelOrder = (TextView) view.findViewById(R.id.tv_del_order);
			final TextView tvCommentOrder = (TextView) view.findViewById(R.id.tv_comment_order);
			final TextView tvShareOrder = (TextView) view.findViewById(R.id.tv_share_order);
			// The goods list, total line and buttons are filled only when the mall order exists
			// and has at least one goods item. Otherwise the row shows just its header and status,
			// and the buttons keep the layout's default visibility.
			if (orderInfo != null && orderInfo.getUi_guangchangshops() != null) {
				final MallOrder mOrder = orderInfo.getUi_guangchangshops();
				List<MallOrderItem> mallGoodsList = mOrder.getGoodsList();
				if (mOrder != null && mallGoodsList != null && mallGoodsList.size() > 0) {
					OrderItemAdapter mAdapter = new OrderItemAdapter(mContext, mallGoodsList);
					lvGoods.setAdapter(mAdapter);
					// Fields are joined by string concatenation. If quantity, amount and fee print
					// as 2, 58 and 8, the line reads 共2件商品,合计￥58(含运费:8).
					tvTotal.setText("共" + mOrder.getProductTotalQuantity() + "件商品,合计￥" + mOrder.getTotalAmount() + "(含运费:" + mOrder.getPostFee() + ")");
					tvStatus.setText(mOrder.getOrderStatusName());
					// Share starts hidden, and only the FINISHED branch below shows it again.
					tvShareOrder.setVisibility(View.GONE);
					// Button visibility is decided by the MallOrder's integer status compared with
					// OrderStatusEnum codes. This is separate from the string status that drove
					// the header label, and intValue needs a non-null status. Each branch sets all
					// five buttons explicitly; statuses not listed hide all of them.
					if (mOrder.getOrderStatus().intValue() == OrderStatusEnum.WAITTAKE.getCode()) {
						tvCancelOrder.setVisibility(View.VISIBLE);
						tvPayOrder.setVisibility(View.GONE);
						tvDelOrder.setVisibility(View.GONE);
						tvConfirmOrder.setVisibility(View.GONE);
						tvCommentOrder.setVisibility(View.GONE);
					} else if (mOrder.getOrderStatus().intValue() == OrderStatusEnum.WAITPAYMENT.getCode()) {
						tvCancelOrder.setVisibility(View.VISIBLE);
						tvPayOrder.setVisibility(View.VISIBLE);
						tvDelOrder.setVisibility(View.GONE);
						tvConfirmOrder.setVisibility(View.GONE);
						tvCommentOrder.setVisibility(View.GONE);
					} else if (mOrder.getOrderStatus().intValue() == OrderStatusEnum.WAITRECEIVED.getCode()) {
						tvCancelOrder.setVisibility(View.GONE);
						tvPayOrder.setVisibility(View.GONE);
						tvDelOrder.setVisibility(View.GONE);
						tvConfirmOrder.setVisibility(View.VISIBLE);
						tvCommentOrder.setVisibility(View.GONE);
					} else if (mOrder.getOrderStatus().intValue() == OrderStatusEnum.FINISHED.getCode()) {
						tvCancelOrder.setVisibility(View.GONE);
						tvDelOrder.setVisibility(View.GONE);
						tvPayOrder.setVisibility(View.GONE);
						tvConfirmOrder.setVisibility(View.GONE);
						// For a finished order, the comment button appears only while reviewStatus
						// is exactly 0. Any other value hides it.
						if (mOrder.getReviewStatus().intValue() == 0) {
							tvCommentOrder.setVisibility(View.VISIBLE);
						} else {
							tvCommentOrder.setVisibility(View.GONE);
						}
						tvShareOrder.setVisibility(View.VISIBLE);
					} else if (mOrder.getOrderStatus().intValue() == OrderStatusEnum.CANCELED.getCode()) {
						tvCancelOrder.setVisibility(View.GONE);
						tvPayOrder.setVisibility(View.GONE);
						tvDelOrder.setVisibility(View.VISIBLE);
						tvConfirmOrder.setVisibility(View.GONE);
						tvCommentOrder.setVisibility(View.GONE);
					} else {
						tvCancelOrder.setVisibility(View.GONE);
						tvDelOrder.setVisibility(View.GONE);
						tvPayOrder.setVisibility(View.GONE);
						tvConfirmOrder.setVisibility(View.GONE);
						tvCommentOrder.setVisibility(View.GONE);
					}
					// Cancel, confirm and delete only hand the MallOrder to the callback, and do
					// nothing if no callback is set. All listeners are attached whatever the
					// visibility, but a GONE button cannot be tapped.
					tvCancelOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (orderCallback != null) {
								orderCallback.cancelOrder(mOrder);
							}
						}
					});
					tvConfirmOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (orderCallback != null) {
								orderCallback.confirmOrder(mOrder);
							}
						}
					});
					tvDelOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (orderCallback != null) {
								orderCallback.delOrder(mOrder);
							}
						}
					});
					// Opens the comment screen with the order id and the type as a string.
					// expertId is added only when the type equals the CLASS_MASSAGE level.
					tvCommentOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, XYYZ_CommentActivity.class);
							intent.putExtra("orderId", mOrder.getOrderId());
							intent.putExtra("type", mOrder.getType() + "");
							if (mOrder.getType().equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
								intent.putExtra("expertId", mOrder.getExpertId());
							}
							mContext.startActivity(intent);
						}
					});
					// Shares the first goods item. The enclosing block runs only for a non-empty
					// list, but the list is read again at click time.
					tvShareOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ShareActivity.class);
							MallOrderItem item = mOrder.getGoodsList().get(0);
							intent.putExtra("image", item.getGoodsImg());
							intent.putExtra("title", item.getGoodsName());
							intent.putExtra("content", item.getContent());
							// The share link is the GOODS_SHARE method followed by the goodsId and
							// the stored "ucode" preference as clientId, joined as plain strings.
							intent.putExtra("url", ServerUrlEnum.GOODS_SHARE.getMethod() + "?goodsId=" + item.getGoodsId() + "&clientId="
									+ SharedPreferencesUtil.get(mContext, "ucode"));
							mContext.startActivity(intent);
						}
					});
					tvPayOrder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Starts payment with the order id and the total amount as text.
							// getTotalAmount must be non-null here, since toString is called on
							// it.
							Intent intent = new Intent(mContext, PayActivity.class);
							intent.putExtra("orderId", mOrder.getOrderId());
							intent.putExtra("totalAmount", mOrder.getTotalAmount().toString());
							mContext.startActivity(intent);
						}
					});
					// A tap on any goods item opens the detail screen for the whole order with
					// type "0"; the tapped position is not used.
					lvGoods.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
							Intent intent = new Intent(mContext, XYYZ_OrderDetailActivity.class);
							intent.putExtra("orderId", mOrder.getOrderId());
							intent.putExtra("type", "0");
							mContext.startActivity(intent);
						}
					});
				}
			}

		} else {
			if (orderInfo.getType().equals("3")) {
				view = inflater.inflate(R.layout.item_order, null);
				// The herbal-order row uses item_order with its zhongyao section shown and the
				// other section hidden. The header status is hidden because the status goes into
				// tvOrderStatus.
				View zhongyaoWhole = view.findViewById(R.id.zhongyao_orders_whole);
				View otherWhole = view.findViewById(R.id.other_orders_whole);
				zhongyaoWhole.setVisibility(View.VISIBLE);
				otherWhole.setVisibility(View.GONE);
				TextView tv_origin = (TextView) view.findViewById(R.id.tv_origin);
				tv_origin.setText("拿中药订单");
				ImageView tv_icon = (ImageView) view.findViewById(R.id.img_icon);
				tv_icon.setImageResource(R.mipmap.ic_diet); // 图标

				TextView tv_order_statu = (TextView) view.findViewById(R.id.tv_order_statu);
				tv_order_statu.setVisibility(View.GONE);
				final ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
				final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				final TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
				final TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);

				// images holds comma-separated entries and only the first is loaded; "a.jpg,b.jpg"
				// loads "a.jpg". An empty or null value shows the default product picture instead.
				if (!TextUtils.isEmpty(orderInfo.getImages())) {
					imageUtility.showImage(orderInfo.getImages().split(",")[0], ivImage);
				} else {
					ivImage.setImageResource(R.mipmap.mr_product);
				}

				// Same status-to-label mapping as the mall row, applied to tvOrderStatus.
				String statusName = "";
				if (orderInfo.getOrderStatus().equals("0")) {// 待付款
					statusName = "待付款";
					tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.red));

				} else if (orderInfo.getOrderStatus().equals("1")) { // 待发货
					statusName = "待发货";
					tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));

				} else if (orderInfo.getOrderStatus().equals("2")) { // 待收货
					statusName = "待收货";
					tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));

				} else if (orderInfo.getOrderStatus().equals("3")) { // 已完成
					statusName = "已完成";
					tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

				} else if (orderInfo.getOrderStatus().equals("4")) {// 已取消
					statusName = "已取消";
				} else if (orderInfo.getOrderStatus().equals("5")) {// 等待接单
					statusName = "等待接单";
				} else if (orderInfo.getOrderStatus().equals("6")) {// 未划价
					statusName = "未划价";
				} else if (orderInfo.getOrderStatus().equals("7")) {// 已划价
					statusName = "已划价";
				} else if (orderInfo.getOrderStatus().equals("8")) {// 已付款
					statusName = "已付款";
				} else if (orderInfo.getOrderStatus().equals("9")) {// 待咨询
					statusName = "待咨询";
					tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));

				} else if (orderInfo.getOrderStatus().equals("10")) {// 正在配置
					statusName = "正在配置";
				}

				tvName.setText("单号:" + orderInfo.getOrderSn());
				// If addTime is missing, a toast appears each time this row is bound and the time
				// text keeps the layout default.
				if (orderInfo.getAddTime() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tvTime.setText("发布时间:" + sdf.format(orderInfo.getAddTime()));
				} else {
					Application.getInstance().showToast("发布日期为空");
				}
				// An unmatched status leaves statusName empty, so the layout's default status text
				// stays.
				if (statusName != null && statusName.trim().length() > 0) {
					tvOrderStatus.setText(statusName);
				}
			} else {
				// General orders: the type picks the header text and icon, and types outside "7"
				// to "13" keep the layout defaults. Section visibility is not changed in this
				// branch.
				view = inflater.inflate(R.layout.item_order, null);
				ImageView tv_icon = (ImageView) view.findViewById(R.id.img_icon);
				TextView tv_origin = (TextView) view.findViewById(R.id.tv_origin);
				TextView tv_statu = (TextView) view.findViewById(R.id.tv_order_statu);
				ImageView img_order = (ImageView) view.findViewById(R.id.img_order);
				TextView tv_id = (TextView) view.findViewById(R.id.tv_order_id);
				TextView tv_name = (TextView) view.findViewById(R.id.doctor_name);
				TextView tv_title = (TextView) view.findViewById(R.id.doctor_title);
				TextView tv_symptom = (TextView) view.findViewById(R.id.tv_doctor_symptom);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView tv_add = (TextView) view.findViewById(R.id.tv_add_evaluate);// 追加评价
				TextView tv_conn = (TextView) view.findViewById(R.id.tv_connection);
				TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
				TextView tv_queue = (TextView) view.findViewById(R.id.tv_queue); // 等待咨询
				final TextView tv_wait_elva = (TextView) view.findViewById(R.id.tv_wait_eval); // 等待评价
				TextView tv_express = (TextView) view.findViewById(R.id.tv_express);
				TextView tv_get = (TextView) view.findViewById(R.id.tv_get);

				if (orderInfo.getType().equals("7")) {
					tv_origin.setText("找专家咨询订单");
					tv_icon.setImageResource(R.mipmap.ic_video); // 图标

				} else if (orderInfo.getType().equals("8")) {
					tv_origin.setText("会员卡续费");
					tv_icon.setImageResource(R.mipmap.ic_video); // 图标
				} else if (orderInfo.getType().equals("9")) {
					tv_origin.setText("专家建议用药订单");
					tv_icon.setImageResource(R.mipmap.ic_diet); // 图标
				} else if (orderInfo.getType().equals("10")) {
					tv_origin.setText("购买会员卡");
					tv_icon.setImageResource(R.mipmap.ic_video); // 图标
				} else if (orderInfo.getType().equals("11")) {
					tv_origin.setText("评论赠送余额");
					tv_icon.setImageResource(R.mipmap.ic_video); // 图标
				} else if (orderInfo.getType().equals("12")) {
					tv_origin.setText("私人订制咨询订单");
					tv_icon.setImageResource(R.mipmap.personal_pre); // 图标
				} else if (orderInfo.getType().equals("13")) {
					tv_origin.setText("私人定制商品订单");
					tv_icon.setImageResource(R.mipmap.ic_video); // 图标
				}

				//订单状态
				if (orderInfo.getOrderStatus().equals("0")) {// 待付款
					tv_statu.setText("待付款");
					tv_statu.setTextColor(mContext.getResources().getColor(R.color.red));
					tv_pay.setVisibility(View.VISIBLE);// 付款
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("1")) { // 待发货
					tv_statu.setText("待发货");
					tv_statu.setTextColor(mContext.getResources().getColor(R.color.blue));
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.VISIBLE);// 联系客服
					tv_queue.setVisibility(View.GONE);// 等待咨询
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("2")) { // 待收货
					tv_statu.setText("待收货");
					tv_statu.setTextColor(mContext.getResources().getColor(R.color.blue));
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.VISIBLE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.VISIBLE);// 物流
					tv_get.setVisibility(View.GONE);// 确认收货
				} else if (orderInfo.getOrderStatus().equals("3")) { // 已完成
					tv_statu.setText("已完成");
					tv_statu.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
					tv_pay.setVisibility(View.GONE);// 付款
					tv_conn.setVisibility(View.GONE);// 联系客服
					tv_queue.setVisibility(View.GONE);// 等待咨询
					tv_wait_elva.setVisibility(View.VISIBLE);// 等待评价
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

					// For completed orders, the evaluation button is first shown with its layout
					// text. The asynchronous QUERYCOMMENT result then relabels or hides it through
					// the captured tv_wait_elva. The request runs again each time the row is
					// bound.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("orderId", orderInfo.getOrderId());
					httpTask.excutePosetRequest(ServerUrlEnum.QUERYCOMMENT, map, false, new HttpCallBack() {

						@Override
						public void callAll() {
						}

						@Override
						public void callSuccess(String str) {
							// The response's "info" string is passed to JsonUtility.fromString
							// with key "data". An empty result counts as no review (0); any
							// content counts as at least one review (1).
							JSONObject object = JSON.parseObject(str);
							String mDoctorreview = JsonUtility.fromString(object.getString("info"), "data");
							// 0: 未评价, 1: 已评价一次, 2: 已追加评价
							int numberTimer = 0;
							if (TextUtils.isEmpty(mDoctorreview)) {
								numberTimer = 0;
							} else {
								numberTimer = 1;
								// Among the parsed reviews, the one whose reviewId equals the
								// order's reviewId supplies info, and a later match overwrites an
								// earlier one. Splitting info on the regex for "/@" gives two or
								// more parts when a follow-up was appended. "good/@more" gives two
								// parts and a count of 2, while "good" stays at 1.
								List<SingleCommentBean> innerItems = JSON.parseArray(mDoctorreview, SingleCommentBean.class);
								String info = null;
								if (innerItems != null && innerItems.size() > 0 && innerItems.get(0) != null) {
									for (SingleCommentBean iReviewInfo : innerItems) {
										if (orderInfo.getReviewId() != null && iReviewInfo.getReviewId() != null
												&& iReviewInfo.getReviewId().equals(orderInfo.getReviewId())) {
											info = iReviewInfo.getInfo();
										}
									}
									if (info != null && info.trim().length() > 0) {
										String[] infos = info.split("\\/@");
										if (infos != null && infos.length >= 2) {
											numberTimer = 2;
										}
									}
								}
							}
							// For these types, no review shows 评价, one review shows 追加评价, and a
							// review with a follow-up hides the button.
							if (!orderInfo.getType().equals("0") && !orderInfo.getType().equals("3")) {
								if (numberTimer == 0) {// 评论
									tv_wait_elva.setVisibility(View.VISIBLE);
									tv_wait_elva.setText("评价");
								} else if (numberTimer == 1) {
									tv_wait_elva.setVisibility(View.VISIBLE);
									tv_wait_elva.setText("追加评价");
								} else {
									tv_wait_elva.setVisibility(View.GONE);
								}
							} else {
								if (numberTimer <= 0) {// 评论
									tv_wait_elva.setVisibility(View.VISIBLE);
									tv_wait_elva.setText("评价");
								} else {
									tv_wait_elva.setVisibility(View.GONE);
								}
							}

						}
					});

				} else if (orderInfo.getOrderStatus().equals("4")) {// 已取消
					tv_statu.setText("已取消");
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("5")) {// 等待接单
					tv_statu.setText("等待接单");
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("6")) {// 未划价
					tv_statu.setText("未划价");
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("7")) {// 已划价
					tv_statu.setText("已划价");
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("8")) {// 已付款

					// Paid orders show 已付款, except type "7", whose label becomes 待咨询.
					tv_statu.setText("已付款");
					if (orderInfo.getType().equals("7")) {
						tv_statu.setText("待咨询");
					}
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("9")) {// 待咨询
					// Only this status shows the queue button, and it is coloured blue like the
					// other waiting states.
					tv_statu.setText("待咨询");
					tv_statu.setTextColor(mContext.getResources().getColor(R.color.blue));
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.VISIBLE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);

				} else if (orderInfo.getOrderStatus().equals("10")) {// 正在配置
					tv_statu.setText("正在配置");
					tv_pay.setVisibility(View.GONE);
					tv_conn.setVisibility(View.GONE);
					tv_queue.setVisibility(View.GONE);
					tv_wait_elva.setVisibility(View.GONE);
					tv_express.setVisibility(View.GONE);
					tv_get.setVisibility(View.GONE);
				}

				tv_id.setText("订单编号：" + orderInfo.getOrderSn());
				tv_name.setText("专家姓名：" + orderInfo.getDocName());
				tv_title.setText("科室：" + orderInfo.getDepartmentName());
				// The chief complaint is shown only for completed orders with a non-empty note. In
				// every other case the line is hidden.
				if (orderInfo.getOrderStatus().equals("3")) {
					if (TextUtils.isEmpty(orderInfo.getNote())) {
						tv_symptom.setVisibility(View.GONE);
					} else {
						tv_symptom.setVisibility(View.VISIBLE);
						tv_symptom.setText("主诉：" + orderInfo.getNote());
					}
				} else {
					tv_symptom.setVisibility(View.GONE);
				}
				tv_price.setText("￥" + orderInfo.getTotalAmount());
				imageUtility.showImage(orderInfo.getImageUrl(), img_order);
				// tv_add gets a listener here, but its visibility is never changed in this
				// adapter, so the layout decides whether it shows.
				tv_add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.addjudgeOrder(orderInfo);
						}
					}
				});
				// The remaining buttons each pass the OrderInfo to the matching callback method
				// and do nothing when no callback is set. tv_get gets no listener.
				tv_conn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.connectOrder(orderInfo);
						}
					}
				});
				tv_pay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.payOrder(orderInfo);
						}
					}
				});
				tv_queue.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.queueOrder(orderInfo);
						}
					}
				});
				tv_wait_elva.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.judgeOrder(orderInfo);
						}
					}
				});
				tv_express.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderCallback != null) {
							orderCallback.logisticsOrder(orderInfo);
						}
					}
				});

			}
		}

		return view;
	}

	/**
	 * Replaces the list reference and redraws. Like any adapter notification, call it on the UI
	 * thread.
	 */
	public void setList(ArrayList<OrderInfo> list) {
		this.orderList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Stays null until setOrderCallback is called. Each listener that uses it checks for null, so
	 * those taps are ignored until a callback is set.
	 */
	private OrderCallBack orderCallback;

	/**
	 * Listeners read this field when tapped, not when bound, so setting it after rows are
	 * displayed still takes effect.
	 */
	public void setOrderCallback(OrderCallBack orderCallback) {
		this.orderCallback = orderCallback;
	}

}

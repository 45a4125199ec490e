/*
 * Shows one shop product. On creation, and again on each new intent, it reads the goods id and
 * posts a detail request. When the reply carries an info object, it fills the image carousel,
 * name, price, sales count, favourite icon, short review list and description images. Later
 * actions depend on the MallGoods loaded there: share, favourite and the spec request return early
 * while it is null. Add-to-cart and buy-now share one path: both fetch the stock list and open a
 * spec popup, and the isBuyNow flag set just before decides how the popup's success is handled.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.main.xyy.AdvertisUtil;
import com.gallevia.cloudplatform.main.xyy.CartCallback;
import com.gallevia.cloudplatform.main.xyy.CollectionEnum;
import com.gallevia.cloudplatform.main.xyy.GoodsShortCommentAdapter;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.gallevia.cloudplatform.main.xyy.MallGoodsStock;
import com.gallevia.cloudplatform.main.xyy.SelectProductPopupWindow;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.gallevia.cloudplatform.pay.bean.MallGoodsReview;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.view.OnlyMyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情界面
 * 
 */
public class XYYZ_GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate before any init step, so views, requests and callbacks all
	 * use it as their context.
	 */
	private Context mContext;

	private ImageButton ibRight;
	private TextView tvName;// 商品名称
	private TextView tvPrice;// 商品价格
	private TextView tvNum;// 销售数量

	private TextView tvCommentNum;// 商品评论条数
	private ImageView ivShare;// 商品分享
	private OnlyMyListView lvComment;// 评论列表
	private GoodsShortCommentAdapter mGoodsCommentAdapter;
	private TextView tvLookMore;// 查看更多评论

	private TextView tvGoodsContent;// 商品描述
	private LinearLayout llGoodsDetail;// 商品详情

	private TextView tvContactService;// 联系客服
	private TextView tvCollect;// 收藏
	private TextView tvAddCart;// 加入购物车
	private TextView tvBuy;// 立即购买

	private ViewPager vpGoods;// 无限轮询广告
	private LinearLayout llPoint;
	private AdvertisUtil adUtil;

	/**
	 * Null until the first detail reply is parsed. It is replaced on each reload, and its
	 * storedFlag is updated locally after a successful favourite toggle.
	 */
	private MallGoods mMallGoods;
	/**
	 * Read from the "id" extra and sent as goodsId in detail, share, favourite and cart-add
	 * requests; the stock request uses the id from the loaded MallGoods instead.
	 */
	private String mGoodsId;
	/**
	 * Sent as type with favourite and cart-add requests, and passed on to the cart, spec popup and
	 * order confirmation screens.
	 */
	private String mType;

	private ImageUtility imageUtility;

	private View mBack = null;
	/**
	 * Kept in a field so the carousel click callback opens the image browser on the same list the
	 * carousel shows.
	 */
	private ArrayList<String> imageUrls;

	// 立即购买
	private boolean isBuyNow;
	
	private String mComponentPackage;
	private String mComponentName;
	
	private SelectProductPopupWindow popupWindow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mContext = this;
		// Order matters: the views must exist before listeners are attached, and imageUtility must
		// exist before the detail reply reaches showGoodsDetailImages.
		initView();
		initInstance();
		initData();
		initListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets the same screen show another product: the extras are read again from the new intent
		// and the detail is reloaded, replacing the previous carousel, reviews and description
		// images.
		mGoodsId = intent.getStringExtra("id");
		mType = intent.getStringExtra("type");
		mType = "0";
		if (TextUtils.isEmpty(mType)) {
			mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
		}
		setCommonTitle("商品详情");
		getGoodsDetail();
	}

	private void initView() {

		mBack = findViewById(R.id.ib_comm_head_left);
		// The title bar's extra button is reused as a cart shortcut, with a shopping icon.
		ibRight = getOtherButton();
		ibRight.setImageResource(R.mipmap.icon_shopping);

		vpGoods = (ViewPager) findViewById(R.id.vp_goods);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);

		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		ivShare = (ImageView) findViewById(R.id.iv_product_share);

		tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		lvComment = (OnlyMyListView) findViewById(R.id.lv_comment);
		// The review list is made non-focusable so it does not take focus from the rest of the
		// screen.
		lvComment.setFocusable(false);
		tvLookMore = (TextView) findViewById(R.id.tv_look_more);
		
		tvGoodsContent = (TextView) findViewById(R.id.tv_goods_content);
		llGoodsDetail = (LinearLayout) findViewById(R.id.ll_product_detail);
		tvContactService = (TextView) findViewById(R.id.tv_contact_service);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		tvAddCart = (TextView) findViewById(R.id.tv_add_cart);
		tvBuy = (TextView) findViewById(R.id.tv_buy);

		// 返回按钮监听事件
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initInstance() {
		imageUtility = new ImageUtility(R.mipmap.mr_banner);

	}

	private void initData() {
		mGoodsId = getIntent().getStringExtra("id");
		mType = getIntent().getStringExtra("type");
		mType = "0";
		if (TextUtils.isEmpty(mType)) {
			mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
		}
		setCommonTitle("商品详情");
		
		getGoodsDetail();

	}

	private void initListener() {
		ibRight.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		
		tvLookMore.setOnClickListener(this);
		tvContactService.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvAddCart.setOnClickListener(this);
		tvBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. A blank ucode in shared preferences counts as logged out, so
		// cart, favourite, add-to-cart and buy-now show the login dialog instead of acting.
		if (v.getId() == R.id.ib_comm_head_right) {
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			} else {
				Intent intent = new Intent(mContext, XYYZ_CartActivity.class);
				intent.putExtra("type", mType);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.iv_product_share) {
			if (mMallGoods == null)
				return;
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("image", mMallGoods.getThumbnailUrl());
			intent.putExtra("title", mMallGoods.getName());
			intent.putExtra("content", mMallGoods.getDescription());
			// The share link appends goodsId and the stored ucode as clientId to the share
			// endpoint, e.g. goods 12 and ucode abc give ...?goodsId=12&clientId=abc.
			intent.putExtra("url", ServerUrlEnum.GOODS_SHARE.getMethod() + "?goodsId=" + mGoodsId + "&clientId=" + SharedPreferencesUtil.get(context, "ucode"));
			startActivity(intent);
		} else if (v.getId() == R.id.tv_look_more) {
			Intent intent = new Intent(this, XYYZ_CommentListActivity.class);
			intent.putExtra("id", mGoodsId);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_contact_service) {
			CommonUtil.makePhone("400-0000000", this);
		} else if (v.getId() == R.id.tv_collect) {
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			} else {
				collectGoods();
			}
		} else if (v.getId() == R.id.tv_add_cart) {
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			} else {
				// Cleared here so the popup's success callback adds to the cart instead of opening
				// order confirmation.
				isBuyNow = false;
				getGoodsType();
			}
		} else if (v.getId() == R.id.tv_buy) {
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			} else {
				buy();
			}
		}

	}

	/**
	 * 获取商品信息
	 */
	private void getGoodsDetail() {
		// The detail is requested whether or not the user is logged in; clientId carries whatever
		// ucode is stored.
		map = new HashMap<String, Object>();
		map.put("goodsId", mGoodsId);
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_DETAIL, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String content) {

				// A reply without an info object leaves mMallGoods as it was, so after an earlier
				// load the old product stays on screen, and on first load nothing is filled in.
				if (JSON.parseObject(content).get("info") != null) {
					mMallGoods = JsonUtility.fromBean(content, "info", MallGoods.class);
				}

				if (mMallGoods != null) {
					showGoodsDetail();
				}
			}

			@Override
			public void callAll() {
			}
		});
	}

	/**
	 * 展示商品详情
	 */
	private void showGoodsDetail() {

		// 初始化广告栏
		imageUrls = (ArrayList<String>) mMallGoods.getGoodsImgList();
		// On a reload, the previous carousel helper is cleared before a new one takes over the
		// same pager and dot layout.
		if (adUtil != null)
			adUtil.setAdvClear();
		adUtil = new AdvertisUtil(this, vpGoods, llPoint, imageUrls, 5000, new AdvertisUtil.AdvertisCallBack() {
			@Override
			public void AdvertisClick(int postion, Bitmap view) {
				// A tap on a carousel image opens the image browser at that image's position in
				// imageUrls.
				imageBrower(postion, imageUrls);
			}

			@Override
			public void AdvertisChage(int postion) {
			}
		});
		adUtil.start();

		tvName.setText(mMallGoods.getName());
		tvPrice.setText("￥" + mMallGoods.getPrice());
		tvNum.setText("销量" + mMallGoods.getSalesCnt() + "笔");
		// The favourite icon follows storedFlag, and a value matching neither enum type leaves the
		// icon unchanged. setBounds is required because setCompoundDrawables draws the drawable at
		// the bounds already set.
		if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {
			Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_post);
			myImage.setBounds(1, 1, 48, 48);
			tvCollect.setCompoundDrawables(null, myImage, null, null);
		} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {
			Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection);
			myImage.setBounds(1, 1, 48, 48);
			tvCollect.setCompoundDrawables(null, myImage, null, null);
		}
		// 展示商品评论
		showComment();
		// 展示商品图文详情
		showGoodsDetailImages();
	}

	/**
	 * 展示商品评论
	 */
	private void showComment() {
		// 商品评论条数
		tvCommentNum.setText("商品评论(" + mMallGoods.getReviewsCnt() + "条)");
		// The more-reviews link is hidden only when the count is exactly zero; the short list
		// below comes from goodsReviewList, not from this count.
		if (mMallGoods.getReviewsCnt() == 0) {
			tvLookMore.setVisibility(View.GONE);
		} else {
			tvLookMore.setVisibility(View.VISIBLE);
		}
		// 商品评论
		List<MallGoodsReview> list = new ArrayList<>();
		// A null or empty review list becomes an empty list, so the adapter is never handed null.
		if (mMallGoods.getGoodsReviewList() != null && mMallGoods.getGoodsReviewList().size() > 0) {
			list = mMallGoods.getGoodsReviewList();
		}
		// A fresh adapter is set on every load rather than refreshing the old one.
		mGoodsCommentAdapter = new GoodsShortCommentAdapter(mContext, list);
		lvComment.setAdapter(mGoodsCommentAdapter);
	}

	/**
	 * 展示商品图文详情
	 */
	private void showGoodsDetailImages() {
		// 商品详情描述
		tvGoodsContent.setText(mMallGoods.getDescription());
		// 商品图文详情
		llGoodsDetail.removeAllViews();

		// The old description images were removed above, so a reload does not append to them. Each
		// image then gets a full-width view whose height follows the picture.
		if (mMallGoods.getGoodsDescImgList() != null && mMallGoods.getGoodsDescImgList().size() > 0) {
			for (String img : mMallGoods.getGoodsDescImgList()) {
				ImageView imageView = new ImageView(mContext);
				// The view is added before its layout params are read, because addView gives it
				// default LinearLayout params; before that getLayoutParams would return null.
				llGoodsDetail.addView(imageView);
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Adjusting view bounds lets the height follow the image's aspect ratio at full
				// width.
				imageView.setAdjustViewBounds(true);
				imageUtility.showImage(img, imageView);
			}
		}
	}

	/**
	 * 联系客服
	 */
	private void gotoChat() {
		Application.getInstance().showToast("暂未开放聊天");

	}

	/**
	 * 跳转到图片预览
	 * 
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Starts the pager with the full URL list under image_urls and the starting position under
		// image_index.
		Intent intent = new Intent(mContext, XYYZ_ImagePagerActivity.class);
		// 图片的url地址数组
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Toggles the favourite on the server, sending the stored ucode, token and goods type along
	 * with the new status.
	 */
	private void collectGoods() {
		if (mMallGoods == null)
			return;
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("goodsId", mGoodsId);
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// The local flag is flipped only when the request succeeds, and callSuccess reads that
		// flipped flag to pick the icon and toast. If the flag matches neither value, no status is
		// sent.
		int newFlag = mMallGoods.getStoredFlag();
		if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {
			map.put("status", CollectionEnum.COLLECTION_NOT.getType());
			newFlag = CollectionEnum.COLLECTION_NOT.getType();
		} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {
			map.put("status", CollectionEnum.COLLECTION_YES.getType());
			newFlag = CollectionEnum.COLLECTION_YES.getType();
		}
		// A final copy is needed because newFlag is reassigned above, and the anonymous callback
		// can only read effectively final locals.
		final int storedFlag = newFlag;
		map.put("type", mType);
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_STORE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String content) {

				mMallGoods.setStoredFlag(storedFlag);
				if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_YES.getType()) {
					Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_post);
					myImage.setBounds(1, 1, 48, 48);
					tvCollect.setCompoundDrawables(null, myImage, null, null);
					ToastUtility.showToast(mContext, "您已成功添加收藏");
				} else if (mMallGoods.getStoredFlag() == CollectionEnum.COLLECTION_NOT.getType()) {
					Drawable myImage = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection);
					myImage.setBounds(1, 1, 48, 48);
					tvCollect.setCompoundDrawables(null, myImage, null, null);
					ToastUtility.showToast(mContext, "您已成功取消收藏");
				}
			}

			@Override
			public void callAll() {
			}
		});
	}

	/**
	 * Sets the flag first, so the shared spec flow ends in order confirmation rather than a cart
	 * add.
	 */
	private void buy() {
		isBuyNow = true;
		getGoodsType();
	}

	// 获取商品的型号
	private void getGoodsType() {
		if (mMallGoods == null)
			return;
		// Uses its own local map and HttpTask, so the shared map field and request task used
		// elsewhere are left untouched.
		final HashMap<String, Object> map = new HashMap<>();
		map.put("goodsId", mMallGoods.getGoodsId());
		final HttpTask httpTask = new HttpTask(mContext);
		httpTask.excutePosetRequest(ServerUrlEnum.CART_STOCK, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String content) {

				// The stock list sits inside info as goodsStockList; info is read as a string and
				// parsed again by JsonUtility.
				ArrayList<MallGoodsStock> mGoodsModelList = JsonUtility.fromList(JSON.parseObject(content).getString("info"), "goodsStockList", MallGoodsStock.class);
				showGoodsDialog(mGoodsModelList);
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void showGoodsDialog(ArrayList<MallGoodsStock> goodsStocks) {
		// The popup gets the loaded goods and the stock list; its AddCartSuccess callback reports
		// the chosen spec, price and quantity.
		popupWindow = new SelectProductPopupWindow(this, mType, mMallGoods, goodsStocks, new CartCallback() {

			@Override
			public void onItemSelected(String totalPrice, int selectNum) {
			}

			@Override
			public void AddCartSuccess(String spec, BigDecimal price, int num) {
				// isBuyNow is read when the callback fires, so it reflects whichever of
				// add-to-cart or buy-now was pressed last.
				if (isBuyNow) {
					// Buy-now skips the server cart: a one-line list built from the goods plus the
					// chosen spec, price and count goes straight to order confirmation, e.g. spec
					// "red" with quantity 2 gives one line with count 2.
					ArrayList<MallCart> cartList = new ArrayList<>();
					MallCart mallCart = new MallCart();
					mallCart.setGoodsId(mMallGoods.getGoodsId());
					mallCart.setGoodsImg(mMallGoods.getThumbnailUrl());
					mallCart.setGoodsName(mMallGoods.getName());
					mallCart.setScoreid(mMallGoods.getScoreid());
					mallCart.setPrice(price);
					mallCart.setSpec(spec);
					mallCart.setCount(num);
					cartList.add(mallCart);

					Intent intent = new Intent(XYYZ_GoodsDetailActivity.this, XYYZ_ConfirmOrderActivity.class);
					intent.putExtra("cartList", cartList);
					intent.putExtra("type", mType);
					startActivity(intent);
				} else {
					addToCart(spec, num);
				}

			}
		});
		// The popup is anchored to the root view with id main, at the bottom centre with no
		// offset.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void addToCart(String spec, int num) {
		// Posts the chosen spec and count with the stored ucode and token; the only feedback is
		// the success toast, since callAll does nothing.
		map = new HashMap<String, Object>();
		map.put("goodsId", mGoodsId);
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("spec", spec);
		map.put("count", num);
		map.put("type", mType);
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));

		httpTask.excutePosetRequest(ServerUrlEnum.CART_ADD, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String content) {

				ToastUtility.showToast(mContext, "商品已成功加入购物车");
			}

			@Override
			public void callAll() {
			}
		});
	}

}

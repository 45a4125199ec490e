/*
 * Shows a free health-check report fetched by the report id in the launching intent, and lets the
 * user act on the doctors and goods it recommends. onCreate reads the id, wires the two list
 * adapters and sends the detail request; its success handler fills the profile lines, sixteen
 * report text views and one score bar per comma-separated score. toWorkOffer takes a doctor entry,
 * checks login and fetches the user's case record before opening a consultation screen. toGoodsBuy
 * and toGoodsCar set isBuyNow, then fetch stock and show a spec popup whose callback reads that
 * flag to either open order confirmation or add to the cart.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.MySituation;
import com.gallevia.cloudplatform.main.adapter.InnerZhuanJAdapter;
import com.gallevia.cloudplatform.main.bean.InnerGoodsAdapter;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean.InnerDoc;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean.InnerGood;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean.InnerInfo;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean.InnerReport;
import com.gallevia.cloudplatform.main.xyy.CartCallback;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.gallevia.cloudplatform.main.xyy.MallGoodsStock;
import com.gallevia.cloudplatform.main.xyy.SelectProductPopupWindow;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.gallevia.cloudplatform.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeHealthResultActivity extends BaseActivity implements View.OnClickListener {
	
	private View mBack = null;
	private MyListView  i_zhuanj_list,i_yao_list;
    private TextView  i_name,i_sex,i_age;
    private LinearLayout inner_zhuz_whole;
    
    
    /**
     * Report id from the "reportId" intent extra; when it is null, onCreate sets up no views and
     * sends no request.
     */
    private String mReportId = null;
    private InnerHealthResultBean mDetail = null;
    /**
     * Set by toGoodsBuy (true) and toGoodsCar (false) before the stock request, and read later
     * inside the popup callback, so the most recent of those two calls decides what the confirm
     * step does.
     */
    private boolean isBuyNow = false;
    
    private InnerZhuanJAdapter mZhuanJAdapter = null;
    private ArrayList<InnerDoc> mZhuanJItems = null;
    
    private InnerGoodsAdapter mGoodsAdapter = null;
	private ArrayList<InnerGood> mGoodsItems = null;
	/**
	 * Created in onCreate only when a report id is present; addToCart's success callback posts its
	 * toast through it.
	 */
	private Handler mHandler = null;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_fressresult);
		
		Intent intent = getIntent();
		if(intent!=null){
			mReportId = intent.getStringExtra("reportId");
		}
		// With no id only a toast is shown; the layout stays empty and none of the fields below
		// are initialised.
		if(mReportId==null){
			Application.getInstance().showToast("体检订单ID不能为空");
		}else{
			// initView must run before the request, because the success path writes into the
			// adapters and list fields it creates.
			initView();
			initData();
			mHandler = new Handler();
			getDetailInfo();
		}
	}
    
    /**
     * Posts token, client id (stored as "ucode") and report id; on a non-blank reply it parses the
     * whole body into InnerHealthResultBean and renders only when its info part is present.
     * Nothing is done in callAll or on an empty reply.
     */
    private void getDetailInfo(){
    	// A new map is assigned on each request, so parameters from an earlier call are not
    	// carried over.
    	map = new HashMap<String, Object>();
    	map.put("token", SharedPreferencesUtil.get(this, "token"));
		map.put("clientId", SharedPreferencesUtil.get(this, "ucode"));
		map.put("reportId",mReportId);
		httpTask.excutePosetRequest(ServerUrlEnum.USER_REPORT_DETAIL_FREE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String json) {
				if(json!=null&&json.trim().length()>0){
					Log.e("DDD","体检订单详细信息:"+json);
					mDetail = JSON.parseObject(json, InnerHealthResultBean.class);
					//显示
					if(mDetail!=null&&mDetail.getInfo()!=null){
						showDetailMessage(mDetail.getInfo());
					}
				}
			}

			@Override
			public void callAll() {
				
			}
		});
    }
    
    
	/**
	 * Finds the header, profile and list views and binds each MyListView to an adapter backed by a
	 * list owned by this activity; showDetailMessage later refills those same lists in place.
	 */
	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(this);
		i_name = (TextView) findViewById(R.id.i_name);
		i_sex = (TextView) findViewById(R.id.i_sex);
		i_age = (TextView) findViewById(R.id.i_age);
		inner_zhuz_whole = (LinearLayout) findViewById(R.id.inner_zhuz_whole);
		
		i_zhuanj_list = (MyListView)findViewById(R.id.i_zhuanj_list);
		// Both lists are made non-focusable.
		i_zhuanj_list.setFocusable(false);
		i_yao_list = (MyListView)findViewById(R.id.i_yao_list);
		i_yao_list.setFocusable(false);
		
		mZhuanJItems = new ArrayList<InnerHealthResultBean.InnerDoc>();
		mZhuanJAdapter = new InnerZhuanJAdapter(this, mZhuanJItems);
		i_zhuanj_list.setAdapter(mZhuanJAdapter);
		
		mGoodsItems = new ArrayList<InnerHealthResultBean.InnerGood>();
		mGoodsAdapter = new InnerGoodsAdapter(this, mGoodsItems);
		i_yao_list.setAdapter(mGoodsAdapter);
		
	}
	
	/**
	 * Does nothing unless the info has a report. Doctor and goods lists are replaced only when the
	 * new list is non-empty, so an empty or missing list leaves the current items as they are.
	 */
	private void showDetailMessage(InnerInfo innerInfo) {
		if(innerInfo!=null&&innerInfo.getReport()!=null){
			InnerReport minformation = innerInfo.getReport();
			List<InnerDoc> list = innerInfo.getDocList();
			List<InnerGood> goodsList = innerInfo.getGoodsList();
			
			if(list!=null&&list.size()>0){
				// Clearing and refilling the same list the adapter was built with, then notifying,
				// keeps the adapter and the list in step.
				mZhuanJItems.clear();
				mZhuanJItems.addAll(list);
				mZhuanJAdapter.notifyDataSetChanged();
				
			}
			if(goodsList!=null&&goodsList.size()>0){
				mGoodsItems.clear();
				mGoodsItems.addAll(goodsList);
				mGoodsAdapter.notifyDataSetChanged();
			}
			
			if(minformation!=null){
				i_name.setText("姓名："+minformation.getUserName());
			    i_sex.setText("性别："+minformation.getSex());
			    i_age.setText("年龄："+minformation.getAge());
				
			    // The sixteen content getters map in order onto three groups of views: six, then
			    // three, then seven.
			    TextView one_1_t = (TextView) findViewById(R.id.one_1_t);
			    one_1_t.setText(minformation.getContentOne());
			    TextView  one_2_t = (TextView) findViewById(R.id.one_2_t);
			    one_2_t.setText(minformation.getContentTwo());
			    TextView   one_3_t = (TextView) findViewById(R.id.one_3_t);
			    one_3_t.setText(minformation.getContentThree());
			    TextView   one_4_t = (TextView) findViewById(R.id.one_4_t);
			    one_4_t.setText(minformation.getContentFour());
			    TextView   one_5_t = (TextView) findViewById(R.id.one_5_t);
			    one_5_t.setText(minformation.getContentFive());
			    TextView  one_6_t = (TextView) findViewById(R.id.one_6_t);
			    one_6_t.setText(minformation.getContentSix());
			  
			    TextView  two_1_t = (TextView) findViewById(R.id.two_1_t);
			    two_1_t.setText(minformation.getContentSeven());
			    TextView  two_2_t = (TextView) findViewById(R.id.two_2_t);
			    two_2_t.setText(minformation.getContentEight());
			    TextView  two_3_t = (TextView) findViewById(R.id.two_3_t);
			    two_3_t.setText(minformation.getContentNine());
			    
			    TextView three_1_t = (TextView) findViewById(R.id.three_1_t);
			    three_1_t.setText(minformation.getContentTen());
			    TextView three_2_t = (TextView) findViewById(R.id.three_2_t);
			    three_2_t.setText(minformation.getContentEleven());
			    TextView three_3_t = (TextView) findViewById(R.id.three_3_t);
			    three_3_t.setText(minformation.getContentTwelve());
			    TextView three_4_t = (TextView) findViewById(R.id.three_4_t);
			    three_4_t.setText(minformation.getContentThirteen());
			    TextView three_5_t = (TextView) findViewById(R.id.three_5_t);
			    three_5_t.setText(minformation.getContentFourTeen());
			    TextView three_6_t = (TextView) findViewById(R.id.three_6_t);
			    three_6_t.setText(minformation.getContentFifteen());
			    TextView three_7_t = (TextView) findViewById(R.id.three_7_t);
			    three_7_t.setText(minformation.getContentSixteen());
			    
			    // The score string is read as comma-separated integers whose position picks a
			    // label and a bar color.
			    String score = minformation.getScore();
			    if(score!=null){
			    	// 气虚质,阳虚质，阴虚质，痰湿质，湿热质，血瘀质，气郁质，特禀质，平和质
			    	String [] strs = score.split(",");
			    	if(strs!=null&&strs.length>0){
			    		for(int i=0;i<strs.length;i++){
			    			// At most nine entries are drawn; any score after the ninth is
			    			// ignored.
			    			if(i>8){
			    				break;
			    			}
			    			// Each score gets its own inflated row appended to inner_zhuz_whole.
			    			View view = LayoutInflater.from(this).inflate(R.layout.item_inner_tijian, null);
			    			TextView zhi_name = (TextView) view.findViewById(R.id.zhi_name);
			    			LinearLayout  zhi_bg = (LinearLayout) view.findViewById(R.id.zhi_bg);
			    			TextView  zhi_scroe = (TextView) view.findViewById(R.id.zhi_scroe);
			    			
			    			String i_name = null;
			    			// 气虚质
			    			if(i==0){
			    				i_name = "气虚质";
                               zhi_bg.setBackgroundColor(Color.parseColor("#5c8e51"));
			    			}else if(i==1){
			    				 i_name = "阳虚质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#556849"));
			    			}else if(i==2){
			    				i_name = "阴虚质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#41485B"));
			    			}else if(i==3){
			    				i_name = "痰湿质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#1089A8"));
			    			}else if(i==4){
			    				i_name = "湿热质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#dcbe4c"));
			    			}else if(i==5){
			    				i_name = "血瘀质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#6a514d"));
			    			}else if(i==6){
			    				i_name = "气郁质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#344e7f"));
			    			}else if(i==7){
			    				i_name = "特禀质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#c35981"));
			    			}else if(i==8){
			    				i_name = "平和质";
			    				 zhi_bg.setBackgroundColor(Color.parseColor("#b6382c"));
			    			}
			    			zhi_name.setText(i_name);
			    			zhi_scroe.setText(strs[i]);
			    			
			    			
			    			// The bar width is a share of 240 dp set by the score out of 100, plus
			    			// 1 dp. For example, "75" gives 0.75 × 240 + 1 = 181 dp and "0" gives
			    			// 1 dp.
			    			float width = 240f;
				    		// Each entry must be a plain integer; a blank or non-numeric entry
				    		// makes parseInt throw NumberFormatException.
				    		int innerW = Integer.parseInt(strs[i]);
				    		// Dividing by 100f keeps the fraction; integer division would turn any
				    		// score below 100 into zero.
				    		float currentProgress = innerW / 100f;
				    		width = currentProgress * width + 1;
				    		// Only the bar's size changes: it gets a width from the score and a
				    		// fixed height of 20 dp, both converted to pixels.
				    		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dip2px(this, width), dip2px(this, 20));
				    		zhi_bg.setLayoutParams(linearParams);
				    		
			    			inner_zhuz_whole.addView(view);
			    		}
			    	}  	
			    }
			    
			}	
		}
	}
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 *
	 * @param context
	 * @param dipValue
	 * @return px值
	 */
	private int dip2px(Context context, float dipValue) {
		// Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
		// nearest pixel. For example, 20 dp at density 1.5 gives 30 + 0.5 = 30.5, which truncates
		// to 30.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	
	private void initData() {
		setCommonTitle("体检报告");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header back button is registered with this listener, and it closes the screen.
		case R.id.ib_comm_head_left:
			finish();
			break;
		}
	}
	
	 /**
	  * A client id (stored as "ucode") counts as a login; without one a login dialog is shown and
	  * nothing else happens.
	  */
	 public void toWorkOffer(final InnerDoc minformation) {
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(FreeHealthResultActivity.this, "ucode"))) {
				UserLoginUtility.showLoginDialog(FreeHealthResultActivity.this, null);
			} else {
                   getEcase(minformation);
			}
		}
	 
	 // 疾病档案
	 private void getEcase(final InnerDoc minformation){
		 map = new HashMap<String, Object>();
		 map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		 map.put("token", SharedPreferencesUtil.get(context, "token"));
		 httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String json) {
				// The reply must be JSON with an "info" field; a malformed body makes the parse or
				// the lookup fail before any dialog appears.
				JSONObject jsonObject = JSON.parseObject(json);
				// This empty Record is replaced on the next line by the parsed result.
				Record mRecord = new Record();
				mRecord = JsonUtility.fromBean(jsonObject.getString("info"), "ec", Record.class);
				if (mRecord == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FreeHealthResultActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您还没有创建病历信息，是否去创建？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(FreeHealthResultActivity.this, MedicalRActivity.class);
									intent.putExtra("isEdit", "0");
									startActivity(intent);
								}
							});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
					builder.show();
				} else {
					// A queue count only matters when it is non-blank. A count of 3 or more first
					// shows a notice, for example "当前排队人数5人，请耐心等待" for "5", and MySituation opens
					// only after it is confirmed. A lower or missing count opens MySituation at
					// once.
					if(minformation!=null&&minformation.getArrayNum()!=null&&minformation.getArrayNum().trim().length()>0){
						String arryNum = minformation.getArrayNum();
						 // The queue count must be a plain integer string, or parseInt throws.
						 if(Integer.parseInt(arryNum)>=3){
							 AlertDialog.Builder builder = new AlertDialog.Builder(FreeHealthResultActivity.this);
								builder.setTitle("温馨提示");
								builder.setMessage("当前排队人数"+arryNum+"人，请耐心等待");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(FreeHealthResultActivity.this, MySituation.class);
												intent.putExtra("internetId", minformation.getInternetId());
												intent.putExtra("totalAmount", minformation.getPrice()+"");
												startActivity(intent);
											}
										});
								builder.show();
						 }else{
							 Intent intent = new Intent(FreeHealthResultActivity.this, MySituation.class);
								intent.putExtra("internetId", minformation.getInternetId());
								intent.putExtra("totalAmount", minformation.getPrice()+"");
								startActivity(intent);
						 }
					}else{
						Intent intent = new Intent(FreeHealthResultActivity.this, MySituation.class);
						intent.putExtra("internetId", minformation.getInternetId());
						intent.putExtra("totalAmount", minformation.getPrice()+"");
						startActivity(intent);
					}
					
				}
			}
			@Override
			public void callAll() {
				
			}
		});
	 }
	
	
	
	

	/**
	 * Same login check as toWorkOffer; if it passes, buy sets isBuyNow to true and fetches the
	 * stock.
	 */
	public void toGoodsBuy(final InnerGood info) {
		if (TextUtils.isEmpty(SharedPreferencesUtil.get(FreeHealthResultActivity.this, "ucode"))) {
			UserLoginUtility.showLoginDialog(FreeHealthResultActivity.this, null);
		} else {
			buy(info);
		}
	}
	
	private void buy(final InnerGood info) {
		isBuyNow = true;
		getGoodsType(info);
	}

	/**
	 * Like toGoodsBuy, but it clears isBuyNow, so a spec confirmed in the popup adds to the cart
	 * instead of opening order confirmation.
	 */
	public void toGoodsCar(final InnerGood info) {
		if (TextUtils.isEmpty(SharedPreferencesUtil.get(FreeHealthResultActivity.this, "ucode"))) {
			UserLoginUtility.showLoginDialog(FreeHealthResultActivity.this, null);
		} else {
			isBuyNow = false;
			getGoodsType(info);
		}
	}
	
	 /**
	  * Fetches the goods' spec and stock list by goodsId. A non-empty "goodsStockList" inside
	  * "info" opens the selection popup; an empty or missing one shows a toast instead.
	  */
	 private void getGoodsType(final InnerGood info) {
		 // Unlike the other requests, this one builds a local map and leaves the shared map field
		 // untouched.
		 HashMap<String, Object> map = new HashMap<String, Object>();
		 map.put("goodsId", info.getGoodsId());
		 httpTask.excutePosetRequest(ServerUrlEnum.CART_STOCK, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String json) {
				JSONObject jsonset = JSON.parseObject(json);
				ArrayList<MallGoodsStock> mGoodsModelList = JsonUtility.fromList(
						jsonset.getString("info"), "goodsStockList",
						MallGoodsStock.class);
				if (mGoodsModelList != null && mGoodsModelList.size() > 0
						&& info != null) {
					showGoodsDialog(mGoodsModelList, info);
				} else {
					Toast.makeText(FreeHealthResultActivity.this, "获取商品规格为空",
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void callAll() {
				
			}
		});
	 }
	 
	 /**
	  * Wraps the InnerGood in a MallGoods for the popup, with an empty score id. When a spec is
	  * confirmed, the spec, price and count from the popup go either into a one-item cart list for
	  * XYYZ_ConfirmOrderActivity or to addToCart.
	  */
	 private void showGoodsDialog(ArrayList<MallGoodsStock> goodsStocks,final InnerGood info) {
		 final MallGoods mMallGoods = new MallGoods();
		 mMallGoods.setName(info.getName());
		 // The price is turned into a BigDecimal here, so it must be in a form BigDecimal can
		 // parse or this throws.
		 mMallGoods.setPrice(new BigDecimal(info.getPrice()));
		 mMallGoods.setThumbnailUrl(info.getThumbnailUrl());
		 mMallGoods.setGoodsId(info.getGoodsId());
		 mMallGoods.setScoreid("");
		 SelectProductPopupWindow popupWindow = new SelectProductPopupWindow(
					FreeHealthResultActivity.this,
					CategotyTypeEnum.CLASS_SHOP.getLevel(),
					mMallGoods, goodsStocks, new CartCallback() {
						@Override
						public void onItemSelected(String totalPrice,
								int selectNum) {
						}
						@Override
						public void AddCartSuccess(final String spec,final BigDecimal price,
								final int num) {

							// isBuyNow is read when the user confirms, not when the popup opens.
							if (isBuyNow) {
								// A single MallCart is built so that "buy now" uses the same
								// cart-list extra the confirm screen reads.
								ArrayList<MallCart> cartList = new ArrayList<MallCart>();
								MallCart mallCart = new MallCart();
								mallCart.setGoodsId(mMallGoods.getGoodsId());
								mallCart.setGoodsImg(mMallGoods.getThumbnailUrl());
								mallCart.setGoodsName(mMallGoods.getName());
								mallCart.setScoreid(mMallGoods.getScoreid());
								mallCart.setPrice(price);
								mallCart.setSpec(spec);
								mallCart.setCount(num);
								cartList.add(mallCart);
								Intent intent = new Intent(FreeHealthResultActivity.this, XYYZ_ConfirmOrderActivity.class);
								intent.putExtra("cartList", cartList);
								intent.putExtra("type",CategotyTypeEnum.CLASS_SHOP.getLevel());
								startActivity(intent);
							} else {
								addToCart(spec, num,info);
							}
						}

					});
			// The popup is anchored at the bottom centre of the view with id main.
			popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
	 }
	 
	 /**
	  * Posts goods id, client id, spec, count, shop category level and token to the cart endpoint;
	  * on success the confirmation toast is posted through mHandler, and nothing is shown on
	  * failure.
	  */
	 private void addToCart(String spec, int num,final InnerGood info) {
		 map = new HashMap<String, Object>();
		 map.put("goodsId", info.getGoodsId());
		 map.put("clientId", SharedPreferencesUtil.get(FreeHealthResultActivity.this,"ucode"));
		 map.put("spec",spec);
		 map.put("count", num);
		 map.put("type",CategotyTypeEnum.CLASS_SHOP.getLevel());
		 map.put("token", SharedPreferencesUtil.get(FreeHealthResultActivity.this, "token"));
		 httpTask.excutePosetRequest(ServerUrlEnum.CART_ADD, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String json) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FreeHealthResultActivity.this, "商品已成功加入购物车", Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void callAll() {
				
			}
		});
	 }
	
}

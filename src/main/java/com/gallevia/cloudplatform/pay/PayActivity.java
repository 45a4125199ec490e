/*
 * Pays an order that arrives through the intent extras "orderId", "totalAmount", "payordertype"
 * and "formtype". Only the WeChat choice sends anything to the server. The order-pay response goes
 * to WXPayUtility, and a PAY_SUCCESS broadcast is sent. Everything after that runs through one
 * main-thread handler. Message 0, which this file never sends itself, sets hadSuccess. onResume
 * then shows a five-second countdown (message 5), after which a background thread fetches the
 * order status and posts message 3 or 4. A paid status either closes the screen or fetches order
 * details, which can open a meeting once a medical record is found. finish() detaches the handler
 * and drops its pending messages.
 */
package com.gallevia.cloudplatform.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ALiPayCallBack;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.doctor.bean.Therapy;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private View mBack=null;
	private TextView tv_affirm, tv_price;
	private RadioGroup rgPay;
	private RadioButton rbYue;
	private Context mContext;
	private String mOrderId="";
	private String mTotalAmount="";
	private String mFromType = "";
	private MkBroadSend broadSend=null;
	//支付方式：0 支付宝，6 微信，3 余额
	private int mPayType=6;
	private WaitingDialog mWaitDialog = null;
	private AlertDialog mPayStatusDialog = null;//等待查询支付结果dialog
	private TextView mDialogMessage = null; //显示dialog倒计时信息
	/**
	 * Seconds left on the countdown dialog; initPayDialog resets it to 5 and each message 5 lowers
	 * it by one.
	 */
	private int mNumber = 5;
	private Handler mHandler = null;
	/**
	 * Consumed once in onResume; it is cleared in onCreate and on every confirm press, so an
	 * earlier success is never reused.
	 */
	private boolean hadSuccess = false;//是否已经支付过了
	private MallGoods mallGoods;
	private MallOrderItem mallOrderItem ;

	private String mPayordertype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();

		// Built on the main thread inside onCreate, so it runs on the main looper. This lets the
		// status thread below touch the UI only through this handler.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					//微信支付成功
					hadSuccess = true;
					break;
				// Trace from 5: each tick one second apart shows 4, 3, 2, 1; the fifth tick
				// reaches 0, dismisses the dialog and queries the status. The total wait is about
				// five seconds.
				case 5: //支付dialog倒计时
					mNumber--;
					if (mNumber <= 0) {
						mPayStatusDialog.dismiss();
						String url = ServerUrlEnum.ORDER_ORDERSTATUS.getMethod()
								+ "?orderId=" + mOrderId;
						Log.e("DDD", "****请求url:" + url);
						processOrderStatusResult(url);
					} else {
						mDialogMessage.setText(mNumber + "");
						mHandler.sendEmptyMessageDelayed(5, 1000);
					}
					break;
				// msg.obj is the raw response body. Its "info" is parsed as an integer, and only 1
				// counts as paid; a non-numeric value throws, which lands in the catch, shows a
				// toast and finishes.
				case 3://查询支付状态返回
					if (mWaitDialog!=null && mWaitDialog.isShowing())
						mWaitDialog.dismissWaitDialog();
					String result = (String) msg.obj;
					if (result != null && result.trim().length() > 0) {

						Log.e("DDD", "********支付状态：" + result);
						try {
							JSONObject jsonObj = JSON.parseObject(result);
							String status = jsonObj.getString("info");
							if (status != null && Integer.parseInt(status) ==1) {
								ToastUtility.showToast(PayActivity.this, " 支付成功！ ");
								processPaySuccess();
							} else {
								AlertDialog.Builder mPayStatusFailDialog = new AlertDialog.Builder(PayActivity.this);
								mPayStatusFailDialog.setTitle("提示");
								mPayStatusFailDialog.setCancelable(false);
								mPayStatusFailDialog.setMessage("支付未完成，请联系客服");
								mPayStatusFailDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
								mPayStatusFailDialog.show();
							}
						} catch (Exception e) {
							Toast.makeText(PayActivity.this, "查询支付状态信息"+"Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
							e.printStackTrace();
						}
					} else {
						Toast.makeText(PayActivity.this, "查询支付状态信息返回为空", Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				// msg.obj is the exception message and may be null, in which case only the base
				// title is shown.
				case 4:
					if (mWaitDialog!=null && mWaitDialog.isShowing())
						mWaitDialog.dismissWaitDialog();
					String title_result = (String) msg.obj;
					String titleString = "查询支付状态错误";
					if(title_result != null)
						titleString += ":"+title_result;
					Toast.makeText(PayActivity.this, titleString, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		};
		// Exposes this handler through a static field; finish clears it only while it still points
		// at this instance, so a newer screen's handler is left alone.
		InnerUtils.mHandler = mHandler;
		hadSuccess = false;
	}

	private void initListener() {
		rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_alipay){
					mPayType=0;
				}else if(checkedId==R.id.rb_weixin){
					mPayType=6;
				} else if (checkedId==R.id.rb_yue) {
					mPayType=3;
				}

			}
		});
		tv_affirm.setOnClickListener(this);
	}

	/**
	 * Extras may be missing and leave these fields null; mFromType and mPayordertype are
	 * null-checked later, while a null mTotalAmount would print as "null" in the price text.
	 */
	private void initData() {
		setCommonTitle("确认支付");
		mOrderId=getIntent().getStringExtra("orderId");
		mTotalAmount=getIntent().getStringExtra("totalAmount");
		mPayordertype = getIntent().getStringExtra("payordertype");
		mFromType = getIntent().getStringExtra("formtype");
		tv_price.setText("订单总价 "+mTotalAmount);

	}

	private void initInstance() {


	}

	private void initView() {
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_affirm = (TextView) findViewById(R.id.tv_affirm);
		rgPay = (RadioGroup) findViewById(R.id.rg_pay);
		rbYue = (RadioButton) findViewById(R.id.rb_yue);
		mBack=findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(this);
		mWaitDialog = new WaitingDialog(this);
	}

	/**
	 * Must run after mHandler exists; it is only called from onResume. The dialog cannot be
	 * cancelled, and its single delayed message 5 starts the tick chain.
	 */
	private void initPayDialog() {
		AlertDialog.Builder mPayStatusWaitBuilder = new AlertDialog.Builder(this);
		mPayStatusWaitBuilder.setTitle("温馨提示");
		mNumber = 5;
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_pay_status_wait, null);
		mDialogMessage = (TextView)view.findViewById(R.id.pay_dialog_tx);
		mDialogMessage.setText(mNumber + "");
		mPayStatusWaitBuilder.setView(view);
		mPayStatusWaitBuilder.setCancelable(false);
		mPayStatusDialog = mPayStatusWaitBuilder.show();

		mHandler.sendEmptyMessageDelayed(5, 1000);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Only pay type 6 sends a request; types 0 and 3 just show a toast.
		case R.id.tv_affirm:
			hadSuccess = false;
			if(mPayType==0){
				ToastUtility.showToast(this, "支付宝支付暂未开放！请用微信支付");
			}else if(mPayType==6){
				beforeApply();
			} if (mPayType==3) {
				ToastUtility.showToast(this, "余额支付暂未开放！请用微信支付");
			}

			break;
		// Same as the hardware back key: when opened with "lifeorder", it opens the order list
		// with Id "0" before closing.
		case R.id.ib_comm_head_left:
			if (mFromType != null && mFromType.equals("lifeorder")) {
				Intent intent = new Intent(this, MyOrderActivity.class);
				intent.putExtra("Id", "0");
				startActivity(intent);
			}
			finish();
			break;
		}
	}
	//物理返回键
	public void onBackPressed() {
		if (mFromType != null && mFromType.equals("lifeorder")) {
			Intent intent = new Intent(this, MyOrderActivity.class);
			intent.putExtra("Id", "0");
			startActivity(intent);
		}
		finish();
	}
	/**
	 * Posts the token, client id, order id and current pay type; a non-blank reply goes to apply,
	 * and a blank one only shows a toast.
	 */
	private void beforeApply(){
		map=new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(this, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", mOrderId);
		map.put("payType", mPayType);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PAY, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						if (result!=null&&result.trim().length()>0) {
							apply(result);
							Log.e("DDD", "获取支付信息:"+result);
						}else{
							Application.getInstance().showToast("获取支付信息为空");
						}
					}
				});
	}

	/**
	 * Branches on mPayType again rather than on anything in the reply; any parse or null error in
	 * any branch ends in the "failed" toast.
	 */
	private void apply(String result){
		try {
			JSONObject jsonObj=JSON.parseObject(result);
			if(mPayType==0){
				//支付宝支付

				String data=JsonUtility.fromString(jsonObj.getString("info"),"payinfo");
				ALiPayUtility payUtility=new ALiPayUtility(
						PayActivity.this);
				payUtility.ALiPay(data,new ALiPayCallBack() {
					@Override
					public void ALiPaySuccess(String resultInfo) {
						nextStepRecharge();
					}

					@Override
					public void ALiPayFail(String resultInfo) {

					}

					@Override
					public void ALiPayDuring(String resultInfo) {

					}
				});
			}else if(mPayType==6){
				//微信支付
				JSONObject payinfo = jsonObj.getJSONObject("info");
				// "package" is a Java keyword and cannot be a field name, so that value is read
				// from the JSON by hand and put into pack.
				WxPay resultBean = JsonUtility.fromBean(result,"info",WxPay.class);
				resultBean.setPack(payinfo.getString("package"));
				WXPayUtility wxPay = new WXPayUtility(context);
				wxPay.WXPay(resultBean,mOrderId);
				Log.e("DDD", "************2");

				//注册监听微信支付成功的广播
				broadSend=new MkBroadSend(this);
                Intent intent=new Intent();
                intent.putExtra("intentName",mOrderId);
                intent.putExtra("type","0");
                broadSend.SendBroad(MkBroadIntent.PAY_SUCCESS,intent);
				Log.e("DDD", "************3");
			} else if (mPayType == 3) {
				//余额支付
				nextStepRecharge();
			}
		} catch (Exception e) {
			Application.getInstance().showToast("获取支付信息失败");
			e.printStackTrace();
		}
	}

	/**
	 * Reached from Alipay success or the balance branch; it hands the order id to the result
	 * screen and closes this one.
	 */
	private void nextStepRecharge(){
		Intent mIntent=new Intent(this, ApplyResultActivity.class);
		mIntent.putExtra("orderId", mOrderId);
        startActivity(mIntent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the dialog opens, so later resumes do not start a second countdown.
		if (hadSuccess) {
			hadSuccess = false;
			initPayDialog();
		}
	}

	private void processPaySuccess() {
		// Trimmed "zhongyao" orders simply close; every other type, including null, moves on to
		// the order-detail lookup.
		if (mPayordertype!=null && mPayordertype.trim().equals("zhongyao")) {
			finish();
		} else {
			getOrderInfo();
		}
	}
	private void processOrderStatusResult(String url) {
		// Skips the check when the wait dialog is already showing, so overlapping queries are not
		// started. The body is read line by line and joined without newlines, then sent to the
		// handler, because this thread cannot touch views.
		if (mWaitDialog!=null && !mWaitDialog.isShowing()) {
			mWaitDialog.showWaitDialog();
			new Thread(){
				@Override
				public void run() {
					StringBuilder result = new StringBuilder();
					BufferedReader reader = null;
					InputStreamReader stream = null;
					try {
						URL mUrl = new URL(url);
						URLConnection conn = mUrl.openConnection();
						conn.connect();
						stream = new InputStreamReader(conn.getInputStream());
						reader = new BufferedReader(stream);
						String line;
						while ((line = reader.readLine()) != null) {
							result.append(line);
						}
						Message msg = mHandler.obtainMessage();
						msg.obj = result.toString();
						msg.what = 3;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = mHandler.obtainMessage();
						String error = e.getMessage();
						msg.obj = error;
						msg.what = 4;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					} finally{
						try {
							if (reader != null) {
								reader.close();
							}
							if (stream != null) {
								stream.close();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

					}
				}
			}.start();
		}
	}

	/**
	 * Decides by the trimmed arrayNum. A blank value or "0" enters the meeting when meetId is
	 * non-blank and otherwise goes home. Any other value, for example "3", toasts that 3 people
	 * are queued and goes home. A null Therapy does nothing.
	 */
	private void getOrderInfo(){
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("orderId", mOrderId);
		httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						if (result!=null&&result.trim().length()>0) {
							Log.e("DDD", "排队信息："+result);
							JSONObject jsonObj = JSON.parseObject(result);
							String info = jsonObj.getString("info");
							Therapy mTherpy = JsonUtility.fromBean(info, Therapy.class);
							if (mTherpy != null) {

								if (mTherpy.getArrayNum() != null && mTherpy.getArrayNum().trim().length() > 0) {
									if (mTherpy.getArrayNum().trim().equals("0")) {
										if (mTherpy.getMeetId() != null && mTherpy.getMeetId().trim().length() > 0) {
											innerMeeting(mTherpy);
										} else {
											Application.getInstance().showToast("会议号无法获取");
											Application.getInstance().toHomePage();
										}
									} else {
										Application.getInstance().showToast("目前还有" + mTherpy.getArrayNum().trim() +"人排队");
										Application.getInstance().toHomePage();
									}
								} else {
									if (mTherpy.getMeetId() != null && mTherpy.getMeetId().trim().length() > 0) {
										innerMeeting(mTherpy);
									} else {
										Application.getInstance().showToast("会议号无法获取");
										Application.getInstance().toHomePage();
									}
								}
							}
						}else{
							Log.e("DDD", "获取排队信息为空");
						}
					}
				});
	}

	/**
	 * A non-null record under info.ec means one exists: its name is stored on the current user,
	 * and MeetingActivity opens with meetId parsed as an int, which throws if it is not numeric.
	 * Otherwise the dialog offers MedicalRActivity with isEdit "0", and "no" only closes the
	 * dialog.
	 */
	private void innerMeeting(Therapy mTherpy) {
		//检查是否有电子病历，没有去新建，有进入会诊
		map = new HashMap<>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE,map,false, new HttpCallBack() {

			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				Record mRecord = JsonUtility.fromBean(
						JSON.parseObject(result).getString("info"), "ec",
						Record.class);
				if (mRecord != null) {//有病历，进入会诊
					if (UserSingleton.getInstance() != null && UserSingleton.getInstance()
							.getSysUser() != null) {
						UserSingleton.getInstance().getSysUser()
								.seteHistoryName(mRecord.getName());
					}
					Intent intent = new Intent(mContext, MeetingActivity.class);
					int meetid = Integer.parseInt(mTherpy.getMeetId());
					intent.putExtra("meetID", meetid);
					startActivity(intent);
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您还没有创建病历信息，是否去创建？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, MedicalRActivity.class);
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

				}
			}
		});
	}


	/**
	 * Runs super.finish first and then cleans up. Removing every pending message also stops an
	 * unfinished countdown, so no status query fires after the screen is gone.
	 */
	@Override
	public void finish() {
		super.finish();
		if (InnerUtils.mHandler == mHandler) {
			InnerUtils.mHandler = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(broadSend!=null){
			broadSend.unregistBroadcast();
		}
	}
}

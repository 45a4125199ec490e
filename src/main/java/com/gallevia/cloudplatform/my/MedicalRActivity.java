/*
 * Lets the user fill in and save a personal health record: identity and contact fields, lifestyle
 * choices picked from bottom wheel dialogs, free-text history, and up to three photos. onCreate
 * binds the views. When the launching intent's isEdit extra is "1", it then fetches the stored
 * record from QR_CASE and copies it into the views. The lifestyle pickers keep each confirmed
 * value in a string field that starts empty, and saving reads both those fields and the views.
 * Saving validates the form, posts it to SAVE_ECASE and stores the returned id, and only then
 * uploads the photos that are not http URLs to ADD_IMAGE_URL_LIST under that id. The imageUrls
 * list is shared by the photo picker result, the grid adapter, the image viewer and the upload.
 */
package com.gallevia.cloudplatform.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeAddressCallback;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.dialog.ChangeAddressPopupWindow;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.utility.IDCard;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter;
import com.gallevia.cloudplatform.my.adapter.ImageAdapter.EmptyImageListener;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.view.MyGridView;
import com.gallevia.cloudplatform.view.MyWheelView;
import com.gallevia.cloudplatform.view.MyWheelView.OnWheelViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements OnClickListener so that one onClick serves the save button and the form fields.
 * Implements EmptyImageListener so that the photo grid's adapter can call back here when the user
 * adds or deletes a photo.
 */
public class MedicalRActivity extends BaseActivity implements
		OnClickListener, EmptyImageListener {
	/**
	 * Cache directory under the external storage root, deleted as a whole in onDestroy.
	 */
	private static final String IMAGE_CACHE = Environment
			.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";
	private Context mContext;

	private Handler mHandler = null;

	private EditText et_Current_symptoms;
	private EditText et_Past_medical_history;
	private EditText et_allergy;
	private EditText et_Genetic_history;
	private EditText et_Other_supplements;
	private EditText et_family_number;
	private TextView txt_comm_head_right;
	/**
	 * Shared by every lifestyle picker case in onClick. dialogSet reads this field, so it must be
	 * assigned before dialogSet is called. The gender picker uses its own local dialog instead.
	 */
	private AlertDialog dialog;

	private TextView tv_Marital_status;
	private TextView tv_Occupation;
	private TextView tv_Eating_habits;
	private TextView tv_Sleep_condition;
	private TextView tv_Smoking_situation;
	private TextView tv_Exercise_habit;
	private TextView tv_Menstruation;
	private EditText et_name;
	private TextView et_gender;
	private TextView et_mailing_address;
	private EditText et_phone;
	private EditText et_ID_number;

	/**
	 * Row holding the menstruation choice. Only showData changes its visibility, based on the sex
	 * of the loaded record.
	 */
	private View mWholeYueJ = null;

	private EditText et_age;
	private ImageView mImg;
	private TextView mTvHint;
	private ImageView iv_sel_photo;

	private MyGridView mGvPhoto;
	private ImageAdapter mAdapter;
	// 婚姻
	private final String[] marry = { "已婚", "未婚" };
	// 职业
	private final String[] work = { "在职", "待业", "退休" };
	// 饮食
	private final String[] eathabit = { "正常", "饮食过多", "饮食过少", "喜食油腻", "喜食海鲜" };
	// 吸烟
	private final String[] smok = { "吸烟", "不吸烟" };
	// 睡眠
	private final String[] sleep = { "正常", "睡眠不足", "贪睡" };
	// 运动
	private final String[] sport = { "不运动", "偶尔运动", "经常运动" };
	// 月经
	private final String[] menstr = { "正常", "量多", "量少", "经期不规律" };

	// 选择的图片数组
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Number of photos still allowed, recomputed by selectImage and passed to the picker as
	 * "pictureNum".
	 */
	private int maxImageSize;

	private Bitmap bitmap;

	private String mAddress;
	private String mTel;
	private String mNum;
	private String mId;
	private String mName;
	private String mSex;
	private String mAge;
	private String mSymptom;
	private String mMedicalHistory;
	private String mAllergyHistory;
	private String mInheritanceHistory;
	private String mOther;
	private boolean isRefresh = true;
	/**
	 * The seven picker fields stay "" until the user confirms that picker during this session. In
	 * edit mode, saving treats "" as "use the text already shown", because showData fills only the
	 * TextViews.
	 */
	private String mMarry = "";
	private String mProfession = "";
	private String mEatHabit = "";
	private String mSleep = "";
	private String mSmoking = "";
	private String mSportHabit = "";
	private String mMenstruation = "";

	private ImageUtility imageUtility;

	/**
	 * Id returned by SAVE_ECASE. Later saves in create mode send it back as "id", and savePicture
	 * attaches the photos to it.
	 */
	private String eId;
	/**
	 * Extra read from the launching intent. "1" selects edit mode; initData, the grid item
	 * handler, onClick's save branch and saveData all call equals on it.
	 */
	private String isEdit;
	private Record mRecord;
	/**
	 * Gender last confirmed in the gender dialog, kept between openings of the dialog.
	 */
	private String et_gender_str;

	private WaitingDialog mWaitDialog = null;
	private View mBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic_medical_record);
		mContext = this;
		mWaitDialog = new WaitingDialog(context);
		mHandler = new Handler();
		// initView must run first, because the listeners and the QR_CASE callback in initData
		// write to the bound views.
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		txt_comm_head_right = (TextView) findViewById(R.id.txt_comm_head_right);
		txt_comm_head_right.setVisibility(View.VISIBLE);
		txt_comm_head_right.setText("保存");
		mWholeYueJ = findViewById(R.id.whole_yuejing);

		et_name = (EditText) findViewById(R.id.et_name);
		et_gender = (TextView) findViewById(R.id.et_gender);
		et_age = (EditText) findViewById(R.id.et_age);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mailing_address = (TextView) findViewById(R.id.et_mailing_address);
		et_ID_number = (EditText) findViewById(R.id.et_ID_number);
		et_Current_symptoms = (EditText) findViewById(R.id.et_Current_symptoms);
		et_Past_medical_history = (EditText) findViewById(R.id.et_Past_medical_history);
		et_allergy = (EditText) findViewById(R.id.et_allergy);
		et_Genetic_history = (EditText) findViewById(R.id.et_Genetic_history);
		et_Other_supplements = (EditText) findViewById(R.id.et_Other_supplements);
		tv_Marital_status = (TextView) findViewById(R.id.tv_Marital_status);
		tv_Occupation = (TextView) findViewById(R.id.tv_Occupation);
		tv_Eating_habits = (TextView) findViewById(R.id.tv_Eating_habits);
		tv_Sleep_condition = (TextView) findViewById(R.id.tv_Sleep_condition);
		tv_Smoking_situation = (TextView) findViewById(R.id.tv_Smoking_situation);
		tv_Exercise_habit = (TextView) findViewById(R.id.tv_Exercise_habit);
		tv_Menstruation = (TextView) findViewById(R.id.tv_Menstruation);
		et_family_number = (EditText) findViewById(R.id.et_family_member);

		mGvPhoto = (MyGridView) findViewById(R.id.gv_photo);
		// mImg and iv_sel_photo are bound to the same view id, so a click on mImg reaches
		// onClick's iv_sel_photo case.
		mImg = (ImageView) findViewById(R.id.iv_sel_photo);
		mTvHint = (TextView) findViewById(R.id.photo_hint);
		iv_sel_photo = (ImageView) findViewById(R.id.iv_sel_photo);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("基本信息");
		isEdit = getIntent().getStringExtra("isEdit");
		// Only edit mode loads an existing record. In create mode the form starts empty.
		if (isEdit.equals("1")) {
			getEcase();
		}
	}

	private void getEcase() {
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// Posts the stored client code and token. The callback parses the "info" string and reads
		// its "ec" entry as a Record before filling the form.
		httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
				showData();
			}

			@Override
			public void callAll() {
			}

		});
	}

	private void showData() {
		// The menstruation row is hidden only when the loaded sex contains "男". A null or any
		// other value leaves it visible.
		if (mRecord.getSex() != null && mRecord.getSex().trim().contains("男")) {
			mWholeYueJ.setVisibility(View.GONE);
		} else {
			mWholeYueJ.setVisibility(View.VISIBLE);
		}
		et_name.setText(mRecord.getName());
		et_gender.setText(mRecord.getSex());
		et_age.setText(mRecord.getAge());
		et_phone.setText(mRecord.getPhone());
		et_mailing_address.setText(mRecord.getAddress());
		et_ID_number.setText(mRecord.getIdCard());
		et_family_number.setText(mRecord.getFamilyNumber());
		tv_Marital_status.setText(mRecord.getMarryStatus());
		tv_Occupation.setText(mRecord.getJobStatus());
		tv_Eating_habits.setText(mRecord.getFoodHabit());
		tv_Sleep_condition.setText(mRecord.getSleep());
		tv_Smoking_situation.setText(mRecord.getSmokeContent());
		tv_Exercise_habit.setText(mRecord.getSport());
		tv_Menstruation.setText(mRecord.getMenstruation());
		et_Current_symptoms.setText(mRecord.getNowIllness());
		et_Past_medical_history.setText(mRecord.getAnamnesis());
		et_allergy.setText(mRecord.getAllergy());
		et_Genetic_history.setText(mRecord.getInheritedIllness());
		et_Other_supplements.setText(mRecord.getOther());
		// Shows the add-photo button and hint in edit mode. Stored photos are not loaded into the
		// grid here.
		iv_sel_photo.setVisibility(View.VISIBLE);
		mImg.setVisibility(View.VISIBLE);
		mTvHint.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		txt_comm_head_right.setOnClickListener(this);
		et_name.setOnClickListener(this);
		et_gender.setOnClickListener(this);
		et_age.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		et_mailing_address.setOnClickListener(this);
		et_ID_number.setOnClickListener(this);
		et_Current_symptoms.setOnClickListener(this);
		et_Past_medical_history.setOnClickListener(this);
		et_allergy.setOnClickListener(this);
		et_Genetic_history.setOnClickListener(this);
		et_Other_supplements.setOnClickListener(this);
		tv_Marital_status.setOnClickListener(this);
		tv_Occupation.setOnClickListener(this);
		tv_Eating_habits.setOnClickListener(this);
		tv_Sleep_condition.setOnClickListener(this);
		tv_Smoking_situation.setOnClickListener(this);
		tv_Exercise_habit.setOnClickListener(this);
		tv_Menstruation.setOnClickListener(this);
		mImg.setOnClickListener(this);
		mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 点击查看大图
				String re = imageUrls.get(position);
				// Only local paths (or null) open the full-size viewer. Taps on http entries do
				// nothing.
				if (re == null || !re.startsWith("http")) {// 本地url
					Intent intent = new Intent(MedicalRActivity.this,
							ShowImageActivity.class);
					intent.putExtra("url", imageUrls.get(position));
					// Tells the viewer which screen opened it: "order" in edit mode, "page"
					// otherwise.
					if (isEdit.equals("1")) {
						intent.putExtra("from", "order");
					} else {
						intent.putExtra("from", "page");
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 修改地址信息
	 */
	private void selectAddressMessage() {
		// The popup returns an address and a city id. Only the address text is kept, and saving
		// reads it back from et_mailing_address.
		ChangeAddressPopupWindow changeAddressPopupWindow = new ChangeAddressPopupWindow(
				this, new ChangeAddressCallback() {
					@Override
					public void ChangeAddressSuccess(String address,
													 String cityId) {
						et_mailing_address.setText(address);
					}
				});
		changeAddressPopupWindow.show();
	}

	/**
	 * 选择性别
	 */
	private void selectSexChange() {
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view,
				null);
		MyWheelView wv = (MyWheelView) outerView
				.findViewById(R.id.wheel_view_wv);
		wv.setOffset(1);
		final TextView txtSure = (TextView) outerView
				.findViewById(R.id.txt_sure);
		final TextView txtCancle = (TextView) outerView
				.findViewById(R.id.txt_cancel);
		final TextView txtTitle = (TextView) outerView
				.findViewById(R.id.tv_dialog_title);
		wv.setSeletion(0);
		wv.setItems(Arrays.asList(new String[] { "男", "女" }));
		// One-element array so the anonymous wheel listener can update the pending choice. It
		// starts from the last confirmed gender.
		final String[] pickedGender = {et_gender_str};
		wv.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// 获取选择的数据
				pickedGender[0] = item;
			}
		});
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(
				outerView).show();
		dialog.setCanceledOnTouchOutside(false);
		// Same bottom, full-width placement as dialogSet, applied here to the local dialog because
		// dialogSet works only on the field.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
		txtTitle.setText("性别");
		txtSure.setOnClickListener(new OnClickListener() {
			// 确定事件
			@Override
			public void onClick(View arg0) {
				// If the wheel never reported a selection, confirm takes the first item "男".
				// Because et_gender_str is a field, reopening and confirming without scrolling
				// keeps the earlier choice. The wheel's value reaches the field only here, so Cancel
				// or the back key leave it unchanged.
				et_gender_str = pickedGender[0];
				if (TextUtils.isEmpty(et_gender_str)) {
					et_gender.setText("男");
					et_gender_str = "男";
				} else {
					et_gender.setText(et_gender_str);
				}
				dialog.dismiss();
			}
		});
		txtCancle.setOnClickListener(new OnClickListener() {
			// 取消事件
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Handles the save button, the photo button, the gender and address fields, and the seven
	 * lifestyle pickers. Other registered fields fall through to default. The wheel layout is
	 * inflated before the switch so that the picker cases can share it.
	 */
	@Override
	public void onClick(View v) {
		// 弹出滑动窗口
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view,
				null);
		MyWheelView wv = (MyWheelView) outerView
				.findViewById(R.id.wheel_view_wv);
		wv.setOffset(1);
		final TextView txtSure = (TextView) outerView
				.findViewById(R.id.txt_sure);
		final TextView txtCancle = (TextView) outerView
				.findViewById(R.id.txt_cancel);
		final TextView txtTitle = (TextView) outerView
				.findViewById(R.id.tv_dialog_title);
		// Each picker case follows the same steps: seed a one-element holder with the confirmed
		// value, let the wheel update the holder, and copy the holder into the field only on
		// confirm. Cancel leaves the field and the TextView unchanged.
		switch (v.getId()) {
			// Reached by tapping mImg, which shares this id.
			case R.id.iv_sel_photo:// 选择图片
				selectImage();
				break;
			case R.id.et_gender:// 选择性别
				selectSexChange();
				break;
			case R.id.et_mailing_address:// 选择地址
				selectAddressMessage();
				break;
			case R.id.tv_Marital_status:// 婚姻状况
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(marry));
				final String[] pickedMarry = {mMarry};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedMarry[0] = item;
					}
				});
				// Assigned to the shared field before dialogSet, which positions whatever dialog
				// the field holds.
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("婚姻状况");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {

						// If the wheel never reported a selection and nothing was confirmed
						// earlier, the holder is "" and confirm falls back to the first list
						// entry, "已婚".
						mMarry = pickedMarry[0];
						if (TextUtils.isEmpty(mMarry)) {
							tv_Marital_status.setText("已婚");
							mMarry = "已婚";
						} else {
							tv_Marital_status.setText(mMarry);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_Occupation:// 职业状况
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(work));
				final String[] pickedProfession = {mProfession};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedProfession[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("职业状况");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Same fallback pattern: with no scroll and no earlier choice, the first
						// entry "在职" is stored.
						mProfession = pickedProfession[0];
						if (TextUtils.isEmpty(mProfession)) {
							tv_Occupation.setText("在职");
							mProfession = "在职";
						} else {
							tv_Occupation.setText(mProfession);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;

			case R.id.tv_Eating_habits:// 饮食习惯
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(eathabit));
				final String[] pickedEatHabit = {mEatHabit};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedEatHabit[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("饮食习惯");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Falls back to the first entry, "正常", when no selection reached the
						// holder.
						mEatHabit = pickedEatHabit[0];
						if (TextUtils.isEmpty(mEatHabit)) {
							tv_Eating_habits.setText("正常");
							mEatHabit = "正常";
						} else {
							tv_Eating_habits.setText(mEatHabit);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_Sleep_condition:// 睡眠状况
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(sleep));
				final String[] pickedSleep = {mSleep};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedSleep[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("睡眠情况");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Falls back to "正常", the first item of the sleep list.
						mSleep = pickedSleep[0];
						if (TextUtils.isEmpty(mSleep)) {
							tv_Sleep_condition.setText("正常");
							mSleep = "正常";
						} else {
							tv_Sleep_condition.setText(mSleep);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_Smoking_situation:// 吸烟状况
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(smok));
				final String[] pickedSmoking = {mSmoking};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedSmoking[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("吸烟情况");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Falls back to "吸烟", the first item of the smoking list, when nothing was
						// chosen.
						mSmoking = pickedSmoking[0];
						if (TextUtils.isEmpty(mSmoking)) {
							tv_Smoking_situation.setText("吸烟");
							mSmoking = "吸烟";
						} else {
							tv_Smoking_situation.setText(mSmoking);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;

			case R.id.tv_Exercise_habit:// 运动习惯
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(sport));
				final String[] pickedSportHabit = {mSportHabit};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedSportHabit[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("运动习惯");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Falls back to "不运动", the first item of the exercise list.
						mSportHabit = pickedSportHabit[0];
						if (TextUtils.isEmpty(mSportHabit)) {
							tv_Exercise_habit.setText("不运动");
							mSportHabit = "不运动";
						} else {
							tv_Exercise_habit.setText(mSportHabit);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_Menstruation:// 月经情况
				wv.setSeletion(0);
				wv.setItems(Arrays.asList(menstr));
				final String[] pickedMenstruation = {mMenstruation};
				wv.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex,
										   String item) {
						// 获取选择的数据
						pickedMenstruation[0] = item;
					}
				});
				dialog = new AlertDialog.Builder(this).setView(outerView)
						.show();
				dialog.setCanceledOnTouchOutside(false);
				dialogSet();
				txtTitle.setText("月经情况");
				txtSure.setOnClickListener(new OnClickListener() {
					// 确定事件
					@Override
					public void onClick(View arg0) {
						// Falls back to "正常", the first item of the menstruation list.
						mMenstruation = pickedMenstruation[0];
						if (TextUtils.isEmpty(mMenstruation)) {
							tv_Menstruation.setText("正常");
							mMenstruation = "正常";
						} else {
							tv_Menstruation.setText(mMenstruation);
						}
						dialog.dismiss();
					}
				});
				txtCancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				break;

			case R.id.txt_comm_head_right:// 保存数据
				// Checks the required fields in order and stops at the first failure with a toast.
				// Any exception thrown while saving is printed and the screen stays open.
				try {
					/**
					 * 姓名
					 */
					String namee = et_name.getText().toString();
					// A name is required and may be at most 15 characters; 16 characters are
					// rejected.
					if (TextUtils.isEmpty(namee)) {
						Application.getInstance().showToast("请输入您的姓名！");
						return;
					} else if (namee.length() > 15) {
						Application.getInstance().showToast("姓名不要超过15长度");
						return;
					}

					/**
					 * 性别
					 */
					String sexx = et_gender.getText().toString();
					if (TextUtils.isEmpty(sexx)) {
						Application.getInstance().showToast("请选择性别");
						return;
					} else if (!sexx.equals("男") && !sexx.equals("女")) {
						Application.getInstance().showToast("请选择正确的性别");
						return;
					}

					/**
					 * 年龄
					 */
					String agee = et_age.getText().toString();
					if (TextUtils.isEmpty(agee)) {
						Application.getInstance().showToast("请填写年龄");
						return;
					}else if(!isAgeNumber(agee) || Integer.parseInt(agee)==0 || Integer.parseInt(agee)>300){
						Application.getInstance().showToast("年龄在1-300之间");
						return;
					}

					/**
					 *电话
					 */
					String phonenumber = et_phone.getText().toString();
					if (TextUtils.isEmpty(phonenumber)) {
						Application.getInstance().showToast("请填写电话");
						return;
					}else if(phonenumber.length()!=11 || !phonenumber.startsWith("1") ){
						Application.getInstance().showToast("手机号格式不正确");
						return;
					}
					/**
					 * 联系地址
					 */
					String addresss = et_mailing_address.getText().toString();
					if (TextUtils.isEmpty(addresss)) {
						Application.getInstance().showToast("请选择通讯地址");
						return;
					}

					/**
					 * 身份证
					 */
					String shenfen = et_ID_number.getText().toString();
					// The ID number is optional and is checked by IDCard.IDCardValidate only when
					// it is not blank.
					if (shenfen != null && shenfen.trim().length() > 0) {
						new IDCard();
						if (!IDCard.IDCardValidate(shenfen)) {
							Application.getInstance().showToast("请填写正确的身份证号码");
							return;
						}
					}
					// These fields are read again after validation and stored in the fields that
					// saveData puts into the request.
					mName = et_name.getText().toString();
					mSex = et_gender.getText().toString();
					mAge = et_age.getText().toString();
					mTel = et_phone.getText().toString();
					mAddress = et_mailing_address.getText().toString();
					mId = et_ID_number.getText().toString();
					mNum = et_family_number.getText().toString();
					mSymptom = et_Current_symptoms.getText().toString();// 疾病有可能没
					mMedicalHistory = et_Past_medical_history.getText()
							.toString();
					mAllergyHistory = et_allergy.getText().toString();
					mInheritanceHistory = et_Genetic_history.getText()
							.toString();
					mOther = et_Other_supplements.getText().toString();
					// In edit mode, each picker the user did not confirm takes the loaded text
					// from its TextView, so that saving does not send "" for it. In create mode,
					// an unconfirmed picker is sent as "".
					if (isEdit.equals("1")) {
						if (mMarry.equals("")) {
							mMarry = tv_Marital_status.getText().toString();
						}
						if (mProfession.equals("")) {
							mProfession = tv_Occupation.getText().toString();
						}
						if (mEatHabit.equals("")) {
							mEatHabit = tv_Eating_habits.getText().toString();
						}
						if (mSleep.equals("")) {
							mSleep = tv_Sleep_condition.getText()
									.toString();
						}
						if (mSmoking.equals("")) {
							mSmoking = tv_Smoking_situation.getText()
									.toString();
						}
						if (mSportHabit.equals("")) {
							mSportHabit = tv_Exercise_habit.getText()
									.toString();
						}
						if (mMenstruation.equals("")) {
							mMenstruation = tv_Menstruation.getText()
									.toString();
						}
					}
					saveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the photo picker's result is handled. setAdapter runs even when the picker returned
		// no data.
		if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
			if (data != null
					&& data.getStringArrayListExtra("choicePicture") != null) {
				ArrayList<String> selImage = data
						.getStringArrayListExtra("choicePicture");

				mGvPhoto.setVisibility(View.VISIBLE);

				// Adds non-empty paths until the list holds 3. For example, with 2 photos already
				// chosen and 3 returned, only the first returned path is added.
				for (String imagePath : selImage) {
					if (!TextUtils.isEmpty(imagePath)
							&& imageUrls.size() < 3) {
						imageUrls.add(imagePath);
					}
				}
				isRefresh = false;
			}
			setAdapter();
		}
	}

	/**
	 * 设置dialog显示位置和大小
	 */
	private void dialogSet() {
		// Docks the shared dialog at the bottom at full width. Call it only after the field holds
		// a dialog that has been shown.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
	}

	private void selectImage() {
		// The picker limit is 1000 minus the current count; with 2 photos, "pictureNum" is 998.
		// The toast appears only when exactly 1000 are held.
		maxImageSize = 1000 - imageUrls.size();
		if (maxImageSize == 0) {
			ToastUtility.showToast(mContext, "您最多选择1000张图片");
		} else {
			Intent intent = new Intent(this,
					PicturePickActivity.class);
			// 传递参数
			intent.putExtra("pictureNum", maxImageSize);
			startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
		}
	}

	private boolean isAgeNumber(String age) {
		try {
			// Any string that Integer.parseInt accepts counts as a number, including a leading
			// sign.
			Integer.parseInt(age);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void clearData() {
		// Empties the photo list and restores the add button, and is called just before finish
		// after a successful upload.
		imageUrls.clear();
		mImg.setVisibility(View.VISIBLE);
		mGvPhoto.setVisibility(View.GONE);
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		// A new adapter is built over imageUrls on every change, with this activity as its
		// add/delete listener.
		mAdapter = new ImageAdapter(this, imageUrls, false);
		mAdapter.addEmptyImageListener(this);
		mGvPhoto.setAdapter(mAdapter);
		// Drops entries containing "local". The loop scans from the end so that removing index i
		// does not shift entries not yet checked.
		for (int i = imageUrls.size() - 1; i >= 0; i--) {
			if (imageUrls.get(i).contains("local")) {
				imageUrls.remove(i);
			}
		}
		// The grid shows only while at least one photo remains.
		if (imageUrls.size() >= 1) {
			mGvPhoto.setVisibility(View.VISIBLE);
		} else {
			mGvPhoto.setVisibility(View.GONE);
		}

		// At 3 or more photos, the add button and hint are hidden; below 3 they are shown again.
		if (imageUrls != null && imageUrls.size() >= 3) {
			iv_sel_photo.setVisibility(View.GONE);
			mImg.setVisibility(View.GONE);
			mTvHint.setVisibility(View.GONE);
		} else {
			iv_sel_photo.setVisibility(View.VISIBLE);
			mImg.setVisibility(View.VISIBLE);
			mTvHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEmptyImageClick() {
		// The adapter's empty slot opens the same picker as the add button.
		selectImage();
	}

	@Override
	public void onImageDel(int pos) {
		// Removes by position and then rebuilds the adapter, so the grid and the list stay in
		// step.
		imageUrls.remove(pos);
		setAdapter();
	}

	// 保存
	private void saveData() {
		map = new HashMap<String, Object>();
		// Edit mode sends the id stored under "eId" by an earlier successful save. A new record
		// already saved in this session sends its returned id.
		if (isEdit.equals("1")) {
			map.put("id", SharedPreferencesUtil.get(mContext, "eId"));
		} else if (!TextUtils.isEmpty(eId)) {
			map.put("id", eId);
		}
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("name", mName);
		map.put("sex", mSex);
		map.put("age", mAge);
		map.put("phone", mTel);
		map.put("address", mAddress);
		map.put("idCard", mId);
		map.put("familyNumber", mNum);
		map.put("marryStatus", mMarry);
		map.put("jobStatus", mProfession);
		map.put("foodHabit", mEatHabit);
		map.put("sleep", mSleep);
		map.put("smokeContent", mSmoking);
		map.put("sport", mSportHabit);
		map.put("menstruation", mMenstruation);
		map.put("nowIllness", mSymptom);
		map.put("anamnesis", mMedicalHistory);
		map.put("allergy", mAllergyHistory);
		map.put("inheritedIllness", mInheritanceHistory);
		map.put("other", mOther);
		// Posts the whole form. On success, the callback stores the returned id and decides
		// whether photos must be uploaded before the screen closes.
		httpTask.excutePosetRequest(ServerUrlEnum.SAVE_ECASE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				// The id is kept in the field for savePicture and stored under "eId" for later
				// edit-mode saves.
				eId = JsonUtility.fromString(object.getString("info"), "id");
				SharedPreferencesUtil.save(mContext, "eId", eId);
				boolean savePic = false;
				// A null entry or any entry not starting with "http" counts as a local photo that
				// still needs uploading.
				for (String im : imageUrls) {
					if (im == null || !im.startsWith("http")) {
						savePic = true;
					}
				}
				// With nothing local to send, the save is complete and the screen closes.
				// Otherwise it closes only after the upload succeeds.
				if (savePic) {
					savePicture();
				} else {
					ToastUtility.showToast(mContext, "保存成功！");
					finish();
				}
			}

			@Override
			public void callAll() {

			}
		});
	}

	private void savePicture() {
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("id", eId);
		HashMap<String, Object> filemap = new HashMap<String, Object>();
		// Keys use the index in the full list, so [http URL, local path] sends one file under
		// "image1".
		for (int i = 0; i < imageUrls.size(); i++) {
			String imageU = imageUrls.get(i);
			if (imageU == null || !imageU.startsWith("http")) {
				filemap.put("image" + i, imageUrls.get(i));
			}
		}
		// The wait dialog is shown only when there is at least one file to send. Both callbacks
		// dismiss it.
		if (filemap.size() > 0) {
			mWaitDialog.showWaitDialog();
		}
		httpTask.excutePosetRequest(ServerUrlEnum.ADD_IMAGE_URL_LIST, map,
				filemap, false, new HttpCallBack() {

					@Override
					public void callSuccess(String result) {
						// The screen closes only after both the record save and the photo upload
						// succeed.
						mWaitDialog.dismissWaitDialog();
						ToastUtility.showToast(mContext, "保存成功");
						clearData();
						finish();
					}

					@Override
					public void callFiled(String result) {
						// On upload failure the record stays saved under eId and the screen stays
						// open, so the user can save again.
						super.callFiled(result);
						mWaitDialog.dismissWaitDialog();
					}

					@Override
					public void callAll() {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap only if one was set and is not already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Removes the whole image cache directory every time the activity is destroyed.
		FileUtil.deleteDirectory(IMAGE_CACHE);
	}
}

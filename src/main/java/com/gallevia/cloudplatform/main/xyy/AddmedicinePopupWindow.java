/*
 * Shows a full-screen dialog where the user enters a medicine name, a quantity and a unit, then
 * builds a Medicine from them and passes it to the callback. Tapping the unit label only asks the
 * callback to choose a unit. The caller then passes the chosen MallCategory to setCategory, whose
 * name fills the label. Confirm checks the name first and then the quantity, and uses "g" when the
 * unit is empty. It dismisses only after it has built a medicine. Tapping above the panel, or
 * tapping cancel, dismisses with no result.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

public class AddmedicinePopupWindow extends Dialog {
	private Context mContext;
	private View parent;
	private LinearLayout popLayout;

	private EditText etName;// 药品名称
	private EditText etNum;// 药品数量
	private TextView tvUnit;// 药品规格
	private TextView tvOk;
	private TextView tvCancel;

	private String name;// 药品名称
	private String num;// 药品数量
	private String unit;// 药品规格
	private MallCategory category;
	private Medicine medicine;

	private AddMedicineCallback addMedicineCallback;

	public AddmedicinePopupWindow(Context context, AddMedicineCallback addMedicineCallback) {
		// 使用自定义样式
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		this.addMedicineCallback = addMedicineCallback;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent; the dialog window becomes its parent once
		// setContentView runs below.
		parent = inflater.inflate(R.layout.dialog_add_medicine, null);// 自定义弹出框布局

		// A translucent ARGB colour fills the window around the panel, so the area the touch
		// listener treats as outside stays visible.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		getWindow().setBackgroundDrawable(dw);
		// 将布局设置给Dialog
		setContentView(parent);
		// 设置dialog可取消
		setCancelable(true);

		// findViewById on the dialog works only after setContentView, which is why this comes
		// after it; the panel fades in over 300 ms.
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300);
		popLayout.setAnimation(alphaAnimation);

		// Resize mode shrinks the window when the keyboard opens so the fields stay visible, and
		// the keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView needs parent already inflated and set, because it looks up every child from it.
		initView();

		// On finger release, a touch whose y is above the panel's top dismisses the dialog; with
		// the panel top at 600, a tap at y 200 dismisses and a tap at y 700 does not. Returning
		// true consumes every touch on the backdrop.
		parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = parent.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initView() {
		etName = (EditText) parent.findViewById(R.id.et_name);
		etNum = (EditText) parent.findViewById(R.id.et_num);
		tvUnit = (TextView) parent.findViewById(R.id.tv_unit);
		tvOk = (TextView) parent.findViewById(R.id.tv_ok);
		tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);

		tvUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addMedicineCallback != null){
					addMedicineCallback.OnSelUnit();
				}
			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three values are read at confirm time, so a unit set later through
				// setCategory is picked up.
				name = etName.getText().toString();
				num = etNum.getText().toString();
				unit = tvUnit.getText().toString();
				if (TextUtils.isEmpty(name)){
					ToastUtility.showToast(mContext, "请输入药品名称");
				} else if (TextUtils.isEmpty(num)){
					ToastUtility.showToast(mContext, "请输入数量");
				} else {
					// With no unit chosen, the medicine gets the default spec "g".
					if (TextUtils.isEmpty(unit)){
						unit = "g";
					}
					medicine = new Medicine();
					// The typed name is stored in the goods id field.
					medicine.setGoodsId(name);
					medicine.setQuantity(num);
					medicine.setSpec(unit);
					if (addMedicineCallback != null){
						addMedicineCallback.AddMedicineSuccess(medicine);
					}
					// The dialog closes after a valid confirm even when no callback was given.
					dismiss();
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Must be called after construction, because initView has to have set tvUnit; category must be
	 * non-null, and its name becomes the unit read on confirm.
	 */
	public void setCategory(MallCategory category){
		this.category = category;
		tvUnit.setText(category.getName());
	}
}

/*
 * Drives the cart list in one of two modes chosen by mType. Shop mode shows quantities and, while
 * editing, minus/plus controls and an editable count. Massage mode shows a per-row order button
 * and shows the checkbox only while editing. Selected rows are kept in selectGoodsList, keyed by
 * cart id. Every change to the selection recomputes the total with getTotalPrice and reports it,
 * with the selected count, through cartCallback. The minus and plus buttons only rewrite the count
 * field; the text watcher then writes the number into the MallCart bean.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.XYYZ_ConfirmedOrderActivity;
import com.gallevia.cloudplatform.main.XYYZ_GoodsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CartAdapter extends BaseAdapter {

	private List<MallCart> list;
	/**
	 * Keyed by cart id as a string, so adding the same cart twice stays one entry. The map is
	 * separate from list, and setList clears it.
	 */
	private HashMap<String, MallCart> selectGoodsList;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isEdit = false;

	private String mType;
	private CartCallback cartCallback;
	/**
	 * The position of the quantity field that last changed focus. A redraw in edit mode requests
	 * focus on that row again, because notifyDataSetChanged rebinds every row.
	 */
	private int selectPosition;

	/**
	 * Recomputed from zero each time getTotalPrice runs.
	 */
	private double totalPrice;

	public CartAdapter(Context mContext, List<MallCart> list, String type, CartCallback cartCallback) {
		this.mContext = mContext;
		this.list = list;
		this.mType = type;
		this.cartCallback = cartCallback;

		selectGoodsList = new HashMap<String, MallCart>();
		totalPrice = 0;

		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MallCart bean = list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cart, null);
			vh = new ViewHolder();
			vh.llCart = (LinearLayout) convertView.findViewById(R.id.ll_cart);
			vh.ivChoice = (ImageView) convertView.findViewById(R.id.iv_choice);
			vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
			vh.rlShop = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
			vh.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);

			vh.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			vh.ivMinus = (ImageView) convertView.findViewById(R.id.iv_minus);
			vh.ivPlus = (ImageView) convertView.findViewById(R.id.iv_plus);
			vh.etCount = (EditText) convertView.findViewById(R.id.et_count);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Each bind creates a loader with the default product image as placeholder.
		ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
		imageUtility.showImage(bean.getGoodsImg(), vh.ivImage);
		vh.tvName.setText(bean.getGoodsName());
		vh.tvType.setText("类型：" + bean.getSpec());
		vh.tvPrice.setText("￥" + bean.getPrice());
		// The previous watcher must come off before setText. Otherwise, on a recycled row, setting
		// this row's count would fire the old watcher and overwrite the count of the bean the row
		// showed before.
		if (vh.countWatcher != null) vh.etCount.removeTextChangedListener(vh.countWatcher);
		vh.etCount.setText(bean.getCount() + "");
		vh.tvGoodsNum.setText("X" + bean.getCount());
		// The checkbox state comes from the selection map, not from the row, so it survives
		// recycling.
		if (selectGoodsList.containsKey(bean.getCartId() + "")) {
			vh.ivChoice.setImageResource(R.mipmap.icon_choice_pre);
		} else {
			vh.ivChoice.setImageResource(R.mipmap.icon_choice);
		}
		// mType must be non-null. For any value other than these two, the visibilities are left as
		// the recycled row had them.
		if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			vh.rlShop.setVisibility(View.VISIBLE);
			vh.tvOrder.setVisibility(View.GONE);

			if (isEdit) {
				vh.llEdit.setVisibility(View.VISIBLE);
				vh.tvGoodsNum.setVisibility(View.GONE);
				// Only the last focused row asks for focus back after a redraw.
				if (selectPosition == position){
					vh.etCount.requestFocus();
				}
			} else {
				vh.llEdit.setVisibility(View.GONE);
				vh.tvGoodsNum.setVisibility(View.VISIBLE);
			}

			vh.ivChoice.setVisibility(View.VISIBLE);
		} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			vh.rlShop.setVisibility(View.GONE);
			vh.tvOrder.setVisibility(View.VISIBLE);

			if (isEdit) {
				vh.ivChoice.setVisibility(View.VISIBLE);
			} else {
				vh.ivChoice.setVisibility(View.GONE);
			}
		}

		vh.llCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, XYYZ_GoodsDetailActivity.class);
				intent.putExtra("id", bean.getGoodsId());
				intent.putExtra("type", bean.getType() + "");
				mContext.startActivity(intent);
			}
		});

		// A final copy of the holder so the listeners below can reach this row's views.
		final ViewHolder holder = vh;
		vh.ivChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles this cart in or out of the selection and updates its icon in place, with
				// no full redraw.
				if (!selectGoodsList.containsKey(bean.getCartId() + "")) {
					selectGoodsList.put(bean.getCartId() + "", bean);
					holder.ivChoice.setImageResource(R.mipmap.icon_choice_pre);
				} else {
					selectGoodsList.remove(bean.getCartId() + "");
					holder.ivChoice.setImageResource(R.mipmap.icon_choice);
				}

				// With no callback, the selection still changes but the user only sees a toast.
				if (cartCallback != null) {
					cartCallback.onItemSelected(getTotalPrice(), selectGoodsList.size());
				} else {
					Toast.makeText(mContext, "此产品无效，请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
		});

		vh.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the count from the bean, which the watcher keeps in step with the field.
				// At 1 it shows a toast and disables minus. Otherwise it writes count − 1 into the
				// field, and the watcher stores it.
				int count = bean.getCount();
				if (count == 1) {
					ToastUtility.showToast(mContext, "数量不能小于1");
					holder.ivMinus.setClickable(false);
				} else {
					holder.etCount.setText((count - 1) + "");
					holder.ivPlus.setClickable(true);
				}
			}
		});
		vh.ivPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = bean.getCount();
				// Caps the count at 99: from 98 a tap gives 99, and from 99 the next tap disables
				// plus and shows a toast.
				if (count + 1 > 99) {
					holder.ivPlus.setClickable(false);
					ToastUtility.showToast(mContext, "数量不能大于99");
				} else {
					holder.etCount.setText((count + 1) + "");
				}
				// Any plus tap re-enables minus, undoing the disable done at a count of 1.
				holder.ivMinus.setClickable(true);
			}
		});
		vh.etCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Records the position when the field gains focus and also when it loses it.
				selectPosition = position;
			}
		});
		// Stored in the holder so the next bind of this view can detach it.
		vh.etCount.addTextChangedListener(vh.countWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field counts as 1. Any other text goes through Integer.parseInt and is
				// stored on the bean at once. The displayed "X" count and the total are not
				// refreshed here.
				int count = 1;
				if (!TextUtils.isEmpty(s.toString())){
					count = Integer.parseInt(s.toString());
				}
				bean.setCount(count);
			}
		});

		vh.tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps this one cart in a list passed as a Serializable extra, along with the
				// current mType.
				ArrayList<MallCart> cartList = new ArrayList<MallCart>();
				cartList.add(bean);
				Intent intent = new Intent(mContext, XYYZ_ConfirmedOrderActivity.class);
				intent.putExtra("cartList", cartList);
				intent.putExtra("type", mType);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	/**
	 * Replacing the list also clears the selection and reports a zero total ("￥0.0") with count 0.
	 */
	public void setList(List<MallCart> list) {
		this.list = list;

		selectGoodsList.clear();
		if (cartCallback != null) {
			cartCallback.onItemSelected(getTotalPrice(), selectGoodsList.size());
		}

		notifyDataSetChanged();
	}

	public List<MallCart> getList() {
		return list;
	}

	public HashMap<String, MallCart> getSelectGoodsList() {
		return selectGoodsList;
	}

	/**
	 * Switching edit mode redraws every row so the controls for the current mode appear.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	/**
	 * Select all puts every cart in the current list into the map; deselect empties it. Either
	 * way, the new total is reported and the list redraws.
	 */
	public void selectAll(boolean isSelectAll) {
		if (isSelectAll) {
			for (MallCart car : list) {
				selectGoodsList.put(car.getCartId() + "", car);
			}
		} else {
			selectGoodsList.clear();
		}
		if (cartCallback != null) {
			cartCallback.onItemSelected(getTotalPrice(), selectGoodsList.size());
		}

		notifyDataSetChanged();
	}

	/**
	 * Sums each selected cart's own total with BigDecimalUtil.add. Carts of 12.5 and 3.2 give
	 * "￥15.7", and an empty selection gives "￥0.0".
	 */
	public String getTotalPrice() {
		totalPrice = 0;
		Set<String> keySet = selectGoodsList.keySet();
		for (String key : keySet) {
			MallCart cart = selectGoodsList.get(key);
			totalPrice = BigDecimalUtil.add(totalPrice, cart.getTotalPrice().doubleValue());
		}
		return "￥" + totalPrice;
	}

	class ViewHolder {
		LinearLayout llCart;
		ImageView ivChoice;
		ImageView ivImage;
		TextView tvName;
		TextView tvType;
		TextView tvPrice;
		TextView tvOrder;
		RelativeLayout rlShop;
		TextView tvGoodsNum;

		LinearLayout llEdit;
		ImageView ivMinus;
		ImageView ivPlus;
		EditText etCount;
		/**
		 * The watcher attached at the last bind, kept so it can be removed before the row is
		 * reused.
		 */
		TextWatcher countWatcher;
	}

}

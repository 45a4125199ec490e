/*
 * ListView adapter over MallReceiver shipping addresses that shows name, phone and detail address
 * per row, with a marker for the default address, and reuses inflated rows through a view holder.
 * Row actions go two ways: edit starts AddressActivity directly with the receiver and its id as
 * extras, while set-default and delete are handed to the AddressCallback given by the owner.
 * setList swaps the backing list and notifies the view, so the owner can redraw after changing the
 * addresses.
 */
package com.gallevia.cloudplatform.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.AddressCallback;
import com.gallevia.cloudplatform.my.AddressActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context            mContext;
    /**
     * Never null-checked: a null list makes getCount throw NullPointerException as soon as the
     * ListView asks for the row count.
     */
    private List<MallReceiver> list;
    private LayoutInflater     inflater;
    private AddressCallback    addressCallback;

    public AddressAdapter(Context mContext, List<MallReceiver> list, AddressCallback addressCallback) {
        this.mContext = mContext;
        this.list = list;
        this.addressCallback = addressCallback;
        this.inflater = LayoutInflater.from(mContext);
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
        // The row id is just the position, so it is not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so that the click listeners below capture the address shown in this row.
        final MallReceiver bean = list.get(position);
        ViewHolder vh = null;
        // Rows are inflated only when the ListView has none to recycle; a recycled row keeps its
        // holder in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            vh.llSetDefault = (LinearLayout) convertView.findViewById(R.id.ll_set_default);
            vh.ivDefault = (ImageView) convertView.findViewById(R.id.iv_default);
            vh.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
            vh.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tvName.setText(bean.getName());
        vh.tvPhone.setText(bean.getPhone());
        vh.tvAddress.setText(bean.getDetailAddress());

        // Only a value of 1 counts as default; any other value shows the unchecked icon and makes
        // the row clickable to become the default.
        if (bean.getIsDefault() == 1) {
            vh.ivDefault.setImageResource(R.mipmap.icon_choice_pre);
            // The listener is cleared so that a recycled row that was non-default before does not
            // keep firing setDefaultAddress for the address it showed earlier.
            vh.llSetDefault.setOnClickListener(null);
        } else {
            vh.ivDefault.setImageResource(R.mipmap.icon_choice);
            vh.llSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addressCallback != null) {
                        addressCallback.setDefaultAddress(bean);
                    }
                }
            });
        }

        // Edit and delete listeners are created again on every bind, so they always point at the
        // current bean and not at whatever the recycled row held before.
        vh.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddressActivity.class);
                // This putExtra overload needs MallReceiver to be Serializable or Parcelable; the
                // id is also sent on its own.
                intent.putExtra("receiver", bean);
                intent.putExtra("receiverId", bean.getReceiverId());
                mContext.startActivity(intent);
            }
        });
        vh.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressCallback != null) {
                    addressCallback.delAddress(bean);
                }
            }
        });

        return convertView;
    }

    /**
     * The given list is stored as is, with no copy, so later changes the caller makes to it show
     * up on the next redraw.
     */
    public void setList(List<MallReceiver> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the row's subviews so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        TextView       tvName;
        TextView       tvPhone;
        TextView       tvAddress;
        LinearLayout   llSetDefault;
        ImageView      ivDefault;
        TextView       tvEdit;
        TextView       tvDel;
    }
}

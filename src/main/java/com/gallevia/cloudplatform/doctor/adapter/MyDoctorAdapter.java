/*
 * Shows the user's doctors as item_mydoctor_inner rows inside MyDoctorActivity and inflates a
 * fresh row on every call. Each row shows the name, a title label from a code, the price, up to
 * three keyword tags, the service count with the score rounded to one decimal, and a queue or
 * resting message and icon taken from the status. Tapping the detail area opens
 * ParticularsActivity with the order's extras. Tapping the order button hands a reduced Doctor to
 * the DoctorOrderCallBack that setDoctorOrderCallback stored.
 */
package com.gallevia.cloudplatform.doctor.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.DoctorOrderCallBack;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.doctor.MyDoctorActivity;
import com.gallevia.cloudplatform.doctor.ParticularsActivity;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class MyDoctorAdapter extends BaseAdapter {

    /**
     * The activity serves as context for inflation, for Glide's lifecycle and for starting the
     * detail screen.
     */
    private MyDoctorActivity mContext;
    private LayoutInflater inflater;

    private List<Doctor> mList;

    private ImageUtility imageUtility;

    /**
     * Stays null until setDoctorOrderCallback is called.
     */
    private DoctorOrderCallBack orderCallback;

    public MyDoctorAdapter(MyDoctorActivity context, List<Doctor> list) {
        this.mContext = context;
        mList = list;
        this.inflater = LayoutInflater.from(mContext);

        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is ignored, so each bind inflates and looks up every view again. In return,
        // a row never carries settings left over from another doctor.
        view = inflater.inflate(R.layout.item_mydoctor_inner, null);
        View detaul = view.findViewById(R.id.moreinfo_detaul);
        Button to_doc_offer = (Button) view.findViewById(R.id.to_doc_offer);
        ImageView head = (ImageView) view.findViewById(R.id.doc_head);
        TextView name = (TextView) view.findViewById(R.id.doc_name);
        TextView tv_title = (TextView) view.findViewById(R.id.doc_title);
        TextView price = (TextView) view.findViewById(R.id.doc_price);
        TextView tag1 = (TextView) view.findViewById(R.id.doc_tag_one);
        TextView tag2 = (TextView) view.findViewById(R.id.doc_tag_two);
        TextView tag3 = (TextView) view.findViewById(R.id.doc_tag_three);
        TextView doc_server = (TextView) view.findViewById(R.id.doc_server);
        TextView doc_paidui = (TextView) view.findViewById(R.id.doc_paidui);
        ImageView doc_im = (ImageView) view.findViewById(R.id.doc_im);
        final Doctor item = mList.get(position);
        name.setText(item.getDocName());
        String title = item.getTitle();
        // A null title, or a code other than "0" to "4", leaves the title view as the layout
        // defines it.
        if (title != null) {
            if (title.equals("0")) {
                tv_title.setText("主任医师");
            } else if (title.equals("1")) {
                tv_title.setText("教授");
            } else if (title.equals("2")) {
                tv_title.setText("副主任医师");
            } else if (title.equals("3")) {
                tv_title.setText("副教授");
            } else if (title.equals("4")) {
                tv_title.setText("主治医师");
            }
        }
        price.setText("￥" + item.getPrice());
        String tag = item.getKeyWord();
        if (tag != null && tag.trim().length() > 0) {
            // Tags are separated by "@/". For example, "A@/B" shows two tags and hides the third
            // view. Five tags show only the first three.
            String[] tags = tag.split("@/");
            if (tags.length == 1) {
                tag1.setText(tags[0]);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
            } else if (tags.length == 2) {
                tag1.setText(tags[0]);
                tag2.setText(tags[1]);
                tag3.setVisibility(View.GONE);
            } else if (tags.length >= 3) {
                tag1.setText(tags[0]);
                tag2.setText(tags[1]);
                tag3.setText(tags[2]);
            }
        } else {
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
        }
        // A missing score falls back to "0.0". Rounding half-up to one place gives "4.35" as "4.4"
        // and "4" as "4.0", because toString keeps the one decimal.
        String reviewScore = "0.0";
        if (item.getReviewScore() != null && item.getReviewScore().trim().length() > 0) {
            reviewScore = item.getReviewScore();
        }
        float score_t = Float.parseFloat(reviewScore);
        BigDecimal bidD = new BigDecimal(Float.toString(score_t));
        String res = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        // The service count is joined as it is, with no empty check as in DoctorAdapter.
        doc_server.setText("服务" + item.getTreatTotal() + "人  评分" + res);
        // A trimmed status of "0" or "1" counts as open. The row then shows the queue size, or an
        // available message when the queue is blank, and enables the order button. A null status
        // or any other status shows the resting text and disables the button.
        if (item.getStatus() != null && (item.getStatus().trim().equals("0") || item.getStatus().trim().equals("1"))) {
            if (item.getArrayNum() != null && item.getArrayNum().trim().length() > 0) {
                String pdui = item.getArrayNum();
                doc_paidui.setText("当前" + pdui + "人排队");
            } else {
                doc_paidui.setText("现在可咨询专家");
            }
            to_doc_offer.setClickable(true);
            to_doc_offer.setEnabled(true);
        } else {
            doc_paidui.setText("专家休息中");
            to_doc_offer.setClickable(false);
            to_doc_offer.setEnabled(false);
        }
        // Status codes "0", "1" and "2" each pick an icon. Other values keep the layout's default
        // image.
        if (item.getStatus() != null) {
            if (item.getStatus().equals("0")) {
                doc_im.setImageResource(R.mipmap.icon_doctor_consult);
            } else if (item.getStatus().equals("1")) {
                doc_im.setImageResource(R.mipmap.icon_wating);
            } else if (item.getStatus().equals("2")) {
                doc_im.setImageResource(R.mipmap.icon_appointment);
            }
        }

        // Glide ties the load to the activity's lifecycle, shows the launcher icon until the image
        // arrives, and scales it with fitCenter.
        Glide.with(mContext).load(item.getImageUrl()).placeholder(R.mipmap.ic_launcher).fitCenter().into(head);
        detaul.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras carry the item's order id, its internet id, its price as totalAmount,
                // and its status.
                Intent intent = new Intent(mContext, ParticularsActivity.class);
                intent.putExtra("orderid", item.getOrderid());
                intent.putExtra("internetId", item.getInternetId());
                intent.putExtra("totalAmount", item.getPrice());
                intent.putExtra("status", item.getStatus());
                mContext.startActivity(intent);
            }
        });
        to_doc_offer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ordering does nothing until setDoctorOrderCallback is called. The callback
                // receives a new Doctor that carries internetId, price and arrayNum.
                if (orderCallback != null) {
                    Doctor bean = new Doctor();
                    bean.setInternetId(item.getInternetId());
                    bean.setPrice(item.getPrice());
                    bean.setArrayNum(item.getArrayNum());
                    orderCallback.confirmOrder(bean);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView imgPhoto;
        TextView tvName;
        TextView tvDeparment;
        TextView tvPrice;
        TextView tvTitle;
        TextView tvVisit;
    }

    public void setList(List<Doctor> list) {
        // The new list replaces the old one before the redraw. It must not be null, because
        // getCount calls size() on it.
        mList = list;
        notifyDataSetChanged();
    }
    
    /**
     * The click listeners read this field when a click happens, so setting it also affects rows
     * that are already on screen.
     */
    public void setDoctorOrderCallback(DoctorOrderCallBack orderCallback) {
        this.orderCallback = orderCallback;
    }

}

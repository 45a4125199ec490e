/*
 * Builds one row per doctor for DoctorMoreInfoActivity's list: name, title, price, up to three
 * keyword tags, a service count with a one-decimal score, and a consult state. Each getView call
 * inflates a fresh row, fills it from the InnerDoctorInfoTwo at that position, and wires two taps.
 * The detail area opens DoctorDetailActivity with the doctor's internetId, and the consult button
 * calls back into the activity's toWorkOffer with the item. The status code decides whether the
 * consult button is enabled and also picks the status icon.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.main.DoctorMoreInfoActivity;
import com.gallevia.cloudplatform.main.bean.DoctorListItemBean;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DoctorMoreInfoAdapter extends BaseAdapter {

    private DoctorMoreInfoActivity mContext = null;
    /**
     * Holds the caller's list itself rather than a copy, so getCount and getView reflect whatever
     * that list contains when the list view asks.
     */
    private ArrayList<DoctorListItemBean.InnerDoctorInfoTwo> mItems = null;

    public DoctorMoreInfoAdapter(DoctorMoreInfoActivity context, ArrayList<DoctorListItemBean.InnerDoctorInfoTwo> items) {
        this.mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // convertView is ignored and a new row is inflated every time, so tag views hidden for one
        // doctor never carry over to another. Reusing the view would leave them hidden, because no
        // branch sets them back to VISIBLE.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_moreinfo, null);
        View detaul = view.findViewById(R.id.moreinfo_detaul);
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
        Button inner_offer = (Button) view.findViewById(R.id.item_inner_offer);
        final DoctorListItemBean.InnerDoctorInfoTwo item = mItems.get(i);
        name.setText(item.getDocName());
        String title = item.getTitle();
        if (title != null) {
            // Title codes "0" to "4" map to fixed rank labels; any other code leaves the layout's
            // default text in place.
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
        price.setText("￥"+item.getPrice());
        String tag = item.getKeyWord();
        if (tag != null) {
            // Keywords are separated by "@/"; at most the first three are shown and unused tag
            // views are hidden, so "a@/b" fills two tags and hides the third. An empty string
            // splits into one empty element, giving a single blank tag.
            String[] tags = tag.split("@/");
            if (tags.length == 1) {
                tag1.setText(tags[0]);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
            } else if (tags.length == 2){
                tag1.setText(tags[0]);
                tag2.setText(tags[1]);
                tag3.setVisibility(View.GONE);
            }else if (tags.length >= 3){
                tag1.setText(tags[0]);
                tag2.setText(tags[1]);
                tag3.setText(tags[2]);
            }
        } else {
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
        }
        // A missing or blank score displays as 0.0; text that is not a number makes
        // Float.parseFloat throw NumberFormatException, which is not caught here.
        String reviewScore = "0.0";
        if (item.getReviewScore() != null && item.getReviewScore().trim().length() > 0) {
            reviewScore = item.getReviewScore();
        }
        float score_t = Float.parseFloat(reviewScore);
        // The BigDecimal holds the float's shortest decimal form, so 4.25 rounds to 4.3 and 4.35
        // rounds to 4.4.
        BigDecimal bidD = new BigDecimal(Float.toString(score_t));
        String res = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        doc_server.setText("服务" + item.getTreatTotal() + "人  评分" + res);
        // Only status "0" or "1", surrounding spaces allowed, enables the consult button; a
        // non-blank arrayNum is shown as the queue length, otherwise the row says the expert can
        // be consulted now. Any other status, including null, shows the resting text and disables
        // the button.
        if (item.getStatus() != null && (item.getStatus().trim().equals("0") || item.getStatus().trim().equals("1"))) {
            if (item.getArrayNum() != null && item.getArrayNum().trim().length() > 0) {
                String pdui = item.getArrayNum();
                doc_paidui.setText("当前"+pdui+"人排队");
            } else {
                doc_paidui.setText("现在可咨询专家");
            }
            inner_offer.setClickable(true);
            inner_offer.setEnabled(true);
        } else {
            doc_paidui.setText("专家休息中");
            inner_offer.setClickable(false);
            inner_offer.setEnabled(false);
        }
        // This check compares the untrimmed status, and status "2" gets the appointment icon even
        // though the button above is disabled for it.
        if (item.getStatus() != null) {
            if (item.getStatus().equals("0")) {
                doc_im.setImageResource(R.mipmap.icon_doctor_consult);
            } else if (item.getStatus().equals("1")) {
                doc_im.setImageResource(R.mipmap.icon_wating);
            } else if (item.getStatus().equals("2")) {
                doc_im.setImageResource(R.mipmap.icon_appointment);
            }
        }
        // Glide loads the avatar asynchronously and shows the launcher icon until the image is
        // ready.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .placeholder(R.mipmap.ic_launcher)
                .fitCenter()
                .into(head);

        //专家详情
        detaul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DoctorDetailActivity.class);
                intent.putExtra("internetId", item.getInternetId());
                mContext.startActivity(intent);
            }
        });

        //咨询专家
        inner_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final item is captured per row, so each button hands its own doctor to the
                // activity's toWorkOffer.
                mContext.toWorkOffer(item);
            }
        });
        return view;
    }
}

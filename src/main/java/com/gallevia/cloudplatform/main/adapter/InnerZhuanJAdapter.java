/*
 * Renders the expert list on the FreeHealthResultActivity result screen, one row per InnerDoc,
 * using the same row layout as the doctor list. getView inflates a new row per call and fills in
 * the name, rank label, price, up to three keyword tags, and a score rounded to one decimal. It
 * then sets the consult state from the status code and binds the avatar through Glide. Tapping the
 * detail area opens DoctorDetailActivity with the internetId, while the consult button passes the
 * item to the activity's toWorkOffer.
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
import com.gallevia.cloudplatform.main.FreeHealthResultActivity;
import com.gallevia.cloudplatform.main.bean.InnerHealthResultBean;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;

//结果界面 专家列表
public class InnerZhuanJAdapter extends BaseAdapter {

    private FreeHealthResultActivity mContext = null;
    /**
     * The caller's list is kept by reference, so the row count and contents follow that list
     * whenever the list view queries the adapter.
     */
    private ArrayList<InnerHealthResultBean.InnerDoc> mItems = null;

    public InnerZhuanJAdapter(FreeHealthResultActivity context, ArrayList<InnerHealthResultBean.InnerDoc> items) {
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
        // Positions double as row ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the passed-in view, so visibility
        // changes made for one doctor cannot leak into another row. The tag branches never restore
        // VISIBLE, so they rely on this.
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
        final InnerHealthResultBean.InnerDoc item = mItems.get(i);
        name.setText(item.getDocName());
        String title = item.getTitle();
        if (title != null) {
            // Codes "0" through "4" select one of five rank labels; an unknown code or null title
            // leaves the layout's default text untouched.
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
            // The keyword string is split on "@/" and only its first three pieces are used:
            // "x@/y@/z@/w" fills all three tags and drops "w", while a single piece hides the
            // second and third tags. A null keyword hides all three.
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
        // Null or blank scores fall back to "0.0"; a non-numeric score makes Float.parseFloat
        // throw NumberFormatException, which escapes getView.
        String reviewScore = "0.0";
        if (item.getReviewScore() != null && item.getReviewScore().trim().length() > 0) {
            reviewScore = item.getReviewScore();
        }
        float score_t = Float.parseFloat(reviewScore);
        // The BigDecimal is built from the float's shortest decimal text, so 4.35 rounds half-up
        // to 4.4, while 4.25 becomes 4.3.
        BigDecimal bidD = new BigDecimal(Float.toString(score_t));
        String res = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        doc_server.setText("服务" + item.getTreatTotal() + "人  评分" + res);
        // Status "0" or "1", after trimming, means the expert takes consultations: the button is
        // enabled and the queue count is shown when arrayNum is non-blank. Every other status,
        // null included, shows the resting message and disables the button.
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
        // The icon is chosen from the raw status string without trimming; "2" shows the
        // appointment icon while the button stays disabled, and other values keep the layout's
        // default image.
        if (item.getStatus() != null) {
            if (item.getStatus().equals("0")) {
                doc_im.setImageResource(R.mipmap.icon_doctor_consult);
            } else if (item.getStatus().equals("1")) {
                doc_im.setImageResource(R.mipmap.icon_wating);
            } else if (item.getStatus().equals("2")) {
                doc_im.setImageResource(R.mipmap.icon_appointment);
            }
        }
        // The avatar loads asynchronously, with the launcher icon shown as a placeholder until it
        // arrives.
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
                // The row's final item is captured here, so the activity receives the doctor of
                // the tapped row.
                mContext.toWorkOffer(item);
            }
        });
        return view;
    }
}

/*
 * Binds a list of Doctor records to list rows. Each getView call inflates a fresh row and fills it
 * with the name, a title mapped from a numeric code, the price, up to three tags, a service line
 * with a one-decimal score, queue text and a status icon, then loads the photo with Glide. Tapping
 * the detail area opens DoctorDetailActivity for that doctor's internetId. Tapping the offer
 * button hands a reduced Doctor to whatever callback was set through setDoctorOrderCallback. The
 * callback is read at click time, so it can be set after the rows exist, and setList swaps the
 * backing list and redraws.
 */
package com.gallevia.cloudplatform.doctor.adapter;

import android.content.Context;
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
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list read directly by getCount, getItem and getView; it must be non-null, since
	 * getCount calls size() on it.
	 */
	private List<Doctor> mList;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

    private DoctorOrderCallBack orderCallback;

    /**
     * The list is kept by reference, not copied, so later changes to it show only after
     * notifyDataSetChanged.
     */
    public RecommendAdapter(Context context, List<Doctor> list){
        mContext=context;
        mList=list;
        inflater= LayoutInflater.from(mContext);
        imageUtility=new ImageUtility(R.mipmap.ic_launcher);
    }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids are not stable across setList calls.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A new row is inflated on every call and the recycled view is ignored, so each hide or
		// disable below starts from the layout defaults and never carries over from another
		// position.
		View v = inflater.inflate(R.layout.item_mydoctor_inner, null);

        View detaul = v.findViewById(R.id.moreinfo_detaul);
		Button to_doc_offer = (Button) v.findViewById(R.id.to_doc_offer);
        ImageView head = (ImageView) v.findViewById(R.id.doc_head);       //头像
        TextView name = (TextView) v.findViewById(R.id.doc_name);         //姓名
        TextView tv_title = (TextView) v.findViewById(R.id.doc_title);    //职称
        TextView price = (TextView) v.findViewById(R.id.doc_price);       //价格
        final TextView tag1 = (TextView) v.findViewById(R.id.doc_tag_one);
        final TextView tag2 = (TextView) v.findViewById(R.id.doc_tag_two);
        final TextView tag3 = (TextView) v.findViewById(R.id.doc_tag_three);
        TextView doc_server = (TextView) v.findViewById(R.id.doc_server);
        TextView doc_paidui= (TextView) v.findViewById(R.id.doc_paidui);

		//图文咨询、预约咨询
		ImageView doc_im=(ImageView)v.findViewById(R.id.doc_im);

		final Doctor item = mList.get(i);
        name.setText(item.getDocName());
        //医生职称 0-主任医生 1-教授 2-副主任医生 3-副教授  4-主治医生
		String title = item.getTitle();
		// Only codes "0" to "4" set a title; null or any other value leaves tv_title as the layout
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
		price.setText("￥"+item.getPrice());
        String tag=item.getKeyWord();
		if (tag != null) {
			// Keywords are joined by "@/", so "a@/b" gives two tags and hides tag3; tags past the
			// third are dropped, and an empty keyword yields one empty tag with tag2 and tag3
			// hidden.
			String[] tags=tag.split("@/");
			int length=tags.length;
			if(length==1){
				tag1.setText(tags[0]);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
			}
			if(length==2){
				tag1.setText(tags[0]);
				tag2.setText(tags[1]);
				tag3.setVisibility(View.GONE);
			}
			if(length >=3){
				tag1.setText(tags[0]);
				tag2.setText(tags[1]);
				tag3.setText(tags[2]);
			}
		}else{
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
        }
		// A null or blank score falls back to "0.0"; any non-blank score must parse as a float.
		String rs= "0.0";
		if (item.getReviewScore() != null&&item.getReviewScore().trim().length()>0) {
			 rs= item.getReviewScore();
		}
		float score_t=Float.parseFloat(rs);
		// Going through Float.toString keeps the short decimal form: 4.35f becomes "4.35" and
		// rounds half-up to 4.4, whereas new BigDecimal(4.35f) would expand to 4.3499999… and give
		// 4.3.
		BigDecimal bidD=new BigDecimal(Float.toString(score_t));
		int scale=1;
		String res=bidD.setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
		doc_server.setText("服务"+item.getTreatTotal()+"人  评分"+res);
		String pdui="";
		//在线状态 0-在线咨询  1-等待接诊 2-预约咨询
		if(item.getStatus()!=null&&(item.getStatus().trim().equals("0")||item.getStatus().trim().equals("1"))){
			if(item.getArrayNum()!=null&&item.getArrayNum().trim().length() >0) {
				 pdui = item.getArrayNum();
                doc_paidui.setText("当前"+pdui+"人排队");
			}else{
                doc_paidui.setText("现在可咨询专家");
			}
            to_doc_offer.setClickable(true);
            to_doc_offer.setEnabled(true);
		}else{
            doc_paidui.setText("专家休息中");
			//预约置灰
            to_doc_offer.setClickable(false);
            to_doc_offer.setEnabled(false);
		}
		//状态
		if(item.getStatus()!=null){
			if(item.getStatus().equals("0")){	//在线咨询
                doc_im.setImageResource(R.mipmap.icon_doctor_consult);
			}else if(item.getStatus().equals("1")){//等待接诊
                doc_im.setImageResource(R.mipmap.icon_wating);
			}else if(item.getStatus().equals("2")){//预约咨询
                doc_im.setImageResource(R.mipmap.icon_appointment);
			}
		}
		// The launcher icon shows until the photo loads, and it stays if the URL fails.
		Glide.with(mContext).load(item.getImageUrl()).placeholder(R.mipmap.ic_launcher).fitCenter().into(head);

        // item is captured per row, so each click acts on the doctor bound at that position.
        detaul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, DoctorDetailActivity.class);
                intent.putExtra("internetId", item.getInternetId());
                mContext.startActivity(intent);
            }
        });
        // The callback gets a new Doctor holding internetId, price and arrayNum. The click does nothing
        // if no callback has been set.
        to_doc_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderCallback != null) {
                    Doctor bean = new Doctor();
                    bean.setInternetId(item.getInternetId());
                    bean.setPrice(item.getPrice());
                    bean.setArrayNum(item.getArrayNum());
                    orderCallback.confirmOrder(bean);
                }

            }
        });
		return v;
	}

	class ViewHolder {
        ImageView imgPhoto,mImgStatus;
		TextView tvprice, tvName, tvTitle, tvgrad, tvTime, tvConsult, tvGoodat, tvnumber;
	}

    /**
     * Replaces the list by reference and redraws every visible row.
     */
    public void setList(List<Doctor> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
    
    public void setDoctorOrderCallback(DoctorOrderCallBack callback)  {
        this.orderCallback = callback;
    }
}

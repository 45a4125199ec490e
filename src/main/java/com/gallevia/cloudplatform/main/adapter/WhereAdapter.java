/*
 * Supplies doctor rows to a list shown in DoctorActivity, one row per Doctor item. getView
 * inflates a new row on each call and binds name, coded title, price, up to three keyword tags, a
 * rounded review score, queue status and photo. The status string decides both the queue text and
 * whether the consult button is enabled. Tapping the detail area opens DoctorDetailActivity for
 * that doctor, and the consult button passes the item back to the activity's toWorkOffer.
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
import com.gallevia.cloudplatform.doctor.DoctorActivity;
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class WhereAdapter extends BaseAdapter {
	/**
	 * List kept as the reference passed in; every adapter method reads it, so a null list throws
	 * on first use.
	 */
	private List<Doctor> mItems = null;
	/**
	 * Hosting activity, used as the context for inflation, Glide and intents, and as the target of
	 * toWorkOffer.
	 */
	private DoctorActivity mContext = null;
	public WhereAdapter(DoctorActivity context,List<Doctor> items) {
		this.mContext = context;
		this.mItems = items;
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
		// The position doubles as the row id, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A fresh row is inflated each time and convertView is ignored, so nothing carries over
		// from a recycled row.
		View doctorView = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_moreinfo, null);
		View detaul = doctorView.findViewById(R.id.moreinfo_detaul);
		ImageView head = (ImageView)doctorView.findViewById(R.id.doc_head);
		TextView name = (TextView)doctorView.findViewById(R.id.doc_name);
		TextView tv_title = (TextView)doctorView.findViewById(R.id.doc_title);
		TextView price= (TextView) doctorView.findViewById(R.id.doc_price);
		TextView tag1 = (TextView) doctorView.findViewById(R.id.doc_tag_one);
		TextView tag2 = (TextView) doctorView.findViewById(R.id.doc_tag_two);
		TextView tag3 = (TextView) doctorView.findViewById(R.id.doc_tag_three);
		TextView doc_server = (TextView) doctorView.findViewById(R.id.doc_server);
		TextView doc_paidui = (TextView) doctorView.findViewById(R.id.doc_paidui);
		ImageView doc_im = (ImageView) doctorView.findViewById(R.id.doc_im);
		Button inner_offer = (Button)doctorView.findViewById(R.id.item_inner_offer);
		final Doctor item = mItems.get(position);
		name.setText(item.getDocName());
		String title = item.getTitle();
		// Title codes 0 to 4 become labels; a null or any other code leaves the layout's default
		// text.
		if(title!=null){
			if(title.equals("0")){
				tv_title.setText("主任医师");
			}else if(title.equals("1")){
				tv_title.setText("教授");
			}else if(title.equals("2")){
				tv_title.setText("副主任医师");
			}else if(title.equals("3")){
				tv_title.setText("副教授");
			}else if(title.equals("4")){
				tv_title.setText("主治医师");
			}
		}
		price.setText("￥"+item.getPrice());
		String tag = item.getKeyWord();
		// Only null hides all the tags. An empty string splits into a single empty element,
		// leaving tag1 visible but blank, while "x@/y@/z@/w" fills all three tags and drops w.
		if(tag!=null){
			String tags[] = tag.split("@/");
			if(tags.length==1){
				tag1.setText(tags[0]);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
			}else if(tags.length==2){
				tag1.setText(tags[0]);
				tag2.setText(tags[1]);
				tag3.setVisibility(View.GONE);
			}else if(tags.length>=3){
				tag1.setText(tags[0]);
				tag2.setText(tags[1]);
				tag3.setText(tags[2]);
			}
			
		}else{
			tag1.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
			tag3.setVisibility(View.GONE);
		}
		// A blank or missing score defaults to "0.0"; non-numeric text makes parseFloat throw
		// NumberFormatException.
		String reviewScore = "0.0";
		if(item.getReviewScore()!=null&&item.getReviewScore().trim().length()>0){
			reviewScore = item.getReviewScore();
		}
		float score_t = Float.parseFloat(reviewScore);
		// The float's shortest decimal form is rounded half-up to one decimal, so "4.45" shows as
		// 4.5.
		BigDecimal bidD = new BigDecimal(Float.toString(score_t));
		String res = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).toString();//专家评分
		doc_server.setText("服务"+item.getTreatTotal()+"人  评分"+res);
		
		// A trimmed status of "0" or "1" counts as available: the queue count, if any, is shown
		// and inner_offer is enabled. Otherwise the resting text appears and the button is
		// disabled, so its listener is not reached.
		if(item.getStatus()!=null&&(item.getStatus().trim().equals("0")||item.getStatus().trim().equals("1"))){
			
			if(item.getArrayNum()!=null&&item.getArrayNum().trim().length()>0){
				String pdui = item.getArrayNum();
				doc_paidui.setText("当前"+pdui+"人排队");
			}else{
				doc_paidui.setText("现在可咨询专家");
			}
			inner_offer.setClickable(true);
			inner_offer.setEnabled(true);
		}else{
			doc_paidui.setText("专家休息中");
			inner_offer.setClickable(false);
			inner_offer.setEnabled(false);
		}
		
		// Icon matching uses the untrimmed status, so " 0" enables the button above yet leaves the
		// default icon.
		if(item.getStatus()!=null){
			if(item.getStatus().equals("0")){
				doc_im.setImageResource(R.mipmap.icon_doctor_consult);
			}else if(item.getStatus().equals("1")){
				doc_im.setImageResource(R.mipmap.icon_wating);
			}else if(item.getStatus().equals("2")){
				doc_im.setImageResource(R.mipmap.icon_appointment);
			}
		}
		// The photo loads asynchronously with the launcher icon as a placeholder and is scaled
		// with fitCenter.
		Glide.with(mContext).load(item.getImageUrl())
			.placeholder(R.mipmap.ic_launcher)
			.fitCenter()
			.into(head);
		detaul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						DoctorDetailActivity.class);
				// The detail screen is keyed by the doctor's internetId, passed as an extra.
				intent.putExtra("internetId", item.getInternetId());
				mContext.startActivity(intent);
			}
		});
		inner_offer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.toWorkOffer(item);
			}
		});

		return doctorView;
	}

}

/*
 * Supplies doctor rows to a list for SingleDoctorInnerFragment, one row per InnerDoctorInfoTwo
 * item. getView binds name, coded title, price, up to three keyword tags, a rounded review score,
 * queue status, status icon and photo. An item that carries a second-level department also shows a
 * section header, and its "more" area calls back into the fragment. Tapping the detail area opens
 * DoctorDetailActivity, and the offer button hands the item to the fragment's toWorkOffer.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.main.bean.DoctorListItemBean;
import com.gallevia.cloudplatform.main.fragment.SingleDoctorInnerFragment;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class SingleDoctorInnerListAdapter extends BaseAdapter {
	/**
	 * Backing rows, kept as the reference passed in; getCount, getItem and getView all read it, so
	 * a null list throws on first use.
	 */
	private List<DoctorListItemBean.InnerDoctorInfoTwo> mItems = null;
	/**
	 * Owning fragment, used for the Activity context in inflation, image loading and intents, and
	 * as the target of the clickMore and toWorkOffer callbacks.
	 */
	private SingleDoctorInnerFragment mInnerDoc = null;
	public SingleDoctorInnerListAdapter(SingleDoctorInnerFragment innerDoct,List<DoctorListItemBean.InnerDoctorInfoTwo> items) {
		mInnerDoc = innerDoct;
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
		// The row id is just the position, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so every bound state
		// below starts from the layout's defaults.
		View view = LayoutInflater.from(mInnerDoc.getActivity()).inflate(R.layout.item_doctorzj_inner, null);
		View detaul = view.findViewById(R.id.moreinfo_detaul);
		LinearLayout topWhole = (LinearLayout)view.findViewById(R.id.top_whole);
		LinearLayout headMore =  (LinearLayout)view.findViewById(R.id.head_more);
		
		// This is the same view as headMore, so the header's "more" area both has its visibility
		// toggled and receives the click handler set further down.
		LinearLayout clickMore = (LinearLayout)view.findViewById(R.id.head_more);
		Button to_doc_offer = (Button)view.findViewById(R.id.to_doc_offer);
		TextView topHead = (TextView)view.findViewById(R.id.top_txt);
		ImageView head = (ImageView)view.findViewById(R.id.doc_head);
		TextView name = (TextView)view.findViewById(R.id.doc_name);
		TextView tv_title = (TextView)view.findViewById(R.id.doc_title);
		TextView price= (TextView) view.findViewById(R.id.doc_price);
		TextView tag1 = (TextView) view.findViewById(R.id.doc_tag_one);
		TextView tag2 = (TextView) view.findViewById(R.id.doc_tag_two);
		TextView tag3 = (TextView) view.findViewById(R.id.doc_tag_three);
		TextView doc_server = (TextView) view.findViewById(R.id.doc_server);
		TextView doc_paidui = (TextView) view.findViewById(R.id.doc_paidui);
		ImageView doc_im = (ImageView) view.findViewById(R.id.doc_im);
		final DoctorListItemBean.InnerDoctorInfoTwo item = mItems.get(position);
		name.setText(item.getDocName());
		String title = item.getTitle();
		// Codes 0 to 4 map to professional titles; a null or any other code leaves the layout's
		// default text in tv_title.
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
		// Keywords are joined by the literal "@/": for example "a@/b" gives two tags, so tag1 and
		// tag2 are filled and tag3 is hidden, and any tags beyond three are dropped. Blank or null
		// text hides all three.
		if(tag!=null&&tag.trim().length()>0){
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
		// A missing or blank score falls back to "0.0"; a non-numeric score makes Float.parseFloat
		// throw out of getView.
		String reviewScore = "0.0";
		if(item.getReviewScore()!=null&&item.getReviewScore().trim().length()>0){
			reviewScore = item.getReviewScore();
		}
		float score_t = Float.parseFloat(reviewScore);
		// The BigDecimal takes the float's shortest decimal form, so "4.45" rounds to 4.5 and
		// "4.25" rounds to 4.3.
		BigDecimal bidD = new BigDecimal(Float.toString(score_t));
		String res = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).toString();//专家评分
		doc_server.setText("服务"+item.getTreatTotal()+"人  评分"+res);
		
		// A trimmed status of "0" or "1" means the doctor can be consulted: the queue size is
		// shown if present and the offer button is enabled. A null or any other status shows the
		// resting text and disables the button, so its click listener cannot fire.
		if(item.getStatus()!=null&&(item.getStatus().trim().equals("0")||item.getStatus().trim().equals("1"))){
			
			if(item.getArrayNum()!=null&&item.getArrayNum().trim().length()>0){
				String pdui = item.getArrayNum();
				doc_paidui.setText("当前"+pdui+"人排队");
			}else{
				doc_paidui.setText("现在可咨询专家");
			}
			to_doc_offer.setClickable(true);
			to_doc_offer.setEnabled(true);
		}else{
			doc_paidui.setText("专家休息中");
			to_doc_offer.setClickable(false);
			to_doc_offer.setEnabled(false);
		}
		
		// The icon choice compares the untrimmed status. "2" gets the appointment icon, and any
		// other value keeps the layout's default image.
		if(item.getStatus()!=null){
			if(item.getStatus().equals("0")){
				doc_im.setImageResource(R.mipmap.icon_doctor_consult);
			}else if(item.getStatus().equals("1")){
				doc_im.setImageResource(R.mipmap.icon_wating);
			}else if(item.getStatus().equals("2")){
				doc_im.setImageResource(R.mipmap.icon_appointment);
			}
		}
		// A non-null second-level department marks the row as the start of a section, so the
		// header shows its name. The "more" link appears only when isUi_showmore is set.
		if(item.getUi_depentSecond()!=null){
			topWhole.setVisibility(View.VISIBLE);
			topHead.setText(item.getUi_depentSecond().getName());
			if(item.isUi_showmore())
				headMore.setVisibility(View.VISIBLE);
			else headMore.setVisibility(View.GONE);
		}else topWhole.setVisibility(View.GONE);
		// Loads the doctor photo asynchronously into head, showing the launcher icon until it
		// arrives.
		Glide.with(mInnerDoc.getActivity()).load(item.getImageUrl())
				.placeholder(R.mipmap.ic_launcher)
				.fitCenter()
				.into(head);
		clickMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows without a department have their header hidden, and this check also keeps
				// clickMore from receiving null.
				if(mInnerDoc!=null&&item.getUi_depentSecond()!=null){
					mInnerDoc.clickMore(item.getUi_depentSecond());
				}
			}
		});
		detaul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mInnerDoc.getActivity(),
						DoctorDetailActivity.class);
				// DoctorDetailActivity receives the doctor under the "internetId" extra key.
				intent.putExtra("internetId", item.getInternetId());
				mInnerDoc.getActivity().startActivity(intent);
			}
		});
		to_doc_offer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInnerDoc.toWorkOffer(item);
			}
		});
		return view;
	}

}

/*
 * ListView adapter for doctor-advice records that shows each record's main complaint and its add
 * time, formatted as year-month-day with 24-hour time. Rows are reused through a view holder, and
 * setList replaces the backing list and refreshes the view.
 */
package com.gallevia.cloudplatform.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.my.bean.DoctorAdvice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<DoctorAdvice> listBean;
	private LayoutInflater inflater;
	/**
	 * One formatter is created per adapter and reused for every row; SimpleDateFormat is not
	 * thread-safe, and here it is used only from getView.
	 */
	private DateFormat mDateFormat;
	
	public RecordListAdapter(Context context, ArrayList<DoctorAdvice> listBean) {
		this.context = context;
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
		// Uses the device's default locale and time zone.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called for it.
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DoctorAdvice bean = listBean.get(position);
        ViewHolder vh = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.item_record_list, null);
            vh = new ViewHolder();
            vh.vTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            vh.vTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
        vh.vTitle.setText(bean.getMainComplaint());
        // DateFormat.format accepts a Date or a Number of epoch milliseconds; any other type of
        // add time throws IllegalArgumentException.
        vh.vTime.setText(mDateFormat.format(bean.getAddTime()));
        return convertView;
	}
	
	/**
	 * Null is accepted and shows an empty list, because getCount guards against it.
	 */
	public void setList(ArrayList<DoctorAdvice> list){
		listBean = list;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView vTitle;
		TextView vTime;
	}
}

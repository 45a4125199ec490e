/*
 * Displays one electronic record entry passed in the intent as a serializable DoctorAdvice under
 * "doctoradv", with the patient name under "name". The comma-separated image URL field becomes a
 * list that backs a grid. Tapping a cell opens ShowImageActivity with that URL and "from" set to
 * "order".
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.doctor.adapter.ShowImagesAdapter;
import com.gallevia.cloudplatform.my.bean.DoctorAdvice;
import com.gallevia.cloudplatform.view.MyGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 电子病历详情
 */
public class RecordDeatilActivity extends BaseActivity {
	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_expert;
	private TextView tv_blood_pressure;
	private TextView tv_heart_rate;
	private TextView tv_breathe;
	private TextView tv_psychosis;
	private TextView tv_medicine;
	private TextView tv_suggest;
	private TextView tv_action_in_chief;
	
	private MyGridView gridView;
	private ShowImagesAdapter mAdapter;
	
	private DoctorAdvice doctorAdvice;
	private String name;
	private View mBack = null;

	/**
	 * Full timestamp format for the advice's add time.
	 */
	private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Filled once in setData and shared by the adapter and the click listener, so a grid position
	 * indexes the same URL in both.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);

		initView();
		initInstance();
		// initData fills the views and builds the adapter through setData before initListener
		// attaches the click handler.
		initData();
		initListener();
	}

	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		tv_time =(TextView) findViewById(R.id.tv_time);
		tv_name =(TextView) findViewById(R.id.tv_name);
		tv_expert =(TextView) findViewById(R.id.tv_expert);
		tv_blood_pressure =(TextView) findViewById(R.id.tv_blood_pressure);
		tv_heart_rate =(TextView) findViewById(R.id.tv_heart_rate);
		tv_breathe =(TextView) findViewById(R.id.tv_breathe);
		tv_psychosis =(TextView) findViewById(R.id.tv_psychosis);
		tv_medicine =(TextView) findViewById(R.id.tv_medicine);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_action_in_chief = (TextView) findViewById(R.id.tv_action_in_chief);
		gridView = (MyGridView) findViewById(R.id.gd_analysis_report);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void initInstance() {
	}


	private void initData() {
		setCommonTitle("电子病历");

		// The advice object and the name come only from the launching intent; nothing is fetched
		// here.
		doctorAdvice = (DoctorAdvice) getIntent().getSerializableExtra("doctoradv");
		name = getIntent().getStringExtra("name");
		setData();
	}
	
	private void setData() {

		tv_time.setText(mDateFormat.format(doctorAdvice.getAddTime()));
		tv_name.setText(name);
		tv_expert.setText(doctorAdvice.getDocName());
		tv_blood_pressure.setText(doctorAdvice.getBloodPressure());
		tv_heart_rate.setText(doctorAdvice.getHeatRate());
		tv_breathe.setText(doctorAdvice.getBreathe());
		tv_psychosis.setText(doctorAdvice.getPsychosis());
		tv_medicine.setText(doctorAdvice.getTakeMedicine());
		tv_suggest.setText(doctorAdvice.getNote());
		tv_action_in_chief.setText(doctorAdvice.getMainComplaint());
		// Empty pieces are dropped, so "a.jpg,,b.jpg" gives two URLs. An empty field splits to a
		// single "" that is skipped, leaving an empty grid.
		String [] urls = doctorAdvice.getImageUrl().split(",");
		for(String url:urls){
			if (url.length() > 0) {
				imageUrls.add(url);
			}
		}
		
		initAdapter();
	}
	
	/**
	 * 初始化adapter
	 *
	 */
	private void initAdapter() {
		mAdapter = new ShowImagesAdapter(context, imageUrls);
		gridView.setAdapter(mAdapter);
		// The grid is made visible even when no URLs were found.
		gridView.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecordDeatilActivity.this, ShowImageActivity.class);
				// The position maps straight into imageUrls, because the adapter was built from
				// this same list in the same order.
				intent.putExtra("url", imageUrls.get(position));
				intent.putExtra("from", "order");
				startActivity(intent);
			}
		});
	}

}

/*
 * Shows two sample pages in a swipeable ViewPager, each inflated once from its own layout, with
 * titles taken from a parallel list. The pager adapter adds and removes those same View objects.
 * Both the page button and the header back button close the screen.
 */
package com.gallevia.cloudplatform.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;

import java.util.ArrayList;
import java.util.List;

public class XYY_MedicineImageActivity extends BaseActivity {
    private List<String> titles;
    private ViewPager viewpager;
    private List<View> views;
    private Button back;

    //头部返回按钮
    private View mBack = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_image);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        mBack = findViewById(R.id.ib_comm_head_left);
        back = (Button) findViewById(R.id.btn_back);
        views = new ArrayList<>();
        // The pages are inflated once and reused by the adapter. titles must keep the same order
        // and count as views, because getPageTitle indexes titles by page position.
        views.add(LayoutInflater.from(this).inflate(R.layout.activity_layout, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.activity_layout1, null));
        initData();
        titles = new ArrayList<>();
        titles.add("示例样本");
        titles.add("处方样本");
        // titles is filled before the adapter is set because getPageTitle reads it.
        viewpager.setAdapter(new MyPagerAdapter());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        setCommonTitle("示例图片");
    }

    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view for that position; the view stays in views and is added
            // back when the page is instantiated again.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}

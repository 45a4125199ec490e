/*
 * The adapter makes pages only when the pager asks and removes them when it drops them, while
 * tvIndicator is refreshed from two places: the page-change listener and a direct call after the
 * start page is set.
 */
package com.gallevia.cloudplatform.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;

import java.util.ArrayList;

/**
 * 商品图片全屏浏览：extra "image_urls" 为图片地址，"image_index" 为先显示的一张；左右滑动翻看，点击图片返回
 */
public class XYYZ_ImagePagerActivity extends BaseActivity {

    private ArrayList<String> urls;
    private TextView tvIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Must not be null: getCount and showIndicator both call size on it.
        urls = getIntent().getStringArrayListExtra("image_urls");
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        // One instance, built with R.mipmap.mr_banner, serves every page.
        final ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_banner);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(XYYZ_ImagePagerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageUtility.showImage(urls.get(position), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to container here; the pager only lays out what
                // instantiateItem added.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view frees pages the pager no longer keeps near the current one.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // onPageSelected fires only when the page changes, so for index 0 no callback comes; the
        // direct call sets the first text, e.g. "1/5".
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        tvIndicator.setText((position + 1) + "/" + urls.size());
    }
}

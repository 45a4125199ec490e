/*
 * Each page's key object is the prebuilt view itself, which is why isViewFromObject compares
 * identity and destroyItem casts the object back to a View; views are added and removed, never
 * recreated, so the list must not hold one view twice.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页适配器：每页一个已加载的视图
 */
public class GuidPagerAdapter extends PagerAdapter {

    private ArrayList<View> pagers;

    public GuidPagerAdapter(ArrayList<View> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

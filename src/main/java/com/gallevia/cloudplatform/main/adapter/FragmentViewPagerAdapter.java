/*
 * The pager's page objects are the fragments themselves, and isViewFromObject matches a page to a
 * view by comparing it with that fragment's current root view.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页各标签页的适配器：所有 Fragment 在创建时一次加入 FragmentManager 并一直保留，
 * 翻页只挂上/取下它们的视图，切换标签不会重建页面。构造时即设为 ViewPager 的适配器。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragments = fragments;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded()) {
                // Added without a container, so the fragment runs its lifecycle but its view goes
                // nowhere until instantiateItem puts it into the pager.
                fragmentManager.beginTransaction().add(fragment, "tab" + i).commitAllowingStateLoss();
            }
        }
        // Runs the queued adds right away instead of later on the main loop, so they have been
        // applied before setAdapter asks for the first pages.
        fragmentManager.executePendingTransactions();
        viewPager.setAdapter(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        View view = fragment.getView();
        // A null view leaves the page empty, and a view that already has a parent is skipped,
        // since addView throws for such a view.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).getView();
        if (view != null) {
            container.removeView(view);
        }
    }
}

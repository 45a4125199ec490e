/*
 * start builds an inline adapter that creates one ImageView per page, fills the dot row and
 * schedules the first advance. After that the Runnable reposts itself every period milliseconds
 * while the activity is not finishing. Swipes and timed advances both go through one page listener
 * that moves the dot and reports the index. setAdvClear removes the timer, listener and dots that
 * start added.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片广告：ViewPager 显示图片，LinearLayout 里一页一个圆点，每 period 毫秒翻到下一页（末页之后回到首页）
 */
public class AdvertisUtil {

	public interface AdvertisCallBack {
		/** 点击第 position 张图片；bitmap 为该图当前显示的位图（尚未加载时为 null） */
		void AdvertisClick(int position, Bitmap bitmap);

		/** 翻到第 position 张 */
		void AdvertisChage(int position);
	}

	private final Activity activity;
	private final ViewPager viewPager;
	private final LinearLayout llPoint;
	private final ArrayList<String> urls;
	private final int period;
	private final AdvertisCallBack callBack;
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so it
	 * must be built on the main thread for the pager to be touched there.
	 */
	private final Handler handler = new Handler();
	private final List<ImageView> points = new ArrayList<>();

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (activity.isFinishing()) {
				return;
			}
			// Wraps from the last page to the first: with 3 URLs, page 2 gives (2 + 1) % 3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size());
			// Reposting from inside run keeps a single pending callback, which setAdvClear's
			// removeCallbacks cancels.
			handler.postDelayed(this, period);
		}
	};

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			showPoint(position);
			callBack.AdvertisChage(position);
		}
	};

	public AdvertisUtil(Activity activity, ViewPager viewPager, LinearLayout llPoint, ArrayList<String> urls, int period,
			AdvertisCallBack callBack) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.llPoint = llPoint;
		this.urls = urls;
		this.period = period;
		this.callBack = callBack;
	}

	public void start() {
		final ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_banner);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Pages are built fresh on each instantiateItem and dropped in destroyItem, so a
				// page scrolled back into range gets a new ImageView, and showImage is called
				// again.
				final ImageView iv = new ImageView(activity);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageUtility.showImage(urls.get(position), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Drawable d = iv.getDrawable();
						callBack.AdvertisClick(position, d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(pageListener);
		llPoint.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView point = new ImageView(activity);
			point.setPadding(5, 5, 5, 5);
			points.add(point);
			llPoint.addView(point);
		}
		// Set by hand because ViewPager does not call onPageSelected for the page it starts on.
		showPoint(0);
		// A single URL gets no timer, since advancing would land on the same page.
		if (urls.size() > 1) {
			handler.postDelayed(next, period);
		}
	}

	/** 停止轮播并清掉圆点，之后可在同一 ViewPager 上建新的轮播 */
	public void setAdvClear() {
		handler.removeCallbacks(next);
		viewPager.removeOnPageChangeListener(pageListener);
		llPoint.removeAllViews();
	}

	private void showPoint(int position) {
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setImageResource(i == position ? R.mipmap.page_focuese : R.mipmap.page_unfocused);
		}
	}
}

/*
 * Drives three linked WheelViews (day, hour and a third column) and keeps each current pick in a
 * string field. A caller builds it with a root view, then calls one initDatePicker overload, which
 * binds the wheels, registers this object as their change listener and fills the day wheel.
 * updateHour and updateMinus cascade, so a day change rebuilds the hours and an hour change
 * rebuilds the minutes. Normally hour and minute items come from TimerUtil for the chosen day id;
 * with isBirth set the hour array is fixed and the third wheel lists the days of a month.
 * getResult joins the three picks as "day hour:minute".
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Activity;
import android.view.View;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.TimerUtil;
import com.gallevia.cloudplatform.view.adapter.ArrayWheelAdapter;
import com.gallevia.cloudplatform.view.wheelview.OnWheelChangedListener;
import com.gallevia.cloudplatform.view.wheelview.WheelView;

import java.util.Date;

public class TimeWheelView implements OnWheelChangedListener {
    private Activity activity;
    private WheelView mViewDay;
    private WheelView mViewHour;
    private WheelView mViewMinus;
    private View view;
    private String[] mDayArr;
    private String[] mDayIdArr;
    private String[] mHourArr;
    private String[] mMinusArr;
    private boolean isBirth = false;

    public TimeWheelView(Activity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * init day item
     */
    public void initDatePicker(String[] dayArr, String[] dayIdArr) {
        // dayArr holds the labels shown and dayIdArr the matching values stored in mCurrentDay, so
        // both must be the same length and order; this overload binds the whv_* ids, the other the
        // id_* ids.
        this.mDayArr = dayArr;
        this.mDayIdArr = dayIdArr;
        mViewDay = (WheelView) view.findViewById(R.id.whv_day);
        mViewHour = (WheelView) view.findViewById(R.id.whv_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.whv_minus);
        // 添加监听
        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);
        // 初始化年，月，日的内容/
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, mDayArr));
        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);
        updateHour();
        updateMinus();

    }
    
    /**
     * init day item with given hour items
     */
    public void initDatePicker(String[] dayArr, String[] dayIdArr, String[] hourArr,Boolean isBirth) {
        this.mDayArr = dayArr;
        this.mDayIdArr = dayIdArr;
        this.mHourArr = hourArr;
        // In birth mode updateHour keeps the given hourArr, so it must be non-empty; otherwise
        // TimerUtil replaces it.
        this.isBirth = isBirth;
        mViewDay = (WheelView) view.findViewById(R.id.id_day);
        mViewHour = (WheelView) view.findViewById(R.id.id_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.id_minus);
        // 添加监听
        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);
        // 初始化年，月，日的内容/
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, mDayArr));
        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);
        updateHour();
        updateMinus();

    }

    // 获取所在的年，月，日
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewDay) {
            updateHour();
            // Day and hour changes first rebuild the dependent wheels, which resets the lower
            // picks to their first items.
            mCurrentDay = mDayIdArr[newValue];

        } else if (wheel == mViewHour) {
            updateMinus();
            mCurrentHour = mHourArr[newValue];
        } else if (wheel == mViewMinus) {
            // An empty third wheel records "00" so getResult still has a minute part.
            if (mMinusArr.length == 0) {
                mCurrentMinus = "00";
            } else {
                mCurrentMinus = mMinusArr[newValue];

            }
        }

    }

    /**
     * update hour item
     */
    private void updateHour() {
        int pCurrent = mViewDay.getCurrentItem();
        // Reads the day id at the wheel's position; the hour wheel is then reset to item 0 and the
        // minutes rebuilt.
        mCurrentDay = mDayIdArr[pCurrent];
        if(!isBirth){
            mHourArr = TimerUtil.getHours(mCurrentDay);
        }

        mViewHour.setViewAdapter(new ArrayWheelAdapter<String>(activity, mHourArr));
        mViewHour.setCurrentItem(0);
        updateMinus();
    }

    /**
     * update minute item
     */
    private void updateMinus() {
        int pCurrent = mViewHour.getCurrentItem();
        mCurrentHour = mHourArr[pCurrent];
        if (isBirth) {
            // In birth mode the day id is read as a year and the hour as a month, and the third
            // wheel shows that month's day numbers.
            mMinusArr = getDays(mCurrentDay, mCurrentHour);
        } else {
            mMinusArr = TimerUtil.getMinutes(mCurrentDay, mCurrentHour);
        }

        mViewMinus.setViewAdapter(new ArrayWheelAdapter<String>(activity,
                mMinusArr));
        mViewMinus.setCurrentItem(0);
        if (mMinusArr.length == 0) {
            mCurrentMinus = "00";
        } else {
            mCurrentMinus = mMinusArr[0];
        }
    }
    
    protected String mCurrentDay;
    public String getResult(){
        StringBuffer sb = new StringBuffer();
        
        // With day id d, hour h and minute m picked, the result is "d h:m"; before any
        // initDatePicker call all three parts are null.
        sb.append(mCurrentDay).append(" ").append(mCurrentHour).append(":").append(mCurrentMinus);
        
        return sb.toString();
    }

    protected String mCurrentHour;
    protected String mCurrentMinus;

    public String getmCurrentDay() {
        return mCurrentDay;
    }

    public String getmCurrentHour() {
        return mCurrentHour;
    }

    public String getmCurrentMinus() {
        return mCurrentMinus;
    }

    /**
     * 根据当前的年、月，获取月份天数
     */
    private String[] getDays(String year, String Month) {
        int days;
        // Date takes a 0-based month, so a 1-based Month lands in the following month and day 0
        // rolls back to that month's last day: for month 2 in a leap year this gives 29 February,
        // so getDate returns 29 and the array holds "1" to "29".
        Date date = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(Month), 0);
        days = date.getDate();
        String[] dayOfMonth = new String[days];
        for (int i = 0; i < days; i++) {
            dayOfMonth[i] = i + 1 + "";
        }
        return dayOfMonth;
    }

}

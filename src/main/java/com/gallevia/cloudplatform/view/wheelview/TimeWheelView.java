/*
 * Drives three chained wheels inside a host view (day, hour and a third "minus" column) and keeps
 * their selections consistent. An initDatePicker overload must run first: it binds the wheels,
 * registers this object as their change listener and fills the day wheel. Choosing a day rebuilds
 * the hour list (unless isBirth) and resets it to the first item, which in turn rebuilds the third
 * column; choosing an hour rebuilds only the third column. The current day id, hour and third
 * value are cached in fields and joined by getResult.
 */
package com.gallevia.cloudplatform.view.wheelview;

import android.app.Activity;
import android.view.View;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.TimerUtil;
import com.gallevia.cloudplatform.view.adapter.ArrayWheelAdapter;

import java.util.Date;

public class TimeWheelView implements OnWheelChangedListener {
    /**
     * When true, the hour list stays as passed in and the third wheel lists the days of a month
     * via getDays; otherwise both lists come from TimerUtil.
     */
    private boolean isBirth = false;
    protected String mCurrentDay;
    protected String mCurrentHour;
    protected String mCurrentMinus;
    private WheelView mViewDay;
    private WheelView mViewHour;
    private WheelView mViewMinus;
    private Activity activity;
    private View view;
    private String[] mDayArr;
    /**
     * Ids parallel to mDayArr; the selected day's id, not its label, is what gets stored and
     * returned.
     */
    private String[] mDayIdArr;
    private String[] mHourArr;
    private String[] mMinusArr;


    public TimeWheelView(Activity activity, View view) {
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
     * Binds the whv_* wheels; hours come from TimerUtil for each day, and isBirth keeps whatever
     * value it already had (false unless the other overload set it).
     */
    public void initDatePicker(String[] days, String[] dayIds) {
        this.mDayArr = days;
        this.mDayIdArr = dayIds;

        mViewDay = (WheelView) view.findViewById(R.id.whv_day);
        mViewHour = (WheelView) view.findViewById(R.id.whv_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.whv_minus);

        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);

        mViewDay.setViewAdapter(new ArrayWheelAdapter<>(activity, mDayArr));
        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);
        // updateHour ends by calling updateMinus, so by this point the third wheel has already
        // been rebuilt once.
        updateHour();
        updateMinus();
    }

    /**
     * Binds the id_* wheels instead; with isBirth true the given hours are used as they are, with
     * false they are replaced for each day. A null isBirth fails on unboxing.
     */
    public void initDatePicker(String[] days, String[] dayIds, String[] hours, Boolean isBirth) {
        this.mDayArr = days;
        this.mDayIdArr = dayIds;
        this.mHourArr = hours;
        this.isBirth = isBirth;

        mViewDay = (WheelView) view.findViewById(R.id.id_day);
        mViewHour = (WheelView) view.findViewById(R.id.id_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.id_minus);

        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);

        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, mDayArr));
        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);
        updateHour();
        updateMinus();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewDay) {
            updateHour();
            // Recorded after updateHour, which has already set the same id from the wheel's
            // current item.
            mCurrentDay = mDayIdArr[newValue];
        } else if (wheel == mViewHour) {
            updateMinus();
            mCurrentHour = mHourArr[newValue];
        } else if (wheel == mViewMinus) {
            // An empty third column, possible when its source returns no entries, falls back to
            // "00".
            if (mMinusArr.length == 0) {
                mCurrentMinus = "00";
            } else {
                mCurrentMinus = mMinusArr[newValue];
            }
        }

    }

    /**
     * Uses the day wheel's index into mDayIdArr, so that array must be at least as long as the day
     * labels. Resets hours to the first entry and cascades to updateMinus.
     */
    private void updateHour() {
        int pCurrent = mViewDay.getCurrentItem();
        mCurrentDay = mDayIdArr[pCurrent];

        if (!isBirth) {
            mHourArr = TimerUtil.getHours(mCurrentDay);
        }
        mViewHour.setViewAdapter(new ArrayWheelAdapter<String>(activity, mHourArr));
        mViewHour.setCurrentItem(0);

        updateMinus();
    }

    /**
     * In birth mode the day and hour values are read as a year and a month number; for example,
     * month "4" makes getDays return "1" to "30".
     */
    private void updateMinus() {
        int pCurrent = mViewHour.getCurrentItem();
        mCurrentHour = mHourArr[pCurrent];

        if (isBirth) {
            mMinusArr = getDays(mCurrentDay, mCurrentHour);
        } else {
            mMinusArr = TimerUtil.getMinutes(mCurrentDay, mCurrentHour);
        }

        mViewMinus.setViewAdapter(new ArrayWheelAdapter<String>(activity, mMinusArr));
        // Resetting to index 0 matches mCurrentMinus below, which is taken from element 0 rather
        // than from a change event.
        mViewMinus.setCurrentItem(0);
        if (mMinusArr.length == 0) {
            mCurrentMinus = "00";
        } else {
            mCurrentMinus = mMinusArr[0];
        }

    }

    /**
     * Joins the cached values as "day hour:minute"; for example, day id D, hour "09" and third
     * value "30" give "D 09:30". Before initDatePicker each part prints as "null".
     */
    public String getResult() {
        StringBuffer sb = new StringBuffer();
        sb.append(mCurrentDay).append(" ").append(mCurrentHour).append(":").append(mCurrentMinus);
        return sb.toString();
    }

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
     * Both arguments must parse as integers, otherwise NumberFormatException escapes; Month is
     * 1-based here.
     */
    private String[] getDays(String year, String Month) {
        // Date counts years from 1900; day 0 of the next (0-based) month is the last day of this month
        Date date = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(Month), 0);
        int days = date.getDate();
        // The last day of the month is the count, so labels run from "1" to days with no zero
        // padding; for example, month "2" in a leap year gives 29 labels.
        String[] dayOfMonth = new String[days];
        for (int i = 0; i < days; i++) {
            dayOfMonth[i] = (i + 1) + "";
        }
        return dayOfMonth;
    }


}

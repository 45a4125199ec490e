/*
 * Robolectric tests for the wheel pickers: each test inflates a layout into a fresh 1080×1920
 * activity, attaches a picker to its views, moves wheels by index or by a simulated drag, and
 * checks what the picker reports. They cover refilling the lower wheels and their codes when a
 * higher wheel moves, a day index past the month's end, where a drag settles, and a listener that
 * stays silent when the selection is unchanged.
 */
package com.gallevia.cloudplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.view.wheelview.ProvinceWheelView;
import com.gallevia.cloudplatform.view.wheelview.TimeWheelView;
import com.gallevia.cloudplatform.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewsTest {

    /**
     * Inflating with a null parent, then measuring and laying out with exact specs, gives the
     * whole view tree a size before a test moves any wheel.
     */
    private View show(int layout) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getLayoutInflater().inflate(layout, null);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void provinceWheelRefillsCitiesAndDistricts() {
        View view = show(R.layout.activity_wheelview);
        // Each province is a key twice: its name maps to city names and its code to city codes at
        // matching indexes, which is why 青岛市 at index 1 pairs with 3702.
        Map<String, String[]> cities = new HashMap<>();
        cities.put("山东省", new String[]{"济南市", "青岛市"});
        cities.put("37", new String[]{"3701", "3702"});
        cities.put("江苏省", new String[]{"南京市"});
        cities.put("32", new String[]{"3201"});
        Map<String, String[]> districts = new HashMap<>();
        districts.put("济南市", new String[]{"历下区"});
        districts.put("青岛市", new String[]{"市南区", "崂山区"});
        districts.put("南京市", new String[]{"玄武区"});
        ProvinceWheelView wheels = new ProvinceWheelView((Activity) view.getContext(), view);
        wheels.initDatePicker(new String[]{"山东省", "江苏省"}, new String[]{"37", "32"}, cities, districts, new HashMap<>());
        // At start every wheel shows its first entry, and the result joins the three names with
        // nothing between them.
        assertEquals("山东省济南市历下区", wheels.getResult());

        ((WheelView) view.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) view.findViewById(R.id.id_district)).setCurrentItem(1);
        assertEquals("山东省青岛市崂山区", wheels.getResult());
        assertEquals("3702", wheels.getCityCode());

        // A new province starts its city and district wheels again from the first entry.
        ((WheelView) view.findViewById(R.id.id_province)).setCurrentItem(1);
        assertEquals("江苏省南京市玄武区", wheels.getResult());
        // 3201 shows that the city code is now looked up under the new province's code, 32.
        assertEquals("3201", wheels.getCityCode());
    }

    @Test
    public void birthWheelsFollowTheMonthLengthAndDragging() {
        View view = show(R.layout.dialog_change_birth);
        TimeWheelView birth = new TimeWheelView((Activity) view.getContext(), view);
        String[] years = {"2023", "2024"};
        birth.initDatePicker(years, years, new String[]{"1", "2", "3"}, true);
        ((WheelView) view.findViewById(R.id.id_day)).setCurrentItem(1);
        ((WheelView) view.findViewById(R.id.id_hour)).setCurrentItem(1);
        WheelView days = (WheelView) view.findViewById(R.id.id_minus);
        // Index 40 lies past the end of the day list; for February 2024, a leap month, the
        // assertion expects the wheel to stop on its last day, 29.
        days.setCurrentItem(40);
        assertEquals("2024-2-29", birth.getmCurrentDay() + "-" + birth.getmCurrentHour() + "-" + birth.getmCurrentMinus());

        // Dragging the day wheel down by 1.6 rows settles two days earlier.
        days.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The UNSPECIFIED height makes the wheel report its own wanted height; at 700 px, say, row
        // is 100 px and the drag below moves 160 px, as row * 8 / 5 uses integer division.
        int row = days.getMeasuredHeight() / 7; // TimeWheelView shows 7 rows
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + row * 8 / 5, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + row * 8 / 5, 0));
        assertEquals("27", birth.getmCurrentMinus());
    }

    @Test
    public void pickerReportsTheItemMovedTo() {
        View view = show(R.layout.wheel_view);
        MyWheelView wheel = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
        // A one-element array lets the lambda store the item, since a captured local must be
        // effectively final.
        final String[] picked = new String[1];
        // The second setSeletion(1) repeats the current index, so no callback is expected until
        // the move to index 2, which holds 高烧.
        wheel.setOffset(1);
        wheel.setSeletion(1);
        wheel.setItems(Arrays.asList("低烧", "正常", "高烧"));
        wheel.setOnWheelViewListener((index, item) -> picked[0] = item);
        wheel.setSeletion(1);
        assertNull(picked[0]);
        wheel.setSeletion(2);
        assertEquals("高烧", picked[0]);
    }
}

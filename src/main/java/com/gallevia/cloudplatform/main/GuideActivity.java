/*
 * Shows a four-page swipeable introduction with a row of four dot indicators, and opens
 * MainActivity when the start button on the last page is tapped. onCreate runs its setup steps in
 * a fixed order: initView inflates the four pages, marks the first dot and sets the adapter, then
 * initListener wires the clicks and page changes. The dot highlight is kept in step from two
 * places, the page-change listener and the dot click handler, and for positions 0 to 3 each sets
 * exactly one dot to the selected drawable and the other three to the plain one.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.main.adapter.GuidPagerAdapter;

import java.util.ArrayList;

/**
 * 功能：引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself, used as the context for the LayoutInflater in initView.
     */
    private Context mContext;
    //ViewPager
    private ViewPager vpGuide;
    //小圆点
    private TextView mone, mtwo, mthree, mfour;
    //LayoutInflater 加载 xml布局
    private LayoutInflater inflater;
    //Guide XML文件
    private View guideOne, guideTwo, guideThree, guidFour;
    /**
     * The start button lives inside the fourth page's layout, not the activity layout, so it is
     * looked up on guidFour rather than with the activity's findViewById.
     */
    private Button mButton;
    //使用的集和
    private ArrayList<View> pagers;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上端的状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //加载布局文件
        setContentView(R.layout.activity_guide);
        //初始化Context = this;
        mContext = this;

        // The order matters: initListener uses the dots, mButton and vpGuide, which are only
        // assigned in initView, so calling it first would fail with null views.
        initView();//视图初始化
        initInstance();//界面实例化
        initData();//数据初始化
        initListener();//事件监听
    }

    /*
   *视图初始化
   */
    private void initView() {
        vpGuide = (ViewPager) findViewById(R.id.vpGuide);
        mone = (TextView) findViewById(R.id.one_tv);
        mtwo = (TextView) findViewById(R.id.two_tv);
        mthree = (TextView) findViewById(R.id.three_tv);
        mfour = (TextView) findViewById(R.id.four_tv);

        pagers = new ArrayList<View>();
        inflater = LayoutInflater.from(mContext);
        // Pages are inflated with no parent, so none of them is attached to a view tree here.
        guideOne = inflater.inflate(R.layout.activity_guid_one, null);
        guideTwo = inflater.inflate(R.layout.activity_guid_two, null);
        guideThree = inflater.inflate(R.layout.activity_guid_three, null);
        guidFour = inflater.inflate(R.layout.activity_guid_four, null);
        mButton = (Button) guidFour.findViewById(R.id.btn_start);

        // The add order fixes the page positions: index 0 is the first guide page and index 3
        // holds the start button, which is what the position checks and setCurrentItem calls below
        // rely on.
        pagers.add(guideOne);
        pagers.add(guideTwo);
        pagers.add(guideThree);
        pagers.add(guidFour);

        // The page-change listener is not attached yet, so the starting state for position 0 is
        // set by hand here.
        mone.setBackgroundResource(R.drawable.shap_circle_select);
        mtwo.setBackgroundResource(R.drawable.shap_circle);
        mthree.setBackgroundResource(R.drawable.shap_circle);
        mfour.setBackgroundResource(R.drawable.shap_circle);

        GuidPagerAdapter adapter = new GuidPagerAdapter(pagers);
        vpGuide.setAdapter(adapter);
    }

    /*
      *界面实例化    公开成员变量的初始化
      */
    private void initInstance() {


    }

    /*
     *数据初始化
     */
    private void initData() {

    }

    /*
    *事件监听
    */
    private void initListener() {
        // All four dots and the start button share this activity as their listener; onClick tells
        // them apart by view id.
        mone.setOnClickListener(this);
        mtwo.setOnClickListener(this);
        mthree.setOnClickListener(this);
        mfour.setOnClickListener(this);
        mButton.setOnClickListener(this);
        /*
         *页面切换时更新小圆点
         */
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: swiping from the first to the second page gives position 1, which
                // selects mtwo and clears the other three dots; a position outside 0 to 3 leaves
                // the dots as they were.
                if (position == 0) {
                    mone.setBackgroundResource(R.drawable.shap_circle_select);
                    mtwo.setBackgroundResource(R.drawable.shap_circle);
                    mthree.setBackgroundResource(R.drawable.shap_circle);
                    mfour.setBackgroundResource(R.drawable.shap_circle);
                } else if (position == 1) {
                    mone.setBackgroundResource(R.drawable.shap_circle);
                    mtwo.setBackgroundResource(R.drawable.shap_circle_select);
                    mthree.setBackgroundResource(R.drawable.shap_circle);
                    mfour.setBackgroundResource(R.drawable.shap_circle);
                } else if (position == 2) {
                    mone.setBackgroundResource(R.drawable.shap_circle);
                    mtwo.setBackgroundResource(R.drawable.shap_circle);
                    mthree.setBackgroundResource(R.drawable.shap_circle_select);
                    mfour.setBackgroundResource(R.drawable.shap_circle);
                } else if (position == 3) {
                    mone.setBackgroundResource(R.drawable.shap_circle);
                    mtwo.setBackgroundResource(R.drawable.shap_circle);
                    mthree.setBackgroundResource(R.drawable.shap_circle);
                    mfour.setBackgroundResource(R.drawable.shap_circle_select);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Finishing after starting MainActivity takes the guide off the back stack, so
                // Back from the main screen does not return here.
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.one_tv:
                // Tapping a dot jumps the pager to that page and sets the same dot backgrounds
                // that onPageSelected sets for that position.
                vpGuide.setCurrentItem(0);
                mone.setBackgroundResource(R.drawable.shap_circle_select);
                mtwo.setBackgroundResource(R.drawable.shap_circle);
                mthree.setBackgroundResource(R.drawable.shap_circle);
                mfour.setBackgroundResource(R.drawable.shap_circle);
                break;
            case R.id.two_tv:
                vpGuide.setCurrentItem(1);
                mone.setBackgroundResource(R.drawable.shap_circle);
                mtwo.setBackgroundResource(R.drawable.shap_circle_select);
                mthree.setBackgroundResource(R.drawable.shap_circle);
                mfour.setBackgroundResource(R.drawable.shap_circle);
                break;
            case R.id.three_tv:
                vpGuide.setCurrentItem(2);
                mone.setBackgroundResource(R.drawable.shap_circle);
                mtwo.setBackgroundResource(R.drawable.shap_circle);
                mthree.setBackgroundResource(R.drawable.shap_circle_select);
                mfour.setBackgroundResource(R.drawable.shap_circle);
                break;
            case R.id.four_tv:
                vpGuide.setCurrentItem(3);
                mone.setBackgroundResource(R.drawable.shap_circle);
                mtwo.setBackgroundResource(R.drawable.shap_circle);
                mthree.setBackgroundResource(R.drawable.shap_circle);
                mfour.setBackgroundResource(R.drawable.shap_circle_select);
                break;
        }

    }

}

/*
 * Fetches the medicine-unit categories from the server, lists them, and hands the tapped one back
 * to the calling screen as an activity result. onCreate binds the list to an adapter over an empty
 * list, sets the title and sends the POST request, then attaches the item listener; the request
 * callback later swaps in the parsed list. A tap returns the chosen MallCategory under the
 * "unitType" extra with SEL_UNIT_RESULTCODE and closes the screen.
 */
package com.gallevia.cloudplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.main.xyy.MallCategory;
import com.gallevia.cloudplatform.main.xyy.UnitTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XYY_SelUnitActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvUnit;
    private List<MallCategory> categoryList;
    private UnitTypeAdapter unitTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sel_unit);

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        lvUnit= (ListView) findViewById(R.id.lv_unit);
        // Until the response arrives the adapter has no rows, so the linNodata view, with the text
        // set below, is what the user sees.
        lvUnit.setEmptyView(findViewById(R.id.linNodata));
        categoryList = new ArrayList<>();
        // The adapter starts with this empty list; callSuccess later hands it a new list through
        // setList instead of filling this one.
        unitTypeAdapter = new UnitTypeAdapter(context, categoryList);
        lvUnit.setAdapter(unitTypeAdapter);
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无药品单位记录");
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("药品单位");
        getUnitType();
    }

    private void initListener() {
        lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the row from the adapter matches the position to the list the adapter is
                // currently showing, which may be the placeholder list.
                MallCategory category = (MallCategory) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("unitType", category);
                // The class set here launches nothing; the intent only carries the extra back to
                // the caller through setResult.
                intent.setClass(context,XYY_MedicineActivity.class);
                setResult(ProjectConstant.SEL_UNIT_RESULTCODE, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取药品单位分类
     */
    private void getUnitType() {
        // map is an inherited field, so each call replaces whatever parameters it held before.
        map=new HashMap<>();
        map.put("categoryType",31);//药品单位
        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                categoryList = JsonUtility.fromList(object.getString("info"), "firstCategoryList", MallCategory
                        .class);
                // A null or empty parse result falls back to one category named "g", so after a
                // successful response the list never shows its empty view.
                if (categoryList==null||categoryList.size()==0){
                    categoryList = new ArrayList<>();
                    MallCategory category=new MallCategory();
                    category.setName("g");
                    categoryList.add(category);
                }
                unitTypeAdapter.setList(categoryList);

            }
        });
    }
}

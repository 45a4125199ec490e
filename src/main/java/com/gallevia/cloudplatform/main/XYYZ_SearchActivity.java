/*
 * Runs the product search screen: a keyword typed in, passed in by intent, or picked from a stored
 * history list starts a paged POST to the shop list endpoint, and the replies fill a one-column
 * pull-to-refresh grid. onCreate must run initView before initData, because initData writes into
 * the search box, may save history and may start a request that needs the grid and its adapter.
 * History is kept as JSON in a cache file chosen by type, stored oldest first on disk and newest
 * first in mKeyWordsList. The sort radio group, both pull gestures, history taps and the search
 * button all call getGoods, which reads the shared keyword, page and sort fields.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.xyy.CacheFile;
import com.gallevia.cloudplatform.main.xyy.GoodsAdapter;
import com.gallevia.cloudplatform.main.xyy.GoodsCallback;
import com.gallevia.cloudplatform.main.xyy.SanmiConfig;
import com.gallevia.cloudplatform.main.xyy.SearchAdapter;
import com.gallevia.cloudplatform.main.xyy.SortFieldsEnum;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页
 */
public class XYYZ_SearchActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set to the activity in onCreate and used by the adapters, cache file access and intents
     * built in callbacks.
     */
    private Context mContext;
    //搜索EditText
    private EditText etSearch;
    //搜索Image
    private ImageView ivSearch;
    //搜索记录ListView
    private ListView lvHistory;
    //清空搜索记录TextView
    private TextView tvClearHistory;

    //搜索记录适配器
    private SearchAdapter mSearchAdapter;

    /**
     * Zero-based index of the last page whose items are in mMallGoodsList; it goes back to 0 for
     * any new search or sort choice.
     */
    private int mCurrentPage = 0;
    private PullToRefreshGridView pgvProduct;

    private View mBack = null;

    //是否进行过筛选条件的选择
    private boolean isCondition;

    //筛选条件
    private RadioGroup rgType;
    //结果显示区
    private LinearLayout llResult;
    //搜索记录显示区
    private LinearLayout llHistory;

    /**
     * Current keyword, sent as both content and name; set to an empty string when history is
     * cleared so that saveHistory adds nothing.
     */
    private String mKeyWords;
    //string格式存储搜索记录
    private String mHistory;
    //list搜索记录
    private ArrayList<String> mKeyWordsList;
    private GoodsAdapter mAdapter;

    //搜索列表
    private List<MallGoods> mMallGoodsList;
    //排序字段
    private String sortFields;
    //排序排列方式
    private String sortDirections;
    /**
     * Chooses the history file, is sent with each search, and is passed on to the detail screen.
     */
    private String type;

    /**
     * Sets the layout first, since every init step looks up views in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }


    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);

        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);

        llResult = (LinearLayout) findViewById(R.id.ll_result);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        pgvProduct = (PullToRefreshGridView) findViewById(R.id.pgv_product);
        // BOTH enables pull-down to reload page 0 and pull-up to load the next page.
        pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));
        initAdapter();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    private void initAdapter() {
        mMallGoodsList = new ArrayList<>();

        mAdapter = new GoodsAdapter(mContext,mMallGoodsList,new GoodsCallback() {
            @Override
            public void buyGoods(MallGoods goods) {
                Intent intent = new Intent(mContext,XYYZ_GoodsDetailActivity.class);
                intent.putExtra("id",goods.getGoodsId());
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        // One column makes the grid show its items as a single list.
        pgvProduct.getRefreshableView().setNumColumns(1);
        pgvProduct.setAdapter(mAdapter);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));
        TextView noListData = (TextView) findViewById(R.id.vNoListData);
        // Sets the text of the empty view shown when the grid has no items.
        noListData.setText("暂无搜索记录");
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("搜索");
        // A search started from here asks for the first page.
        mCurrentPage = 0;
        //默认按销量降序
        sortFields = SortFieldsEnum.SALESCNT.getLevel();
        sortDirections = "desc";
        type = getIntent().getStringExtra("type");
        type = "0";
        // If type matches neither category, mHistory stays null and the history list starts empty.
        if(type.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())){
            //读本地商城搜索记录文件
            mHistory = CacheFile.readCache(mContext, "history_shop.json");
        }else if(type.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())){
            mHistory = CacheFile.readCache(mContext, "history_massage.json");
        }

        //判断本地的搜索记录文件是否存在，存在，则将本地搜索记录显示列表中
        if (!TextUtils.isEmpty(mHistory)) {
            mKeyWordsList = JsonUtility.fromList(mHistory, String.class);
            // The file holds keywords oldest first; reversing puts the newest at the top of the
            // list.
            Collections.reverse(mKeyWordsList);
        } else {
            mKeyWordsList = new ArrayList<>();
        }

        mKeyWords = getIntent().getStringExtra("keyWords");
        //判断是不是其他页面跳转过来携带搜索关键字的信息的
        if (!TextUtils.isEmpty(mKeyWords)) {
            isCondition = false;
            etSearch.setText(mKeyWords);
            if (!TextUtils.isEmpty(mKeyWords)) {
                saveHistory();
            }
            // A keyword passed in by intent is searched at once and the history panel is not
            // shown.
            getGoods();
        } else {
            showSearchHistory();
        }

    }

    private void initListener() {
        ivSearch.setOnClickListener(this);
        tvClearHistory.setOnClickListener(this);

        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped entry is already in history, so it is not saved again; the page and
                // sort choice are left as the last search set them.
                mKeyWords = (String) parent.getAdapter().getItem(position);
                etSearch.setText(mKeyWords);
                getGoods();
            }
        });

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option sets both the field and the direction; a checked id other than these
                // three leaves them as they were but still reloads.
                if (checkedId == R.id.rb_highest_sale) {//销量最高
                    isCondition = true;
                    sortFields = SortFieldsEnum.SALESCNT.getLevel();
                    sortDirections = "desc";
                } else if (checkedId == R.id.rb_lowest_price) {//价格最低
                    isCondition = true;
                    sortFields = SortFieldsEnum.PRICE.getLevel();
                    sortDirections = "asc";
                } else if (checkedId == R.id.rb_highest_price) {//价格最高
                    isCondition = true;
                    sortFields = SortFieldsEnum.PRICE.getLevel();
                    sortDirections = "desc";
                }
                // A new sort order invalidates the loaded pages, so the list restarts at page 0,
                // which replaces the items instead of appending.
                mCurrentPage = 0;
                getGoods();
            }
        });

        pgvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                // The next page is requested; the page advances only when its reply brings items.
                mCurrentPage++;
                getGoods();
                // getGoods has already captured the incremented value, so resetting here keeps the
                // last loaded page until the reply confirms it. For example, with page 2 loaded a
                // pull-up requests page 3, mCurrentPage goes back to 2, a reply with items sets it
                // to 3, and an empty reply leaves it at 2 so the next pull asks for page 3 again.
                mCurrentPage--;
            }
        });

        /**
         * 查看商品详情
         */
        pgvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallGoods goods = (MallGoods) parent.getAdapter().getItem(position);
                Intent intent = new Intent(XYYZ_SearchActivity.this,XYYZ_GoodsDetailActivity.class);
                // The id is passed as a String here.
                intent.putExtra("id",""+goods.getGoodsId());
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View cli) {
        if (cli.getId() == R.id.iv_search) {//点击搜索
            // A new search clears the sort flag, so the first request goes out without sort
            // parameters.
            isCondition = false;
            mKeyWords = etSearch.getText().toString();
            if (!TextUtils.isEmpty(mKeyWords)) {
                saveHistory();
                mCurrentPage = 0;
                getGoods();
            } else {
                // An empty box shows a toast and does not send a request.
                Application.getInstance().showToast("没有输入关键字!");
            }
        } else if (cli.getId() == R.id.tv_clear_history) {//点击清空搜索记录
            mKeyWords = "";
            mKeyWordsList.clear();
            // mKeyWords is emptied first so that saveHistory writes out the cleared list without
            // adding an entry.
            mSearchAdapter.clear();
            saveHistory();
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 保存搜索记录
     */
    private void saveHistory() {
        if (!TextUtils.isEmpty(mKeyWords)) {
            // The list is turned back to oldest first so the oldest entry is at index 0 and a new
            // keyword goes at the end. For example, if the cap were 3, [c,b,a] with keyword d
            // becomes [a,b,c], then [b,c], then [b,c,d], and it is written in that order. A
            // keyword already present keeps its place and nothing is removed.
            if (mKeyWordsList != null && !mKeyWordsList.isEmpty()) {
                Collections.reverse(mKeyWordsList);
                if (mKeyWordsList.size() >= ProjectConstant.MAX_HISTORY && !mKeyWordsList.contains(mKeyWords)) {
                    mKeyWordsList.remove(0);
                }
                if (!mKeyWordsList.contains(mKeyWords)) {
                    mKeyWordsList.add(mKeyWords);
                }
            } else {
                mKeyWordsList = new ArrayList<String>();
                mKeyWordsList.add(mKeyWords);
            }
        }
        //List集合转成JSON数组的形式
        String content = JsonUtility.ArrayToJson(mKeyWordsList);
        // The list is reversed again after the JSON is built, so the screen shows newest first
        // while the file stays oldest first.
        Collections.reverse(mKeyWordsList);
        if(type.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())){
            CacheFile.writeCache(mContext, "history_shop.json", content);
        }else if(type.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())){
            CacheFile.writeCache(mContext, "history_massage.json", content);
        }

    }

    /**
     * 显示搜索记录
     */
    private void showSearchHistory() {
        llHistory.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);
        // The adapter is only created when there is at least one entry with a non-null first item;
        // otherwise mSearchAdapter keeps its last value and the clear link is hidden.
        if (null != mKeyWordsList && mKeyWordsList.size() > 0 && null != mKeyWordsList.get(0)) {
            mSearchAdapter = new SearchAdapter(mContext,
                    mKeyWordsList);
            lvHistory.setAdapter(mSearchAdapter);
            tvClearHistory.setVisibility(View.VISIBLE);
        } else {
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    //请求搜索列表数据
    private void getGoods() {
        // The page is captured so the callback knows which page its reply is for, even though the
        // pull-up listener changes mCurrentPage right after this call.
        final int page = mCurrentPage;
        map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize",SanmiConfig.PAGE_SIZE);
        map.put("cityId",SharedPreferencesUtil.get(mContext,"cityId"));
        //选择过筛选条件时附带排序参数
        if (isCondition) {
            map.put("sortFields", sortFields);
            map.put("sortDirections", sortDirections);
            map.put("content",mKeyWords);
        }else{
            map.put("content",mKeyWords);
        }
        map.put("type",type);
        map.put("name",mKeyWords);
        httpTask.excutePosetRequest(ServerUrlEnum.SHOP_LIST,map,true,new HttpCallBack(){

            @Override
            public void callAll(){
                // Stops the pull-to-refresh indicator.
                pgvProduct.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if(null != jsonObject.get("info") && null != jsonObject.getJSONObject("info").get("listItems")){
                    // Page 0 replaces the whole list; a later page is appended and becomes the
                    // current page only if it brought at least one item.
                    if (page == 0) {
                        mMallGoodsList = JsonUtility.fromList(jsonObject.getString("info"),"listItems", MallGoods.class);
                    } else {
                        List<MallGoods> items = JsonUtility.fromList(jsonObject.getString("info"),"listItems", MallGoods.class);
                        if (items.size() > 0) {
                            mCurrentPage = page;
                        }
                        mMallGoodsList.addAll(items);
                    }
                }
                // This runs even when the reply has no info or listItems, so the result area is
                // shown with whatever list is held, and the empty view appears if that list is
                // empty.
                mAdapter.setList(mMallGoodsList);
                llHistory.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);

            }
        });
    }
}

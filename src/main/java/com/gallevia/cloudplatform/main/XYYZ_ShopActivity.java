/*
 * Shows a shop screen for browsing goods, with a slide banner, a paged grid of first-level
 * categories, a sort bar and a pull-to-refresh goods list. onCreate builds the views, sets up the
 * adapters, loads the first goods page and then wires the listeners. Every filter change (sort
 * option, first-level category, second-level popup entry, the "all" entry or a new intent) writes
 * the shared fields mCategoryId, mParentId, sortFields, sortDirections and mCurrentPage, then
 * calls getGoods. getGoods sends all of those fields as one request, and its response either
 * replaces or extends mMallGoodsList. Category and slide requests fill the category pager, the
 * second-level popup and the banner when their responses arrive.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.main.xyy.AdvertisUtil;
import com.gallevia.cloudplatform.main.xyy.GoodsAdapter;
import com.gallevia.cloudplatform.main.xyy.GoodsCallback;
import com.gallevia.cloudplatform.main.xyy.ListPopupWindow;
import com.gallevia.cloudplatform.main.xyy.MallAd;
import com.gallevia.cloudplatform.main.xyy.MallCategory;
import com.gallevia.cloudplatform.main.xyy.MassageCatAdapter;
import com.gallevia.cloudplatform.main.xyy.MenuGridViewAdpter;
import com.gallevia.cloudplatform.main.xyy.MenuViewPagerAdapter;
import com.gallevia.cloudplatform.main.xyy.SanmiConfig;
import com.gallevia.cloudplatform.main.xyy.SortFieldsEnum;
import com.gallevia.cloudplatform.main.xyy.TwoLevelAdapter;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XYYZ_ShopActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageButton ibRight;
    private View mBack = null;
    private GridView gridView;
    private EditText etSearch;
    private ImageView ivSearch;
    private RelativeLayout m_relTitle;
    private PullToRefreshListView pgvProduct;
    private TextView m_tvOne;
    private TextView m_tvTwo;
    private MassageCatAdapter m_pagerAdapter;
    private boolean isStop=true;
    private RadioGroup rgType;
    private LayoutInflater mInflater;
    int screenWidth;
    private LinearLayout m_all;
    private ViewPager vhhome;
    private LinearLayout llPoint;

    private List<View> m_listView;
    private View m_viewOne=null;

    private ViewPager viewPager;
    private List<View> viewPagerList;
    private LinearLayout group;
    private ListPopupWindow twoLevelPopupWindow;
    private List<MallCategory> twoLevels;
    private List<MallCategory> firstCatList;
    /**
     * One dot per category page, built in showCat and refilled by its page listener so that only
     * the current page's dot shows as focused.
     */
    private ImageView[] ivPoints;
    private int totalPage;
    private TwoLevelAdapter twoLevelAdapter;
    private GoodsAdapter mAdapter;
    /**
     * The same list instance is handed to the goods adapter, so getGoods clears and appends in
     * place rather than replacing the reference.
     */
    private List<MallGoods> mMallGoodsList = new ArrayList<MallGoods>();
    /**
     * Zero-based page index of the goods list; page 0 means the list is replaced rather than
     * appended to.
     */
    private int mCurrentPage;
    private String sortFields;
    private String sortDirections;
    /**
     * Second-level category filter, sent only when non-empty; choosing a first-level category
     * clears it.
     */
    private String mCategoryId;
    /**
     * First-level category filter, set from the category grid and sent as parentId only when
     * non-empty.
     */
    private String mParentId;
    private String mType = CategotyTypeEnum.CLASS_SHOP.getLevel();

    private ArrayList<MallAd> mSlideList;
    private String cityId;
    private String imgurl;
    private String category;

    /**
     * One-shot marker set by the second-level popup; getGoods reads it once to keep the category
     * bar visible and then resets it to empty.
     */
    private String flagid="";
    int currenttab = -1;
    /**
     * Number of first-level categories per grid page in showCat, separate from the goods page size
     * sent to the server.
     */
    private int mPageSize = 6;  //每页6个
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.activity_shop);
        mContext = this;
        // initView must run first because the adapter and listeners attach to views it finds;
        // getFirstCategory inside it reads mType before initData assigns it, so that request uses
        // the field's initial value.
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void setCancelable(boolean cancelable){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isStop=false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the shop type takes a new category from the intent; every type restarts from page
        // 0.
        if(mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            mCategoryId = intent.getStringExtra("categoryId");
        }
        mCurrentPage = 0;
        getGoods();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        ibRight = getOtherButton();
        ibRight.setImageResource(R.mipmap.icon_shopping);
        m_relTitle=(RelativeLayout)findViewById(R.id.rel_title);
        this.mInflater = getLayoutInflater();
        pgvProduct = (PullToRefreshListView) findViewById(R.id.pgv_product);

        //广告
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = width;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                height);
        View headerViewone = getLayoutInflater().inflate(R.layout.view_two,
                pgvProduct, false);
        headerViewone.setLayoutParams(layoutParams);
        ListView lv = pgvProduct.getRefreshableView();
        // This header and the sort bar added below occupy the list's leading rows, so the adapter
        // positions seen by the list listeners include them.
        lv.addHeaderView(headerViewone);
        vhhome = (ViewPager) headerViewone.findViewById(R.id.vp_home);
        llPoint = (LinearLayout) headerViewone.findViewById(R.id.ll_point);
        ViewGroup.LayoutParams params = vhhome.getLayoutParams();
        params.width = WindowSizeUtil.getWidth(mContext);
        params.height = WindowSizeUtil.getWidth(mContext) / 2;
        vhhome.setLayoutParams(params);
        getSlide();

        gridView= (GridView) findViewById(R.id.gridview);
        //一级菜单
        m_listView=new ArrayList<View>();
        m_viewOne=mInflater.inflate(R.layout.fragment_first,null);
        m_listView.add(m_viewOne);
        m_all = (LinearLayout) m_viewOne.findViewById(R.id.ll_All);


        // The sort bar is one tenth of the screen width tall; for example, a width of 1085 gives
        // 1085 / 10 = 108 by integer division.
        int midheight = width/ 10 * 1;
        AbsListView.LayoutParams Params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                midheight);
        View headerView = getLayoutInflater().inflate(R.layout.viewthree,
                pgvProduct, false);
        rgType=((RadioGroup) headerView.findViewById(R.id.rg_type));
        rgType.setLayoutParams(Params);
        // Only the RadioGroup taken from the inflated layout is added as a header, so the rest of
        // that layout is not shown.
        lv.addHeaderView(rgType);

        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch= (ImageView) findViewById(R.id.iv_search);
        // BOTH allows pull-down to reload page 0 and pull-up to request the next page.
        pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));
        getFirstCategory();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {

    }

    /**
     * Resets paging and sorting, settles mType, then builds the adapter before the first goods
     * request so the response has a list to fill.
     */
    private void initData() {
        mCurrentPage = 0;
        sortFields="";
        sortDirections="";
        mType = getIntent().getStringExtra("type");
        mType = "0";
        // Falls back to the shop level whenever the type ends up empty.
        if(TextUtils.isEmpty(mType)){
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        }
        mCategoryId = getIntent().getStringExtra("categoryId");
        initAdapter();
        getGoods();
    }


    private void initAdapter() {
        mAdapter = new GoodsAdapter(mContext, mMallGoodsList, new GoodsCallback() {
            @Override
            public void buyGoods(MallGoods mallGoods) {
                Intent intent = new Intent(mContext, XYYZ_GoodsDetailActivity.class);
                intent.putExtra("id",mallGoods.getGoodsId());
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
        firstCatList = new ArrayList<>();
        m_pagerAdapter = new MassageCatAdapter(mContext, firstCatList);
        pgvProduct.setAdapter(mAdapter);
    }

    private void initListener() {
        ibRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Without a stored "ucode" the cart is not opened and a login dialog appears
                // instead.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                    UserLoginUtility.showLoginDialog(XYYZ_ShopActivity.this,null);
                    return;
                }
                Intent intent = new Intent(mContext, XYYZ_CartActivity.class);
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyword extra is added only when non-empty, and the field is cleared before
                // the search screen starts.
                String keyWords=etSearch.getText().toString();
                Intent intent=new Intent(XYYZ_ShopActivity.this,XYYZ_SearchActivity.class);
                intent.putExtra("type", mType);
                if (!TextUtils.isEmpty(keyWords))
                {
                    intent.putExtra("keyWords",keyWords);
                }
                etSearch.setText("");
                startActivity(intent);
            }
        });

        m_all.setOnClickListener(this);

        vhhome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each checked change reloads from page 0; the category option only opens the popup, once
        // it exists, and keeps the current sort values.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_highest_sale) {
                    sortFields=SortFieldsEnum.SALESCNT.getLevel();
                    sortDirections="desc";

                } else if (checkedId == R.id.rb_lowest_price) {
                    sortFields=SortFieldsEnum.PRICE.getLevel();
                    sortDirections="asc";
                }
                else if(checkedId==R.id.ll_category){
                    if (twoLevelPopupWindow != null) {
                        twoLevelPopupWindow.showAsDropDown(group, 0, 0);
                    }
                }
                mCurrentPage = 0;
                getGoods();
            }
        });

        pgvProduct.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title bar turns opaque once the first visible row index passes 1, and stays
                // transparent while the top rows are in view.
                if(firstVisibleItem > 1){
                    m_relTitle.setBackgroundResource(R.color.colorPrimary);
                }else {
                    m_relTitle.setBackgroundResource(R.color.colorTransparent);
                }
            }
        });

        pgvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage++;
                getGoods();
                mCurrentPage--;
            }
        });

        pgvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows have no data object in the wrapping adapter, so their clicks return
                // null and are ignored here.
                MallGoods mallGoods = (MallGoods) parent.getAdapter().getItem(position);
                if (mallGoods == null) {
                    return;
                }
                Intent intent = new Intent(XYYZ_ShopActivity.this, XYYZ_GoodsDetailActivity.class);
                intent.putExtra("id", mallGoods.getGoodsId() + "");
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_category).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_All){
            mCategoryId="";
        }else if (v.getId() == R.id.ll_category) {
            if (twoLevelPopupWindow != null) {
                twoLevelPopupWindow.showAsDropDown(v, 0, 0);
            }
        }
        mCurrentPage = 0;
        getGoods();
    }

    ListPopupWindow.ListItemCallback twoLevelPopupWindowClickListener = new ListPopupWindow.ListItemCallback() {
        @Override
        public void onListItemClick(int position) {
            mCategoryId=twoLevels.get(position).getCategoryId();
            flagid = twoLevels.get(position).getParentid();
            mParentId = "";
            mCurrentPage = 0;
            getGoods();
            if (twoLevelPopupWindow != null && twoLevelPopupWindow.isShowing()) {
                twoLevelPopupWindow.dismiss();
            }
        }
    };

    private void getDoctors() {
        map = new HashMap<String, Object>();
        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_SECOND, map, false, new HttpCallBack() {

            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                twoLevels=JsonUtility.fromList(result,"info",MallCategory.class);
                twoLevelAdapter.setList(twoLevels);
            }
        });
    }

    /**
     * The page is copied into a final local so the callback appends or replaces according to the
     * page that was requested, even if mCurrentPage changes before the response arrives.
     */
    private void getGoods() {
        final int page = mCurrentPage;
        map = new HashMap<String, Object>();
        map.put("page", page);
        // The server page size comes from SanmiConfig.PAGE_SIZE, not from mPageSize, which only
        // splits the category grid.
        map.put("pageSize", SanmiConfig.PAGE_SIZE);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("sortFields", sortFields);
        map.put("sortDirections", sortDirections);
        map.put("type",mType);
        if(!TextUtils.isEmpty(mCategoryId)){
            map.put("categoryId",mCategoryId);
        }
        if(!TextUtils.isEmpty(mParentId)){
            map.put("parentId",mParentId);
        }
        httpTask.excutePosetRequest(ServerUrlEnum.SHOP_LIST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                // Ends the pull-to-refresh animation after the request finishes.
                pgvProduct.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // When info or its listItems is absent, the current list is left untouched, but
                // the bar visibility and adapter refresh below still run.
                if (object.get("info") != null && object.getJSONObject("info").get("listItems") != null) {
                    if(page==0) {
                        List<MallGoods> listResult = JsonUtility.fromList(object.getString("info"), "listItems", MallGoods.class);
                        mMallGoodsList.clear();
                        mMallGoodsList.addAll(listResult);
                    }else{
                        List<MallGoods> items = JsonUtility.fromList(object.getString("info"), "listItems", MallGoods.class);
                        // mCurrentPage moves forward only when the requested page had items, so a
                        // later pull-up asks for the same next page again.
                        if (items.size() > 0) {
                            mCurrentPage = page;
                        }
                        mMallGoodsList.addAll(items);
                    }
                }
                // The category bar is shown when a first-level filter, a one-shot popup pick or a
                // second-level filter is set, checked in that order. It is hidden when none is
                // set, and always hidden when the list ends up empty.
                if(!TextUtils.isEmpty(mParentId)){
                    findViewById(R.id.ll_category).setVisibility(View.VISIBLE);
                } else if(!TextUtils.isEmpty(flagid)){
                    findViewById(R.id.ll_category).setVisibility(View.VISIBLE);
                    flagid = "";
                } else if(!TextUtils.isEmpty(mCategoryId)){
                    findViewById(R.id.ll_category).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_category).setVisibility(View.GONE);
                }
                if(mMallGoodsList.size() == 0){
                    findViewById(R.id.ll_category).setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"此地区暂无相关产品出售！",Toast.LENGTH_SHORT).show();
                }
                mAdapter.setList(mMallGoodsList);
                if (page != 0) {
                    // After an appended page, the list scrolls toward the first new rows:
                    // PAGE_SIZE * page + 1, so page 2 targets row 2 * PAGE_SIZE + 1.
                    pgvProduct.getRefreshableView().smoothScrollToPosition(SanmiConfig.PAGE_SIZE * page + 1);
                }

            }
        });
    }

    private void getFirstCategory() {
        map = new HashMap<String, Object>();
        // The categories requested here are filtered by the current type value.
        map.put("categoryType", mType);
        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, false, new HttpCallBack() {

            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // Replaces the reference created in initAdapter, so the MassageCatAdapter made
                // there still holds the earlier, empty list.
                firstCatList = JsonUtility.fromList(object.getString("info"),"firstCategoryList", MallCategory.class);
                showCat(m_all);
            }
        });
    }

    private void showCat(View parent) {
        totalPage=0;
        // Clears dots from an earlier build before the group is looked up again, so a repeated
        // call does not double them; on the first call group is still null.
        if(group != null){
            group.removeAllViews();
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        group = (LinearLayout) findViewById(R.id.points);
        // Pages are rounded up; for example, 13 categories with 6 per page give ceil(13 / 6.0) = 3
        // pages and 3 dots, and an empty list gives 0 pages.
        totalPage = (int) Math.ceil(firstCatList.size() * 1.0 / mPageSize);
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = (GridView) View.inflate(this, R.layout.layout_viewpager_gridview, null);
            // Each page's grid gets the whole category list plus its page index and page size for
            // the adapter to pick its slice.
            gridView.setAdapter(new MenuGridViewAdpter(this, firstCatList, i, mPageSize));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Picking a first-level category clears any second-level choice, loads that
                    // category's children for the popup, and reloads goods from page 0.
                    Object obj = gridView.getItemAtPosition(position);
                    if (obj != null && obj instanceof MallCategory) {
                        mParentId = ((MallCategory) obj).getCategoryId();
                        mCategoryId = "";
                        mCurrentPage = 0;
                        getTwoLevels();
                        getGoods();
                    }
                }
            });
            viewPagerList.add(gridView);
        }
        viewPager.setAdapter(new MenuViewPagerAdapter(viewPagerList));
        ivPoints = new ImageView[totalPage];



        for (int i = 0; i < totalPage; i++) {
            ivPoints[i] = new ImageView(this);
            // The first dot starts focused to match the pager's initial page.
            if (i == 0) {
                ivPoints[i].setImageResource(R.mipmap.page_focuese);
            } else {
                ivPoints[i].setImageResource(R.mipmap.page_unfocused);
            }
            ivPoints[i].setPadding(8, 8, 8, 8);
            group.addView(ivPoints[i]);
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is shown as focused, the one at the selected page.
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        ivPoints[i].setImageResource(R.mipmap.page_focuese);
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.page_unfocused);
                    }
                }
            }
        });
    }

    private void getTwoLevels() {
        map = new HashMap<String, Object>();
        // The city id is sent alongside the chosen first-level parent.
        map.put("parentId", mParentId);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));

        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_SECOND, map, false, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                twoLevels = JsonUtility.fromList(object.getString("info"), "secondCategoryList", MallCategory.class);
                ArrayList<String> dataList = new ArrayList<String>();
                for (MallCategory mc : twoLevels) {
                    dataList.add(mc.getName());
                }
                // A new popup replaces the previous one on each response, and the popup stays null
                // until the first second-level load succeeds.
                twoLevelPopupWindow = new ListPopupWindow(XYYZ_ShopActivity.this, dataList, twoLevelPopupWindowClickListener);
            }
        });
    }

    private void getSlide() {
        map = new HashMap<String, Object>();
        cityId = SharedPreferencesUtil.get(mContext, "cityId");
        // With a stored city id the request sends that id and the imgurl field; without one it
        // sends an empty city id and the stored coordinates instead.
        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", cityId);
            map.put("imgurl", imgurl);
            map.put("category", 2);
        }
        else {
            map.put("cityId", "");
            map.put("category", 2);
            map.put("lat", SharedPreferencesUtil.get(mContext, "lat"));
            map.put("lng", SharedPreferencesUtil.get(mContext, "lng"));
        }
        httpTask.excutePosetRequest(ServerUrlEnum.HOMEPAGE_SLIDE, map, false, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.get("info") != null && object.getJSONObject("info").get("list") != null) {
                    mSlideList = JsonUtility.fromList(object.getString("info"), "list", MallAd.class);
                }
                // A city id returned by the server is saved, so later goods, category and slide
                // requests use it.
                String cityId=JsonUtility.fromString(object.getString("info"), "cityId");
                if(!TextUtils.isEmpty(cityId)){
                    SharedPreferencesUtil.save(mContext, "cityId", cityId);
                }
                showSlide();
            }
        });
    }

    private void showSlide() {
        // the slide list stays unset when the response carries no list
        if (mSlideList == null) {
            return;
        }
        // Only image URLs are passed to the banner, in list order, so a clicked position maps back
        // to mSlideList.
        ArrayList<String> imageList = new ArrayList<>();
        for (MallAd ad : mSlideList) {
            imageList.add(ad.getImgurl());
        }
        // The banner cycles the images with a 5000 interval and draws its own indicator into
        // llPoint.
        AdvertisUtil adUtil = new AdvertisUtil(XYYZ_ShopActivity.this, vhhome,
                llPoint, imageList, 5000,
                new AdvertisUtil.AdvertisCallBack() {
                    @Override
                    public void AdvertisClick(int position, Bitmap bit) {
                        MallAd ad = mSlideList.get(position);
                    }
                    @Override
                    public void AdvertisChage(int position) {

                    }
                }
        );
        adUtil.start();

    }
}

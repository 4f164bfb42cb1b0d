/*
 * Shows a two-level category browser: a single-column list of top-level categories and a grid of
 * the subcategories of the one chosen. initData sets up both adapters and calls platformCatList,
 * which fills the list and then loads the subcategories of its first entry through subclass.
 * Tapping a list row calls subclass again for that row and updates the heading. Tapping a grid
 * cell opens TaoKeActivity for that subcategory, and the search box opens SearchActivity. Both
 * requests share one parameter map, which each clears before use.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.FenLeiAdapter;
import com.pelvino.www.jiankangtuishou.adapter.HomeTypeAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.PlatformCatListData;
import com.pelvino.www.jiankangtuishou.bean.SubclassData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenLeiActivity extends BaseActivity2 implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView recycler_view;
    private FenLeiAdapter adapter;
    private GridView gridview;
    private HomeTypeAdapter adapter2;
    private LinearLayout ll_empty;
    private TextView et_search;
    private ImageView iv_back;
    private String cid;
    private String categoryName;
    private TextView tv_title;
    private List<PlatformCatListData.PlatformCatListDetail> listObject;
    private Map<String, String> param = new HashMap<>();
    private List<SubclassData.SubclassDetailData> obj;
    /**
     * Shown while subcategories load and dismissed in both the success and the failure callback.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_fenlei;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);

        // Read from the launching intent; each is null when the caller supplies no such extra.
        categoryName = getIntent().getStringExtra("categoryName");
        cid = getIntent().getStringExtra("cid");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        recycler_view = (WrapRecyclerView) findViewById(R.id.recycler_view);
        gridview = (GridView) findViewById(R.id.gridview);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_search = (TextView) findViewById(R.id.et_search);
    }

    @Override
    protected void initData() {
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FenLeiActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A span count of 1 makes the grid manager lay the categories out as a single vertical
        // column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recycler_view.setLayoutManager(gridLayoutManager);

        adapter = new FenLeiAdapter(FenLeiActivity.this);
        recycler_view.setAdapter(adapter);

        platformCatList();

        adapter2 = new HomeTypeAdapter(FenLeiActivity.this);
        gridview.setAdapter(adapter2);

        // The activity itself receives row taps through onItemClick and onItemLongClick.
        adapter.setOnRecyclerViewListener(this);

    }

    private void platformCatList() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "platformCatList.do", PlatformCatListData.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                PlatformCatListData mPlatformCatListData = (PlatformCatListData) object;
                if (mPlatformCatListData != null) {
                    listObject = mPlatformCatListData.listObject;
                    if (listObject != null && listObject.size() > 0) {
                        // Drops the first category the server returns before display. For example,
                        // a reply of [A, B, C] shows B and C, loads B's subcategories and titles
                        // the grid "- B -".
                        listObject.remove(listObject.get(0));
                        adapter.setItemLists(listObject);

                        // Checked again because removal can empty a one-item list; in that case
                        // nothing further is loaded and the heading stays unchanged.
                        if (!listObject.isEmpty()) {
                            subclass(listObject.get(0).categoryNo);

                            tv_title.setText("- " + listObject.get(0).categoryName + " -");
                        }
                    }
                }

            }
        });
    }

    /**
     * Requests the children of categoryNo, sent as parentId, and parses them as SubclassData.
     */
    private void subclass(String categoryNo) {
        param.clear();
        param.put("parentId", categoryNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "subclass.do", ProtocolManager.HttpMethod.POST, SubclassData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                SubclassData mSubclassData = (SubclassData) object;
                if (mSubclassData != null) {
                    obj = mSubclassData.obj;
                    adapter2.setFrom("fenlei");
                    // A non-empty list fills the grid and hides the empty view, while a null or
                    // empty list clears the grid and shows the empty view. A null response body
                    // changes neither.
                    if (obj != null && obj.size() > 0) {
                        adapter2.setData(obj);
                        ll_empty.setVisibility(View.GONE);
                    } else {
                        adapter2.setData(null);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    protected void setClickEvent() {

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell's tag is expected to hold the whole subcategory list, indexed
                // here by the cell's position. That entry's name and cid are forwarded to
                // TaoKeActivity.
                List<SubclassData.SubclassDetailData> tag = (List<SubclassData.SubclassDetailData>) view.getTag();
                Intent intent = new Intent(FenLeiActivity.this, TaoKeActivity.class);
                intent.putExtra("categoryName", tag.get(position).categoryName);
                intent.putExtra("cid", tag.get(position).cid);
                startActivity(intent);
            }
        });
    }

    /**
     * Returning false leaves long presses on category rows unhandled.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row without a category tag is ignored. Otherwise its subcategories are reloaded and
        // the heading shows its name between dashes.
        PlatformCatListData.PlatformCatListDetail tag = (PlatformCatListData.PlatformCatListDetail) view.getTag();
        if (tag != null) {
            subclass(tag.categoryNo);

            tv_title.setText("- " + tag.categoryName + " -");
        }

    }
}

/*
 * Shows the home screen: a horizontal strip of category titles above a ViewPager with one page per
 * category, plus search, sign-in and message entries. initData wires the listeners and posts
 * type=index to platformCatList.do. A non-empty reply feeds one list to both the title adapter and
 * a new TabFragmentPagerAdapter, so strip position i and page i are the same category. Tapping a
 * title moves the pager, and swiping a page highlights its title, both through isSelect flags on
 * that shared list. An EventBus post from homeGoods aimed at Main reruns initData.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.MessageActivity;
import com.pelvino.www.jiankangtuishou.activity.SearchActivity;
import com.pelvino.www.jiankangtuishou.activity.SignInActivity;
import com.pelvino.www.jiankangtuishou.base.BaseFragment;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.PlatformCatListData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.HorizontalListView;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager vp_viewpager;
    private HorizontalListView hl_titleView;
    private TextView tv_sousuo;
    private LinearLayout mLlSign;
    private ImageView mIvSignIn;
    private ImageView mIvMsg;
    private RelativeLayout mRlMsg;
    private ImageView mHongdian;

    /**
     * Parameters for the category request, cleared before each use.
     */
    private Map<String, String> param = new HashMap<String, String>();
    public List<LoopData.ItemData> items = new ArrayList<LoopData.ItemData>();
    /**
     * The same list backs HorizonAdapter's titleList and the pager's pages, so indexes line up and
     * isSelect changes show in both.
     */
    private List<PlatformCatListData.PlatformCatListDetail> listObject;
    private HorizonAdapter hlAdapter;
    private TabFragmentPagerAdapter mAdapter;
    private LoadingDialog loadingDialog;
    private int lastIndex = 0;
    private boolean isLogin;
    /**
     * Position of the page last selected by swiping.
     */
    private int index = 0;
    private TextView et_search;

    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy so onEventMainThread only receives posts while
        // the fragment lives.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(getActivity());
        vp_viewpager = (ViewPager) view.findViewById(R.id.vp_viewpager);
        et_search = (TextView) view.findViewById(R.id.et_search);
        tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);
        mIvSignIn = (ImageView) view.findViewById(R.id.iv_signIn);
        mLlSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        mIvMsg = (ImageView) view.findViewById(R.id.iv_msg);
        mRlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        hl_titleView = (HorizontalListView) view.findViewById(R.id.hl_titleView);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        mLlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked on each click, so a login made after setup sends the user to
                // sign-in instead of login.
                if (MyApplication.getInstance().isLogin()){
                    Intent intent=new Intent(getActivity(),SignInActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        hl_titleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem returns null before categories arrive, so taps are ignored until then;
                // otherwise only the tapped title is marked, the strip redraws and the pager moves
                // to the same index.
                PlatformCatListData.PlatformCatListDetail fen = hlAdapter.getItem(i);
                if (fen != null) {
                    hlAdapter.setSelectFalse();
                    fen.isSelect = true;
                    hlAdapter.notifyDataSetChanged();
                    vp_viewpager.setCurrentItem(i);
                }
            }
        });

        // Attached before the request, so the strip shows no titles until setDatas supplies them.
        hlAdapter = new HorizonAdapter();
        hl_titleView.setAdapter(hlAdapter);
        platformCatList();
        vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping clears every title's flag, marks the page's own and records index, so
                // the larger title follows the visible page.
                PlatformCatListData.PlatformCatListDetail fen = hlAdapter.getItem(position);
                if (fen != null) {
                    hlAdapter.setSelectFalse();
                    fen.isSelect = true;
                    index = position;
                    hlAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 商品分类的请求
     */
    private void platformCatList() {
        param.clear();
        param.put("type", "index");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "platformCatList.do", PlatformCatListData.class,
                ProtocolManager.HttpMethod.POST,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }
                    @Override
                    public void success(Object object) {
                        PlatformCatListData mPlatformCatListData = (PlatformCatListData) object;
                        if (mPlatformCatListData != null) {
                            listObject = mPlatformCatListData.listObject;
                            // A null or empty reply leaves the strip and pager unchanged; a
                            // non-empty one builds the pager on the child fragment manager, so its
                            // pages belong to this fragment.
                            if (listObject != null && listObject.size() > 0) {
                                hlAdapter.setDatas(listObject);
                                mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
                                vp_viewpager.setAdapter(mAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
        }
    }

    private class HorizonAdapter extends BaseAdapter {
        List<PlatformCatListData.PlatformCatListDetail> titleList;

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the strip shows nothing before setDatas.
            return titleList == null ? 0 : titleList.size();
        }

        @Override
        public PlatformCatListData.PlatformCatListDetail getItem(int position) {
            // Returns null before data arrives; the click and page listeners test for that.
            return titleList == null ? null : titleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A row is inflated on every call; the passed-in view is not reused.
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_type_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tvLine = (TextView) view.findViewById(R.id.tv_line);
            PlatformCatListData.PlatformCatListDetail fenlei = titleList.get(position);
            // setTextSize(float) uses sp, so the selected category shows at 20 sp and the others
            // at 14 sp.
            if (fenlei.isSelect) {
                tv_title.setTextSize(20f);
            } else {
                tv_title.setTextSize(14f);
            }
            tv_title.setText(fenlei.categoryName);
            return view;
        }

        public void setDatas(List<PlatformCatListData.PlatformCatListDetail> titleList) {
            // Keeps the caller's list itself, so isSelect changes made through getItem are what
            // getView reads.
            this.titleList = titleList;
            this.notifyDataSetChanged();
        }

        /**
         * Clears isSelect on every category; callers then set one flag and call
         * notifyDataSetChanged. It needs titleList set, which the callers ensure by first checking
         * getItem for null.
         */
        public void setSelectFalse() {
            Iterator<PlatformCatListData.PlatformCatListDetail> iterator = titleList.iterator();
            while (iterator.hasNext()) {
                PlatformCatListData.PlatformCatListDetail next = iterator.next();
                next.isSelect = false;
            }
        }
    }

    /**
     * ViewPager切换页面的时候页面跟着切换的适配器
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 becomes a HomeGoodsFragment and any other a HomeTypeFragment, each given
            // the categoryName, cid and categoryNo at that index; position 2, for example, gets a
            // HomeTypeFragment for the third category.
            Fragment ft = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    ft = new HomeGoodsFragment();
                    args.putString("categoryName", listObject.get(position).categoryName);
                    args.putString("cid", listObject.get(position).cid);
                    args.putString("categoryNo", listObject.get(position).categoryNo);
                    ft.setArguments(args);
                    break;
                default:
                    ft = new HomeTypeFragment();
                    args.putString("categoryName", listObject.get(position).categoryName);
                    args.putString("cid", listObject.get(position).cid);
                    args.putString("categoryNo", listObject.get(position).categoryNo);
                    ft.setArguments(args);
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            // Page count follows listObject, so there are no pages until categories load.
            return listObject == null ? 0 : listObject.size();
        }
    }

    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            // Reacts only to posts whose come is "homeGoods" and whatGo is "Main"; initData then
            // resets the listeners, installs a new title adapter and refetches the categories.
            if (postData != null && postData.come.equals("homeGoods") && postData.whatGo.equals("Main")) {
                initData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

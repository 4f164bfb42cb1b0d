/*
 * Search entry screen that keeps two separate keyword histories in SharedPreferences. The exact
 * freeGood value "0" selects the normal history (file search_history, key "keyword"). Any other
 * value, including a missing extra, selects the free history (file free_search_history, key
 * "freekeyword"). Each list is stored as ArrayList.toString() text such as "[a, b]", and
 * showSearchHistory reads it back by stripping the brackets and splitting on ", ". onResume
 * reloads the history and picks sp, so search() and the clear dialog rely on onResume having run
 * first. Submitting a keyword records it and opens TaoKeActivity, and an EventBus event from
 * ShopDetailActivity to OrderFragment also closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.tandong.sa.eventbus.EventBus;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索
 */

public class SearchActivity extends BaseActivity2 implements View.OnClickListener, TextWatcher {

    private EditText mSearchView;
    private LinearLayout mSearchHistory;
    private TextView mClearSearch;
    private TagFlowLayout mTflSearchHistory;

    /**
     * Each history mode has its own preferences file and key; showSearchHistory chooses the pair
     * from freeGood.
     */
    private static final String SP_FILE = "search_history";
    private static final String FREE_SP_FILE = "free_search_history";
    private static final String SP_FLAG = "keyword";
    private static final String FREE_SP_FLAG = "freekeyword";
    public static final String KEYWORD = "keyword";
    private String typeEncode;
    /**
     * Set only in showSearchHistory, so it points at the file for the current mode once onResume
     * has run.
     */
    private SharedPreferences sp;
    /**
     * The raw stored history text, for example "[tea, rice]", or "" when there is no history.
     */
    private String string;
    private static final String TAG = "SearchActivity";
    /**
     * In-memory copies of the stored lists; they are rebuilt from preferences on each onResume and
     * written back in full on each search.
     */
    ArrayList<String> historyStrings = new ArrayList<>();
    ArrayList<String> freehistoryStrings = new ArrayList<>();
    private String activeId;
    String type = "GOODS";
    private String freeGood;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the activity.
        EventBus.getDefault().register(this);
        activeId = getIntent().getStringExtra("activeId");
        // Only the exact string "0" means a normal search; null or any other value takes the free
        // branch everywhere.
        freeGood = getIntent().getStringExtra("freeGood");
        mSearchView = findViewById(R.id.et_search_keyword);
        mSearchHistory = findViewById(R.id.ll_search_history);
        mClearSearch = findViewById(R.id.clear_search);
        mTflSearchHistory = findViewById(R.id.tfl_search_history);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        //每次进入搜索页面就显示键盘
        showKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows history saved or cleared while the screen was away.
        showSearchHistory();
    }

    @Override
    protected void setClickEvent() {
        mClearSearch.setOnClickListener(this);
        mSearchView.addTextChangedListener(this);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) mSearchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before searching.
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Emptiness is tested after trimming, so input of only spaces does not
                    // reach search().
                    if (!TextUtils.isEmpty(mSearchView.getText().toString().trim())) {
                        search(mSearchView.getText().toString().trim());
                    }
                }
                // Returning false leaves the editor action to the platform's default handling as
                // well.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search:
                showDeleteDialog();
                break;
        }
    }

    /**
     * With an empty field the screen closes; otherwise the text is searched as typed, without the
     * trim used by the keyboard action.
     */
    public void cancel() {
        String key = mSearchView.getText().toString();
        if (TextUtils.isEmpty(key)) {
            finish();
        } else {
            search(key);
        }
    }


    public void search(String key) {
        if ("0".equals(freeGood)) {   //是普通搜索
            /**
             * 如果有相同数据不执行添加操作
             */
            //如果没有同样的关键词
            if (!historyStrings.contains(key)) {
                historyStrings.add(key);
            }
            // The whole list is rewritten as its toString text; ["tea", "rice"] is stored as
            // "[tea, rice]".
            sp.edit().putString(SP_FLAG, historyStrings.toString()).apply();
        } else {          //是零元搜索
            if (!freehistoryStrings.contains(key)) {
                freehistoryStrings.add(key);
            }
            sp.edit().putString(FREE_SP_FLAG, freehistoryStrings.toString()).apply();
        }

        startOrderActivity(key);
    }

    /**
     * 删除搜索记录dialog
     */
    public void showDeleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_clear_search_history, null);
        // The dialog uses the inflated custom layout, whose two buttons get their listeners after
        // show().
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();
        //取消
        view.findViewById(R.id.tv_dialog_clear_history_ca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        //确定
        view.findViewById(R.id.tv_dialog_clear_history_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Clears the mode's in-memory list and stores "", which showSearchHistory treats
                // as no history.
                mSearchHistory.setVisibility(View.GONE);
                if ("0".equals(freeGood)) {
                    historyStrings.clear();
                    sp.edit().putString(SP_FLAG, "").apply();
                } else {
                    freehistoryStrings.clear();
                    sp.edit().putString(FREE_SP_FLAG, "").apply();
                }
            }
        });
    }

    /**
     * 初始化搜索历史
     */
    private void showSearchHistory() {
        //取出保存的搜索记录
        if ("0".equals(freeGood)) {
            sp = getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
            string = sp.getString(SP_FLAG, "");
        } else {
            sp = getSharedPreferences(FREE_SP_FILE, Context.MODE_PRIVATE);
            string = sp.getString(FREE_SP_FLAG, "");
        }

        // TextUtils.isEmpty is true for both null and "", so a never-saved history also hides the
        // panel.
        if (TextUtils.isEmpty(string)) {
            mSearchHistory.setVisibility(View.GONE);
        } else {
            // Drops the first and last characters and splits the rest: "[tea, rice]" gives "tea,
            // rice", then {"tea", "rice"}.
            String sub = string.substring(1, string.length() - 1);
            String[] split = sub.split(", ");
            if ("0".equals(freeGood)) {
                // Clearing before refilling keeps repeated onResume calls from duplicating
                // entries.
                historyStrings.clear();
                for (String s : split) {
                    historyStrings.add(s);
                }
                mSearchHistory.setVisibility(View.VISIBLE);
                // A new adapter is built from the list on each reload, so the tags match the
                // stored history.
                mTflSearchHistory.setAdapter(new HotKeyAdapter(historyStrings));
            } else {

                freehistoryStrings.clear();
                for (String s : split) {
                    freehistoryStrings.add(s);
                }
                mSearchHistory.setVisibility(View.VISIBLE);
                mTflSearchHistory.setAdapter(new HotKeyAdapter(freehistoryStrings));
            }
        }

    }

    public void startOrderActivity(String key) {
        Intent intent = new Intent();
        intent.setClass(this, TaoKeActivity.class);
        intent.putExtra("searchValue", key);
        startActivity(intent);
        // The search screen closes after launching, so pressing back from the results skips it.
        finish();
    }

    //获取焦点，立即显示键盘
    private void showKeyboard() {
        // Flag 0 asks the input method to show the keyboard for the keyword field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchView, 0);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * By EventBus naming this receives every posted event on the main thread; only
     * EventBusPostData is acted on.
     */
    public void onEventMainThread(Object event) {
        if ((event instanceof EventBusPostData)) {
            EventBusPostData eventBusPostData = (EventBusPostData) event;
            // Closes only for the event sent from ShopDetailActivity toward OrderFragment.
            if (eventBusPostData != null && eventBusPostData.come.equals("ShopDetailActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders each history keyword as a tappable tag; a tap calls startOrderActivity directly, so
     * the history is not written again.
     */
    public class HotKeyAdapter extends TagAdapter<String> {
        public HotKeyAdapter(List datas) {
            super(datas);
        }

        public HotKeyAdapter(String[] datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, final String s) {
            // The tag view is inflated without a parent; the flow layout attaches it.
            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_keyword, null, false);
            tv.setText(s);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startOrderActivity(s);
                }
            });
            return tv;
        }
    }
}

/*
 * Shows the user's withdrawal payout accounts and lets them pick or add one. Each time the screen
 * resumes, getAccountData posts preWithdraw.do and, if the reply holds any accounts, stores them
 * in payAccountInfo and binds them to the list through AccountAdapter. An item tap either returns
 * the chosen account to the caller or opens it for editing, depending on the "what_start" extra.
 * The add button refuses once an account exists, so at most one account is added from here.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.CheckOutMoneyTipData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener{

    private ListView mLvMyAccount;
    /**
     * Null until a fetch returns at least one account, and assigned in the same step that sets the
     * list adapter, so any row a user can tap has a matching entry here.
     */
    private List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> payAccountInfo;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_add_account).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mLvMyAccount = (ListView) findViewById(R.id.lv_my_account);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes the list reflect an account just added or edited in
        // AddAccountActivity once the user comes back.
        getAccountData();
    }

    /**
     * The request carries no parameters; on failure the server message is shown as a toast and the
     * list keeps whatever it showed before.
     */
    private void getAccountData() {
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        ProtocolHelp.getInstance(this).protocolHelp(params, "preWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                CheckOutMoneyTipData.ObjBean bean = data.obj;
                // An empty account list leaves both the field and the adapter untouched, so a list
                // that was shown before stays on screen.
                if (bean != null && bean.payAccountInfo.size() > 0) {
                    payAccountInfo = bean.payAccountInfo;
                    mLvMyAccount.setAdapter(new AccountAdapter(bean.payAccountInfo));
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // Read once when the listener is set up, and used by every later tap; it depends on
        // initViews having run first, because mLvMyAccount is assigned there.
        final String what_start = getIntent().getStringExtra("what_start");
        mLvMyAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean = payAccountInfo.get(i);
                // No "what_start" extra means the screen was opened to choose a payout account, so
                // the chosen bean goes back to the caller as the result.
                if (TextUtils.isEmpty(what_start)){
                    Intent intent = new Intent(MyAccountActivity.this, CheckOutMoneyActivity.class);
                    intent.putExtra("account",bean);
                    // Result code 22 is what the caller's onActivityResult must check for; the
                    // bean travels under the "account" key.
                    setResult(22,intent);
                    finish();
                } else if(what_start.equals("SecurityCenterActivity")){
                    Intent intent = new Intent(MyAccountActivity.this, AddAccountActivity.class);
                    intent.putExtra("ACCOUNT",bean);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_account:
                // Once one account is loaded, the add button only shows a toast that a single
                // account is allowed; it opens AddAccountActivity only while none is known.
                if (payAccountInfo != null && payAccountInfo.size() >= 1) {
                    Utils.showToast("只能添加一个账户");
                } else {
                    startActivity(new Intent(this, AddAccountActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the list it was built with and reads it directly, so getCount and getView follow that
     * list.
     */
    class AccountAdapter extends BaseAdapter {

        private final List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> datas;

        public AccountAdapter(List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> payAccountInfo) {
            datas = payAccountInfo;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CheckOutMoneyTipData.ObjBean.PayAccountInfoBean getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, since the beans carry no id used here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean = datas.get(i);
            ViewHolder holder;
            if (view == null) {
                // Inflated with no parent, and the holder is stored as the view's tag, so a
                // recycled row skips inflation and lookup.
                view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.item_account, null);
                holder = new ViewHolder(view);
                holder.mTvAccount = (TextView) view.findViewById(R.id.tv_account);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTvAccount.setText(bean.payAccountNo);
            // Maps the server type code to a display label for the payment channel; any type other
            // than the two known codes shows the generic label.
            if ("ALIPAY".equals(bean.type)) {
                holder.mTvChannel.setText("支付宝");
            } else if ("WEIXIN".equals(bean.type)) {
                holder.mTvChannel.setText("微信");
            } else {
                holder.mTvChannel.setText("其他");
            }
            String userName = bean.userName;
            // Masks the holder name: "AB" becomes "A*", and "ABC" or "ABCD" keep the first and
            // last characters, giving "A*C" or "A*D".
            if (bean.userName.length() <= 2) {
                holder.mTvName.setText(userName.substring(0, 1) + "*");
            } else {
                holder.mTvName.setText(userName.substring(0, 1) + "*" + userName.substring(userName.length() - 1, userName.length()));
            }
            return view;
        }

        /**
         * Caches the three row TextViews so getView does not search the row layout again for a
         * reused view.
         */
        class ViewHolder {
            public View rootView;
            public TextView mTvChannel;
            public TextView mTvName;
            public TextView mTvAccount;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
                this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
                this.mTvAccount = (TextView) rootView.findViewById(R.id.tv_account);

            }

        }
    }
}

/*
 * Checks three secondary ledgers: points on HaveBalanceActivity, pending rebates in
 * WaitBalanceFragment and its detail screen, and T-coins on TuiShouTbiActivity with the paged
 * TbiMingxiActivity list. Server state is set either directly on Store.User fields or through
 * endpoints reached by call(). Each test then opens the screen and waits for its text. The rebate
 * test takes an order through its whole lifecycle so that there is a rebate to apply for.
 */
package com.pelvino.www.jiankangtuishou.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.HaveBalanceActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.TbiMingxiActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiShouTbiActivity;
import com.pelvino.www.jiankangtuishou.activity.WaitBalanceDetailActivity;
import com.pelvino.www.jiankangtuishou.fragment.WaitBalanceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** Points, pending rebates and T-coins. */
public class LedgerTest extends MoneyTestBase {

    /**
     * Hosts one WaitBalanceFragment for the given comma-separated statuses in a bare
     * FragmentActivity. commitNow attaches it synchronously, so its view and first load have
     * started when this returns.
     */
    private static FragmentActivity host(String type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WaitBalanceFragment.newInstance(type)).commitNow();
        return host;
    }

    @Test
    public void pointsBalanceAndFlow() {
        Store.User u = login();
        // The flow endpoint is called once before the points change. The balance is then set
        // straight on the Store.User, and the screen must show 120 along with a +120 entry under
        // 其他变动.
        call(u, "accountPointFlowList.do");
        u.points = 120;
        HaveBalanceActivity a = open(HaveBalanceActivity.class);
        // The expected text includes the two trailing spaces the screen adds, since sees matches
        // whole strings.
        sees(a, "120  ");
        assertTrue(shown(a).containsAll(java.util.Arrays.asList("积分明细", "其他变动", "+120")));
    }

    @Test
    public void pendingRebateListThenItsDetail() {
        Store.User u = login();
        // A received order of goods with sign-in rebate, all its sign-ins made, and the rebate applied for.
        String parentNo = call(u, "createOrder.do", "goodNo", "G012", "goodNum", "1", "stockId", "", "flg", "")
                .getJSONObject("obj").getString("parentNo");
        call(u, "completeOrder.do", "parentNo", parentNo, "consignee", "张三", "consigneeCell", "13912345678",
                "consigneeAddress", "浙江省杭州市西湖区文三路1号", "usePoint", "0");
        call(u, "alipayCallBack.do", "out_trade_no", parentNo, "trade_status", "TRADE_SUCCESS");
        String orderNo = call(u, "orderDetail.do", "parentNo", parentNo).getJSONObject("obj")
                .getJSONArray("merchanOrders").getJSONObject(0).getString("orderNo");
        call(u, "remindDelivery.do", "orderNo", orderNo);
        call(u, "confirmReceipt.do", "orderNo", orderNo);
        JSONObject free = call(u, "freeList.do", "type", "INIT").getJSONArray("listObject").getJSONObject(0);
        // The count comes from the record's freeSingups, so exactly as many empty sign-ins are
        // added as the rebate needs before freeAplly.
        for (int i = 0; i < free.getIntValue("freeSingups"); i++) {
            u.signIns.add(new JSONObject());
        }
        call(u, "freeAplly.do", "freeNo", free.getString("freeNo"));

        // The three statuses cover applied, confirmed and failed rebates; the one just applied for
        // shows as 审核中.
        FragmentActivity host = host("FREE_APPLYED,CONFIRM_SUCCESS,CONFIRM_FAILED");
        sees(host, "审核中");
        assertTrue(shown(host).containsAll(java.util.Arrays.asList(free.getString("goodTitle"), "需寄回")));
        RecyclerView list = host.findViewById(R.id.listview);
        list.getChildAt(0).performClick();
        WaitBalanceDetailActivity d = next(host, WaitBalanceDetailActivity.class);
        // A text ending in 售后 marks the detail as loaded before the one-time content check.
        waitFor(() -> shown(d).stream().anyMatch(t -> t.endsWith("售后")));
        assertTrue(shown(d).containsAll(java.util.Arrays.asList("返购清单", free.getString("goodTitle"), "审核中",
                orderNo)));

        // Logged out, a new fragment starts LoginActivity from its host instead of loading the
        // list.
        MyApplication.getInstance().setLogin(false);
        FragmentActivity out = host("FREE_APPLYED");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tCoinTotalThenTheDetailPageByPage() {
        Store.User u = login();
        call(u, "userCoin.do");
        // 1 + 2 + ... + 12 = 78, the total the screen must show, and a userCoin call after each
        // step leaves twelve detail rows.
        for (int i = 1; i <= 12; i++) {
            u.coins += i;
            call(u, "userCoin.do");
        }
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.ll_tuishou);
        TuiShouTbiActivity total = next(main, TuiShouTbiActivity.class);
        sees(total, "78");

        clickTitleRight(total);
        TbiMingxiActivity detail = next(total, TbiMingxiActivity.class);
        RecyclerView list = detail.findViewById(R.id.listview);
        // The first page holds 10 rows; scrolling to the end loads the remaining 2, for 12 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100_000);
        // At the bottom are the oldest rows: +2, then +1 with a balance of 1.
        assertTrue(shown(detail).containsAll(java.util.Arrays.asList("+2", "+1", "T币余额: 1")));
        list.scrollBy(0, -100_000);
        // Scrolling back to the top shows the newest row, +12.
        assertTrue(shown(detail).contains("+12"));
    }
}

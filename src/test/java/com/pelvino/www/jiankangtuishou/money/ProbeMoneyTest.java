package com.pelvino.www.jiankangtuishou.money;

import android.app.Activity;
import android.content.Intent;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProbeMoneyTest extends AppTest {
    @Test
    public void probe() {
        login().balance = 50;
        Class<?>[] cs = {MyAccountActivity.class, AddAccountActivity.class, BuquanActivity.class, AddCardActivity.class,
                CheckInMoneyActivity.class, CheckInMoneyHistoryActivity.class, CheckOutMoneyActivity.class,
                CheckMoneyResultActivity.class, CheckOutMoneyHistoryActivity.class, TixianActivity.class,
                TiXianDetailActivity.class, WithdrawDepositActivity.class, WithdrawDepositConfirmActivity.class,
                WithdrawDepositSuccessActivity.class, HaveBalanceActivity.class, WaitBalanceDetailActivity.class,
                TuiShouTbiActivity.class, TbiMingxiActivity.class};
        StringBuilder sb = new StringBuilder();
        for (Class<?> c : cs) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                Activity a = Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
                long end = System.currentTimeMillis() + 1500;
                waitFor(() -> System.currentTimeMillis() > end);
                System.out.println("OK " + c.getSimpleName() + " " + texts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                sb.append(c.getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace(System.out);
            }
        }
        System.out.println("FAILS\n" + sb);
    }
}

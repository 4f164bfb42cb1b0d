package com.pelvino.www.jiankangtuishou.account;

import android.app.Activity;
import android.content.Intent;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends AppTest {
    @Test
    public void probe() {
        login();
        Class<?>[] cs = {LoginActivity.class, LoginActivity2.class, BangdingActivity.class, TuiJianIDActivity.class,
                SignActivity.class, SignSecondActivity.class, WebViewActivity3.class, ForgetLoginPwdActivity.class,
                LoginPwdSetActivity.class, LoginPwdModifyActivity.class, PayPwdSetActivity.class,
                PayPwdModifyActivity.class, ForgetPayPwdActivity.class, SecurityCenterActivity.class,
                OldCellActivity.class, SettingActivity.class};
        StringBuilder sb = new StringBuilder();
        for (Class<?> c : cs) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                Activity a = Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
                System.out.println("OK " + c.getSimpleName() + " " + texts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                sb.append(c.getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace(System.out);
            }
        }
        System.out.println("FAILS\n" + sb);
    }
}

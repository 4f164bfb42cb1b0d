package com.pelvino.www.jiankangtuishou.profile;

import android.app.Activity;
import android.content.Intent;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends AppTest {
    private void open(Class<? extends Activity> c) {
        try {
            Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
            try { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(300); org.robolectric.shadows.ShadowLooper.idleMainLooper(); } catch (Exception e) { }
            System.out.println("PROBE " + c.getSimpleName() + " -> " + texts(a.getWindow().getDecorView()));
        } catch (Throwable t) {
            System.out.println("PROBE " + c.getSimpleName() + " FAILED " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probe() {
        login();
        Class<?>[] cs = {UserInfoActivity.class, InputInfoActivity.class, QianmingActivity.class, SettingActivity.class,
                AboutUsActivity.class, MyRecommendActivity.class, FeedBackActivity.class, SuggestionActivity.class,
                HelpCenterActivity.class, ContactUsActivity.class, MoreListActivity.class, WebViewActivity.class,
                VoucherSampleActivity.class, CustomerServiceActivity.class, KefuActivity.class, LianxiWomenActivity.class,
                MyKehuActivity.class, MerchantsSettledActivity.class, com.pelvino.www.jiankangtuishou.avatar.ChangePortraitActivity.class};
        for (Class<?> c : cs) {
            open((Class<? extends Activity>) c);
        }
    }
}

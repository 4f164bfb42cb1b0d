package com.pelvino.www.jiankangtuishou.cart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProbeCartTest extends AppTest {
    @Test
    public void probe() {
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("goodNo", "G001");
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
        waitFor(() -> texts(d.getWindow().getDecorView()).toString().contains("连衣裙"));
        d.findViewById(R.id.tv_buy).performClick();
        Intent sku = shadowOf(d).getNextStartedActivity();
        System.out.println("SKU intent " + sku);
        SkuActivity s = Robolectric.buildActivity(SkuActivity.class, sku).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("SKU texts " + texts(s.getWindow().getDecorView()));
        s.findViewById(R.id.tv_action_buy).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(s).getNextStartedActivity() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Covers the sign-in order screen: a received order of G021 is listed there as signing in, with
 * its cycle and counts, and links both to the order detail and to the sign-in screen. The test
 * then adds sign-in records straight to the Store user and pauses and resumes the same controller
 * so the screen reloads; once the count is reached the apply button appears and leads to
 * ApplyFreeActivity, whose submission takes the order off the list. A second test checks that a
 * logged-out user is sent to login and the screen closes.
 */
package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ApplyFreeActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SignInActivity;
import com.pelvino.www.jiankangtuishou.activity.SingingOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import server.Store;

/** Sign-in orders (SingingOrderActivity) and the free application (ApplyFreeActivity). */
public class SignInOrderTest extends OrderTestBase {

    @Test
    public void signInOrdersAndTheFreeApplication() {
        Store.User u = login();
        String parentNo = receivedOrder(u, "G021");
        // The controller is kept so the same activity can later be paused and resumed, which is
        // what makes it reload its list.
        ActivityController<SingingOrderActivity> c = Robolectric.buildActivity(SingingOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingingOrderActivity.class)).setup();
        SingingOrderActivity a = c.get();
        View root = a.getWindow().getDecorView();
        sees(root, "签到中");
        assertTrue(shown(a).toString(), shown(a).containsAll(Arrays.asList("签到订单", "玻尿酸补水面膜",
                "签到周期：签到30天", "签到25")));
        assertTrue(shown(a).toString(), shown(a).stream().anyMatch(s -> s.contains("已签到0次，剩余25次")));
        View apply = a.findViewById(R.id.tv_singing_back);
        // With 0 of 25 sign-ins done the apply button is INVISIBLE, keeping its space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, apply.getVisibility());

        a.findViewById(R.id.ll_singing_order).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(parentNo, detail.getStringExtra("ORDER_PARENT_NO"));
        // The detail screen receives the parentNo and the status string exactly as written here.
        assertEquals("FREE_APLLY_STAGE", detail.getStringExtra("ORDER_STATUS"));
        a.findViewById(R.id.view_title_txtRight).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // all 25 sign-ins done: back on the screen the application is offered
        for (int i = 0; i < 25; i++) {
            // Empty records are enough: only the number of the user's sign-ins counts toward the
            // 25.
            u.signIns.add(new JSONObject());
        }
        // The list is reloaded on resume, so the button shows only after this.
        c.pause().resume();
        waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        ApplyFreeActivity f = next(a, ApplyFreeActivity.class);
        assertTrue(shown(f).toString(), shown(f).containsAll(Arrays.asList("申请免单", "玻尿酸补水面膜", "需寄回",
                "已签到25次，共需25次", "订单编号：" + line(u, parentNo).getString("orderNo"))));
        f.findViewById(R.id.tv_apply_free_commit).performClick();
        // Without courier details, submitting gives a toast and stays on the screen.
        toast("请输入快递公司及快递单号");
        ((TextView) f.findViewById(R.id.et_express_com)).setText("顺丰速运 SF1234567890");
        ((TextView) f.findViewById(R.id.et_name)).setText("张三");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        f.findViewById(R.id.tv_apply_free_commit).performClick();
        toast("申请已提交，等待审核！");
        assertTrue(f.isFinishing());
        // The server now lists exactly one applied free order for the user.
        assertEquals(1, call(u, "freeList.do", "type", "FREE_APPLYED").getJSONArray("listObject").size());

        c.pause().resume();
        // Once applied, the order no longer appears among sign-in orders, so the list's empty
        // image shows.
        waitFor(() -> a.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutTheScreenSendsToLoginAndLetsGo() {
        // The login flag is cleared before the screen opens, since the check runs while it is
        // being created.
        MyApplication.getInstance().setLogin(false);
        SingingOrderActivity a = open(SingingOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingingOrderActivity.class));
        // The screen starts LoginActivity at once and finishes itself in the same step.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // backing out of the login screen leads past this screen, not into the login screen again
        assertTrue(a.isFinishing());
    }
}

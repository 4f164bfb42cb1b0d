package com.pelvino.www.jiankangtuishou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.request.ProtocolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.Store;
import server.StubServer;

/**
 * Base of the app's tests: the stand-in server runs on a free loopback port and `server.url`
 * points the app at it; answers arrive on okhttp's threads and are handed to the main looper,
 * which the helpers here run until a screen shows what is awaited.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // FileProvider keeps the roots it read in a static cache, while Robolectric gives each
        // test a new storage folder: start every test with an empty cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The event bus is a static one: screens of earlier tests, never destroyed, would still
        // hear this test's events. Every test starts with a new bus.
        for (Class<?> bus : new Class<?>[]{com.tandong.sa.eventbus.EventBus.class, de.greenrobot.event.EventBus.class}) {
            Field instance = bus.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** No answer of this test's requests is left to reach the next test's screens. */
    @After
    public void settleRequests() {
        settle();
    }

    /**
     * A new account on the stand-in server (status "OLD", with an inviter), logged in as the
     * login screens store it, for tests of screens behind the login gate.
     */
    protected static Store.User login() {
        Store.User user = Store.newUser("139" + (10000000 + (int) (Math.random() * 89999999)));
        user.status = "OLD";
        user.inviterId = "100000";
        MyApplication app = MyApplication.getInstance();
        app.setUserId(user.userId);
        app.setLogin(true);
        app.setCell(user.cell);
        app.setStatus(user.status);
        return user;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until no request of the app is on its way and every answer has been
     * handled, for screens that send the same first request twice: what a user does next
     * comes after the answers that were on their way.
     */
    protected static void settle() {
        Dispatcher dispatcher;
        try {
            Method client = ProtocolManager.class.getDeclaredMethod("client");
            client.setAccessible(true);
            dispatcher = ((OkHttpClient) client.invoke(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

/*
 * Tests the in-app browser screens by handing crafted URLs to their WebViewClient and reading what
 * each decision did: a started intent, a newly loaded URL, a finished screen, a share board or a
 * toast. open builds any activity with string extras, and install registers packages with
 * Robolectric's package manager so the branches for an installed app run. board, pick and clip
 * drive the share dialog and read the clipboard. The remaining tests cover the promotion pages,
 * the shop-tab QR code, and daily sign-in with its history list, with StubServer supplying users,
 * goods and cookies.
 */
package com.pelvino.www.jiankangtuishou.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.NeedMoneyActivity;
import com.pelvino.www.jiankangtuishou.activity.ShoppingCartActivity;
import com.pelvino.www.jiankangtuishou.activity.SignInActivity;
import com.pelvino.www.jiankangtuishou.activity.SignInDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiGuangActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StubServer;

/** The in-app browsers with their URL hand-offs, the share boards, promotion and the daily sign-in. */
public class WebTest extends AppTest {

    /**
     * Markers such as option=, TKlink= and itemId= are appended to this URL to trigger each
     * hand-off.
     */
    private static final String PAGE = "http://127.0.0.1/made-for-test.html";

    private static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come in key, value pairs; a trailing key without a value is skipped, since i + 1
        // must be in range.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Only registers the package with Robolectric's package manager, so install checks see the
     * app; nothing in it can be started.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static WebView web(Activity a) {
        View v = a.findViewById(R.id.webview);
        // Browsers with R.id.webview use it; screens without one fall back to wv_share.
        return (WebView) (v != null ? v : a.findViewById(R.id.wv_share));
    }

    private static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Offers the URL to the page's WebViewClient as a link tap would; true when it was taken. */
    private static boolean tap(Activity a, String url) {
        // The client is read from the shadow on each call, so whichever client the screen set last
        // is used.
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(a), url);
    }

    private static Intent started(Activity a) {
        // Consumes the next started intent; a second call gives the one after it, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The share board now showing, once it has opened. */
    private static View board() {
        // The board opens asynchronously; this waits until a latest dialog exists and is showing,
        // then returns its window root for tag lookups.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void pick(String keyword) {
        waitFor(() -> board().findViewWithTag(keyword) != null);
        // Clicks without idling the looper, so callers wait for the effect, for example with
        // toast.
        board().findViewWithTag(keyword).performClick();
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText().toString();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after the match means a later call with the same text cannot pass on this old
        // toast.
        ShadowToast.reset();
    }

    private static String firstGood() {
        return Store.goods().get(0).goodNo;
    }

    @Test
    public void browsersLoadTheirUrlAndHandEachMarkedLinkOn() {
        login();
        for (Class<? extends Activity> c : java.util.Arrays.asList(WebViewActivity2.class, WebViewActivity3.class)) {
            // Pay and back both finish the screen, so back is tried on a fresh b after the other
            // cases.
            Activity a = open(c, "url", PAGE, "type", "1");
            assertEquals(PAGE, loaded(a));
            assertTrue(tap(a, PAGE + "?option=shopCart"));
            assertEquals(ShoppingCartActivity.class.getName(), started(a).getComponent().getClassName());
            assertTrue(tap(a, PAGE + "?TKlink=taobao://item.taobao.com/x"));
            // TKlink's value becomes the data of the started intent.
            assertEquals("taobao://item.taobao.com/x", started(a).getDataString());
            assertTrue(tap(a, "wtloginmqq://ptlogin/qlogin?p=1"));
            assertEquals(Intent.ACTION_VIEW, started(a).getAction());
            // Without the Pinduoduo or JD app the page opens in place.
            assertTrue(tap(a, "https://mobile.yangkeduo.com/goods.html?id=1"));
            assertEquals("https://mobile.yangkeduo.com/goods.html?id=1", loaded(a));
            assertTrue(tap(a, "https://jingfen.jd.com/item.html?sku=1"));
            assertEquals("https://jingfen.jd.com/item.html?sku=1", loaded(a));
            // Neither of the two page links above started an intent; they only changed the loaded
            // URL.
            assertNull(started(a));
            // A URL with none of the handled markers is left to the WebView to load: false.
            assertFalse(tap(a, PAGE + "?plain=1"));
            // option=pay passes obj as the parentNo extra to SubmitOrderActivity and finishes the
            // browser.
            assertTrue(tap(a, PAGE + "?option=pay&obj=P20261217"));
            Intent submit = started(a);
            assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
            assertEquals("P20261217", submit.getStringExtra("parentNo"));
            assertTrue(a.isFinishing());

            Activity b = open(c, "url", PAGE);
            assertTrue(tap(b, PAGE + "?option=back"));
            assertTrue(b.isFinishing());
        }
    }

    @Test
    public void withTheShoppingAppsInstalledTheLinksGoToThem() {
        login();
        // Installing these three packages switches the shopping links to their installed-app
        // branches.
        install("com.taobao.taobao");
        install("com.xunmeng.pinduoduo");
        install("com.jingdong.app.mall");
        for (Class<? extends Activity> c : java.util.Arrays.asList(WebViewActivity2.class, WebViewActivity3.class)) {
            Activity a = open(c, "url", PAGE);
            assertTrue(tap(a, "taobao://s.click.taobao.com/t?e=1"));
            assertEquals("taobao://s.click.taobao.com/t?e=1", started(a).getDataString());
            // With the app present, this https link is taken but starts nothing and loads nothing,
            // so the page stays at PAGE.
            assertTrue(tap(a, "https://s.click.taobao.com/t?e=1"));
            assertNull(started(a));
            assertEquals(PAGE, loaded(a));
            assertTrue(tap(a, "https://mobile.yangkeduo.com/goods.html?id=1"));
            // The https goods link is rewritten to the app's own URI scheme, keeping its path and
            // query.
            assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?id=1", started(a).getDataString());
            assertTrue(tap(a, PAGE + "?option=shopCart"));
            assertEquals(ShoppingCartActivity.class.getName(), started(a).getComponent().getClassName());
            // The JD page goes to the Kepler SDK (whose stand-in reports the JD app missing) and
            // the browser closes.
            assertTrue(tap(a, "https://jingfen.jd.com/item.html?sku=1"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void objInThePathLoadsAndAnItemIdLastSharesThatItem() {
        login();
        String good = firstGood();
        // Runs once without and once with a package installed, showing that sharing behaves the
        // same in both cases.
        for (boolean taobao : new boolean[]{false, true}) {
            if (taobao) {
                install("com.taobao.taobao");
            }
            for (Class<? extends Activity> c : java.util.Arrays.asList(WebViewActivity2.class, WebViewActivity3.class)) {
                Activity a = open(c, "url", PAGE, "type", "1");
                // A URL with /objects/ in the path is not taken over: false lets the WebView load
                // it.
                assertFalse(tap(a, "http://127.0.0.1/objects/list.html"));
                assertTrue(tap(a, PAGE + "?option=share&itemId=" + good));
                pick("umeng_sharebutton_copyurl");
                toast("复制成功！");
                // The copied coupon link has the item id followed by more parameters.
                assertTrue(clip().contains("coupon.html?itemId=" + good + "&"));
            }
        }
    }

    @Test
    public void aQqLinkWithNoAppForItAndAShareLinkWithNoItemKeepThePage() {
        login();
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // matches, so the QQ login link finds no handler, and the screen must still keep the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (boolean taobao : new boolean[]{false, true}) {
            if (taobao) {
                install("com.taobao.taobao");
            }
            for (Class<? extends Activity> c : java.util.Arrays.asList(WebViewActivity2.class, WebViewActivity3.class)) {
                Activity a = open(c, "url", PAGE);
                assertTrue(tap(a, "wtloginmqq://ptlogin/qlogin?p=1"));
                // A share link without itemId is taken, yet opens no board and keeps PAGE loaded.
                assertTrue(tap(a, PAGE + "?option=share"));
                assertEquals(PAGE, loaded(a));
                assertFalse(a.isFinishing());
            }
        }
    }

    @Test
    public void shareAProductCopiesTheLinkAndTheCodeAndSendingReportsFailure() {
        Store.User u = login();
        String good = firstGood();
        WebViewActivity3 a = open(WebViewActivity3.class, "url", PAGE, "type", "1");
        assertTrue(tap(a, PAGE + "?option=share&itemId=" + good + "&t=1"));
        View rows = board();
        // With type "1" the board has five rows, found by these tags, among them the second copy
        // row.
        for (String k : new String[]{"WEIXIN_CIRCLE", "WEIXIN", "umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl2", "cancel"}) {
            assertTrue(k, rows.findViewWithTag(k) != null);
        }
        pick("umeng_sharebutton_copyurl2");
        toast("复制成功！");
        // copyurl2 copies a code text that starts with ￥ and contains the user's userNo; the plain
        // copyurl row copies the coupon link.
        assertTrue(clip().startsWith("￥") && clip().contains(u.userNo));
        tap(a, PAGE + "?option=share&itemId=" + good + "&t=1");
        pick("umeng_sharebutton_copyurl");
        toast("复制成功！");
        assertTrue(clip().contains("coupon.html?itemId=" + good));
        tap(a, PAGE + "?option=share&itemId=" + good + "&t=1");
        // Without the package installed next, this share is refused with a toast; after install
        // the share is tried and reports failure.
        pick("WEIXIN");
        toast("您未安装微信,无法分享！");
        install("com.tencent.mm");
        tap(a, PAGE + "?option=share&itemId=" + good + "&t=1");
        pick("WEIXIN_CIRCLE");
        toast("分享失败！");

        // Type "2" asks checkTaoBaoAuth2.do; its board has the link copy only.
        WebViewActivity2 b = open(WebViewActivity2.class, "url", PAGE, "type", "2");
        tap(b, PAGE + "?option=share&itemId=" + good + "&t=1");
        // board() waits for the new dialog, which has no second copy row.
        assertNull(board().findViewWithTag("umeng_sharebutton_copyurl2"));
        pick("umeng_sharebutton_copyurl");
        assertTrue(clip().contains("coupon.html?itemId=" + good));
    }

    @Test
    public void promoterPageSharesTheInviteLink() {
        Store.User u = login();
        WebViewActivity3 a = open(WebViewActivity3.class, "url", PAGE, "from", "tuishou");
        // from=tuishou sets this title, and the right title button opens a board whose copy link
        // ends with share.html?proCell= and the userNo.
        assertTrue(texts(a.getWindow().getDecorView()).contains("推手礼包"));
        a.findViewById(R.id.view_title_txtRight).performClick();
        pick("umeng_sharebutton_copyurl");
        toast("复制成功！");
        assertTrue(clip().endsWith("share.html?proCell=" + u.userNo));
    }

    @Test
    public void promoteAndShareLoadsTheConfiguredPageForTheUser() {
        Store.User u = login();
        // The invite id set here is the userNo that the copied link's proCell value must end with.
        MyApplication.getInstance().setMyInviteId(u.userNo);
        NeedMoneyActivity a = open(NeedMoneyActivity.class);
        // The page URL is built from the server config, so the test waits for it.
        waitFor(() -> loaded(a) != null);
        assertTrue(loaded(a), loaded(a).endsWith("rank.html?userId=" + u.userId));
        assertTrue(loaded(a).startsWith(StubServer.url()));
        a.findViewById(R.id.view_title_txtRight).performClick();
        View rows = board();
        assertTrue(rows.findViewWithTag("WEIXIN") != null && rows.findViewWithTag("WEIXIN_CIRCLE") != null);
        pick("umeng_sharebutton_copyurl");
        toast("复制成功！");
        assertTrue(clip(), clip().endsWith("share.html?proCell=" + u.userNo));

        // The PROMOTION and SHARE_2_YOU extras replace the configured pages; ?userId= is still
        // appended.
        NeedMoneyActivity given = open(NeedMoneyActivity.class, "PROMOTION", PAGE, "SHARE_2_YOU", PAGE);
        assertEquals(PAGE + "?userId=" + u.userId, loaded(given));
    }

    @Test
    public void myPromotionQrCodeFromTheShopTab() {
        Store.User u = login();
        u.nickname = "推手小王";
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_shop).performClick();
        // The shop tab shows the nickname once the profile arrives; its QR row then starts
        // TuiGuangActivity, which is built from that intent.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("推手小王"));
        main.findViewById(R.id.rl_erweima).performClick();
        Intent intent = started(main);
        assertEquals(TuiGuangActivity.class.getName(), intent.getComponent().getClassName());
        TuiGuangActivity qr = Robolectric.buildActivity(TuiGuangActivity.class, intent).setup().get();
        assertTrue(texts(qr.getWindow().getDecorView()).contains("推手小王"));
        qr.findViewById(R.id.iv_back).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void signInPageCarriesTheUserAndTheHistoryPages() {
        Store.User u = login();
        SignInActivity a = open(SignInActivity.class);
        assertTrue(loaded(a).endsWith("sign.html"));
        // The screen sets a cookie with the user id for the page URL.
        assertTrue(CookieManager.getInstance().getCookie(loaded(a)).contains("userId=" + u.userId));
        // Twelve records are added after the page opened; the history screen fetches them when it
        // starts.
        for (int d = 1; d <= 12; d++) {
            JSONObject s = new JSONObject();
            s.put("day", String.format("2026-11-%02d", d));
            s.put("time", 0L);
            u.signIns.add(s);
        }
        a.findViewById(R.id.view_title_txtRight).performClick();
        Intent intent = started(a);
        assertEquals(SignInDetailActivity.class.getName(), intent.getComponent().getClassName());
        SignInDetailActivity h = Robolectric.buildActivity(SignInDetailActivity.class, intent).setup().get();
        RecyclerView list = h.findViewById(R.id.listview);
        // The first load holds at least 10 entries, and the newest day is on screen.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertTrue(texts(h.getWindow().getDecorView()).contains("签到日期：2026-11-12"));
        // Lets pending work run first, so the scroll acts on a laid-out list.
        settle();
        // Scrolling far past the end asks for the next page, which brings the count to all 12.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() >= 12);
    }

    @Test
    public void signInPageWithTheAppsCookieSignsTheUserIn() throws Exception {
        login();
        SignInActivity a = open(SignInActivity.class);
        // Robolectric's WebView fetches nothing: fetch its page with the cookie the screen set, as a phone would.
        java.net.URLConnection c = new java.net.URL(loaded(a)).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(loaded(a)));
        // The sign-in success text in the page shows that the cookie set by the screen identified
        // the user to the server.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("签到成功"));
        a.findViewById(R.id.view_title_txtRight).performClick();
        SignInDetailActivity h = Robolectric.buildActivity(SignInDetailActivity.class, started(a)).setup().get();
        // The history screen, built from the intent the title button started, shows its title once
        // set up.
        waitFor(() -> texts(h.getWindow().getDecorView()).contains("每日签到"));
    }
}

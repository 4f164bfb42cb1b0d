/*
 * Covers the remaining profile screens against StubServer: product recommendation with a camera
 * picture, feedback and suggestions, the more menu with its help and web pages, customer service
 * with clipboard and dialer hand-offs, the upline contact, and merchant settlement. Forms are
 * checked field by field. Each tap on submit is made with one more field filled and must show the
 * toast for the first field still empty; a final submit then checks what Store received. find,
 * shown and loaded look at the view tree and the WebView shadows, so text checks need no view ids.
 */
package com.pelvino.www.jiankangtuishou.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ContactUsActivity;
import com.pelvino.www.jiankangtuishou.activity.CustomerServiceActivity;
import com.pelvino.www.jiankangtuishou.activity.FeedBackActivity;
import com.pelvino.www.jiankangtuishou.activity.KefuActivity;
import com.pelvino.www.jiankangtuishou.activity.LianxiWomenActivity;
import com.pelvino.www.jiankangtuishou.activity.MerchantsSettledActivity;
import com.pelvino.www.jiankangtuishou.activity.MoreListActivity;
import com.pelvino.www.jiankangtuishou.activity.MyKehuActivity;
import com.pelvino.www.jiankangtuishou.activity.MyRecommendActivity;
import com.pelvino.www.jiankangtuishou.activity.VoucherSampleActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import server.Store;
import server.StubServer;

/** Recommend a product, feedback, help and more pages, customer service, merchant settlement. */
public class SupportTest extends ProfileBase {

    /**
     * Depth-first search that visits children in index order and returns the first TextView whose
     * text matches exactly; null when none does, which the tests poll on as a not-yet-loaded
     * signal.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static List<String> shown(Activity a) {
        // Starts at the decor view, so texts anywhere in the window, title bar included, are
        // found.
        return texts(a.getWindow().getDecorView());
    }

    private static String loaded(Activity a, int webView) {
        // The last URL given to loadUrl, as the WebView's shadow recorded it.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void recommendProductWithPicture() throws Exception {
        login();
        MyRecommendActivity rec = start(MyRecommendActivity.class);
        // Each row pairs the value typed before a tap with the toast expected after it; step 0
        // types nothing and checks the empty form.
        String[][] steps = {{"", "请输入商品名!"}, {"保温杯", "请输入商品描述!"}, {"316不锈钢", "请输入商品价格!"}, {"59", "至少上传一张图片！"}};
        // fields[i] is where step i's value goes; entry 0 is never read, because step 0 types
        // nothing.
        int[] fields = {0, R.id.et_good_name, R.id.et_good_des, R.id.et_price};
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) {
                type(rec, fields[i], steps[i][0]);
            }
            click(rec, R.id.btn_add);
            assertEquals(steps[i][1], toast());
        }
        // The reason is not among the required steps; it is filled so the saved record carries it.
        type(rec, R.id.et_reason, "好用");

        ViewGroup previewer = rec.findViewById(R.id.rv_recommend);
        // Tapping the first cell of the picture list opens a chooser, and item 0 of that chooser
        // starts the camera for a result.
        click(previewer.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(rec).getNextStartedActivityForResult();
        // The camera intent names the output file; the test writes a real PNG under that name in
        // the zhaoqian directory of external storage, as a camera app would, and reports success
        // with no data intent.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(Environment.getExternalStorageDirectory(), "zhaoqian/" + out.getLastPathSegment()));
        shadowOf(rec).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the photo arrives the list holds 2 items.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) previewer).getAdapter().getItemCount());

        click(rec, R.id.btn_add);
        // Moves the looper clock on by one second so delayed work after the submit can run before
        // the toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitToast("提交成功！");
        assertTrue(rec.isFinishing());
        // The newest recommendation is the last entry in Store's list.
        JSONObject got = Store.RECOMMENDS.get(Store.RECOMMENDS.size() - 1);
        assertEquals("保温杯|316不锈钢|59|好用", got.getString("proName") + "|" + got.getString("proDesc") + "|"
                + got.getString("proPrice") + "|" + got.getString("reason"));
        String img = got.getString("returnImgs");
        // returnImgs holds one uploaded URL, with no comma, because a single picture was added.
        assertTrue(img, img.startsWith(StubServer.url() + "files/") && !img.contains(","));
        assertTrue(Store.file(img.substring(img.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void sendFeedbackAndSuggestion() {
        login();
        FeedBackActivity fb = start(FeedBackActivity.class);
        click(fb, R.id.tv_commit);
        assertEquals("请输入您的反馈标题", toast());
        type(fb, R.id.et_feed_back_title, "物流");
        click(fb, R.id.tv_commit);
        assertEquals("请输入您的反馈内容", toast());
        // 130 characters are cut to 120 and a toast says so.
        type(fb, R.id.et_feedback, "慢".repeat(130));
        assertEquals("最多可输入120个字符！", toast());
        assertEquals(120, ((EditText) fb.findViewById(R.id.et_feedback)).length());
        type(fb, R.id.et_feedback, "快递太慢了");
        // The counter counts down from 120, so five characters leave 120 - 5 = 115.
        assertEquals("还剩115个字", text(fb, R.id.tv_content_length));
        click(fb, R.id.tv_commit);
        waitToast("提交成功");
        assertTrue(fb.isFinishing());
        JSONObject got = Store.FEEDBACK.get(Store.FEEDBACK.size() - 1);
        // The record keeps title and message as separate fields.
        assertEquals("物流:快递太慢了", got.getString("title") + ":" + got.getString("message"));

        Activity more = start(MoreListActivity.class);
        // The suggestion screen is reached from the more menu and writes into the same FEEDBACK
        // list as the feedback form.
        Activity sug = follow(click(more, R.id.rl_more_suggestion));
        click(sug, R.id.btn_submit);
        waitToast("请输入您的反馈内容");
        type(sug, R.id.et_suggestion, "希望多上新品");
        click(sug, R.id.btn_submit);
        waitToast("提交成功");
        assertTrue(sug.isFinishing());
        assertEquals("希望多上新品", Store.FEEDBACK.get(Store.FEEDBACK.size() - 1).getString("message"));
    }

    @Test
    public void helpPagesMoreMenuAndVersionCheck() {
        // The more menu has its own update row, checked under newerVersion the same way as in
        // settings.
        MoreListActivity more = newerVersion(() -> {
            MoreListActivity a = start(MoreListActivity.class);
            openUpdateDialog(a, R.id.rl_update_version);
            return a;
        });
        assertEquals("发现新版本(2.0)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cell)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals(StubServer.url() + "page/download.html", shadowOf(more).getNextStartedActivity().getDataString());

        // Each menu row is followed to its screen, then checked for a title text and, for web
        // pages, for a URL built on StubServer.url().
        assertTrue(shown(follow(click(more, R.id.rl_more_about_us))).contains("版本 1.0"));
        Activity contact = follow(click(more, R.id.rl_more_contact_us));
        assertTrue(shown(contact).contains("联系我们"));
        assertEquals(StubServer.url() + "page/contactUs.html", loaded(contact, R.id.wv_contact_us));
        Activity help = follow(click(more, R.id.rl_more_help_center));
        assertTrue(shown(help).contains("帮助中心"));
        assertEquals(StubServer.url() + "page/help.html", loaded(help, R.id.wv_help_center));
        // show is a static starter that builds the intent from the URL, the title and the flag and
        // starts it from more, so the next intent is read from more's shadow.
        ContactUsActivity.show(more, StubServer.url() + "page/disclaimer.html", "免责申明", true);
        Activity shownPage = follow(shadowOf(more).getNextStartedActivity());
        assertTrue(shown(shownPage).contains("免责申明"));
        assertEquals(StubServer.url() + "page/disclaimer.html", loaded(shownPage, R.id.wv_contact_us));

        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // WebViewActivity picks its page from the "web" extra: 1 loads the help page, 2 the URL in
        // "contactUs", and 11 renders the "url" extra as HTML data under the "title" extra.
        WebViewActivity helpPage = start(WebViewActivity.class, new Intent(web).putExtra("web", 1));
        assertTrue(shown(helpPage).contains("帮助中心"));
        assertEquals(StubServer.url() + "page/help.html", loaded(helpPage, R.id.webview));
        WebView wv = helpPage.findViewById(R.id.webview);
        // Links tapped inside the help page are taken over and reopened in WebViewActivity2, with
        // the link in the "url" extra.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/a"));
        Intent link = shadowOf(helpPage).getNextStartedActivity();
        assertEquals("WebViewActivity2:http://example.com/a", target(link) + ":" + link.getStringExtra("url"));
        WebViewActivity service = start(WebViewActivity.class, new Intent(web).putExtra("web", 2).putExtra("contactUs", "http://h/c"));
        assertTrue(shown(service).contains("客服中心"));
        assertEquals("http://h/c", loaded(service, R.id.webview));
        WebViewActivity html = start(WebViewActivity.class, new Intent(web).putExtra("web", 11)
                .putExtra("title", "规则").putExtra("url", "<p>规则正文</p>"));
        assertTrue(shown(html).contains("规则"));
        assertEquals("<p>规则正文</p>", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

        VoucherSampleActivity voucher = start(VoucherSampleActivity.class);
        assertTrue(shown(voucher).contains("凭证样本"));
    }

    @Test
    public void customerServiceKefuUplineAndCustomers() {
        Store.User u = login();
        // This inviter id is what the upline screen later shows after "ID：".
        u.inviterId = "666666";
        CustomerServiceActivity cs = start(CustomerServiceActivity.class);
        View root = cs.getWindow().getDecorView();
        // Services load asynchronously; a matching QQ row means the list has arrived.
        waitFor(() -> find(root, "QQ 800000002") != null);
        assertTrue(shown(cs).containsAll(List.of("售后客服 小安", "电话 400-000-0002")));
        // Tapping a QQ row copies the number alone, without its label, to the clipboard.
        click(find(root, "QQ 800000002"));
        assertEquals("复制成功,请打开QQ搜索进行咨询", toast());
        ClipboardManager cm = (ClipboardManager) cs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000002", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(find(root, "电话 400-000-0002"));
        // The tel: intent is started on the application context, so it is read from the
        // application's shadow; ACTION_DIAL only opens the dialer.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-000-0002", dial.getAction() + " " + dial.getDataString());

        // KefuActivity gets the CONTACT_US config joined to the server URL in its TAG extra; it
        // loads the page and sets the shop's cell, QQ and name as cookies for it.
        String contactUs = StubServer.url() + Store.config("CONTACT_US");
        KefuActivity kefu = start(KefuActivity.class, new Intent(RuntimeEnvironment.getApplication(), KefuActivity.class)
                .putExtra(KefuActivity.TAG, contactUs));
        String base = StubServer.url() + "page/contactUs.html";
        assertEquals(base, loaded(kefu, R.id.wv_ke_fu));
        String cookies = CookieManager.getInstance().getCookie(base);
        // The shop name is stored URL-encoded in the cookie, so it is compared in its encoded
        // form.
        assertTrue(cookies, cookies.contains("cell=400-000-0001") && cookies.contains("shopQQ=800000001")
                && cookies.contains("shopName=%E5%85%8D%E5%8D%95%E8%B4%AD"));

        LianxiWomenActivity up = start(LianxiWomenActivity.class);
        // The upline's data comes from the server; the nickname appears once it has arrived.
        waitFor(() -> shown(up).contains("推手小王"));
        assertTrue(shown(up).containsAll(List.of("微信：xiaowang_ts", "ID：666666")));
        // An empty et_weixin only toasts; once it is filled, the save finishes the screen and
        // updates the user record.
        click(up, R.id.tv_baocun);
        assertEquals("请输入微信号", toast());
        type(up, R.id.et_weixin, "wx_mine");
        click(up, R.id.tv_baocun);
        waitToast("操作成功");
        assertTrue(up.isFinishing());
        assertEquals("wx_mine", u.weChatId);

        MyKehuActivity kehu = start(MyKehuActivity.class);
        // For a logged-in user the customers screen stays open and shows its pull-to-refresh
        // frame.
        assertFalse(kehu.isFinishing());
        assertTrue(kehu.findViewById(R.id.ptr_framelayout).isShown());
    }

    @Test
    public void customerServiceShowsAllTwelveEntries() {
        // The catalogue is shared by all tests, so entries are added up to 12 and the finally
        // block removes them again, back to the original size.
        com.alibaba.fastjson.JSONArray services = Store.catalogue().services;
        int had = services.size();
        // Numbering starts at had + 1, so the new names follow on from the existing ones; with 2
        // existing, entries 3 to 12 are added, the first with QQ 800000013 and cell 400-000-0013.
        for (int k = had + 1; k <= 12; k++) {
            services.add(new JSONObject().fluentPut("serviceName", "客服" + k).fluentPut("QQ", "8000000" + (10 + k))
                    .fluentPut("cell", "400-000-00" + (10 + k)));
        }
        try {
            CustomerServiceActivity cs = start(CustomerServiceActivity.class);
            RecyclerView rv = cs.findViewById(R.id.wrv_customer_service);
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12);
            // Only rows in view are bound, so the list is scrolled to the last position before its
            // text can show.
            rv.scrollToPosition(11);
            waitFor(() -> shown(cs).contains("客服12"));
        } finally {
            // Clearing the subList view removes the added entries from services itself.
            services.subList(had, services.size()).clear();
        }
    }

    @Test
    public void merchantSettlement() {
        Store.User u = login();
        MerchantsSettledActivity m = start(MerchantsSettledActivity.class);
        // Parallel arrays: ids[i] gets values[i] after missing[i] has been seen, so each submit
        // names the first field still empty, in this order.
        int[] ids = {R.id.et_company_name, R.id.et_brand_name, R.id.ev_contacts, R.id.et_phone_number, R.id.et_qq,
                R.id.et_advantage, R.id.et_other};
        String[] missing = {"请输入公司名称", "请输入品牌名称", "请输入联系人", "请输入电话", "请输入QQ", "请输入优势", "请输入其他"};
        String[] values = {"老王食品有限公司", "老王", "王先生", "0571-88888888", "12345678", "源头工厂", "无"};
        for (int i = 0; i < ids.length; i++) {
            click(m, R.id.btn_settled_commit);
            assertEquals(missing[i], toast());
            type(m, ids[i], values[i]);
        }
        click(m, R.id.btn_settled_commit);
        waitToast("提交成功");
        assertTrue(m.isFinishing());
        // The submitted form is kept on the user as merchant.
        assertEquals("老王食品有限公司", u.merchant.getString("companyName"));

        MerchantsSettledActivity again = start(MerchantsSettledActivity.class);
        // Reopening loads the saved form from the server; the last field being filled marks that
        // all of them are.
        waitFor(() -> text(again, R.id.et_other).equals("无"));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(again, ids[i]));
        }
    }
}

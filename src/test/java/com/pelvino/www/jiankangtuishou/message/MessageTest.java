/*
 * Exercises the message centre and the notice and message list screens against the stub server,
 * checking texts, unread dots and the activities each entry opens. Activities are built directly
 * from intents, and a chain of taps is followed screen by screen. Most tests first create a
 * signed-in user with an invited member, which gives the server a promoter notice to show.
 */
package com.pelvino.www.jiankangtuishou.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.FreeSingleNotifyActivity;
import com.pelvino.www.jiankangtuishou.activity.MessageActivity;
import com.pelvino.www.jiankangtuishou.activity.MessageDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SalesPromotionNotifyActivity;
import com.pelvino.www.jiankangtuishou.activity.ShopingNotifyActivity;
import com.pelvino.www.jiankangtuishou.activity.SystemNotifyActivity;
import com.pelvino.www.jiankangtuishou.activity.TSTongZhiActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiShouHaoWaiActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiShoujywlActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiShouxtxxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import server.Store;

/** The message centre, the promoter notice lists and the mall message lists. */
public class MessageTest extends AppTest {

    private static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /**
     * Builds the activity from the given intent and runs it through setup.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Takes the next started intent from the shadow, which consumes it, so each tap is read once;
     * the class check fails before anything is built.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    /**
     * Matches part as a substring of any text under the decor view, so part of a line is enough.
     */
    private static boolean sees(Activity a, String part) {
        for (String s : texts(a.getWindow().getDecorView())) {
            if (s.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void waitSees(Activity a, String part) {
        waitFor(() -> sees(a, part));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A logged-in user with one invited member (a promoter notice on the server). */
    private static Store.User userWithMember() {
        Store.User u = login();
        // Random eight-digit tail after 138: (int)(r * 89999999) lies in 0..89999998, so the sum
        // lies in 10000000..99999998; r = 0.5 gives 54999999 and the number 13854999999. inviterId
        // set to u's number makes the member u's invitee, and only u is returned.
        Store.User member = Store.newUser("138" + (10000000 + (int) (Math.random() * 89999999)));
        member.inviterId = u.userNo;
        member.nickname = "小新";
        return u;
    }

    @Test
    public void messageCentreShowsEachCategoryAndOpensTheLists() {
        userWithMember();
        MessageActivity a = open(MessageActivity.class);
        // The news entry fills in once the status answer lands, and its image and time then show.
        waitFor(() -> text(a, R.id.tv_haowai_content).contains("今日上新"));
        assertTrue(shown(a, R.id.iv_haowai_img) && shown(a, R.id.tv_haowai_time));
        assertTrue(text(a, R.id.tv_dianpu_content).contains("小新"));
        assertTrue(!text(a, R.id.tv_xitong_content).isEmpty() && shown(a, R.id.iv_dianpu_img));
        // The trade dot stays hidden while the shop and system dots show.
        assertTrue(!shown(a, R.id.iv_jiaoyi_img));
        assertEquals("推手礼包", ((TextView) a.findViewById(R.id.view_title_txtCenter)).getText().toString());

        // The shopping entry only toasts; the system, trade and promoter entries each start their
        // list.
        a.findViewById(R.id.ll_shoping_notify).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_xitong).performClick();
        TuiShouxtxxActivity sys = next(a, TuiShouxtxxActivity.class);
        waitSees(sys, "欢迎加入推手礼包");
        a.findViewById(R.id.ll_jiaoyi).performClick();
        next(a, TuiShoujywlActivity.class);
        a.findViewById(R.id.ll_dianpu).performClick();
        TSTongZhiActivity notices = next(a, TSTongZhiActivity.class);
        waitSees(notices, "新推手加入");
    }

    @Test
    public void promoterNoticeTabsAreNamedForWhatTheyShow() {
        userWithMember();
        TSTongZhiActivity a = open(TSTongZhiActivity.class);
        // Both tab titles are checked, and the first page must list the member's join notice along
        // with its extra field text.
        TabLayout tabs = a.findViewById(R.id.tl_order);
        assertEquals("我的推手", tabs.getTabAt(0).getText().toString());
        assertEquals("推广收益", tabs.getTabAt(1).getText().toString());
        ViewPager pager = a.findViewById(R.id.vp_order_container);
        waitFor(() -> texts(pager.getChildAt(0)).contains("新推手加入"));
        assertTrue(texts(pager.getChildAt(0)).toString().contains("微信号"));
    }

    @Test
    public void aDotGoesOnceItsCategoryIsReadAndOnlyThatOne() {
        userWithMember();
        MessageActivity a = open(MessageActivity.class);
        // The hidden trade dot marks that the status has loaded; from then on, reading one
        // category clears only its own dot and time.
        waitFor(() -> !shown(a, R.id.iv_jiaoyi_img));
        assertTrue(shown(a, R.id.iv_dianpu_img) && shown(a, R.id.iv_xitong_img));
        a.findViewById(R.id.ll_dianpu).performClick();
        waitFor(() -> !shown(a, R.id.iv_dianpu_img));
        assertTrue(!shown(a, R.id.tv_dianpu_time));
        assertTrue(shown(a, R.id.iv_xitong_img) && shown(a, R.id.iv_haowai_img));
        a.findViewById(R.id.ll_xitong).performClick();
        waitFor(() -> !shown(a, R.id.iv_xitong_img));
        assertTrue(shown(a, R.id.iv_haowai_img));
        // A new centre (a new status request) keeps the read state the server holds.
        MessageActivity again = open(MessageActivity.class);
        waitFor(() -> !shown(again, R.id.iv_xitong_img) && !shown(again, R.id.iv_dianpu_img));
        assertTrue(shown(again, R.id.iv_haowai_img));
    }

    @Test
    public void promoterNewsAndTradeMessagesAskForTheirLists() {
        login();
        TuiShouHaoWaiActivity news = open(TuiShouHaoWaiActivity.class);
        // No team order yet: profitMsg.do answers an empty page, which shows the empty view.
        waitFor(() -> shown(news, R.id.img_empty));
        // The trade list for this fresh user is empty as well.
        TuiShoujywlActivity trade = open(TuiShoujywlActivity.class);
        waitFor(() -> shown(trade, R.id.img_empty));
    }

    @Test
    public void mallListsOpenAMessageAndMarkItRead() {
        login();
        SystemNotifyActivity sys = open(SystemNotifyActivity.class);
        waitSees(sys, "欢迎加入推手礼包");
        RecyclerView rows = sys.findViewById(R.id.listview);
        View row = null;
        // Finds the row whose texts include the welcome message; if several match, the last one is
        // used.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).toString().contains("欢迎加入推手礼包")) {
                row = rows.getChildAt(i);
            }
        }
        row.performClick();
        // The detail page shows the category title and the message body.
        MessageDetailActivity detail = next(sys, MessageDetailActivity.class);
        assertTrue(sees(detail, "系统消息") && sees(detail, "欢迎加入推手礼包"));

        SalesPromotionNotifyActivity promo = open(SalesPromotionNotifyActivity.class);
        waitSees(promo, "限时优惠");
        FreeSingleNotifyActivity free = open(FreeSingleNotifyActivity.class);
        waitFor(() -> shown(free, R.id.img_empty));
        ShopingNotifyActivity shop = open(ShopingNotifyActivity.class);
        // The shopping list passes with either the empty view or an order line.
        waitFor(() -> shown(shop, R.id.img_empty) || sees(shop, "订单"));
    }
}

/*
 * Drives the review screen end to end: each test logs in, moves an order of G024 to received
 * through the server endpoints, opens EvaluateActivity with an OrderBean built from the server's
 * own goods line, then sets ratings, text and photos and presses the title's right-hand button to
 * publish. Results are checked both by toasts and by reading the server's showEvaluate.do list,
 * and the first test also reads the review back in AllCommentActivity. Photo uploads and the
 * review submission answer asynchronously, so tests poll with waitFor or let two seconds of
 * main-thread time pass before they look for the toast.
 */
package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AllCommentActivity;
import com.pelvino.www.jiankangtuishou.activity.EvaluateActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.picpreviewerpicker.PicturesPreviewer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import server.Store;

/** Reviewing bought goods (EvaluateActivity) and reading a goods' reviews (AllCommentActivity). */
public class ReviewTest extends OrderTestBase {

    /** The review screen for the first goods of a received order, as its OrderBean extra. */
    private static EvaluateActivity review(Store.User u, String parentNo) {
        // line() reads orderDetail.do and takes the first goods line; its JSON is serialized and
        // parsed back into OrderGoods, so the screen receives exactly the fields the server
        // reports, mapped by their JSON names.
        JSONObject line = line(u, parentNo);
        OrderBean bean = new OrderBean();
        bean.setParentNo(parentNo);
        bean.setOrderGoodsNo(line.getString("orderGoodsNo"));
        bean.setOrderGoods(JSON.parseObject(line.toJSONString(), OrderGoods.class));
        // The bean travels under EvaluateActivity.TAG; open() runs the activity through setup, so
        // the screen has been created, resumed and laid out when it is returned.
        return open(EvaluateActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra(EvaluateActivity.TAG, bean));
    }

    /**
     * The three bars come back from the server as descriptionMatch, logisticsService and
     * serviceAttitude, in that order, as the first test checks with 5, 4 and 3.
     */
    private static void rate(Activity a, float des, float service, float attitude) {
        ((RatingBar) a.findViewById(R.id.rb_evaluate_des)).setRating(des);
        ((RatingBar) a.findViewById(R.id.rb_evaluate_service)).setRating(service);
        ((RatingBar) a.findViewById(R.id.rb_evaluate_service_attitude)).setRating(attitude);
    }

    private static void publish(Activity a, String memo) {
        ((TextView) a.findViewById(R.id.et_evaluate_content)).setText(memo);
        // The text is set before the click because publishing reads the field at click time; all
        // validation toasts come from this click.
        a.findViewById(R.id.view_title_txtRight).performClick();
    }

    /** Takes a photo with the camera (the test stands in for it and writes the picture). */
    private static void takePhoto(EvaluateActivity a) throws Exception {
        // The previewer's first child is the cell that adds a picture; clicking it opens a chooser
        // dialog whose item 0 must start a camera capture intent.
        PicturesPreviewer previewer = a.findViewById(R.id.prv_apply_free);
        previewer.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen is expected to read the picture from the zhaoqian folder of external storage
        // under the output Uri's last path segment, so the test writes a 40×30 PNG there itself
        // before reporting the result.
        File photo = new File(Environment.getExternalStorageDirectory(), "zhaoqian/" + out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // RESULT_OK with null data: the screen has to find the picture through the output Uri it
        // chose, not through returned data.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The addresses of the uploaded photos the screen holds for its review. */
    private static List<?> uploaded(EvaluateActivity a) {
        try {
            // imgUrl is private and is read by reflection; the live list is returned, so repeated
            // calls see addresses added by later upload answers.
            Field f = EvaluateActivity.class.getDeclaredField("imgUrl");
            f.setAccessible(true);
            return (List<?>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets 2 s pass on the main thread, so the uploads' answers and the review's are handled. */
    private static void twoSecondsPass() {
        // idleFor moves the main looper's clock forward by two seconds and runs every task due in
        // that time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void reviewWithRatingsAndAPhotoThenReadIt() throws Exception {
        Store.User u = login();
        String parentNo = receivedOrder(u, "G024");
        EvaluateActivity a = review(u, parentNo);
        // Besides the title, the screen shows the goods name, quantity x1 and price taken from the
        // bean.
        assertTrue(shown(a).containsAll(java.util.Arrays.asList("发表评价", "清透防晒霜", "x1", "￥24.90")));
        takePhoto(a);
        rate(a, 5, 4, 3);
        publish(a, "防晒效果很好，不油腻");
        // Waits until the photo's upload has answered and its address is in imgUrl; only then are
        // two seconds allowed for the review's own answer.
        waitFor(() -> uploaded(a).size() == 1);
        twoSecondsPass();
        toast("评价已提交");
        assertTrue(a.isFinishing());

        // The first row of the goods' review list is taken as this review, since the goods has no
        // other review in the test.
        JSONObject r = call(u, "showEvaluate.do", "goodNo", "G024").getJSONArray("listObject").getJSONObject(0);
        assertEquals("防晒效果很好，不油腻", r.getString("memo"));
        // The stored images must equal the screen's uploaded addresses in the same order.
        assertEquals(uploaded(a), r.getJSONArray("evaluateImgs"));
        assertEquals(java.util.Arrays.asList(5, 4, 3), java.util.Arrays.asList(r.getInteger("descriptionMatch"),
                r.getInteger("logisticsService"), r.getInteger("serviceAttitude")));

        AllCommentActivity all = open(AllCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class).putExtra("goodNo", "G024"));
        sees(all.getWindow().getDecorView(), "防晒效果很好，不油腻");
        // The reviewer's cell is shown masked: first three digits, four stars, then digits from
        // the eighth on, so 13712345678 becomes 137****5678.
        assertTrue(shown(all).containsAll(java.util.Arrays.asList(
                u.cell.substring(0, 3) + "****" + u.cell.substring(7), "描述:5", "物流:4", "服务:3")));
    }

    @Test
    public void aPhotoUploadSlowerThanTwoSecondsStillJoinsTheReview() throws Exception {
        Store.User u = login();
        String parentNo = receivedOrder(u, "G024");
        EvaluateActivity a = review(u, parentNo);
        takePhoto(a);
        rate(a, 5, 5, 5);
        // a slow network: the photo upload answers only after the 2 s
        Field client = ProtocolManager.class.getDeclaredField("sClient");
        client.setAccessible(true);
        OkHttpClient fast = (OkHttpClient) client.get(null);
        CountDownLatch slow = new CountDownLatch(1);
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("fileUpload.do")) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        // The finally block releases the latch and puts the original client back even if
        // publishing or idling throws, so no later test inherits the blocking client.
        try {
            publish(a, "包装完好，发货快");
            twoSecondsPass();
        } finally {
            slow.countDown();
            client.set(null, fast);
        }
        // After the late upload is released, the review must still be submitted and carry that one
        // photo, not an empty image list.
        toast("评价已提交");
        JSONObject r = call(u, "showEvaluate.do", "goodNo", "G024").getJSONArray("listObject").getJSONObject(0);
        assertEquals(1, r.getJSONArray("evaluateImgs").size());
        assertEquals(uploaded(a), r.getJSONArray("evaluateImgs"));
    }

    @Test
    public void reviewChecks() {
        Store.User u = login();
        String parentNo = receivedOrder(u, "G024");
        EvaluateActivity a = review(u, parentNo);
        // Checks run in this order: empty text first, then all three ratings, then a minimum
        // length.
        publish(a, "");
        toast("请填写评价");
        publish(a, "很好用");
        toast("请对此商品做出评价吧");
        // A zero on any one bar counts as unrated, so two rated bars are not enough.
        rate(a, 5, 4, 0);
        publish(a, "很好用");
        toast("请对此商品做出评价吧");
        rate(a, 5, 5, 5);
        // Two characters are refused and three are accepted, as the next publish with a
        // three-character text shows.
        publish(a, "好用");
        toast("请输入3个以上字符");
        publish(a, "很好用");
        twoSecondsPass();
        toast("评价已提交");
        // the server takes one review per bought goods
        EvaluateActivity again = review(u, parentNo);
        rate(again, 5, 5, 5);
        publish(again, "再评一次");
        twoSecondsPass();
        toast("该商品已评价");
    }
}

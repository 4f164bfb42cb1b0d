/*
 * Runs the address screens against the stub server as a logged-in user and checks what each screen
 * shows and what the server ends up holding. Most tests seed addresses through the server with
 * save, drive an activity with Robolectric, then read the result back with addresses. The list,
 * pick, add, edit, delete and default rules are each checked in their own test. Helpers such as
 * start, rows, click and pick are static so that FavoriteTest can import them.
 */
package com.pelvino.www.jiankangtuishou.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AddressAddActivity;
import com.pelvino.www.jiankangtuishou.activity.AddressEditActivity;
import com.pelvino.www.jiankangtuishou.activity.AddressManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Store;
import server.StubServer;

/** Addresses: list and pick, add with the region picker, edit, delete, default, checks. */
@Config(qualifiers = "w400dp-h2000dp")
public class AddressTest extends AppTest {

    /**
     * One client is shared by every call, so all requests of a test run go through the same
     * connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Set anew before each test by login, so every call and save acts as this user.
     */
    Store.User user;

    @Before
    public void setUp() {
        // Each test starts from a fresh login, and later server calls send this user's userId
        // header.
        user = login();
    }

    /** Posts a form to an endpoint as the user; returns the answer. */
    static JSONObject call(Store.User u, String endpoint, String... kv) {
        // The varargs are read as key, value pairs. A trailing key with no value is dropped by the
        // i + 1 bound: five strings give two fields and the fifth is ignored.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The stub server tells users apart only by the userId header, so the form fields carry no
        // user.
        Request req = new Request.Builder().url(StubServer.url() + endpoint)
                .header("userId", u.userId).post(form.build()).build();
        // The response is closed by try-with-resources. An IOException becomes an AssertionError
        // so the calling test fails without declaring a checked exception.
        try (Response res = HTTP.newCall(req).execute()) {
            return JSON.parseObject(res.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves an address on the server as the user; returns its id. */
    String save(String name, String mobile, String isDefault) {
        // Every saved address is in the same province, city and district, and the detail is built
        // from the name: 李四 gives 李四路1号. That is why the pick tests expect 浙江省杭州市西湖区李四路1号 as the
        // joined location.
        return call(user, "addressSave.do", "userName", name, "mobile", mobile, "provinceName", "浙江省",
                "cityName", "杭州市", "areaName", "西湖区", "detailAddress", name + "路1号", "defaultt", isDefault)
                .getJSONObject("obj").getString("id");
    }

    /** The server's list of the user's addresses, default first. */
    JSONArray addresses() {
        // The tests treat index 0 as the default address and rely on that order.
        return call(user, "addressList.do").getJSONArray("listObject");
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Built on the application context, because no calling activity exists in these tests.
     */
    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * The condition given to waitFor needs both an adapter and exactly n attached rows. A
     * RecyclerView only attaches rows that fit, which is what the tall w400dp-h2000dp screen of
     * the class config allows.
     */
    static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == n);
        return rv;
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs any work the click posted, so asserts after click see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a column of the region picker by its view tag and clicks the first item whose trimmed
     * text equals name.
     */
    static void pick(View root, String tag, String name) {
        ListView list = root.findViewWithTag(tag);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)).trim())) {
                // No item view is passed; the item's position doubles as its id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test at once if the region is not offered, instead of letting a later assert
        // fail for an unclear reason.
        throw new AssertionError(name + " not in " + tag);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Seeding order matters: 李四 is saved first as non-default and 张三 second as default.
     */
    @Test
    public void listAndPickForOrder() {
        // The is_choose extra puts the list in picking mode, where a row click returns the address
        // instead of opening it.
        save("李四", "13812345678", "0");
        save("张三", "13912345678", "1");
        AddressEditActivity a = start(AddressEditActivity.class,
                intent(AddressEditActivity.class).putExtra("is_choose", "true"));
        // The rows show a masked phone: 13912345678 is shown as 139****5678. Only the default row
        // shows the default badge.
        RecyclerView rv = rows(a, R.id.wrv_address_edit, 2);
        View first = rv.getChildAt(0);
        assertTrue(texts(first).contains("张三"));
        assertTrue(texts(first).contains("139****5678"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_address_default).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_address_default).getVisibility());

        // Picking the second row returns the full phone, unmasked, and the joined location, then
        // finishes the screen.
        click(rv.getChildAt(1).findViewById(R.id.ll_item));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("李四", r.getStringExtra("address_receiver_name"));
        assertEquals("13812345678", r.getStringExtra("address_receiver_phone"));
        assertEquals("浙江省杭州市西湖区李四路1号", r.getStringExtra("address_location"));
    }

    /**
     * The region stored in the setting preferences is what the add screen shows first, before the
     * picker is used.
     */
    @Test
    public void addWithRegionPicker() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("province", "广东省").putString("city", "深圳市").putString("area", "南山区").commit();
        AddressEditActivity list = start(AddressEditActivity.class, intent(AddressEditActivity.class));
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.wrv_address_edit)).getAdapter() != null);
        // Robolectric only records a started activity, so the test starts the recorded intent
        // itself.
        click(list.findViewById(R.id.ll_address_edit));
        Intent next = shadowOf(list).getNextStartedActivity();
        AddressAddActivity a = start(AddressAddActivity.class, next);
        assertTrue(texts(a.getWindow().getDecorView()).contains("添加新地址"));
        assertEquals("南山区", ((TextView) a.findViewById(R.id.tv_address_edit_area)).getText().toString());

        // The picker is a dialog, so its columns are found through the latest dialog's window by
        // tag.
        click(a.findViewById(R.id.ll_address_arrow));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(picker, "province", "浙江省");
        pick(picker, "city", "杭州市");
        pick(picker, "county", "西湖区");
        click(picker.findViewWithTag("submit"));
        assertEquals("西湖区", ((TextView) a.findViewById(R.id.tv_address_edit_area)).getText().toString());

        type(a, R.id.et_address_add_name, "王五");
        type(a, R.id.et_address_add_phone, "13712345678");
        type(a, R.id.et_address_add_detail, "文三路2号");
        click(a.findViewById(R.id.btn_address_save));
        waitFor(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // With one address saved, index 0 is the address just added.
        JSONObject saved = addresses().getJSONObject(0);
        assertEquals("王五", saved.getString("userName"));
        assertEquals("浙江省", saved.getString("provinceName"));
        assertEquals("杭州市", saved.getString("cityName"));
        assertEquals("文三路2号", saved.getString("detailAddress"));
        // the only address is the default one
        assertTrue(saved.getBooleanValue("defaultt"));
    }

    /** Opens the edit screen of the list's row as the list's edit button does. */
    AddressAddActivity editRow(int row, int count) {
        AddressEditActivity list = start(AddressEditActivity.class, intent(AddressEditActivity.class));
        RecyclerView rv = rows(list, R.id.wrv_address_edit, count);
        click(rv.getChildAt(row).findViewById(R.id.tv_consignee_edit_edit));
        return start(AddressAddActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void editAndDelete() {
        // The id is kept so the test can show that the edit updated this record instead of adding
        // a new one.
        String id = save("张三", "13912345678", "1");
        AddressAddActivity a = editRow(0, 1);
        assertTrue(texts(a.getWindow().getDecorView()).contains("编辑收货地址"));
        assertEquals("张三", ((EditText) a.findViewById(R.id.et_address_add_name)).getText().toString());
        type(a, R.id.et_address_add_name, "张三丰");
        click(a.findViewById(R.id.btn_address_save));
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses().size());
        assertEquals("张三丰", addresses().getJSONObject(0).getString("userName"));
        assertEquals(id, addresses().getJSONObject(0).getString("id"));

        AddressAddActivity b = editRow(0, 1);
        // Delete asks first; nothing is sent until the dialog's confirm view is clicked.
        click(b.findViewById(R.id.tv_delect));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("确定要删除此收货地址？"));
        click(d.findViewById(R.id.tv_dialog_clear_confirm));
        waitFor(b::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());
    }

    /**
     * The tests show the server's rule: the first address becomes default even when sent with 0. A
     * later default moves to the top, and deleting the default promotes the one left.
     */
    @Test
    public void defaultRule() {
        String first = save("张三", "13912345678", "0");
        String second = save("李四", "13812345678", "0");
        // the first address saved became the default; the second row is 李四
        assertEquals(first, addresses().getJSONObject(0).getString("id"));
        // Row 1 is 李四, the non-default address, so its switch starts unchecked.
        AddressAddActivity a = editRow(1, 2);
        assertFalse(((ToggleButton) a.findViewById(R.id.swich_button)).isChecked());
        click(a.findViewById(R.id.swich_button));
        click(a.findViewById(R.id.btn_address_save));
        waitFor(a::isFinishing);
        JSONArray all = addresses();
        assertEquals(second, all.getJSONObject(0).getString("id"));
        assertTrue(all.getJSONObject(0).getBooleanValue("defaultt"));
        assertFalse(all.getJSONObject(1).getBooleanValue("defaultt"));

        // deleting the default leaves the other one as the default
        call(user, "addressDel.do", "id", second);
        assertTrue(addresses().getJSONObject(0).getBooleanValue("defaultt"));
    }

    /**
     * Started directly with isEdit false, as the add screen, with no list behind it.
     */
    @Test
    public void addChecks() {
        // With name and phone filled but no region or detail, saving stops at the empty-input
        // check.
        AddressAddActivity a = start(AddressAddActivity.class,
                intent(AddressAddActivity.class).putExtra("isEdit", false));
        type(a, R.id.et_address_add_name, "王五");
        type(a, R.id.et_address_add_phone, "13712345678");
        click(a.findViewById(R.id.btn_address_save));
        assertEquals("输入项不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.tv_address_edit_province)).setText("浙江省");
        ((TextView) a.findViewById(R.id.tv_address_edit_city)).setText("杭州市");
        ((TextView) a.findViewById(R.id.tv_address_edit_area)).setText("西湖区");
        type(a, R.id.et_address_add_detail, "文三路2号");
        // Each number is rejected: 1371234567 has only ten digits, and the other two are eleven
        // digits that the app's number check refuses.
        for (String bad : new String[] {"15412345678", "1371234567", "12345678901"}) {
            type(a, R.id.et_address_add_phone, bad);
            click(a.findViewById(R.id.btn_address_save));
            assertEquals("请输入正确的11位手机号码！", ShadowToast.getTextOfLatestToast());
        }
        // No failed save closes the screen or reaches the server.
        assertFalse(a.isFinishing());
        assertEquals(0, addresses().size());
    }

    @Test
    public void manageList() {
        // The manage list shows the same addresses. Its right title button opens the editable list
        // without choose mode, so that screen sets no result.
        save("张三", "13912345678", "1");
        AddressManageActivity a = start(AddressManageActivity.class, intent(AddressManageActivity.class));
        RecyclerView rv = rows(a, R.id.listview, 1);
        assertTrue(texts(rv.getChildAt(0)).contains("张三"));
        TextView manage = a.findViewById(R.id.view_title_txtRight);
        assertEquals("管理", manage.getText().toString());
        click(manage);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());
        AddressEditActivity edit = start(AddressEditActivity.class, next);
        rows(edit, R.id.wrv_address_edit, 1);
        assertNull(shadowOf(edit).getResultIntent());
    }

    /**
     * In the manage list a row click returns the address at once, just like picking mode in the
     * edit list.
     */
    @Test
    public void manageListPick() {
        save("张三", "13912345678", "1");
        AddressManageActivity a = start(AddressManageActivity.class, intent(AddressManageActivity.class));
        click(rows(a, R.id.listview, 1).getChildAt(0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("张三", r.getStringExtra("address_receiver_name"));
        assertEquals("13912345678", r.getStringExtra("address_receiver_phone"));
        assertEquals("浙江省杭州市西湖区张三路1号", r.getStringExtra("address_location"));
    }
}

/*
 * Exercises the account screens against the Store behind StubServer: UserInfoActivity showing and
 * editing the logged-in user, the avatar flow through ChangePortraitActivity, the editors' input
 * checks, and SettingActivity's cache, update and link rows. Child screens are not launched for
 * the test. Instead it reads the intent a screen started, builds that screen with follow, drives
 * it, then hands its result back with returnResult, so the parent gets the result it would get on
 * a device. Assertions look at both the visible texts and the Store.User record, so they show that
 * a change reached the server.
 */
package com.pelvino.www.jiankangtuishou.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.InputInfoActivity;
import com.pelvino.www.jiankangtuishou.activity.QianmingActivity;
import com.pelvino.www.jiankangtuishou.activity.SettingActivity;
import com.pelvino.www.jiankangtuishou.activity.UserInfoActivity;
import com.pelvino.www.jiankangtuishou.avatar.ChangePortraitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.Store;
import server.StubServer;

/** Account info, avatar, nickname / WeChat id / signature, and the settings screen. */
public class ProfileTest extends ProfileBase {

    /** Opens a field's editor from the info screen, saves the value and hands the result back. */
    private Activity edit(UserInfoActivity info, int row, String value) {
        // The row starts its editor for a result; the request is taken from the shadow first
        // because the same IntentForResult is needed later to route the result back.
        click(info.findViewById(row));
        ShadowActivity.IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
        Activity editor = follow(req.intent);
        type(editor, R.id.et_content, value);
        click(editor, R.id.tv_save);
        // returnResult reads the editor's result code and intent, so it runs only after the save
        // has finished the editor.
        waitFor(editor::isFinishing);
        returnResult(info, req, editor);
        return editor;
    }

    @Test
    public void viewAccountInfo() {
        Store.User u = login();
        u.weChatId = "wx_ming";
        u.signature = "天天向上";
        u.allPayAmount = 12.5;
        UserInfoActivity info = start(UserInfoActivity.class);
        // Fields fill after the profile request returns; the nickname is polled as the sign that
        // the screen has loaded.
        waitFor(() -> text(info, R.id.tv_nickname).equals(u.nickname));
        // The account shows the cell masked: first three digits, four stars, then the rest from
        // index 7; an 11-digit 13812345678 shows as 138****5678.
        assertEquals(u.cell.substring(0, 3) + "****" + u.cell.substring(7), text(info, R.id.tv_account));
        assertEquals("wx_ming", text(info, R.id.tv_weixin));
        assertEquals("天天向上", text(info, R.id.tv_qianming_set));
        // allPayAmount 12.5 is shown with two decimals and the unit suffix, giving "12.50元".
        assertEquals("12.50元", text(info, R.id.tv_xiaofei));
        assertEquals(u.userNo, text(info, R.id.tv_invite_id));
        // The invite row is disabled, so it cannot be tapped to change the id.
        assertFalse(info.findViewById(R.id.ll_invite_id).isEnabled());
    }

    @Test
    public void changeAvatar() throws Exception {
        Store.User u = login();
        UserInfoActivity info = start(UserInfoActivity.class);
        // without the permissions it asks for them; a refusal only explains
        click(info.findViewById(R.id.ll_head));
        ShadowActivity.PermissionsRequest ask = shadowOf(info).getLastRequestedPermission();
        // Robolectric does not answer the request; the test delivers a denial for the request code
        // the screen used.
        info.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请给予权限", toast());

        // With both permissions granted, the next tap goes straight to the portrait screen with no
        // new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        click(info.findViewById(R.id.ll_head));
        ShadowActivity.IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
        ChangePortraitActivity portrait = follow(req.intent);
        click(portrait.findViewById(R.id.tv_pick_album));
        ShadowActivity.IntentForResult pick = shadowOf(portrait).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // picture writes a decodable 64x48 PNG into the cache dir, and the picked Uri points at
        // that file.
        File photo = picture(new File(info.getCacheDir(), "gallery.png"));
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the pick result alone sets RESULT_CROPPED on the portrait screen; no further
        // tap is needed.
        assertEquals(ChangePortraitActivity.RESULT_CROPPED, shadowOf(portrait).getResultCode());
        returnResult(info, req, portrait);

        waitToast("操作成功");
        // After the upload, headImg holds a URL under the server's files path, and Store keeps the
        // bytes under the URL's last path segment.
        assertTrue(u.headImg.startsWith(StubServer.url() + "files/"));
        assertTrue(Store.file(u.headImg.substring(u.headImg.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void setNicknameWeChatIdAndSignature() {
        Store.User u = login();
        UserInfoActivity info = start(UserInfoActivity.class);
        waitFor(() -> text(info, R.id.tv_nickname).equals(u.nickname));

        // Each edit call runs the full round trip for one row, and the label checked right after
        // is updated from the returned result.
        edit(info, R.id.ll_name, "小明");
        assertEquals("小明", text(info, R.id.tv_nickname));
        edit(info, R.id.ll_weixin, "wx_2024");
        assertEquals("wx_2024", text(info, R.id.tv_weixin));
        edit(info, R.id.ll_qianming, "做最好的自己");
        assertEquals("做最好的自己", text(info, R.id.tv_qianming_set));
        // The Store record changed as well, so the saves reached the server and did not only
        // change the screen.
        assertEquals("小明", u.nickname);
        assertEquals("wx_2024", u.weChatId);
        assertEquals("做最好的自己", u.signature);
    }

    @Test
    public void editorsRefuseBadInput() {
        Store.User u = login();
        // Kept so the end of the test can show that no refused input was saved.
        String before = u.nickname;
        // Both field editors are InputInfoActivity; the "type" extra picks which field it edits
        // and which messages it shows.
        Intent nick = new Intent(RuntimeEnvironment.getApplication(), InputInfoActivity.class)
                .putExtra("type", UserInfoActivity.PAGE_TYPE_NICKNAME);
        InputInfoActivity name = start(InputInfoActivity.class, nick);
        EditText field = name.findViewById(R.id.et_content);
        click(name, R.id.tv_save);
        assertEquals("请输入昵称！", toast());
        // Lengths 1 and 7 fall outside the allowed 2 to 6 characters, so both get the same length
        // toast.
        for (String bad : new String[]{"a", "abcdefg"}) {
            field.setText(bad);
            click(name, R.id.tv_save);
            assertEquals("请输入2-6位字符昵称！", toast());
        }
        // A digit is refused while typing rather than on save: the toast appears right after
        // setText and the field is emptied.
        field.setText("ab1");
        assertEquals("昵称只支持字母和汉字！", toast());
        assertEquals("", field.getText().toString());

        InputInfoActivity wx = start(InputInfoActivity.class, new Intent(nick).putExtra("type", UserInfoActivity.PAGE_TYPE_ID));
        click(wx, R.id.tv_save);
        assertEquals("请输入微信号 !", toast());

        QianmingActivity sign = start(QianmingActivity.class);
        click(sign, R.id.tv_save);
        assertEquals("请输入个性签名", toast());
        EditText s = sign.findViewById(R.id.et_content);
        // The signature stops at 40 characters: 40 fit, and appending one more at the cursor
        // toasts and leaves the length at 40, with the counter reading 40/40.
        s.setText("签".repeat(40));
        s.setSelection(40);
        s.getText().append("多");
        assertEquals("你输入的字数已经超过了限制!", toast());
        assertEquals(40, s.getText().length());
        assertEquals("40/40", text(sign, R.id.tv_title_count));

        // Runs pending main-looper work so any late save would land before Store is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, u.nickname);
        // The concatenation is "" only when both fields are empty strings, so no editor stored a
        // value.
        assertEquals("", u.weChatId + u.signature);
    }

    @Test
    public void settingsCacheUpdateAndRows() throws Exception {
        login();
        // 2048 bytes show as 2.0KB, that is 2048 / 1024 with one decimal.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[2048]);
        // The screen start and the update tap happen inside newerVersion so the version check sees
        // code 2; the config is restored before the rest of the test runs.
        SettingActivity set = newerVersion(() -> {
            SettingActivity a = start(SettingActivity.class);
            assertEquals("2.0KB", text(a, R.id.tv_cache_num));
            openUpdateDialog(a, R.id.ll_setting_update);
            return a;
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本(2.0)", ((TextView) update.findViewById(R.id.tv_cell)).getText().toString());
        // The red dot on the update row shows that a newer version was offered.
        assertEquals(View.VISIBLE, set.findViewById(R.id.iv_red).getVisibility());
        click(update.findViewById(R.id.tv_ok));
        // Confirming the dialog opens the server's download page through ACTION_VIEW.
        Intent download = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(StubServer.url() + "page/download.html", download.getDataString());

        click(set, R.id.ll_setting_clean_cache);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing asks first, and only the positive button deletes the cache files.
        click(ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals("清除成功", toast());
        assertFalse(junk.exists());
        // An empty cache reads 0.0Byte, the zero case using the byte unit.
        assertEquals("0.0Byte", text(set, R.id.tv_cache_num));

        assertEquals("AboutUsActivity", target(click(set, R.id.ll_about)));
        assertEquals("AddressEditActivity", target(click(set, R.id.ll_address)));
        assertEquals("UserInfoActivity", target(click(set, R.id.ll_xinxi)));
        // This row leaves the app for the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, click(set, R.id.tv_set).getAction());

        // with no newer version the dot goes and the row does nothing
        SettingActivity same = start(SettingActivity.class);
        waitFor(() -> same.findViewById(R.id.iv_red).getVisibility() == View.GONE);
        // Drops the update dialog from earlier, so a null latest dialog proves that this tap
        // opened none.
        ShadowDialog.reset();
        click(same, R.id.ll_setting_update);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

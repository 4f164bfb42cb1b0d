/*
 * Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not on Maven Central). open()
 * shows a plain dialog listing the display-list platforms and the app's added buttons; a pick is
 * handed to the app's ShareBoardlistener. share() does not reach any service: it reports onStart
 * and then onError("no share service here") to the UMShareListener.
 *
 * For tests: each board row is a TextView tagged with its keyword (the platform's name such as
 * "WEIXIN", or the addButton keyword); the cancel row is tagged "cancel".
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to share, where, and the share board.
 */
public class ShareAction {

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private UMWeb media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Platforms shown on the board, in this order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        if (platforms != null) {
            displayList.addAll(Arrays.asList(platforms));
        }
        return this;
    }

    /**
     * Adds an own button after the platforms. showword is a string resource name (its text is
     * shown; the name itself when there is no such string), keyword comes back in
     * SnsPlatform.mKeyword, icon and grayicon are drawable names (not shown here).
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showword;
        button.mKeyword = keyword;
        button.mIcon = icon;
        button.mGrayIcon = grayicon;
        buttons.add(button);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public UMWeb getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    /** Shows the share board. */
    public void open(ShareBoardConfig config) {
        close();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (final SHARE_MEDIA media : displayList) {
            final SnsPlatform entry = new SnsPlatform();
            entry.mKeyword = media.toString();
            entry.mShowWord = label(media);
            entry.mPlatform = media;
            addRow(root, entry.mShowWord, entry.mKeyword, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(entry, media);
                }
            });
        }
        for (final SnsPlatform button : buttons) {
            addRow(root, showWord(button.mShowWord), button.mKeyword, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(button, null);
                }
            });
        }
        addRow(root, "取消", "cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        board = new Dialog(activity);
        board.requestWindowFeature(Window.FEATURE_NO_TITLE);
        board.setContentView(root);
        board.setCanceledOnTouchOutside(true);
        Window window = board.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        board.show();
    }

    /** Closes the share board if it is showing. */
    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
    }

    /**
     * Reports onStart, then onError from a worker thread, as the SDK does (the app's listeners
     * call Looper.prepare() there): there is no share service here.
     */
    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        final UMShareListener listener = callback;
        final SHARE_MEDIA media = platform;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(media, new Throwable("no share service here"));
            }
        }, "umeng-share");
        worker.setDaemon(true);
        worker.start();
    }

    /** Board pick: the app's listener decides; without one a platform pick shares directly. */
    private void pick(SnsPlatform entry, SHARE_MEDIA media) {
        close();
        if (boardListener != null) {
            boardListener.onclick(entry, media);
        } else if (media != null) {
            setPlatform(media).share();
        }
    }

    private void addRow(LinearLayout root, String text, String tag, View.OnClickListener click) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTag(tag);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setOnClickListener(click);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private String showWord(String name) {
        if (name == null) {
            return "";
        }
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : name;
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return media.toString();
        }
    }
}

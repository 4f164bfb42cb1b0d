package com.pelvino.www.jiankangtuishou.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.ToIntFunction;

import server.Store;

/** Shared steps of the home and browsing tests: open screens, read what they show, find rows. */
abstract class HomeBase extends AppTest {

    /** Starts a screen with extras given as key/value pairs, as another screen would. */
    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the screen an intent the app started names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent i) throws ClassNotFoundException {
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Types into a box the user has focused, then presses the keyboard's search key. */
    static void typeAndSearch(Activity a, EditText box, String text) {
        settle();
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    static void waitShown(Activity a, String text) {
        waitFor(() -> {
            frames();
            return shown(a).contains(text);
        });
    }

    /** Lets layout passes and other short delays run. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets a second pass, as between two taps of a user (quicker ones count as a double tap). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The next screen the activity started (system intents such as the permission request skipped). */
    static Intent started(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static Intent waitStarted(Activity a) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = started(a)) != null);
        return got[0];
    }

    static String className(Intent i) {
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The last shown dialog that is not the loading spinner. */
    static Dialog dialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int k = all.size() - 1; k >= 0; k--) {
            if (!(all.get(k) instanceof LoadingDialog)) {
                return all.get(k);
            }
        }
        return null;
    }

    /** The first shown TextView under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            TextView t = withText(((ViewGroup) root).getChildAt(k), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The rows a list holds (its adapter's items). */
    @SuppressWarnings("unchecked")
    static <T> List<T> listOf(RecyclerView rv) {
        return ((BaseRecyclerAdapter<T, ?>) rv.getAdapter()).getItemLists();
    }

    /** The row view of a list at a position, laid out first. */
    static View row(RecyclerView rv, int position) {
        frames();
        rv.scrollToPosition(position);
        frames();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        return find(a.getSupportFragmentManager().getFragments(), c);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> list, Class<T> c) {
        for (Fragment f : list) {
            T inner = c.isInstance(f) ? (T) f : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), c) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** True when these goods (2 at least) are in descending or ascending order of the key. */
    static boolean inOrder(List<String> goodNos, ToIntFunction<Store.Good> key, boolean desc) {
        for (int k = 1; k < goodNos.size(); k++) {
            int a = key.applyAsInt(Store.good(goodNos.get(k - 1)));
            int b = key.applyAsInt(Store.good(goodNos.get(k)));
            if (desc ? a < b : a > b) {
                return false;
            }
        }
        return goodNos.size() > 1;
    }

    static int ids(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                "com.pelvino.www.jiankangtuishou");
    }
}

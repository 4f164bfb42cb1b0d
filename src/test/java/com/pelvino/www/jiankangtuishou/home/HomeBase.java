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

import com.pelvino.www.jiankangtuishou.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Shared steps of the home and browsing tests: open screens, read what they show, find rows. */
abstract class HomeBase extends AppTest {

    /** Starts a screen with extras given as key/value pairs, as another screen would. */
    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the screen an intent (one the app started) names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent i) {
        try {
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** Runs the main looper (frames included) until the screen shows this text. */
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

    /** The next screen the activity started (system intents such as the permission request skipped). */
    static Intent started(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
            // not a screen of the app
        }
        return i;
    }

    /** Waits for the activity to start a screen of the app and returns its intent. */
    static Intent waitStarted(Activity a) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = started(a)) != null);
        return got[0];
    }

    static String className(Intent i) {
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The last shown dialog that is not the loading spinner. */
    static Dialog dialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int k = all.size() - 1; k >= 0; k--) {
            if (!(all.get(k) instanceof com.pelvino.www.jiankangtuishou.view.LoadingDialog)) {
                return all.get(k);
            }
        }
        return null;
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view of a list at a position, laid out first. */
    static View row(RecyclerView rv, int position) {
        frames();
        rv.scrollToPosition(position);
        frames();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("row " + position + " not laid out");
        }
        return h.itemView;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        return find(a.getSupportFragmentManager().getFragments(), c);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(List<Fragment> list, Class<T> c) {
        for (Fragment f : list) {
            if (c.isInstance(f)) {
                return (T) f;
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), c);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    static View id(Activity a, int id) {
        return a.findViewById(id);
    }

    static int ids(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.pelvino.www.jiankangtuishou");
    }
}

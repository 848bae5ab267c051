package pl.jaltetro.mowca.ui.structure;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.SpeechWithParts;

import static org.robolectric.Shadows.shadowOf;

/** Seeds speeches through the app's repository, opens the structure screen and picks from its menu. */
public final class Seed {

    private Seed() {
    }

    /**
     * ViewModelProviders keeps one static AndroidViewModelFactory holding the first test's
     * Application (and so its database directory); each test must start with a fresh one.
     */
    public static void freshViewModelFactory() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static Part part(String originalTitle, String title, String description, String proto, int duration, int order) {
        return new Part(null, null, title, originalTitle, description, 2, order, null, duration, 10, proto, false);
    }

    /** Inserts a speech (duration in seconds) with its parts and returns its sid. */
    public static int speech(String title, String goal, String takeaway, int duration, boolean archived, Part... parts)
            throws Exception {
        SpeechWithParts s = SpeechWithParts.Companion.construct(title, goal, takeaway, duration, archived,
                new ArrayList<>(java.util.Arrays.asList(parts)));
        AppDatabase db = db();
        int r = onDb(() -> db.repository().insertSpeechWithParts(db, s));
        return r;
    }

    public static AppDatabase db() {
        return AppDatabase.Companion.getDb(RuntimeEnvironment.getApplication());
    }

    /** Runs Room work off the main thread, as the app must. */
    public static <T> T onDb(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        t.start();
        t.join();
        if (error.get() != null) throw error.get();
        return result.get();
    }

    public static SpeechWithParts load(int sid) throws Exception {
        AppDatabase db = db();
        return onDb(() -> {
            for (SpeechWithParts s : db.speechDao().getAll()) {
                if (s.getSid() == sid) return s;
            }
            return null;
        });
    }

    public static ActivityController<SpeechStructureActivity> structure(int sid, Integer tabId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechStructureActivity.class);
        intent.putExtra("speech_id", sid);
        if (tabId != null) intent.putExtra("tab_id", tabId);
        return Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup();
    }

    /** Opens the speech menu and picks the item as a user would. */
    public static void pickMenuItem(SpeechStructureActivity activity, int itemId) {
        activity.findViewById(R.id.ic_menu).performClick();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }

    public static String menuTitle(SpeechStructureActivity activity, int itemId) {
        activity.findViewById(R.id.ic_menu).performClick();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() == itemId) return item.getTitle().toString();
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

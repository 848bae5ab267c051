/*
 * Static helpers shared by the structure screen tests. They build parts and speeches, store them
 * through the app's repository, read them back by id, open SpeechStructureActivity with
 * RECORD_AUDIO granted, and drive its popup menu. Database calls run through TestSupport.offMain,
 * and db() looks up the app database from the Robolectric application on each call.
 */
package pl.jaltetro.mowca.ui.structure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.SpeechWithParts;

import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.offMain;

/** Seeds speeches through the app's repository, opens the structure screen and picks from its menu. */
public final class Seed {

    private Seed() {
    }


    /**
     * The constructor takes title before originalTitle, the reverse of this method's order.
     * part("Powitanie", "Moje intro", …) shows as "Powitanie: Moje intro", and with an empty title
     * only "Teza:" is shown. proto becomes the description's hint.
     */
    public static Part part(String originalTitle, String title, String description, String proto, int duration, int order) {
        return new Part(null, null, title, originalTitle, description, 2, order, null, duration, 10, proto, false);
    }

    /** Duration in seconds; returns the sid. */
    public static int speech(String title, String goal, String takeaway, int duration, boolean archived, Part... parts)
            throws Exception {
        // construct takes an ArrayList, so the varargs are copied into one; with no parts the
        // speech gets an empty list.
        SpeechWithParts s = SpeechWithParts.Companion.construct(title, goal, takeaway, duration, archived,
                new ArrayList<>(Arrays.asList(parts)));
        AppDatabase db = db();
        // The repository returns the new speech's sid, which offMain hands back.
        return offMain(() -> db.repository().insertSpeechWithParts(db, s));
    }

    public static AppDatabase db() {
        return AppDatabase.Companion.getDb(RuntimeEnvironment.getApplication());
    }


    public static SpeechWithParts load(int sid) throws Exception {
        AppDatabase db = db();
        // Scans every stored speech, archived ones included as the archive test shows, and returns
        // null when none has this sid. The delete test relies on that null.
        return offMain(() -> db.speechDao().getAll().stream().filter(s -> s.getSid() == sid).findFirst().orElse(null));
    }

    /**
     * With a null tabId no "tab_id" extra is sent and the screen opens on its first tab. setup()
     * takes the activity through create, start and resume.
     */
    public static SpeechStructureActivity structure(int sid, Integer tabId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechStructureActivity.class).putExtra("speech_id", sid);
        if (tabId != null) intent.putExtra("tab_id", tabId);
        return Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup().get();
    }

    /** The next screen started; skips the permission request that SpeechStructureActivity makes on create. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Skips only permission-request intents; returns null when no other screen was started.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Opens the speech menu and returns the item's title; picks it as a user would when pick is set. */
    public static String menu(SpeechStructureActivity activity, int itemId, boolean pick) {
        activity.findViewById(R.id.ic_menu).performClick();
        // The menu opens as a popup window whose list sits somewhere inside its content view, so
        // the view tree is searched for it.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() != itemId) continue;
            // Clicks the row as a user would; otherwise the popup is closed without a choice,
            // which lets a test read an item's title alone.
            if (pick) list.performItemClick(null, i, list.getAdapter().getItemId(i));
            else shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            // Lets the item's handler and any dialog or start it causes run before the caller
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return item.getTitle().toString();
        }
        // Reached when the popup holds no item with this id.
        throw new AssertionError("menu item not shown");
    }

    /**
     * Depth-first search through the view tree; returns null when no ListView is found.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}

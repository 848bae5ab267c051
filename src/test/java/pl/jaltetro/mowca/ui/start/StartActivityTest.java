/*
 * Covers the start screen, which shows a welcome frame when there are no speeches and otherwise a
 * list of speeches with their best scores. Each test opens the app database before and closes it
 * after. Speeches, schemas, parts and recordings are seeded through the DAOs inside offMain.
 * StartActivity is then built, and the test waits for the expected number of rows before laying
 * the list out and inspecting it. The tests cover the welcome button and sample data, active and
 * archived ordering with a separator, navigation, and a long-press delete that removes a speech
 * with all its dependent rows and its audio file.
 */
package pl.jaltetro.mowca.ui.start;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.RecordingItem;
import pl.jaltetro.mowca.model.Schema;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;
import static pl.jaltetro.mowca.ui.start.SpeechItemAdapter.TYPE_ACTIVE;
import static pl.jaltetro.mowca.ui.start.SpeechItemAdapter.TYPE_ARCHIVED;
import static pl.jaltetro.mowca.ui.start.SpeechItemAdapter.TYPE_SEPARATOR;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.offMain;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Both fields are set in openDb before each test, and db is closed in closeDb after it.
     */
    private Context context;
    private AppDatabase db;

    @Before
    public void openDb() {
        context = RuntimeEnvironment.getApplication();
        db = AppDatabase.Companion.getDb(context);
    }

    @After
    public void closeDb() {
        db.close();
    }

    @Test
    public void newUserSeesWelcomeAndBuildSpeechButton() throws Exception {
        // No speech is seeded here, so the welcome frame is expected instead of the list.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        waitFor("welcome frame",
                () -> activity.findViewById(R.id.welcome_frame).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_frame).getVisibility());
        Button create = activity.findViewById(R.id.create_speech_button);
        assertEquals(activity.getString(R.string.build_speech), create.getText().toString());

        create.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateSpeechActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listShowsActiveThenArchivedWithTitlesAndBestScores() throws Exception {
        // Alfa gets three recordings scored 40, none and 73, and its row must show the best of
        // them, 73%. The untitled speech has no recordings and shows ??.
        int alfa = seed("Alfa", false, 40, null, 73);
        seed("", false);
        seed("Gamma", true, 55);
        seed("Delta", true);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The untitled speech, seeded after Alfa, comes first among the active rows. Delta, seeded
        // after Gamma, comes first among the archived rows and is drawn as the separator row,
        // which still shows its title and score.
        RecyclerView rv = rowsShown(activity, 4);

        assertEquals(View.GONE, activity.findViewById(R.id.welcome_frame).getVisibility());
        assertEquals(activity.getString(R.string.build_new_speech),
                ((Button) activity.findViewById(R.id.create_speech_button)).getText().toString());
        // loadAll: active first, newest first; the first archived row is the separator row
        assertRow(rv, 0, TYPE_ACTIVE, activity.getString(R.string.speech_name_placeholder), "??");
        assertRow(rv, 1, TYPE_ACTIVE, "Alfa", "73%");
        assertRow(rv, 2, TYPE_SEPARATOR, "Delta", "??");
        assertRow(rv, 3, TYPE_ARCHIVED, "Gamma", "55%");
        // The separator row also carries the archived label.
        assertEquals(activity.getString(R.string.separator_list_item_archived),
                ((TextView) row(rv, 2).findViewById(R.id.separator_label)).getText().toString());

        // Tapping Alfa opens the structure screen with Alfa's sid as speech_id.
        row(rv, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechStructureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(alfa, next.getSerializableExtra("speech_id"));
    }

    /** onDataSetChanged: no archived speech gives no separator, nor does an all-archived list. */
    @Test
    public void separatorOnlyBetweenActiveAndArchived() throws Exception {
        // With only active speeches, neither row is a separator.
        seed("Jeden", false);
        seed("Dwa", false);
        RecyclerView rv = rowsShown(Robolectric.buildActivity(StartActivity.class).setup().get(), 2);
        assertEquals(TYPE_ACTIVE, rv.getAdapter().getItemViewType(0));
        assertEquals(TYPE_ACTIVE, rv.getAdapter().getItemViewType(1));

        // Every speech is archived by raw SQL, and a new activity is built so the list loads
        // again. The first archived row is then not a separator, because no active row comes
        // before it.
        offMain(() -> {
            db.getOpenHelper().getWritableDatabase().execSQL("UPDATE speech SET is_archived = 1");
            return null;
        });
        rv = rowsShown(Robolectric.buildActivity(StartActivity.class).setup().get(), 2);
        assertEquals(TYPE_ARCHIVED, rv.getAdapter().getItemViewType(0));
        assertEquals(TYPE_ARCHIVED, rv.getAdapter().getItemViewType(1));
    }

    @Test
    public void tapOnWelcomeStoresSampleSpeechesWithEveryField() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor("welcome frame",
                () -> activity.findViewById(R.id.welcome_frame).getVisibility() == View.VISIBLE);

        // Tapping the welcome frame stores three sample speeches. Two are active and the third is
        // archived, so the third lands in the separator row.
        activity.findViewById(R.id.welcome_frame).performClick();
        RecyclerView rv = rowsShown(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_frame).getVisibility());
        assertRow(rv, 0, TYPE_ACTIVE, "Nowy system zgłoszeń w firmie", "??");
        assertRow(rv, 1, TYPE_ACTIVE, "Toast na weselu siostry", "??");
        assertRow(rv, 2, TYPE_SEPARATOR, "Dlaczego warto chodzić pieszo", "??");

        // Reads everything back from the database to check the stored fields, not only what the
        // list shows.
        List<SpeechWithParts> stored = offMain(() -> db.speechDao().getAll());
        SpeechWithParts toast = byTitle(stored, "Toast na weselu siostry");
        assertEquals("Wzruszyć i rozbawić gości", toast.getGoal());
        assertEquals("Ola z Markiem pokonają wszystko.", toast.getTakeaway());
        assertEquals(Integer.valueOf(180), toast.getDuration());
        assertEquals(Boolean.FALSE, toast.isArchived());
        assertEquals(Boolean.TRUE, byTitle(stored, "Dlaczego warto chodzić pieszo").isArchived());
        assertEquals(4, byTitle(stored, "Nowy system zgłoszeń w firmie").getParts().size());

        List<Part> parts = toast.getParts();
        assertEquals(3, parts.size());
        // Index 1 is expected to hold the part with order 1, and its every field is checked.
        Part story = parts.get(1);
        assertEquals(Integer.valueOf(1), story.getOrder());
        assertEquals("Historia z wakacji", story.getTitle());
        assertEquals("Jak Ola i Marek zgubili się w górach i znaleźli drogę razem.", story.getDescription());
        assertEquals("Opowiedz krótką historię związaną z tematem.", story.getProtoDescription());
        assertEquals("🎒", story.getEmoji());
        assertEquals(Integer.valueOf(100), story.getDuration());
        assertEquals(Integer.valueOf(60), story.getMinDuration());
        assertEquals(Integer.valueOf(4), story.getDifficulty());
        assertEquals("Toast", parts.get(2).getTitle());
    }

    @Test
    public void longPressDeleteRemovesSpeechRecordingsFilesSchemasAndParts() throws Exception {
        // gone is seeded second, so it is newer and shown as row 0.
        int kept = seed("Zostaje", false);
        int gone = seed("Do usunięcia", false);
        // The block returns the audio file so the test can check afterwards that deletion removed
        // it.
        File audio = offMain(() -> {
            // a recording on the speech's current schema, with an item on one of its parts
            SpeechWithParts speech = db.speechDao().getAll().stream()
                    .filter(s -> s.getSid() == gone).findFirst().get();
            int current = speech.getSchemaId();
            // Score 80 shows as 80% in the row, and the file name proba locates the audio file
            // created below.
            int rid = recording(gone, current, 80, "proba");
            RecordingItem item = new RecordingItem();
            item.setRecording_id(rid);
            item.setPart_id(speech.getParts().get(0).getPid());
            db.recordingItemDao().insert(item);
            // and one on an older schema of the same speech, with a part of its own
            int older = (int) (long) db.schemaDao().insertOne(new Schema(null, 60)).get(0);
            Part oldPart = new Part();
            oldPart.setSid(older);
            db.partDao().insertAll(oldPart);
            // This recording has no score and no file on disk; it checks that recordings on an
            // older schema of the speech are deleted too.
            recording(gone, older, null, "stara");
            // A throwaway ExtendedRecording with the same filename resolves the full path used for
            // proba, and createNewFile must succeed so the file exists before the deletion.
            ExtendedRecording rec = new ExtendedRecording();
            rec.setFilename("proba");
            File file = new File(rec.getFullPath(context));
            assertTrue(file.createNewFile());
            return file;
        });

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView rv = rowsShown(activity, 2);
        assertRow(rv, 0, TYPE_ACTIVE, "Do usunięcia", "80%");

        // performLongClick returns true when a listener handled it; here that listener opens the
        // popup menu.
        assertTrue(row(rv, 0).performLongClick());
        ListView menu = latestPopupList();
        // The delete entry is found by item id, not by position, so the test does not depend on
        // menu order; -1 means it is missing.
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.delete_speech) {
                position = i;
            }
        }
        assertTrue("no delete item in the popup", position >= 0);
        // performItemClick dispatches a click at that position as if the entry had been tapped.
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));

        // The row leaves the adapter right away, while the database work is awaited through the
        // removal toast.
        assertEquals(1, rv.getAdapter().getItemCount());
        waitFor("removal toast", () -> activity.getString(R.string.toast_speech_removed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Only the kept speech remains. Both recordings and the recording item are gone. Of three
        // schemas only the kept one's is left, and of five parts only the kept speech's two are
        // left, both on its current schema.
        assertEquals(1L, count("SELECT COUNT(*) FROM speech"));
        assertEquals(1L, count("SELECT COUNT(*) FROM speech WHERE sid = " + kept));
        assertEquals(0L, count("SELECT COUNT(*) FROM recording"));
        assertEquals(0L, count("SELECT COUNT(*) FROM recordingitem"));
        assertEquals(1L, count("SELECT COUNT(*) FROM schema"));
        assertEquals(2L, count("SELECT COUNT(*) FROM part"));
        assertEquals(2L, count("SELECT COUNT(*) FROM part, speech WHERE part.schema_id = speech.schema_id"));
        assertFalse(audio.exists());
        // Waiting again for a single row confirms the list now shows only Zostaje, which has no
        // recordings and so shows ??.
        rv = rowsShown(activity, 1);
        assertRow(rv, 0, TYPE_ACTIVE, "Zostaje", "??");
    }

    // --- helpers ---

    /** Stores a speech with two parts and one recording per score; returns its sid. */
    private int seed(String title, boolean archived, Integer... scores) throws Exception {
        // Each speech gets two 30 s parts titled with the speech title, a space and the index,
        // with orders 0 and 1 and fixed other values.
        return offMain(() -> {
            ArrayList<Part> parts = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Part part = new Part();
                part.setTitle(title + " " + i);
                part.setOrder(i);
                part.setDuration(30);
                parts.add(part);
            }
            SpeechWithParts speech = SpeechWithParts.Companion.construct(
                    title, "cel", "przesłanie", 120, archived, parts);
            int sid = db.repository().insertSpeechWithParts(db, speech);
            // A null score is stored as a recording without a score. Calling with no scores gives
            // no recordings, so the row shows ??.
            for (Integer score : scores) {
                recording(sid, speech.getSchemaId(), score, null);
            }
            return sid;
        });
    }

    private int recording(int speechId, int schemaId, Integer score, String filename) {
        Recording rec = new Recording();
        rec.setSpeech_id(speechId);
        rec.setSchema_id(schemaId);
        rec.setScore(score);
        rec.setFilename(filename);
        // insert returns generated ids as longs; the first becomes the recording id.
        return (int) (long) db.recordingDao().insert(rec).get(0);
    }

    private long count(String sql) throws Exception {
        return offMain(() -> {
            // try-with-resources closes the cursor. COUNT(*) without GROUP BY always returns one
            // row, so moveToFirst lands on it.
            try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        });
    }


    private static RecyclerView rowsShown(StartActivity activity, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        // Polls until both the item count and the visible list frame match.
        waitFor(rows + " rows", () -> rv.getAdapter().getItemCount() == rows
                && activity.findViewById(R.id.recycler_frame).getVisibility() == View.VISIBLE);
        // Measuring and laying out at a fixed 1080 by 1920 px gives the list bound child views
        // that position-based row lookups can find.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }


    private static void assertRow(RecyclerView rv, int position, int type, String title, String score) {
        // The view type is checked first, with the position in the message, because separator rows
        // are also checked for title and score.
        assertEquals("type of row " + position, type, rv.getAdapter().getItemViewType(position));
        View row = row(rv, position);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(score, ((TextView) row.findViewById(R.id.progress)
                .findViewById(R.id.text_indicator)).getText().toString());
    }

    private static SpeechWithParts byTitle(List<SpeechWithParts> speeches, String title) {
        // get() throws NoSuchElementException when no speech has that title, which fails the test.
        return speeches.stream().filter(s -> title.equals(s.getTitle())).findFirst().get();
    }

    /** The support PopupMenu shows its items in a ListView in a window of its own. */
    private static ListView latestPopupList() throws Exception {
        // Reads the private mViews list of root views from the WindowManagerGlobal singleton
        // through reflection.
        Object global = ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        // Searching from the end finds the most recently added window first, which is the popup
        // just opened.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView list = findList(roots.get(i));
            if (list != null) {
                return list;
            }
        }
        // Reached when no window holds a ListView.
        throw new AssertionError("no popup menu shown");
    }

    /**
     * Searches depth first in child order and returns the first ListView found, or null when the
     * subtree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

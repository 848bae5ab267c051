/*
 * Tests the speech form in its two modes, new and edit, against a real database. A new speech is
 * stored when its structure is opened, and an edit fills the form from the stored speech, with the
 * duration typed in minutes and stored in seconds. Saving with the same length keeps the speech's
 * schema, while a changed length stores the speech under a new schema with copies of its parts.
 * The form fills asynchronously, so the tests wait for a field value before asserting.
 */
package pl.jaltetro.mowca.ui.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.TestSupport;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.start.StartActivity;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static pl.jaltetro.mowca.TestSupport.nextStarted;
import static pl.jaltetro.mowca.TestSupport.offMain;

@RunWith(RobolectricTestRunner.class)
public class CreateSpeechActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * Each form field is a compound widget, so the EditText is found inside it by the shared
     * edit_text id.
     */
    static void type(Activity activity, int widgetId, String text) {
        ((EditText) activity.findViewById(widgetId).findViewById(R.id.edit_text)).setText(text);
    }

    static String field(Activity activity, int widgetId) {
        return ((EditText) activity.findViewById(widgetId).findViewById(R.id.edit_text)).getText().toString();
    }

    /**
     * Reads every stored speech with its parts on a worker thread through offMain.
     */
    private List<SpeechWithParts> storedSpeeches() throws Exception {
        AppDatabase db = AppDatabase.Companion.getDb(context);
        return offMain(() -> db.speechDao().getAll());
    }

    /** A stored speech of 10 minutes with two parts, as the structure screen's menu would edit it. */
    private int seedSpeech() throws Exception {
        return seedSpeech("Rozbawić");
    }

    /**
     * Both parts are built with null ids so that the insert assigns them, at orders 0 and 1; the
     * speech is 600 seconds, which the form shows as 10 minutes.
     */
    private int seedSpeech(String goal) throws Exception {
        ArrayList<Part> parts = new ArrayList<>();
        parts.add(new Part(null, null, "Start", "Powitanie", "a", 1, 0, null, 30, 15, "p", false));
        parts.add(new Part(null, null, "Koniec", "Podziękowanie", "b", 1, 1, null, 20, 10, "q", false));
        SpeechWithParts speech = SpeechWithParts.Companion.construct("Toast", goal, "Zdrowie", 600, false, parts);
        AppDatabase db = AppDatabase.Companion.getDb(context);
        // The returned number is used as the speech id for opening the form.
        return offMain(() -> db.repository().insertSpeechWithParts(db, speech));
    }

    /**
     * The id travels in the speech_id extra; the wait relies on every seeded speech being titled
     * Toast, since the form fills only after the activity is set up.
     */
    private CreateSpeechActivity openForEdit(int speechId) throws Exception {
        Intent intent = new Intent(context, CreateSpeechActivity.class).putExtra("speech_id", speechId);
        CreateSpeechActivity activity = Robolectric.buildActivity(CreateSpeechActivity.class, intent).setup().get();
        TestSupport.waitFor("form filled", () -> field(activity, R.id.speech_title).equals("Toast"));
        return activity;
    }

    @Test
    public void newSpeechIsStoredInSecondsAndOpensItsStructure() throws Exception {
        // Without a speech_id extra the form opens in new mode.
        CreateSpeechActivity activity = Robolectric.buildActivity(CreateSpeechActivity.class).setup().get();

        assertEquals(activity.getString(R.string.new_speech),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_schema_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_existing_schema_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save_btn).getVisibility());

        type(activity, R.id.speech_title, "Mowa weselna");
        type(activity, R.id.speech_goal, "Wzruszyć gości");
        type(activity, R.id.speech_takeaway, "Miłość");
        // Five minutes, which must be stored as 300 seconds.
        type(activity, R.id.speech_duration, "5");
        // Empty and non-numeric text leave the 5 minutes as they were.
        type(activity, R.id.speech_duration, "");
        type(activity, R.id.speech_duration, "abc");
        // The counter follows the goal text: Wzruszyć gości is 14 characters against the
        // 32-character limit.
        assertEquals(activity.getString(R.string.characters_limit, 14, 32),
                ((TextView) activity.findViewById(R.id.speech_goal).findViewById(R.id.counter)).getText().toString());

        // Creating the schema stores the speech and starts the structure screen, which nextStarted
        // waits for.
        activity.findViewById(R.id.create_schema_btn).performClick();
        Intent next = nextStarted(activity);

        assertEquals(SpeechStructureActivity.class.getName(), next.getComponent().getClassName());
        List<SpeechWithParts> stored = storedSpeeches();
        assertEquals(1, stored.size());
        SpeechWithParts speech = stored.get(0);
        // The structure screen receives the id that the database just assigned.
        assertEquals(speech.getSid(), next.getSerializableExtra("speech_id"));
        assertEquals("Mowa weselna", speech.getTitle());
        assertEquals("Wzruszyć gości", speech.getGoal());
        assertEquals("Miłość", speech.getTakeaway());
        assertEquals(Integer.valueOf(300), speech.getDuration());
    }

    @Test
    public void editingFillsTheFormAndSaveStoresChangesUnderTheSameSchema() throws Exception {
        int id = seedSpeech();
        // Kept to check that saving without a length change reuses this schema.
        int schemaId = storedSpeeches().get(0).getSchemaId();
        CreateSpeechActivity activity = openForEdit(id);

        assertEquals(activity.getString(R.string.edit_speech),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_schema_btn).getVisibility());
        assertEquals("Rozbawić", field(activity, R.id.speech_goal));
        assertEquals("Zdrowie", field(activity, R.id.speech_takeaway));
        // 600 stored seconds read back as 10 minutes.
        assertEquals("10", field(activity, R.id.speech_duration));

        type(activity, R.id.speech_title, "Toast na 50-lecie");
        activity.findViewById(R.id.save_btn).performClick();
        // Saving runs in the background, so the test waits until the activity finishes.
        TestSupport.waitFor("leaves", activity::isFinishing);

        assertEquals(activity.getString(R.string.toast_speech_updated), ShadowToast.getTextOfLatestToast());
        List<SpeechWithParts> stored = storedSpeeches();
        assertEquals(1, stored.size());
        assertEquals("Toast na 50-lecie", stored.get(0).getTitle());
        // Only the title changed, so the schema and its two parts are kept.
        assertEquals(Integer.valueOf(schemaId), stored.get(0).getSchemaId());
        assertEquals(2, stored.get(0).getParts().size());
    }

    @Test
    public void aStoredGoalLongerThanTheFieldIsShownCutTo32Characters() throws Exception {
        CreateSpeechActivity activity = openForEdit(seedSpeech("Rozbawić wszystkich gości weselnych do łez"));
        // 8 + 1 + 10 + 1 + 5 + 1 + 6 = 32, so the text breaks after weseln, in the middle of a
        // word.
        assertEquals("Rozbawić wszystkich gości weseln", field(activity, R.id.speech_goal));
    }

    /** The goal and message fields hold 32 characters; a longer stored text cannot be shown. */
    @Test
    public void sampleSpeechesOpenForEditingWithTheirWholeGoalAndMessage() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The welcome frame becomes visible asynchronously; clicking it stores the sample
        // speeches, which the next wait counts as three.
        TestSupport.waitFor("welcome frame", () -> start.findViewById(R.id.welcome_frame).getVisibility() == View.VISIBLE);
        start.findViewById(R.id.welcome_frame).performClick();
        TestSupport.waitFor("samples stored", () -> storedSpeeches().size() == 3);

        // Each sample opens in its own activity and must show its goal and message uncut, so none
        // of them may exceed the 32-character fields.
        for (SpeechWithParts speech : storedSpeeches()) {
            CreateSpeechActivity activity = Robolectric.buildActivity(CreateSpeechActivity.class,
                    new Intent(context, CreateSpeechActivity.class).putExtra("speech_id", speech.getSid())).setup().get();
            // Waits for this speech's own title, since the form fills after setup.
            TestSupport.waitFor("form filled", () -> field(activity, R.id.speech_title).equals(speech.getTitle()));
            assertEquals(speech.getGoal(), field(activity, R.id.speech_goal));
            assertEquals(speech.getTakeaway(), field(activity, R.id.speech_takeaway));
        }
    }

    @Test
    public void backWithChangedDurationStoresSpeechUnderNewSchemaWithCopiedParts() throws Exception {
        int id = seedSpeech();
        SpeechWithParts before = storedSpeeches().get(0);
        CreateSpeechActivity activity = openForEdit(id);

        // 12 minutes, which must become 720 seconds.
        type(activity, R.id.speech_duration, "12");
        // Back saves the form as well, without pressing save.
        activity.onBackPressed();
        TestSupport.waitFor("leaves", activity::isFinishing);

        assertEquals(activity.getString(R.string.toast_speech_updated), ShadowToast.getTextOfLatestToast());
        SpeechWithParts after = storedSpeeches().get(0);
        // The speech keeps its id; only its schema is new.
        assertEquals(Integer.valueOf(id), after.getSid());
        assertEquals(Integer.valueOf(720), after.getDuration());
        assertNotEquals(before.getSchemaId(), after.getSchemaId());
        assertEquals(2, after.getParts().size());
        // Each copied part keeps its title and position but gets a new part id, and its getSid
        // holds the new schema's id.
        for (int i = 0; i < 2; i++) {
            assertEquals(before.getParts().get(i).getTitle(), after.getParts().get(i).getTitle());
            assertNotEquals(before.getParts().get(i).getPid(), after.getParts().get(i).getPid());
            assertEquals(after.getSchemaId(), after.getParts().get(i).getSid());
        }
    }

    @Test
    public void newSpeechScreenRecreatedAfterStoringSwitchesToEditMode() throws Exception {
        // The controller is kept so that the same activity can be recreated after the speech is
        // stored.
        ActivityController<CreateSpeechActivity> controller =
                Robolectric.buildActivity(CreateSpeechActivity.class).setup();
        type(controller.get(), R.id.speech_title, "Toast");
        controller.get().findViewById(R.id.create_schema_btn).performClick();
        nextStarted(controller.get());

        // Destroys and rebuilds the activity as a configuration change would; the rebuilt one must
        // remember the stored speech's id and switch to edit mode.
        controller.recreate();

        CreateSpeechActivity recreated = controller.get();
        TestSupport.waitFor("form filled", () -> field(recreated, R.id.speech_title).equals("Toast"));
        assertEquals(storedSpeeches().get(0).getSid(), recreated.getSpeechId());
        assertEquals(recreated.getString(R.string.edit_speech),
                ((TextView) recreated.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, recreated.findViewById(R.id.create_schema_btn).getVisibility());
    }
}

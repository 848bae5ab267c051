/*
 * Exercises the practice tab of the speech structure screen under Robolectric. It checks how the
 * difficulty level spinner, the four option checkboxes, the timeout signal and the delay spinner
 * drive one another, and what RecordingConfig the start button passes on. seed() stores a one-part
 * speech and one earlier take off the main thread, so each test opens the screen with a level
 * suggested from stored takes. openPracticeTab must run before the view helpers, because they read
 * the activity field it sets. start() walks the start-button dialogs and returns the config
 * carried to the countdown screen.
 */
package pl.jaltetro.mowca.ui.structure;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.TestSupport;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.recorder.CountDownActivity;
import pl.jaltetro.mowca.ui.recorder.SpeechRecorderActivity;
import pl.jaltetro.mowca.ui.widgets.AppSpinner;
import pl.jaltetro.mowca.util.BannerType;
import pl.jaltetro.mowca.util.DifficultyLevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {

    private Application app;
    private SpeechStructureActivity activity;
    /**
     * Id of the speech stored by seed(); it is sent as the "speech_id" extra, and each take is
     * stored against it.
     */
    private int speechId;
    /**
     * Schema of the seeded speech; takes are stored under it.
     */
    private int schemaId;
    /**
     * Row id of the take stored by seed(), so a test can overwrite that row through take(rid,
     * score) instead of adding one.
     */
    private int firstTake;

    @Before
    public void seed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The screen asks for this permission on create and finishes when it is denied, so it is
        // granted before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ArrayList<Part> parts = new ArrayList<>();
        Part part = new Part();
        part.setTitle("Wstęp");
        part.setDuration(30);
        parts.add(part);
        // Arguments after the title are goal, takeaway, a duration of 300 seconds and archived
        // false; the countdown test later waits for the title "Mowa".
        SpeechWithParts speech = SpeechWithParts.Companion.construct("Mowa", "cel", "wniosek", 300, false, parts);
        // insertSpeechWithParts returns the id of the stored speech, which offMain hands back from
        // its background call.
        speechId = TestSupport.offMain(() -> {
            AppDatabase db = AppDatabase.Companion.getDb(app);
            return db.repository().insertSpeechWithParts(db, speech);
        });
        // Read only after the insert, because the takes below are stored against this schema id.
        schemaId = speech.getSchemaId();
        // An earlier take at level EASY (1) that scored 60: getSuggestedLevel gives HARD (3).
        firstTake = take(null, 60);
    }

    /** Stores a take at level EASY with this score, replacing the take with that rid if one is given. */
    private int take(Integer rid, int score) throws Exception {
        Recording rec = new Recording();
        rec.setRid(rid);
        rec.setScore(score);
        rec.setLevel(1);
        rec.setSchema_id(schemaId);
        rec.setSpeech_id(speechId);
        // insert returns a list of row ids; the first one is this take's rid, whether the row was
        // new or replaced.
        return TestSupport.offMain(() -> AppDatabase.Companion.getDb(app).recordingDao().insert(rec).get(0).intValue());
    }


    /**
     * Opens the structure screen on tab 1, the practice tab, and passes "level" only when a test
     * wants to override the suggested level.
     */
    private void openPracticeTab(Integer levelExtra) throws Exception {
        Intent intent = new Intent(app, SpeechStructureActivity.class);
        intent.putExtra("speech_id", speechId);
        intent.putExtra("tab_id", 1);
        if (levelExtra != null) intent.putExtra("level", levelExtra);
        activity = Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup().get();
        // The level spinner leaves position 0 once the speech and its takes are loaded and a level
        // is chosen. No test here expects position 0 after opening.
        TestSupport.waitFor("level from the speech", () -> activity.findViewById(R.id.difficulty_level_spinner) != null
                && spinner(R.id.difficulty_level_spinner).getSelectedItemPosition() != 0);
        // The listen tab loads its speech and then the takes on its own; a load left running would
        // land in the next test.
        RecyclerView takes = activity.findViewById(R.id.recording_recycler);
        TestSupport.waitFor("takes on the listen tab",
                () -> takes.getAdapter() != null && takes.getAdapter().getItemCount() > 0);
        // The RECORD_AUDIO request that the screen makes on create.
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /**
     * Each option row is an AppSpinner wrapper; the id names the wrapper, and the selectable
     * Spinner is its inner options_spinner view.
     */
    private Spinner spinner(int id) {
        return activity.findViewById(id).findViewById(R.id.options_spinner);
    }

    private void select(int spinnerId, int position) {
        spinner(spinnerId).setSelection(position);
        // Runs the pending main-thread work so the selection listeners have updated the other
        // controls before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Boolean> checkboxes() {
        // The order is fixed: tips prompter, next-part signal, random disturbing sounds, ovations
        // at the end. Every expected list in these tests follows it.
        int[] ids = {R.id.prompter_with_tips_checkbox, R.id.next_part_signal_checkbox,
                R.id.random_disturb_sounds_checkbox, R.id.ovations_in_the_end_checkbox};
        List<Boolean> out = new ArrayList<>();
        for (int id : ids) out.add(((CheckBox) activity.findViewById(id)).isChecked());
        return out;
    }

    private String description() {
        return ((TextView) activity.findViewById(R.id.difficulty_level_description)).getText().toString();
    }

    /** Start, (the free-space warning when shown,) the sound dialog's "ready": the config sent on. */
    private RecordingConfig start() {
        activity.findViewById(R.id.start_recording_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ready).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The config travels as a Serializable extra, and CountDownActivity passes it on to the
        // recorder, as the last test shows.
        assertEquals(CountDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(speechId, next.getSerializableExtra("speech_id"));
        return (RecordingConfig) next.getSerializableExtra("recording_config");
    }

    @Test
    public void suggestedLevelIsPreselectedAndAChangedOptionMakesItCustom() throws Exception {
        // 100,000 free blocks is far above the 12,208 blocks at which the warning stops, so
        // start() meets no warning dialog.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        openPracticeTab(null);

        // The spinner position equals DifficultyLevel.getValue(), so the spinner entries follow
        // the enum's values.
        assertEquals(DifficultyLevel.HARD.getValue(), spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());
        assertEquals(Arrays.asList(false, false, true, true), checkboxes());
        assertEquals(BannerType.TIME_CONSTRAINT.getPosition(), spinner(R.id.timeout_signal_spinner).getSelectedItemPosition());
        assertEquals(app.getString(R.string.hard_level_description), description());

        // Each of the three changes below departs from the HARD preset: tips on, WARNINGS instead
        // of TIME_CONSTRAINT, and a different delay.
        activity.findViewById(R.id.prompter_with_tips_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select(R.id.timeout_signal_spinner, BannerType.WARNINGS.getPosition());
        select(R.id.practice_recording_delay_spinner, 3);

        // The level drops to the custom entry, while the checkboxes keep HARD's options plus the
        // tips change.
        assertEquals(PracticeFragment.CUSTOM_SETTINGS_INDEX, spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());
        assertEquals(Arrays.asList(true, false, true, true), checkboxes());
        RecordingConfig config = start();
        assertEquals(DifficultyLevel.CUSTOM, config.getLevel());
        assertEquals(Arrays.asList(true, false, true, true), config.getLevelProps());
        assertEquals(BannerType.WARNINGS, config.getTimeoutSignal());
        // Delay position 3 arrives in the config as 10. The HARD preset without changes sends 3,
        // as the last test shows.
        assertEquals(Integer.valueOf(10), config.getDelay());
    }

    @Test
    public void aGainOfOverTenOnTheSecondBestTakeRaisesTheSuggestedLevel() throws Exception {
        // Takes of 40 and 25: 40 - 25 = 15 lifts EASY (1) to NORMAL (2).
        take(firstTake, 40);
        // A new row, so the speech now has two takes: the overwritten 40 and this 25.
        take(null, 25);
        openPracticeTab(null);
        assertEquals(DifficultyLevel.NORMAL.getValue(), spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());
        // A spinner declared without entries has no options.
        assertEquals(0, new AppSpinner(activity, Robolectric.buildAttributeSet().build())
                .<Spinner>findViewById(R.id.options_spinner).getCount());
    }

    @Test
    public void levelSentByTheReportWinsOverTheSuggestion() throws Exception {
        // The report's NORMAL value arrives as the "level" extra, while the seeded take on its own
        // would suggest HARD.
        openPracticeTab(DifficultyLevel.NORMAL.getValue());

        assertEquals(DifficultyLevel.NORMAL.getValue(), spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());
        // NORMAL's preset options: only the random disturbing sounds are on.
        assertEquals(Arrays.asList(false, false, true, false), checkboxes());
    }

    @Test
    public void eachPresetSetsItsOptionsAndReplacesCustomChanges() throws Exception {
        openPracticeTab(null);
        // Each row holds a level, its expected checkboxes, its timeout signal and its description
        // string. The custom level is checked separately below the loop.
        Object[][] presets = {
                {DifficultyLevel.VERY_EASY, Arrays.asList(true, true, false, false), BannerType.NONE, R.string.very_easy_level_description},
                {DifficultyLevel.EASY, Arrays.asList(false, false, false, false), BannerType.WARNINGS, R.string.easy_level_description},
                {DifficultyLevel.NORMAL, Arrays.asList(false, false, true, false), BannerType.WARNINGS, R.string.normal_level_description},
                {DifficultyLevel.HARD, Arrays.asList(false, false, true, true), BannerType.TIME_CONSTRAINT, R.string.hard_level_description},
        };
        for (Object[] preset : presets) {
            // A custom change first: choosing the preset must replace it.
            activity.findViewById(R.id.ovations_in_the_end_checkbox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PracticeFragment.CUSTOM_SETTINGS_INDEX, spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());

            // The preset is chosen by its value, which is also its spinner position.
            select(R.id.difficulty_level_spinner, ((DifficultyLevel) preset[0]).getValue());
            // The preset's name is the failure message, so a failing row is named in the report.
            assertEquals(preset[0].toString(), preset[1], checkboxes());
            assertEquals(preset[0].toString(), ((BannerType) preset[2]).getPosition(),
                    spinner(R.id.timeout_signal_spinner).getSelectedItemPosition());
            assertEquals(app.getString((Integer) preset[3]), description());
        }
        // Choosing the custom entry after a preset starts from cleared options.
        select(R.id.difficulty_level_spinner, PracticeFragment.CUSTOM_SETTINGS_INDEX);
        // Picking the custom entry directly clears all four options rather than keeping the
        // previous preset's.
        assertEquals(Arrays.asList(false, false, false, false), checkboxes());
        assertEquals(app.getString(R.string.custom_level_description), description());
        // Another timeout signal than the preset's makes a custom level from the preset's options.
        select(R.id.difficulty_level_spinner, DifficultyLevel.HARD.getValue());
        select(R.id.timeout_signal_spinner, BannerType.NONE.getPosition());
        // Only the timeout signal changed, yet the level still turns custom.
        assertEquals(PracticeFragment.CUSTOM_SETTINGS_INDEX, spinner(R.id.difficulty_level_spinner).getSelectedItemPosition());
        // HARD's checkboxes remain; only the signal differs from the preset.
        assertEquals(Arrays.asList(false, false, true, true), checkboxes());
        assertEquals(BannerType.NONE.getPosition(), spinner(R.id.timeout_signal_spinner).getSelectedItemPosition());
    }

    @Test
    public void startWarnsBelow50MbAsksForSoundAndCountsDownToTheRecorder() throws Exception {
        openPracticeTab(null);
        // 12,207 blocks of 4,096 bytes: 49 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 12_207, 12_207);
        activity.findViewById(R.id.start_recording_btn).performClick();
        // At 49 MB the first dialog after the click is the free-space warning, not the sound
        // dialog.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.cancel_recording).performClick();
        // Cancel closes the warning and opens no further dialog, so the latest dialog is still the
        // same one.
        assertTrue(!warning.isShowing() && ShadowDialog.getLatestDialog() == warning);
        // Cancelling starts no screen either.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.start_recording_btn).performClick();
        // "Record anyway" leads on to the sound dialog, the same path start() takes without the
        // warning.
        ShadowDialog.getLatestDialog().findViewById(R.id.record_anyway).performClick();
        Dialog sound = ShadowDialog.getLatestDialog();
        sound.findViewById(R.id.ready).performClick();
        Intent countDownIntent = shadowOf(activity).getNextStartedActivity();
        RecordingConfig config = (RecordingConfig) countDownIntent.getSerializableExtra("recording_config");
        assertEquals(DifficultyLevel.HARD, config.getLevel());
        // With no option changed, the HARD preset sends a delay of 3.
        assertEquals(Integer.valueOf(3), config.getDelay());

        // 12,208 blocks: 50 MB, no warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 12_208, 12_208);
        activity.findViewById(R.id.start_recording_btn).performClick();
        // At 50 MB the click goes straight to the sound dialog, which holds the "ready" button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ready) != null);

        // A fresh CountDownActivity is built from the intent captured above, as the framework
        // would start it.
        CountDownActivity countDown = Robolectric.buildActivity(CountDownActivity.class, countDownIntent).setup().get();
        // The title is loaded from the speech by id, so the test waits for it to appear.
        TestSupport.waitFor("title", () -> "Mowa".contentEquals(((TextView) countDown.findViewById(R.id.count_down_title)).getText()));
        // The count starts at the config's delay of 3.
        assertEquals("3", ((TextView) countDown.findViewById(R.id.count_down)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the display reads 0, but no screen has been started yet.
        assertEquals("0", ((TextView) countDown.findViewById(R.id.count_down)).getText().toString());
        assertNull(shadowOf(countDown).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The recorder starts one second after the count reaches 0, so four seconds after start
        // with a delay of 3.
        Intent recorder = shadowOf(countDown).getNextStartedActivity();
        assertEquals(SpeechRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals(speechId, recorder.getSerializableExtra("speech_id"));
        // The config reaches the recorder unchanged.
        assertEquals(DifficultyLevel.HARD, ((RecordingConfig) recorder.getSerializableExtra("recording_config")).getLevel());

        CountDownActivity cancelled = Robolectric.buildActivity(CountDownActivity.class, countDownIntent).setup().get();
        // The stop button is pressed before any time passes.
        cancelled.findViewById(R.id.stop_count_down_btn).performClick();
        // Ten seconds is well past the four that would start the recorder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}

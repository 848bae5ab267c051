/*
 * Runs whole recording sessions under Robolectric. A session starts either from the practice tab
 * or straight from a RecordingConfig into SpeechRecorderActivity and can continue through the
 * summary screen. The tests check the stored recording, the MediaRecorder, the part prompter,
 * timed banners, background sounds, ovations and the countdown. setUp fixes frame timing,
 * registers storage, gives each bundled sound a 1 s MediaPlayer entry and records every created
 * player with its creation time, which soundsPlayed turns into chronometer seconds and file names.
 * Time moves only when the main looper idles, so each test sets its elapsed seconds through
 * seconds(n).
 */
package pl.jaltetro.mowca.ui.recorder;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.TestSupport;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.ExtendedRecordingItem;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.structure.RecordingConfig;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;
import pl.jaltetro.mowca.util.BannerType;
import pl.jaltetro.mowca.util.DifficultyLevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.offMain;

@RunWith(RobolectricTestRunner.class)
public class RecordingSessionTest {

    private Application app;
    private AppDatabase db;
    /** Speech of 130 s: parts of 30, 0, 45 and 40 s, so part boundaries at 30, 75 and 115 s. */
    private int speechId;
    /**
     * Maps each bundled sound's data source back to its asset name, so soundsPlayed can report
     * file names.
     */
    private final Map<DataSource, String> soundFiles = new HashMap<>();
    /** Media players in creation order: {elapsedRealtime at creation, shadow}. */
    private final List<Object[]> players = new ArrayList<>();
    private SpeechRecorderActivity recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = AppDatabase.Companion.getDb(app);
        // Robolectric adds 15 ms a frame, which would move chronometer ticks off whole seconds.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Gives the external storage directory 100000 total, free and available blocks, so storage
        // queries made during recording see space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Asset descriptors are told apart by their offset in the packed assets, as a device tells its files.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Every sound the recorder can play (surroundings, ovations and the part beep) gets a 1 s
        // media entry and a name.
        List<String> names = new ArrayList<>(SpeechRecorderActivity.Companion.getSURROUNDING_SOUNDS());
        names.addAll(SpeechRecorderActivity.Companion.getOVATIONS_AUDIO_LIST());
        names.add("beep.mp3");
        for (String name : names) {
            try (AssetFileDescriptor afd = app.getAssets().openFd("sounds/" + name)) {
                // Built from descriptor, start offset and length, so with the transform above each
                // asset's key depends on its offset.
                DataSource ds = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(1000, 0));
                soundFiles.put(ds, name);
            }
        }
        // Stores elapsedRealtime at creation, from which soundsPlayed later subtracts the
        // chronometer base.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(new Object[]{SystemClock.elapsedRealtime(), shadow}));
        // The order arguments fix the sequence, so the 0 s Anegdota sits between Wstęp and
        // Rozwinięcie.
        speechId = insertSpeech(130, part("Wstęp", 30, 0), part("Anegdota", 0, 1), part("Rozwinięcie", 45, 2), part("Zakończenie", 40, 3));
    }



    private static Part part(String title, int duration, int order) {
        Part p = new Part();
        // Every part's original title is Element, which is why the prompter shows "Element: "
        // before each part title.
        p.setOriginalTitle("Element");
        p.setTitle(title);
        p.setDuration(duration);
        p.setOrder(order);
        return p;
    }

    private int insertSpeech(int duration, Part... parts) throws Exception {
        SpeechWithParts speech = SpeechWithParts.Companion.construct("Mowa na wesele", "cel", "wniosek", duration, false,
                new ArrayList<>(Arrays.asList(parts)));
        // Inserts the speech with its parts through the app's repository and gives back the new
        // speech id.
        return offMain(() -> db.repository().insertSpeechWithParts(db, speech));
    }


    private ExtendedRecording storedRecording() throws Exception {
        List<ExtendedRecording> all = offMain(() -> db.recordingDao().getAll(speechId));
        // The checks that use this store at most one recording for speechId, so the first row is
        // taken. null means nothing is stored yet or the row has been deleted.
        return all.isEmpty() ? null : all.get(0);
    }

    /** Practice tab (level suggested for a new user, VERY_EASY), the given delay, start, ready, countdown: the recorder. */
    private ActivityController<SpeechRecorderActivity> recordFromPracticeTab(int delayPosition) throws Exception {
        Intent tab = new Intent(app, SpeechStructureActivity.class);
        tab.putExtra("speech_id", speechId);
        tab.putExtra("tab_id", 1);
        SpeechStructureActivity practice = Robolectric.buildActivity(SpeechStructureActivity.class, tab).setup().get();
        TestSupport.waitFor("practice tab", () -> practice.findViewById(R.id.start_recording_btn) != null);
        ((Spinner) practice.findViewById(R.id.practice_recording_delay_spinner).findViewById(R.id.options_spinner))
                .setSelection(delayPosition);
        // Idling lets the spinner's selection take effect before start is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        practice.findViewById(R.id.start_recording_btn).performClick();
        // The start button opens a dialog, and its ready button is what leads on to the countdown.
        ShadowDialog.getLatestDialog().findViewById(R.id.ready).performClick();
        Intent countDownIntent = null;
        // Skips the RECORD_AUDIO request that the screen makes on create.
        for (Intent i; (i = shadowOf(practice).getNextStartedActivity()) != null; ) {
            // Only a CountDownActivity intent is kept, and if several are found the last one wins.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CountDownActivity.class.getName())) countDownIntent = i;
        }
        CountDownActivity countDown = Robolectric.buildActivity(CountDownActivity.class, countDownIntent).setup().get();
        // The countdown activity built from that intent starts the recorder, and the intent it
        // started is passed on.
        return startRecorder(shadowOf(countDown).getNextStartedActivity());
    }

    /** The recorder as CountDownActivity opens it. */
    private ActivityController<SpeechRecorderActivity> record(RecordingConfig config, int speech) throws Exception {
        Intent intent = new Intent(app, SpeechRecorderActivity.class);
        intent.putExtra("recording_config", config);
        intent.putExtra("speech_id", speech);
        return startRecorder(intent);
    }

    private ActivityController<SpeechRecorderActivity> startRecorder(Intent intent) throws Exception {
        ActivityController<SpeechRecorderActivity> controller = Robolectric.buildActivity(SpeechRecorderActivity.class, intent).setup();
        recorder = controller.get();
        // Robolectric keeps the window marked invisible, so a Chronometer would not tick.
        recorder.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // speech_name fills only once the speech has loaded, and every test reads the prompter
        // after that point.
        TestSupport.waitFor("speech loaded", () -> text(R.id.speech_name).length() > 0);
        return controller;
    }

    private String text(int id) {
        return ((TextView) recorder.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return recorder.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** "second:file" of every sound the recorder has played, the second counted on its chronometer. */
    private List<String> soundsPlayed() {
        // The chronometer base is an elapsedRealtime value, so creation time minus base in whole
        // seconds gives the counter second of each sound: e.g. a beep created 30.0 s after base
        // becomes "30:beep.mp3".
        long base = ((Chronometer) recorder.findViewById(R.id.time_counter)).getBase();
        List<String> out = new ArrayList<>();
        for (Object[] p : players) {
            DataSource ds = ((ShadowMediaPlayer) p[1]).getDataSource();
            // Players without a data source are left out.
            if (ds != null) out.add(((Long) p[0] - base) / 1000 + ":" + soundFiles.get(ds));
        }
        return out;
    }

    private MediaRecorder mediaRecorder() {
        // The MediaRecorder is reached by reflection through the activity's recorderFSM field.
        Object fsm = ReflectionHelpers.getField(recorder, "recorderFSM");
        return ReflectionHelpers.getField(fsm, "recorder");
    }

    @Test
    public void recordsFromThePracticeTabWithPrompterBeepAndComments() throws Exception {
        // Delay position 4: no countdown, so the emoji bar shows.
        ActivityController<SpeechRecorderActivity> controller = recordFromPracticeTab(4);

        assertEquals("Mowa na wesele", text(R.id.speech_name));
        TestSupport.waitFor("recording row", () -> storedRecording() != null);
        ExtendedRecording row = storedRecording();
        // The row exists as soon as recording starts, active and tied to this speech and to the
        // schema it carries.
        assertEquals(Integer.valueOf(DifficultyLevel.VERY_EASY.getValue()), row.getLevel());
        assertEquals(Integer.valueOf(speechId), row.getRecording().getSpeech_id());
        assertEquals(row.getSchema().getScid(), row.getSchemaId());
        assertEquals(Boolean.TRUE, row.getActive());
        ShadowMediaRecorder mic = shadowOf(mediaRecorder());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        // The microphone writes to the same path the stored row resolves to.
        assertEquals(row.getFullPath(app), mic.getOutputPath());

        assertEquals("Element: Wstęp", text(R.id.current_part));
        assertEquals("Element: Rozwinięcie", text(R.id.next_part_title));
        // At second 0 the next visible part is Rozwinięcie, since the 0 s Anegdota is skipped, and
        // next_part_for counts 31 down to 1 at the 30 s boundary.
        assertEquals("31", text(R.id.next_part_for));

        seconds(5);
        assertTrue(shown(R.id.emoji_bar));
        recorder.findViewById(R.id.bang_emoji).performClick();
        TestSupport.waitFor("comment", () -> storedRecording().getComments().size() == 1);
        ExtendedRecordingItem comment = storedRecording().getComments().get(0);
        assertEquals(ExtendedRecording.EXCLAMATION, comment.getEmoji());
        // The emoji was tapped after 5 s, so the comment is stamped 5.
        assertEquals(Integer.valueOf(5), comment.getTimestamp());

        // 5 + 26 = 31 s puts the session past the 30 s boundary, so one beep has played and the
        // prompter has moved on.
        seconds(26);
        assertEquals("00:31", text(R.id.time_counter));
        assertEquals(Arrays.asList("30:beep.mp3"), soundsPlayed());
        assertEquals("Element: Rozwinięcie", text(R.id.current_part));

        recorder.findViewById(R.id.stop_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // "Tak" keeps the take for the summary, so the question promises no loss
        assertEquals("Czy na pewno chcesz zakończyć nagrywanie?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        Intent summary = shadowOf(recorder).getNextStartedActivity();
        assertEquals(RecordingSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(row.getRid(), summary.getSerializableExtra("recording_id"));

        // Destroying the recorder releases the microphone and stores the take's length of 31 s.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        TestSupport.waitFor("length stored", () -> Integer.valueOf(31).equals(storedRecording().getDuration()));
    }

    @Test
    public void summaryShowsTheTakeThenSavesItOrDiscardsItWithItsItemsAndAudio() throws Exception {
        ActivityController<SpeechRecorderActivity> controller = recordFromPracticeTab(4);
        TestSupport.waitFor("recording row", () -> storedRecording() != null);
        // 65 s of recording is what the summary later shows as 01:05.
        seconds(65);
        recorder.findViewById(R.id.thumbs_up_emoji).performClick();
        TestSupport.waitFor("comment", () -> storedRecording().getComments().size() == 1);
        recorder.findViewById(R.id.stop_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent summaryIntent = shadowOf(recorder).getNextStartedActivity();
        controller.pause().stop().destroy();
        TestSupport.waitFor("length stored", () -> storedRecording().getDuration() != null);
        ExtendedRecording row = storedRecording();
        // What the device's recorder would have written.
        File audio = new File(row.getFullPath(app));
        // createNewFile returns true only when no file existed at that path before.
        assertTrue(audio.createNewFile());

        RecordingSummaryActivity summary = Robolectric.buildActivity(RecordingSummaryActivity.class, summaryIntent).setup().get();
        TestSupport.waitFor("summary", () -> "Mowa na wesele".contentEquals(
                ((TextView) summary.findViewById(R.id.speech_name_summary)).getText()));
        assertEquals("01:05", ((TextView) summary.findViewById(R.id.time_counter_summary)).getText().toString());

        summary.findViewById(R.id.save_recording).performClick();
        // Saving finishes the summary and opens the structure screen on the listen tab for this
        // speech.
        assertTrue(summary.isFinishing());
        Intent saved = shadowOf(summary).getNextStartedActivity();
        assertEquals(SpeechStructureActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(speechId, saved.getSerializableExtra("speech_id"));
        assertEquals(SpeechStructureActivity.TAB_INDEX_LISTEN, saved.getSerializableExtra("tab_id"));

        summary.findViewById(R.id.discard_recording).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_record_discarding), ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // Declining leaves the summary open, starts nothing and keeps the audio file.
        confirm.findViewById(R.id.no).performClick();
        assertNull(shadowOf(summary).getNextStartedActivity());
        assertTrue(audio.exists());

        summary.findViewById(R.id.discard_recording).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent discarded = shadowOf(summary).getNextStartedActivity();
        assertEquals(SpeechStructureActivity.class.getName(), discarded.getComponent().getClassName());
        assertEquals(speechId, discarded.getSerializableExtra("speech_id"));
        // Confirming removes both the row and the audio file, and the count below checks that the
        // row's items were removed as well.
        TestSupport.waitFor("recording deleted", () -> storedRecording() == null && !audio.exists());
        int items = offMain(() -> {
            // Counted with a raw query on RecordingItem by the old recording id, since the
            // recording itself is gone.
            try (android.database.Cursor c = db.query("SELECT COUNT(*) FROM RecordingItem WHERE recording_id = ?", new Object[]{row.getRid()})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
        assertEquals(0, items);
    }

    @Test
    public void prompterFollowsPartTimestampsAndTheSignalBeepsAtEachBoundary() throws Exception {
        // Started straight from a config with no banners, where the emoji bar stays hidden, unlike
        // the practice tab with delay position 4.
        record(new RecordingConfig(DifficultyLevel.VERY_EASY, BannerType.NONE, 3), speechId);
        assertFalse(shown(R.id.emoji_bar));

        // At 30 s the first boundary is reached and next_part_for shows 1. The prompter switches
        // one second later, at 31 s.
        seconds(30);
        assertEquals("Element: Wstęp", text(R.id.current_part));
        assertEquals("1", text(R.id.next_part_for));
        seconds(1);
        // The part of 0 s is skipped.
        assertEquals("Element: Rozwinięcie", text(R.id.current_part));
        assertEquals("Element: Zakończenie", text(R.id.next_part_title));
        assertEquals("45", text(R.id.next_part_for));
        // 31 + 44 = 75 s is the second boundary, again with 1 left.
        seconds(44);
        assertEquals("Element: Rozwinięcie", text(R.id.current_part));
        assertEquals("1", text(R.id.next_part_for));
        seconds(1);
        assertEquals("Element: Zakończenie", text(R.id.current_part));
        // The last part has no next part, so its frame is hidden.
        assertFalse(shown(R.id.next_part_frame));
        // At 136 s, past the 130 s end, the last part stays shown, and beeps have played only at
        // the three boundaries.
        seconds(60);
        assertEquals("Element: Zakończenie", text(R.id.current_part));
        assertEquals(Arrays.asList("30:beep.mp3", "75:beep.mp3", "115:beep.mp3"), soundsPlayed());
    }

    private List<Boolean> marks() {
        return Arrays.asList(shown(R.id.ok_mark), shown(R.id.warning_mark), shown(R.id.danger_mark));
    }

    @Test
    public void bannersShowAtTheirSecondsBeforeTheSchemaEnds() throws Exception {
        List<Boolean> none = Arrays.asList(false, false, false);
        ActivityController<SpeechRecorderActivity> warnings =
                record(new RecordingConfig(DifficultyLevel.EASY, BannerType.WARNINGS, 3), speechId);
        // The schema lasts 130 s, so at 10 s, 120 s are left and the ok mark shows. It stays for 5
        // s and then hides.
        seconds(9);
        assertEquals(none, marks());
        seconds(1); // 120 s left
        assertEquals(Arrays.asList(true, false, false), marks());
        seconds(5);
        assertEquals(none, marks());
        // 10 + 5 + 55 = 70 s, leaving 60 s, which shows the ok and warning marks.
        seconds(55); // 60 s left
        assertEquals(Arrays.asList(true, true, false), marks());
        seconds(5);
        assertEquals(none, marks());
        // At 75 + 54 = 129 s no mark shows, and at 130 s all three marks show.
        seconds(54);
        assertEquals(none, marks());
        seconds(1); // the end
        assertEquals(Arrays.asList(true, true, true), marks());
        // The first recorder is closed before the second one starts.
        warnings.pause().stop().destroy();

        // The strict limit shows only the danger banner, at the end.
        record(new RecordingConfig(DifficultyLevel.CUSTOM, BannerType.TIME_CONSTRAINT, 3), speechId);
        seconds(129);
        assertEquals(none, marks());
        seconds(1);
        assertEquals(Arrays.asList(true, true, true), marks());
    }

    @Test
    public void surroundingSoundsStayApartAndOvationsCloseTheSpeech() throws Exception {
        // 80 s: sounds may fall in seconds 1 to 70, at most 3, each at least 31 s from the others.
        int shortSpeech = insertSpeech(80, part("Całość", 80, 0));
        record(new RecordingConfig(DifficultyLevel.HARD, BannerType.TIME_CONSTRAINT, 3), shortSpeech);
        assertFalse(shown(R.id.next_part_frame));
        // 81 s takes the chronometer one second past the 80 s end, so the ovations have started.
        seconds(81);

        List<String> played = soundsPlayed();
        // The last player created is the ovation, at second 80, and the rest are surrounding
        // sounds.
        String last = played.remove(played.size() - 1);
        assertTrue(last, last.startsWith("80:ovations"));
        List<Integer> times = new ArrayList<>();
        for (String sound : played) {
            String[] p = sound.split(":");
            assertTrue(sound, SpeechRecorderActivity.Companion.getSURROUNDING_SOUNDS().contains(p[1]));
            times.add(Integer.parseInt(p[0]));
        }
        // At least two must play. Since any two must be more than 30 s apart within seconds 1 to
        // 70, at most three fit, e.g. 1, 32 and 63, because 94 is past 70.
        assertTrue(played.toString(), times.size() >= 2 && times.size() <= 3);
        for (int i = 0; i < times.size(); i++) {
            assertTrue(played.toString(), times.get(i) >= 1 && times.get(i) <= 70);
            for (int j = i + 1; j < times.size(); j++) {
                assertTrue(played.toString(), Math.abs(times.get(i) - times.get(j)) > 30);
            }
        }
    }

    @Test
    public void countdownRotatedMidwayOpensTheRecorderOnce() throws Exception {
        Intent intent = new Intent(app, CountDownActivity.class).putExtra("speech_id", speechId)
                .putExtra("recording_config", new RecordingConfig(DifficultyLevel.VERY_EASY, BannerType.NONE, 3));
        ActivityController<CountDownActivity> countDown = Robolectric.buildActivity(CountDownActivity.class, intent).setup();
        seconds(1);
        // After 1 s the countdown is rebuilt as on rotation, and 5 more seconds let it run to its
        // end.
        countDown.recreate();
        seconds(5);
        int opened = 0;
        // Starts are read from the application shadow, so starts from both the first and the
        // recreated activity are counted.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; opened++) {
            assertEquals(SpeechRecorderActivity.class.getName(), i.getComponent().getClassName());
        }
        // Exactly one start means neither the destroyed instance nor the rebuilt one opened a
        // second recorder.
        assertEquals(1, opened);
    }

    @Test
    public void recorderLeftBeforeItsSpeechLoadsClosesWithoutASummary() throws Exception {
        // No speech has this id, so the recorder stays as it is before a speech loads.
        Intent intent = new Intent(app, SpeechRecorderActivity.class).putExtra("speech_id", -1)
                .putExtra("recording_config", new RecordingConfig(DifficultyLevel.VERY_EASY, BannerType.NONE, 3));
        ActivityController<SpeechRecorderActivity> controller = Robolectric.buildActivity(SpeechRecorderActivity.class, intent).setup();
        // Going back before loading must start no summary, and the lifecycle must then run to
        // destroy without throwing.
        controller.get().onBackPressed();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}

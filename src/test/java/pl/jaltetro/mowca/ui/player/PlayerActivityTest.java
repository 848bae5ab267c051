/*
 * Drives the recording player screen under Robolectric against recordings seeded through Seed,
 * covering part stamping, seeking, emoji comments, read mode for finished recordings and reloads
 * of the recording. open starts the player for a stored recording id and returns only once the
 * speech title shows. rows and row lay the parts list out, so that view holders exist before any
 * row is read or clicked, and click idles the main looper after every tap. Stored state is checked
 * by reading the recording back with Seed.stored, waiting on a condition wherever the write
 * happens after the tap.
 */
package pl.jaltetro.mowca.ui.player;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.ExtendedRecordingItem;
import pl.jaltetro.mowca.ui.reports.ReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.offMain;
import static pl.jaltetro.mowca.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static PlayerActivity open(int rid) throws Exception {
        Intent intent = new Intent(Seed.context(), PlayerActivity.class).putExtra("recording_id", rid);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Waiting on the title keeps every test from reading counters or rows before the recording
        // has been loaded into the screen.
        waitFor("recording loaded", () -> text(activity, R.id.speech_title).equals("Mowa"));
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(PlayerActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the list out and gives each row's title (parts) or emoji (comments). */
    private static String rows(PlayerActivity activity) {
        RecyclerView list = Seed.laidOut(activity.findViewById(R.id.parts_recycler_view));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for positions that are not laid out, and
            // laidOut above is what makes every position available here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Part rows carry a title view and comment rows do not, so the presence of R.id.title
            // tells the two kinds apart. Each entry is followed by a space and the trailing one is
            // trimmed, e.g. "Wstęp: Pytanie: Zakończenie:".
            rows.append(row.findViewById(R.id.title) != null ? text(row, R.id.title) : text(row, R.id.emoji_textview))
                    .append(' ');
        }
        return rows.toString().trim();
    }

    private static View row(PlayerActivity activity, int position) {
        // Called only for its layout pass, so the holder requested below exists.
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.parts_recycler_view))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a button and lets the main looper run, as between a user's taps (seeks complete there). */
    private static void click(PlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the timestamp of the stored item whose part_id is the seeded part's id, which is null
     * for an item with no stamp. A part with no item at all fails the test instead of returning
     * null.
     */
    private static Integer stamp(ExtendedRecording stored, Seed speech, int partIndex) {
        for (ExtendedRecordingItem item : stored.getItems()) {
            if (speech.parts[partIndex].getPid().equals(item.getPart_id())) {
                return item.getTimestamp();
            }
        }
        throw new AssertionError("no item for part " + partIndex);
    }

    private static Seed threeParts() throws Exception {
        return Seed.speech("Mowa", 300,
                Seed.part("Wstęp", 0, 60), Seed.part("Pytanie", 1, 0), Seed.part("Zakończenie", 2, 60));
    }

    @Test
    public void activeRecordingPlaysStampsPartsMovesPlaybackAndAsksForReport() throws Exception {
        Seed speech = threeParts();
        // Level 2, no score, active and 120 s long. The marks are stored out of part order and
        // none has a stamp yet.
        int rid = speech.recording(2, null, true, 120, Seed.MARCH_5,
                speech.mark(2, null), speech.mark(0, null), speech.mark(1, null));
        PlayerActivity activity = open(rid);
        assertEquals("2:00", text(activity, R.id.duration_text));
        // Rows follow the parts' order field (0, 1, 2), not the order in which the marks were
        // stored (2, 0, 1).
        assertEquals("Wstęp: Pytanie: Zakończenie:", rows(activity));

        click(activity, R.id.play_btn);
        // Twelve seconds of playback elapse on the main looper, so both checkbox taps below stamp
        // their part at 12 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        row(activity, 0).findViewById(R.id.icon).performClick();
        row(activity, 1).findViewById(R.id.icon).performClick();
        assertEquals("0:12", text(row(activity, 0), R.id.time));
        waitFor("stamps stored", () -> {
            ExtendedRecording stored = speech.stored(rid);
            return Integer.valueOf(12).equals(stamp(stored, speech, 0))
                    && Integer.valueOf(12).equals(stamp(stored, speech, 1));
        });
        // A second tap on an already stamped checkbox removes the stamp, which the store shows as
        // a null timestamp.
        row(activity, 1).findViewById(R.id.icon).performClick();
        waitFor("checkbox cleared", () -> stamp(speech.stored(rid), speech, 1) == null);

        click(activity, R.id.pause_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
        // The 3 s idle happens while paused, so the position stays at 12 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each seek moves 5 s: forward goes from 12 to 17 and backward back to 12. begin jumps to
        // 0 and end to the full 120 s.
        click(activity, R.id.forward_btn);
        assertEquals("00:17", text(activity, R.id.time_counter));
        click(activity, R.id.backward_btn);
        assertEquals("00:12", text(activity, R.id.time_counter));
        click(activity, R.id.begin_btn);
        assertEquals("00:00", text(activity, R.id.time_counter));
        click(activity, R.id.end_btn);
        assertEquals("02:00", text(activity, R.id.time_counter));

        click(activity, R.id.generate_report_btn);
        // The report button only opens a dialog. Its generate_report action is what starts
        // ReportActivity, with the recording id as extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.generate_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(rid, report.getSerializableExtra("recording_id"));
    }

    @Test
    public void emojiCommentGoesAfterTheLastEarlierStampAndItsEditedTextIsStored() throws Exception {
        Seed speech = threeParts();
        // Wstęp is stamped at 10 s, Pytanie is unstamped and Zakończenie is stamped at 50 s.
        int rid = speech.recording(2, null, true, 120, Seed.MARCH_5,
                speech.mark(0, 10), speech.mark(1, null), speech.mark(2, 50));
        PlayerActivity activity = open(rid);

        // Six forward taps at 5 s each put the position at 30 s, after Wstęp's 10 s stamp and
        // before Zakończenie's 50 s stamp.
        for (int i = 0; i < 6; i++) {
            click(activity, R.id.forward_btn);
        }
        click(activity, R.id.bang_emoji);
        // The comment lands right after Wstęp, the last row stamped before 30 s. The unstamped
        // Pytanie does not count as earlier and stays after the comment.
        assertEquals("Wstęp: \u203C\uFE0F Pytanie: Zakończenie:", rows(activity));
        waitFor("comment stored", () -> speech.stored(rid).getComments().size() == 1);

        click(activity, R.id.begin_btn);
        // At 0 s no part is stamped earlier, so the second comment goes to the top of the list.
        click(activity, R.id.question_mark_emoji);
        assertEquals("\u2754 Wstęp: \u203C\uFE0F Pytanie: Zakończenie:", rows(activity));

        // Position 2 is now the 30 s comment, after the new top comment and Wstęp. The wait below
        // finds it in the store by that 30 s timestamp together with the edited text.
        row(activity, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit_text)).setText("Za szybko");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Za szybko", text(row(activity, 2), R.id.content));
        waitFor("edited comment stored", () -> {
            for (ExtendedRecordingItem c : speech.stored(rid).getComments()) {
                if (c.getTimestamp() == 30 && "Za szybko".equals(c.getComment())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void finishedRecordingHidesBottomBarAndFiltersUnusedRows() throws Exception {
        Seed speech = threeParts();
        // Finished recording with score 55, which makes the player open in read mode.
        int rid = speech.recording(2, 55, false, 120, Seed.MARCH_5,
                speech.mark(0, 10), speech.mark(1, null), speech.mark(2, 50));
        PlayerActivity activity = open(rid);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
        // In read mode the stamping checkbox of a part row is hidden.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.icon).getVisibility());

        // Pytanie has no stamp, so hiding unused rows drops it and show_unused brings it back.
        click(activity, R.id.hide_unused);
        assertEquals("Wstęp: Zakończenie:", rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_unused).getVisibility());
        click(activity, R.id.show_unused);
        assertEquals("Wstęp: Pytanie: Zakończenie:", rows(activity));
    }

    /** Stores the recording through the player's own database, so that the player reads it anew. */
    private static void storeForPlayer(PlayerActivity activity, ExtendedRecording recording) throws Exception {
        // The database is taken by reflection from the activity's PlayerViewModel, so the write
        // goes to the same database object the player reads from.
        AppDatabase db = ReflectionHelpers.getField(ViewModelProviders.of(activity).get(PlayerViewModel.class), "db");
        offMain(() -> db.recordingDao().insert(recording.getRecording()));
    }

    @Test
    public void recordingReadAnewKeepsOnePlayerAndLocksCommentsOnceFinished() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the pause check below also
        // covers any extra player a reload may have made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Seed speech = threeParts();
        int rid = speech.recording(2, null, true, 120, Seed.MARCH_5, speech.mark(0, 10));
        PlayerActivity activity = open(rid);

        click(activity, R.id.play_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        click(activity, R.id.bang_emoji);
        waitFor("comment stored", () -> speech.stored(rid).getComments().size() == 1);
        // The object held before the write is kept, so the wait below ends only when the activity
        // holds a different recording object.
        Object shown = ReflectionHelpers.getField(activity, "recording");
        storeForPlayer(activity, speech.stored(rid));
        waitFor("recording read anew", () -> ReflectionHelpers.getField(activity, "recording") != shown);
        click(activity, R.id.pause_btn);
        // After pause, a player still in STARTED would mean a reload left a second player running.
        for (ShadowMediaPlayer player : players) {
            assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        }

        ExtendedRecording finished = speech.stored(rid);
        // Writing back the stored copy marked inactive switches the open player to read mode
        // without reopening it.
        finished.setActive(false);
        storeForPlayer(activity, finished);
        waitFor("read mode", () -> activity.findViewById(R.id.bottom_bar).getVisibility() == View.GONE);
        row(activity, 0).performClick();
        // No dialog may appear at all, so ShadowDialog.getLatestDialog stays null after the row
        // tap.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingThePlayerOfAMissingRecordingClosesIt() {
        Intent intent = new Intent(Seed.context(), PlayerActivity.class).putExtra("recording_id", -1);
        // Id -1 matches no stored recording. The test passes only if the lifecycle runs down to
        // destroy without throwing.
        Robolectric.buildActivity(PlayerActivity.class, intent).setup().pause().stop().destroy();
    }
}

/*
 * Checks the recordings tab of the speech structure screen. Each row must show its level name,
 * creation time and score, and a tap must open the player for an active recording and the report
 * for a finished one. A speech without recordings must show a message instead of the list, and a
 * recycled row must not keep an old score. openRecordingsTab starts the screen on tab 2 and keeps
 * frames coming until the fragment's list exists. Rows are found by their level title rather than
 * by position.
 */
package pl.jaltetro.mowca.ui.player;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.ui.reports.ReportActivity;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class RecordingListFragmentTest {

    @Before
    public void grantRecordAudio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static SpeechStructureActivity openRecordingsTab(int sid) throws Exception {
        Intent intent = new Intent(Seed.context(), SpeechStructureActivity.class)
                .putExtra("speech_id", sid).putExtra("tab_id", 2);
        SpeechStructureActivity activity = Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup().get();
        // The pager makes its pages on a layout pass, so frames must keep coming as on a device.
        waitFor("recordings tab", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return activity.findViewById(R.id.recording_recycler) != null;
        });
        return activity;
    }

    /** The row whose title is the given level name. */
    private static View row(RecyclerView list, String level) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Matching on the title keeps the lookup independent of the order in which the adapter
            // sorts recordings. A level with no row fails the test.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(level)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + level);
    }

    @Test
    public void recordingsTabListsLevelDateAndScoreAndOpensPlayerOrReport() throws Exception {
        Seed speech = Seed.speech("Mowa", 300, Seed.part("Wstęp", 0, 60));
        // An active level 2 recording without a score and a finished level 1 recording scored 73,
        // created a day apart.
        int active = speech.recording(2, null, true, 90, Seed.MARCH_5);
        int finished = speech.recording(1, 73, false, 120, Seed.MARCH_5.plusDays(1));

        SpeechStructureActivity activity = openRecordingsTab(speech.sid);
        RecyclerView list = activity.findViewById(R.id.recording_recycler);
        // The adapter and its items appear only after loading, so the count is awaited before the
        // rows are laid out and read.
        waitFor("two recordings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Seed.laidOut(list);
        assertEquals(View.GONE, activity.findViewById(R.id.no_recordings_text).getVisibility());

        // The stored level is an index into difficulty_level_options, so the expected titles come
        // from the same resource array, e.g. level 2 is levels[2].
        String[] levels = activity.getResources().getStringArray(R.array.difficulty_level_options);
        View activeRow = row(list, levels[2]);
        View finishedRow = row(list, levels[1]);
        // The stored time is shown as day/month/year followed by hours:minutes.
        assertEquals("05/03/2024 14:07", ((TextView) activeRow.findViewById(R.id.timestamp)).getText().toString());
        assertEquals("06/03/2024 14:07", ((TextView) finishedRow.findViewById(R.id.timestamp)).getText().toString());
        assertEquals("73%", ((TextView) finishedRow.findViewById(R.id.text_indicator)).getText().toString());

        // An active recording opens the player and a finished one the report, each carrying the
        // recording id as extra.
        activeRow.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(active, player.getSerializableExtra("recording_id"));

        finishedRow.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(finished, report.getSerializableExtra("recording_id"));
    }

    @Test
    public void speechWithoutRecordingsShowsTheEmptyMessage() throws Exception {
        Seed speech = Seed.speech("Mowa", 300, Seed.part("Wstęp", 0, 60));

        SpeechStructureActivity activity = openRecordingsTab(speech.sid);

        // The empty state is known only after the query returns, hence the wait before the list's
        // visibility is checked.
        waitFor("empty message", () -> activity.findViewById(R.id.no_recordings_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recording_recycler).getVisibility());
    }

    @Test
    public void unscoredRecordingScrolledIntoARowThatShowedAScoreShowsNone() throws Exception {
        Seed speech = Seed.speech("Mowa", 300, Seed.part("Wstęp", 0, 60));
        // Four finished recordings scored 73 are created before the single unscored active one,
        // which is expected at adapter position 4.
        for (int day = 0; day < 4; day++) {
            speech.recording(1, 73, false, 120, Seed.MARCH_5.plusDays(day));
        }
        speech.recording(2, null, true, 90, Seed.MARCH_5.plusDays(4));

        SpeechStructureActivity activity = openRecordingsTab(speech.sid);
        RecyclerView list = activity.findViewById(R.id.recording_recycler);
        waitFor("five recordings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // A list one row high, scrolled row by row, reuses the rows that scrolled away.
        int rowHeight = Seed.laidOut(list).getChildAt(0).getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, rowHeight);
        // Four scrolls of one row each bring position 4 into view in a holder reused from a row
        // that showed 73%.
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, rowHeight);
        }
        View last = list.findViewHolderForAdapterPosition(4).itemView;
        // An unscored recording must show ?? rather than keep the recycled 73%.
        assertEquals("??", ((TextView) last.findViewById(R.id.text_indicator)).getText().toString());
    }
}

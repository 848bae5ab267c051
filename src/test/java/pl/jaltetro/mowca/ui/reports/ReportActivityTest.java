/*
 * Drives ReportActivity end to end under Robolectric. A speech and its recordings are seeded
 * through Seed, and the activity is started with the new recording's id. The test then waits for
 * the score ring, reads the emojis of the three report lists, waits for the score to be stored and
 * the recording to be finished, and follows each link. Later screens are checked through the
 * shadow's queue of started activities, so each click's intent is taken before the next click.
 */
package pl.jaltetro.mowca.ui.reports;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.ui.player.PlayerActivity;
import pl.jaltetro.mowca.ui.player.Seed;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Seed.laidOut lays the list out so that findViewHolderForAdapterPosition returns a holder for
     * every row; the row emojis are joined with spaces in adapter order.
     */
    private static String emojis(ReportActivity activity, int recyclerId) {
        RecyclerView list = Seed.laidOut(activity.findViewById(recyclerId));
        StringBuilder emojis = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            emojis.append(((TextView) row.findViewById(R.id.emoji_textview)).getText()).append(' ');
        }
        return emojis.toString().trim();
    }

    private static Intent next(ShadowActivity shadow, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the activity
        // started by the latest click not yet checked.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void reportScoresTheRecordingStoresItAndLinksOn() throws Exception {
        Seed speech = Seed.speech("Mowa", 300,
                Seed.part("Wstęp", 0, 60), Seed.part("Rozwinięcie", 1, 120), Seed.part("Zakończenie", 2, 60));
        // An earlier recording, dated a day before, supplies the previous best of 40 used in the
        // expected 69.
        speech.recording(1, 40, false, 300, Seed.MARCH_5.minusDays(1));
        String thumbs = ExtendedRecording.THUMBS_UP;
        // Marks at 0, 60 and 240 s in a 330 s recording give the three parts 60, 180 and 90 s. The
        // two thumbs-up and one question mark are the comments scored in section 2.
        int rid = speech.recording(1, null, true, 330, Seed.MARCH_5,
                speech.mark(0, 0), speech.mark(1, 60), speech.mark(2, 240),
                Seed.comment(20, thumbs), Seed.comment(100, thumbs),
                Seed.comment(150, ExtendedRecording.QUESTION_MARK));

        Intent intent = new Intent(Seed.context(), ReportActivity.class).putExtra("recording_id", rid);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // Rozwinięcie ran 180 s of 120 (over by more than 10% of 300 s), Zakończenie 90 of 60.
        // Weighted mean of -20, 100 (sections 1), 50, 25 (section 2: three comments) and 92 (330 s
        // of 300) is 49; over the previous best 40 it gives 40 + 60 * 49 / 100 = 69.
        TextView ring = activity.findViewById(R.id.progress).findViewById(R.id.text_indicator);
        // The ring text may be filled after setup returns, so the test polls for it instead of
        // reading it once.
        waitFor("score", () -> ring.getText().toString().equals("69%"));
        assertEquals(activity.getString(R.string.report_progress_C),
                ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(GeneratorsKt.RULE_12_EMOJI_A + " " + GeneratorsKt.RULE_12_EMOJI_B,
                emojis(activity, R.id.first_recycler));
        assertEquals(GeneratorsKt.RULE_3_EMOJI_C + " " + GeneratorsKt.RULE_4_EMOJI_B,
                emojis(activity, R.id.second_recycler));
        assertEquals(GeneratorsKt.RULE_5_EMOJI_A + " " + GeneratorsKt.RULE_6_EMOJI_ABC,
                emojis(activity, R.id.third_recycler));
        // Storing the score and finishing the recording are polled as well; both must hold at the
        // same check.
        waitFor("score stored, recording finished", () -> {
            ExtendedRecording stored = speech.stored(rid);
            return Integer.valueOf(69).equals(stored.getScore()) && Boolean.FALSE.equals(stored.getActive());
        });

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.first_link).performClick();
        assertEquals(speech.sid, next(shadow, SpeechStructureActivity.class).getSerializableExtra("speech_id"));
        activity.findViewById(R.id.second_link).performClick();
        assertEquals(rid, next(shadow, PlayerActivity.class).getSerializableExtra("recording_id"));
        activity.findViewById(R.id.third_link).performClick();
        Intent practice = next(shadow, SpeechStructureActivity.class);
        assertEquals(speech.sid, practice.getSerializableExtra("speech_id"));
        // The third link opens the structure screen on tab 1 and carries level 3 in the intent.
        assertEquals(1, practice.getSerializableExtra("tab_id"));
        assertEquals(3, practice.getSerializableExtra("level"));
        activity.findViewById(R.id.ic_back).performClick();
        assertEquals(speech.sid, next(shadow, SpeechStructureActivity.class).getSerializableExtra("speech_id"));
    }
}

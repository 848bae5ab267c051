/*
 * Checks the report generator functions from GeneratorsKt under Robolectric, which supplies the
 * Context used to resolve expected strings. Small builders make items that carry only a time
 * stamp, parts paired with their actual seconds, and level 1 recordings carrying emoji comments.
 * section2 and section3 wrap the section generators and flatten each result into one string of
 * scores, emojis and the last item's text, so one assertion compares a whole section.
 */
package pl.jaltetro.mowca.ui.reports;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.ExtendedRecordingItem;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.Schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static pl.jaltetro.mowca.ui.reports.GeneratorsKt.*;

@RunWith(RobolectricTestRunner.class)
public class GeneratorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * All other arguments to make are null, so the stamp is the only thing the item carries; a
     * null stamp gives an item without a time.
     */
    private static ExtendedRecordingItem at(Integer second) {
        return ExtendedRecordingItem.Companion.make(null, null, null, second, null, null);
    }

    /** A part planned for planned seconds that took actual seconds, named "planned/actual". */
    private static Pair<ExtendedRecordingItem, Integer> timed(int planned, int actual) {
        // The stamp is fixed at 0; the tests read only the part's title, its planned seconds and
        // the paired actual seconds.
        ExtendedRecordingItem item = at(0);
        item.setPart(new Part(null, null, "", planned + "/" + actual, "", 1, 0, "", planned, 0, "", false));
        return new Pair<>(item, actual);
    }

    /**
     * Joins the picked parts' titles with single spaces, so the order of the picks shows in the
     * string, for example "60/100 60/85"; trim drops the trailing space.
     */
    private static String names(List<Pair<ExtendedRecordingItem, Integer>> picked) {
        StringBuilder names = new StringBuilder();
        for (Pair<ExtendedRecordingItem, Integer> p : picked) {
            names.append(p.getFirst().getPart().getOriginalTitle()).append(' ');
        }
        return names.toString().trim();
    }

    /** A level 1 recording of the given length against the schema's, with these emoji comments. */
    private static ExtendedRecording recording(int seconds, int schemaSeconds, String... emojis) {
        ExtendedRecording recording = new ExtendedRecording();
        recording.setRecording(new Recording(1, "r", null, 1, null, true, seconds, 1, 1));
        recording.setSchema(new Schema(1, schemaSeconds));
        List<ExtendedRecordingItem> items = new ArrayList<>();
        for (String emoji : emojis) {
            // Every comment item is stamped at 5 s with empty text, so only its emoji differs
            // between items.
            items.add(ExtendedRecordingItem.Companion.make(null, null, 1, 5, emoji, ""));
        }
        recording.setItems(items);
        return recording;
    }

    /** The items' emojis, then the last item's text. */
    private static String shown(List<SectionItem> items) {
        StringBuilder shown = new StringBuilder();
        for (SectionItem item : items) {
            shown.append(item.getEmoji()).append(' ');
        }
        // items.get(size - 1) throws on an empty list, so every section checked here must yield at
        // least one item; the empty section2 case relies on the default item.
        return shown + items.get(items.size() - 1).getText();
    }

    private String section2(String... emojis) {
        // The recording's 300 s match the schema's 300 s, so only the emoji comments vary between
        // calls; the second element is the list of (score, weight) pairs, printed by Pair's
        // toString.
        Pair<List<SectionItem>, List<Pair<Integer, Integer>>> section = getSection2(recording(300, 300, emojis), context);
        return section.getSecond() + " " + shown(section.getFirst());
    }

    private String section3(int seconds, int previousBest) {
        // There are no items and the second argument is an empty list, so the recording length
        // against 300 s and the previous best are the inputs that vary.
        Pair<List<SectionItem>, Integer> section = getSection3(
                recording(seconds, 300), Collections.emptyList(), previousBest, context);
        return section.getSecond() + " " + shown(section.getFirst());
    }

    @Test
    public void eachStampLastsUntilTheNextOneAndKeepsItsOwnDuration() {
        // c is stamped before b but listed after it. The expected durations follow stamp order
        // with the unstamped item first: 0 to 60 gives 60, 60 to 100 gives 40, and 100 to the 200
        // s total gives 100.
        ExtendedRecordingItem a = at(0), b = at(100), c = at(60);
        assertEquals(Arrays.asList(null, 60, 40, 100), getDurations(Arrays.asList(a, b, at(null), c), 200));

        // embelishDurations keeps input order and pairs each item with its duration, so b at index
        // 1 carries 100 and c at index 2 carries 40.
        List<Pair<ExtendedRecordingItem, Integer>> withDurations = embelishDurations(Arrays.asList(a, b, c), 200);
        assertSame(b, withDurations.get(1).getFirst());
        assertEquals(100, (int) withDurations.get(1).getSecond());
        assertEquals(40, (int) withDurations.get(2).getSecond());
    }

    @Test
    public void overflowAndUnderflowPickTheTwoWorstPastTheirLimits() {
        // Overflows are 16, 40, 25 and 15 s past the 60 s plan; shortfalls are 50, 21, 80 and 20 s
        // below plan.
        List<Pair<ExtendedRecordingItem, Integer>> parts = Arrays.asList(
                timed(60, 76), timed(60, 100), timed(60, 85), timed(60, 75),
                timed(100, 50), timed(100, 79), timed(200, 120), timed(100, 80));

        // The two largest overflows, 40 then 25 s, come out worst first. The two largest
        // shortfalls, 80 then 50 s, come out the same way, even though 100/50 is the lower
        // percentage.
        assertEquals("60/100 60/85", names(getTwoOverflow(parts)));
        assertEquals("200/120 100/50", names(getTwoUnderflow(parts)));
        // 120 of 200 planned seconds is 60 percent.
        assertEquals(60, getPercent(timed(200, 120)));
    }

    @Test
    public void scoreIsTheWeightedMeanTakenAsAShareOfWhatIsLeftAboveThePreviousBest() {
        List<Pair<Integer, Integer>> scores = Arrays.asList(new Pair<>(80, 1), new Pair<>(50, 2));

        // The weighted mean is (80 × 1 + 50 × 2) / 3 = 60.
        assertEquals(60, weightScore(scores));
        // 40 + (100 − 40) × 60 / 100 = 76: the mean fills that share of the room left above the
        // previous best of 40.
        assertEquals(76, getScore(scores, 40));
        // A negative score of -10 still yields 41, one above the previous best, rather than
        // falling below it.
        assertEquals(41, normalizeScore(-10, 40));
    }

    @Test
    public void sectionTwoScoresPositiveReactionsAndLowersAttentionWithEachComment() {
        String heart = ExtendedRecording.HEART, thumbs = ExtendedRecording.THUMBS_UP;
        String question = ExtendedRecording.QUESTION_MARK, bang = ExtendedRecording.EXCLAMATION;

        // Four positive reactions give 100 with a 0 entry beside it. Three comments give 25 and
        // 25. Six comments give 0 and -10, and the rule 4 A text takes the two counts 3 and 3. No
        // comments give a single 0 entry and the default text.
        assertEquals("[(100, 1), (0, 1)] " + RULE_3_EMOJI_B + " " + context.getString(R.string.text_rule_3_B),
                section2(heart, heart, thumbs, thumbs));
        assertEquals("[(25, 1), (25, 1)] " + RULE_4_EMOJI_B + " " + context.getString(R.string.text_rule_4_B),
                section2(thumbs, question, bang));
        assertEquals("[(0, 1), (-10, 1)] " + RULE_4_EMOJI_A + " " + context.getString(R.string.text_rule_4_A, 3, 3),
                section2(question, question, question, bang, bang, bang));
        assertEquals("[(0, 1)] " + DEFAULT_EMOJI + " " + context.getString(R.string.text_section_2_default),
                section2());
    }

    @Test
    public void sectionThreeScoresLengthOnABellCurveAndAdvisesOnTheLevel() {
        // A 330 s recording of a 300 s schema scores 92 and a 240 s one scores 72; each pairs a
        // rule 5 emoji with the level advice emoji and text.
        assertEquals("92 " + RULE_5_EMOJI_A + " " + RULE_6_EMOJI_ABC + " " + context.getString(R.string.text_rule_6_A),
                section3(330, 0));
        assertEquals("72 " + RULE_5_EMOJI_F + " " + RULE_6_EMOJI_ABC + " " + context.getString(R.string.text_rule_6_B),
                section3(240, 0));
        // 180 s of 300 scores 27; over a previous 20 that is 20 + 80 * 27 / 100 = 41, up by 21.
        assertEquals("41 " + RULE_5_EMOJI_G + " " + RULE_6_EMOJI_ABC + " " + context.getString(R.string.text_rule_6_C,
                context.getString(R.string.text_rule_6_C_2)), section3(180, 20));
        // A recording with no level is advised as level 0.
        ExtendedRecording noLevel = recording(180, 300);
        noLevel.setLevel(null);
        // get(1) is the second of the two items built for the recording, the advice item whose
        // text the other cases read as the last item.
        assertEquals(context.getString(R.string.text_rule_6_C, context.getString(R.string.text_rule_6_C_1)),
                getSection3(noLevel, Collections.emptyList(), 20, context).getFirst().get(1).getText());
        // At 600 s, double the schema, the score drops to 1 and the advice switches to rule 6 D.
        assertEquals("1 " + RULE_5_EMOJI_C + " " + RULE_6_EMOJI_D + " " + context.getString(R.string.text_rule_6_D),
                section3(600, 0));
    }

    @Test
    public void suggestedLevelFollowsScoreAndGain() {
        // Between the two 40/15 cases only the third argument changes, which moves the result from
        // 3 to 2; a gain of 5 instead of 15 lowers it to 1.
        assertEquals(4, getSuggestedLevel(85, 0, 1));
        assertEquals(3, getSuggestedLevel(60, 0, 0));
        assertEquals(3, getSuggestedLevel(40, 15, 3));
        assertEquals(2, getSuggestedLevel(40, 15, 1));
        assertEquals(1, getSuggestedLevel(40, 5, 1));
    }
}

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneratorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ExtendedRecordingItem at(Integer second) {
        return ExtendedRecordingItem.Companion.make(null, null, null, second, null, null);
    }

    /** A part item planned for planned seconds that actually took actual seconds. */
    private static Pair<ExtendedRecordingItem, Integer> timed(int planned, int actual) {
        ExtendedRecordingItem item = at(0);
        item.setPart(new Part(null, null, "", "P" + planned + "/" + actual, "", 1, 0, "", planned, 0, "", false));
        return new Pair<>(item, actual);
    }

    private static String names(List<Pair<ExtendedRecordingItem, Integer>> picked) {
        StringBuilder names = new StringBuilder();
        for (Pair<ExtendedRecordingItem, Integer> p : picked) {
            names.append(p.getFirst().getPart().getOriginalTitle()).append(' ');
        }
        return names.toString().trim();
    }

    private static ExtendedRecording recording(int seconds, int schemaSeconds, int level, String... emojis) {
        ExtendedRecording recording = new ExtendedRecording();
        recording.setRecording(new Recording(1, "r", null, level, null, true, seconds, 1, 1));
        recording.setSchema(new Schema(1, schemaSeconds));
        List<ExtendedRecordingItem> items = new ArrayList<>();
        for (String emoji : emojis) {
            items.add(ExtendedRecordingItem.Companion.make(null, null, 1, 5, emoji, ""));
        }
        recording.setItems(items);
        return recording;
    }

    private static String emojis(List<SectionItem> items) {
        StringBuilder emojis = new StringBuilder();
        for (SectionItem item : items) {
            emojis.append(item.getEmoji()).append(' ');
        }
        return emojis.toString().trim();
    }

    @Test
    public void eachStampLastsUntilTheNextOneAndKeepsItsOwnDuration() {
        ExtendedRecordingItem a = at(0), b = at(100), c = at(60);
        assertEquals(Arrays.asList(null, 60, 40, 100), GeneratorsKt.getDurations(Arrays.asList(a, b, at(null), c), 200));

        List<Pair<ExtendedRecordingItem, Integer>> withDurations = GeneratorsKt.embelishDurations(Arrays.asList(a, b, c), 200);
        assertSame(b, withDurations.get(1).getFirst());
        assertEquals(100, (int) withDurations.get(1).getSecond());
        assertEquals(40, (int) withDurations.get(2).getSecond());
    }

    @Test
    public void overflowAndUnderflowPickTheTwoWorstPastTheirLimits() {
        List<Pair<ExtendedRecordingItem, Integer>> parts = Arrays.asList(
                timed(60, 76), timed(60, 100), timed(60, 85), timed(60, 75),
                timed(100, 50), timed(100, 79), timed(200, 120), timed(100, 80));

        assertEquals("P60/100 P60/85", names(GeneratorsKt.getTwoOverflow(parts)));
        assertEquals("P200/120 P100/50", names(GeneratorsKt.getTwoUnderflow(parts)));
        assertEquals(60, GeneratorsKt.getPercent(timed(200, 120)));
    }

    @Test
    public void scoreIsTheWeightedMeanTakenAsAShareOfWhatIsLeftAboveThePreviousBest() {
        List<Pair<Integer, Integer>> scores = Arrays.asList(new Pair<>(80, 1), new Pair<>(50, 2));

        assertEquals(60, GeneratorsKt.weightScore(scores));
        assertEquals(76, GeneratorsKt.getScore(scores, 40));
        assertEquals(41, GeneratorsKt.normalizeScore(-10, 40));
    }

    @Test
    public void sectionTwoScoresPositiveReactionsAndPenalisesQuestionsAndExclamations() {
        String heart = ExtendedRecording.HEART, thumbs = ExtendedRecording.THUMBS_UP;
        String question = ExtendedRecording.QUESTION_MARK, bang = ExtendedRecording.EXCLAMATION;

        Pair<List<SectionItem>, List<Pair<Integer, Integer>>> applause =
                GeneratorsKt.getSection2(recording(300, 300, 1, heart, heart, thumbs, thumbs), context);
        assertEquals(Arrays.asList(new Pair<>(100, 1), new Pair<>(100, 1)), applause.getSecond());
        assertEquals(GeneratorsKt.RULE_3_EMOJI_B, emojis(applause.getFirst()));

        Pair<List<SectionItem>, List<Pair<Integer, Integer>>> mixed =
                GeneratorsKt.getSection2(recording(300, 300, 1, thumbs, question, bang), context);
        assertEquals(Arrays.asList(new Pair<>(25, 1), new Pair<>(50, 1)), mixed.getSecond());
        assertEquals(GeneratorsKt.RULE_4_EMOJI_B, emojis(mixed.getFirst()));

        Pair<List<SectionItem>, List<Pair<Integer, Integer>>> puzzled = GeneratorsKt.getSection2(
                recording(300, 300, 1, question, question, question, bang, bang, bang), context);
        assertEquals(Arrays.asList(new Pair<>(0, 1), new Pair<>(-10, 1)), puzzled.getSecond());
        assertEquals(GeneratorsKt.RULE_4_EMOJI_A, emojis(puzzled.getFirst()));

        Pair<List<SectionItem>, List<Pair<Integer, Integer>>> silent =
                GeneratorsKt.getSection2(recording(300, 300, 1), context);
        assertEquals(Collections.singletonList(new Pair<>(0, 1)), silent.getSecond());
        assertEquals(context.getString(R.string.text_section_2_default), silent.getFirst().get(0).getText());
    }

    @Test
    public void sectionThreeScoresLengthOnABellCurveAndAdvisesOnTheLevel() {
        List<Pair<Integer, Integer>> none = Collections.emptyList();

        Pair<List<SectionItem>, Integer> slightlyLong = GeneratorsKt.getSection3(recording(330, 300, 1), none, 0, context);
        assertEquals(92, (int) slightlyLong.getSecond());
        assertEquals(GeneratorsKt.RULE_5_EMOJI_A + " " + GeneratorsKt.RULE_6_EMOJI_ABC, emojis(slightlyLong.getFirst()));
        assertEquals(context.getString(R.string.text_rule_6_A), slightlyLong.getFirst().get(1).getText());

        Pair<List<SectionItem>, Integer> short80 = GeneratorsKt.getSection3(recording(240, 300, 1), none, 0, context);
        assertEquals(72, (int) short80.getSecond());
        assertEquals(GeneratorsKt.RULE_5_EMOJI_F, short80.getFirst().get(0).getEmoji());
        assertEquals(context.getString(R.string.text_rule_6_B), short80.getFirst().get(1).getText());

        // 180 s of 300 scores 27; over a previous 20 that is 20 + 80 * 27 / 100 = 41, up by 21.
        Pair<List<SectionItem>, Integer> growing = GeneratorsKt.getSection3(recording(180, 300, 1), none, 20, context);
        assertEquals(41, (int) growing.getSecond());
        assertEquals(GeneratorsKt.RULE_5_EMOJI_G, growing.getFirst().get(0).getEmoji());
        assertTrue(growing.getFirst().get(1).getText().contains(context.getString(R.string.text_rule_6_C_2)));

        Pair<List<SectionItem>, Integer> doubled = GeneratorsKt.getSection3(recording(600, 300, 1), none, 0, context);
        assertEquals(1, (int) doubled.getSecond());
        assertEquals(GeneratorsKt.RULE_5_EMOJI_C + " " + GeneratorsKt.RULE_6_EMOJI_D, emojis(doubled.getFirst()));
    }

    @Test
    public void suggestedLevelFollowsScoreAndGain() {
        assertEquals(4, GeneratorsKt.getSuggestedLevel(85, 0, 1));
        assertEquals(3, GeneratorsKt.getSuggestedLevel(60, 0, 0));
        assertEquals(3, GeneratorsKt.getSuggestedLevel(40, 15, 3));
        assertEquals(2, GeneratorsKt.getSuggestedLevel(40, 15, 1));
        assertEquals(1, GeneratorsKt.getSuggestedLevel(40, 5, 1));
    }
}

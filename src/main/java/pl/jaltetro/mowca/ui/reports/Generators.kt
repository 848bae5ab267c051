/*
 * Builds the three sections of a recording report, each a list of emoji-and-text SectionItems,
 * along with scores. getSection1 keeps items that have a timestamp and a positive part duration,
 * and measures each one as the gap to the next timestamp or to the recording's end. It then picks
 * the two largest overruns and shortfalls and scores and comments on them. getSection2 scores and
 * comments on counts of reactions, questions, exclamations and comments. getSection3 rates total
 * duration against the schema, averages that rating with weighted partial scores of the shape
 * sections 1 and 2 return, builds it onto prevScore, and picks a level comment with
 * getSuggestedLevel's thresholds.
 */
package pl.jaltetro.mowca.ui.reports

import android.content.Context

import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.ExtendedRecordingItem
import kotlin.math.pow

/**
 * Functions for report generation from recordings.
 */
fun getDurations(
    items: List<ExtendedRecordingItem>,
    recordingDuration: Int
): List<Int?> {
    // sortedBy puts null timestamps first, so a non-null item is never followed by a null one and
    // the !! below holds; null items map to null. Example: timestamps 10 and 40 with
    // recordingDuration 100 give 30 and 60, the last running to the recording's end.
    val sortedItems = items.sortedBy { it.timestamp }
    return sortedItems
        .mapIndexed { i: Int, item: ExtendedRecordingItem ->
            val timestamp = item.timestamp ?: return@mapIndexed null
            val nextItem = sortedItems.getOrNull(i + 1)
            return@mapIndexed if (nextItem == null)
                recordingDuration - timestamp
            else
                nextItem.timestamp!! - timestamp
        }
}

fun getTimedItems(items: List<ExtendedRecordingItem>): List<ExtendedRecordingItem> {
    // The later !! dereferences of timestamp and part duration rely on this filter; an item with
    // no part counts as duration 0 and is dropped.
    return items.filter {
        it.timestamp != null && (it.part?.duration ?: 0) > 0
    }
}

fun embelishDurations(
    items: List<ExtendedRecordingItem>,
    recordingDuration: Int
): List<Pair<ExtendedRecordingItem, Int>> {
    val durations = getDurations(items, recordingDuration)

    // The !! needs a duration for every item, so every timestamp must be non-null, as getTimedItems
    // ensures. durations follow sorted order, so each item is looked up by its sorted position.
    val sortedItems = items.sortedBy { it.timestamp }
    // indexOf compares by equality and returns the first match, so items that compare equal all
    // take the duration at that first sorted position; the result keeps the input order.
    return items.map { it to durations[sortedItems.indexOf(it)]!! }
}

fun getTwoOverflow(
    items: List<Pair<ExtendedRecordingItem, Int>>
): List<Pair<ExtendedRecordingItem, Int>> {
    // Keeps pairs whose measured duration exceeds the item's duration by more than 15, largest
    // excess first, at most two: planned 60 and measured 90 gives excess 30 and is kept, measured
    // 70 is not.
    return items
        .filter { it.second > it.first.duration!! && it.second - it.first.duration!! > 15 }
        .sortedByDescending { it.second - it.first.duration!! }
        .take(2)
}

fun getTwoUnderflow(
    items: List<Pair<ExtendedRecordingItem, Int>>
): List<Pair<ExtendedRecordingItem, Int>> {
    // Keeps pairs measured under 80% of the item's duration, most negative difference first:
    // planned 60 and measured 40 gives 0.67 and difference -20.
    return items
        .filter {
            (it.second.toFloat() / it.first.duration!!) < 0.8
        }
        .sortedBy { it.second - it.first.duration!! }
        .take(2)
}

fun getPercent(item: Pair<ExtendedRecordingItem, Int>): Int {
    // Measured duration as a truncated percentage of the part's duration: 45 of 60 gives 75.
    return ((item.second.toFloat() / item.first.part!!.duration!!) * 100).toInt()
}

// Returns a weighted average of scores for given factors.
// Items are pairs of partial score + weight
fun weightScore(scores: List<Pair<Int, Int>>): Int {
    // Integer division truncates, and the weights must not sum to zero, as with an empty list, or
    // this throws ArithmeticException. Example: (80, 1) and (-20, 1) give 60 / 2 = 30.
    return scores
        .map { it.first * it.second }
        .sum() / scores
        .map { it.second }
        .sum()
}

// Returns a normalized, absolute score, including history.
fun normalizeScore(weightedScore: Int, lastScore: Int): Int {
    // The weighted score takes its share of what is left up to 100, at least 1: lastScore 40 with
    // 70 gives 40 + 60 * 70 / 100 = 82; lastScore 0 with 70 gives 70.
    return lastScore + maxOf(
        1, (100 - lastScore) * weightedScore / 100
    )
}

fun getScore(scores: List<Pair<Int, Int>>, prevScore: Int): Int {
    // With prevScore 50 and a weighted average of 80, normalizeScore gives 50 + 50 * 80 / 100 =
    // 90.
    val weightedScore = weightScore(scores)
    return normalizeScore(weightedScore, prevScore)
}

fun getPartialScoresRule12(
    items: List<Pair<ExtendedRecordingItem, Int>>,
    refPoint: Double
): Array<Int>? {
    // Null rather than an empty array lets getSection1 substitute 100 instead of summing to 0.
    if (items.isEmpty()) {
        return null
    }

    return items.map {
        // Each item scores RULE_12_SCORE_B when its excess over the part's duration is beyond
        // refPoint, else RULE_12_SCORE_A; two B items sum to -40.
        if (it.second - it.first.part!!.duration!! > refPoint) RULE_12_SCORE_B else RULE_12_SCORE_A
    }
        .toTypedArray()
}


fun getSectionItemsRule12(
    sectionItemParams: List<Pair<String, String>>
): List<SectionItem> {
    return sectionItemParams.map {
        SectionItem(it.first, it.second)
    }
}

const val DEFAULT_EMOJI = "😀"
const val RULE_12_EMOJI_A = "❗"
const val RULE_12_EMOJI_B = "👎"
const val RULE_12_SCORE_A = 0
const val RULE_12_SCORE_B = -20

fun getSection1(recording: ExtendedRecording, context: Context)
        : Pair<List<SectionItem>, List<Pair<Int, Int>>> {

    // With no recording duration, the last timed item's measured duration becomes minus its
    // timestamp.
    val recordingDuration = recording.duration ?: 0

    val overtimeItems = getTwoOverflow(
        embelishDurations(
            getTimedItems(
                recording.items
            ),
            recordingDuration
        )
    )

    // The same timed, measured items feed both selections, so both see identical durations.
    val undertimeItems = getTwoUnderflow(
        embelishDurations(
            getTimedItems(
                recording.items
            ),
            recordingDuration
        )
    )

    // Partial lesson timings score:
    // -20 points for each stage overtime by more than 10% of the schema duration
    val refPoint = (recording.schema.duration ?: 300) * 0.1
    // A schema duration of 600 gives refPoint 60; a missing one gives 30.
    val partialScoreOvertime = getPartialScoresRule12(overtimeItems, refPoint)
    val partialScoreUndertime = getPartialScoresRule12(undertimeItems, refPoint)

    // Overtime and undertime scores, each with a weight of 1; 100 when there is nothing to score
    val partialScores: List<Pair<Int, Int>> = listOf(
        Pair(partialScoreOvertime?.sum() ?: 1 * 100, 1),
        Pair(partialScoreUndertime?.sum() ?: 1 * 100, 1)
    )

    // With refPoint 60, planned 120 and measured 200 gives excess 80, beyond refPoint, so emoji A
    // and text variant A.
    val generalComments: List<Pair<String, String>> = overtimeItems.map {
        if (it.second - it.first.duration!! > refPoint) {
            Pair(RULE_12_EMOJI_A, getTextRule1("A", it, recordingDuration, context))
        } else {
            Pair(RULE_12_EMOJI_B, getTextRule1("B", it, recordingDuration, context))
        }
    } + undertimeItems.map {
        // For undertime items a shortfall below refPoint gives variant A and a larger one B.
        if (it.first.duration!! - it.second < refPoint) {
            Pair(RULE_12_EMOJI_A, getTextRule2("A", it, context))
        } else {
            Pair(RULE_12_EMOJI_B, getTextRule2("B", it, context))
        }
    }

    val sectionItems = getSectionItemsRule12(generalComments)
    val defaultSectionItems = getSectionItemsRule12(listOf(Pair(DEFAULT_EMOJI, getDefaultTextSection1(context))))

    // If no comments for this section have been generated, return the default one.
    if (sectionItems.isEmpty()) {
        return Pair(defaultSectionItems, partialScores)
    }
    return Pair(sectionItems, partialScores)
}


const val RULE_3_EMOJI_A = "🤩"
const val RULE_3_EMOJI_B = "👌"
const val RULE_3_EMOJI_C = "🤔"
const val RULE_4_EMOJI_A = "😲"
const val RULE_4_EMOJI_B = "❔"
fun getSection2(recording: ExtendedRecording, context: Context):
        Pair<List<SectionItem>, List<Pair<Int, Int>>> {
    val beautifulPartialScore: Int
    val attentivePartialScore: Int

    // Hearts and thumbs count together: 4 or more give 100, 1 to 3 give 25 each (3 gives 75), none
    // gives 0.
    val totalReactions: Int = recording.hearts.size + recording.thumbs.size

    when {
        totalReactions >= 4 -> {
            beautifulPartialScore = 100
        }
        totalReactions in 1..3 -> {
            beautifulPartialScore = totalReactions * 25
        }
        else -> {
            beautifulPartialScore = 0
        }
    }
    val maxPoints = 100
    val penaltyPoints = 5

    val questions = recording.questions.size
    val exclamations = recording.exclamations.size
    val totalAttentiveReactions = questions + exclamations
    val totalNegativeReactions = recording.comments.size
    attentivePartialScore = when {
        // More than four comments go below zero by 5 per extra comment: 6 comments give -10.
        totalNegativeReactions > 4 -> {
            (totalNegativeReactions - 4) * -penaltyPoints
        }
        // One reaction gives 75 and four give 0.
        totalNegativeReactions in 1..4 -> {
            maxPoints - (totalNegativeReactions * 25)
        }
        else -> {
            maxPoints
        }
    }

    val comments: MutableList<SectionItem> = mutableListOf()

    // Reaction comment: more than 5 gets variant A, 4 or 5 B, 2 or 3 C, 0 or 1 nothing.
    if (totalReactions > 5) {
        comments += SectionItem(RULE_3_EMOJI_A, getTextRule3("A", context))
    } else if (totalReactions >= 4) {
        comments += SectionItem(RULE_3_EMOJI_B, getTextRule3("B", context))
    } else if (totalReactions > 1) {
        comments += SectionItem(RULE_3_EMOJI_C, getTextRule3("C", context))
    }

    // Questions plus exclamations: 4 or more give variant A, 1 to 3 B, none adds no item.
    if (totalAttentiveReactions >= 4) {
        comments += SectionItem(RULE_4_EMOJI_A, getTextRule4("A", recording, context))
    } else if (totalAttentiveReactions > 0) {
        comments += SectionItem(RULE_4_EMOJI_B, getTextRule4("B", recording, context))
    }

    // If the recording has comments, return the generated section items and scores.
    if (recording.comments.isNotEmpty()) {
        // The check is on the recording's comments, not the local list; without them the generated
        // items and both scores are replaced by the default text and a single (0, 1) pair.
        return Pair(
            comments,
            listOf(Pair(beautifulPartialScore, 1), Pair(attentivePartialScore, 1))
        )
    }

    // Otherwise return default value
    return Pair(
        listOf(
            SectionItem(
                DEFAULT_EMOJI,
                getDefaultTextSection2(context)
            )
        ),
        listOf(Pair(0, 1))
    )
}

const val RULE_5_EMOJI_A = "🕐"
const val RULE_5_EMOJI_B = "🕒"
const val RULE_5_EMOJI_C = "🕔"
const val RULE_5_EMOJI_D = "🕚"
const val RULE_5_EMOJI_E = "🕙"
const val RULE_5_EMOJI_F = "🕘"
const val RULE_5_EMOJI_G = "🕖"

const val RULE_6_EMOJI_ABC = "✔"
const val RULE_6_EMOJI_D = "❓"
fun getSection3(
    recording: ExtendedRecording,
    partialScores: List<Pair<Int, Int>>,
    prevScore: Int,
    context: Context
): Pair<List<SectionItem>, Int> {

    val recordingDuration = recording.duration ?: 0
    val schemaDuration = recording.schema.duration ?: 0
    // Bell-shaped time score, 100 at an exact match and falling as the duration ratio moves from
    // 1: 1.1 times the schema gives 92, 1.25 times gives 60. A zero schema duration yields
    // Infinity or NaN in the ratio, both ending as 0.
    val score = (100 * Math.pow(
        Math.E,
        -8.0 * (recordingDuration.toDouble() / schemaDuration.toDouble() - 1).pow(2)
    )).toInt()

    val comments: MutableList<SectionItem> = mutableListOf()

    // Rule 5: time statistics
    if (recordingDuration > schemaDuration) {
        // The overrun check is strict, so a recording exactly on schema takes the else branch with
        // score 100 and variant D.
        when {
            score > 90 -> {
                comments += SectionItem(RULE_5_EMOJI_A, getTextRule5("A", recording, context))
            }
            score > 70 -> {
                comments += SectionItem(RULE_5_EMOJI_B, getTextRule5("B", recording, context))
            }
            else -> {
                comments += SectionItem(RULE_5_EMOJI_C, getTextRule5("C", recording, context))
            }
        }
    } else {
        when {
            score > 90 -> {
                comments += SectionItem(RULE_5_EMOJI_D, getTextRule5("D", recording, context))
            }
            score > 80 -> {
                comments += SectionItem(RULE_5_EMOJI_E, getTextRule5("E", recording, context))
            }
            score > 60 -> {
                comments += SectionItem(RULE_5_EMOJI_F, getTextRule5("F", recording, context))
            }
            else -> {
                comments += SectionItem(RULE_5_EMOJI_G, getTextRule5("G", recording, context))
            }
        }
    }

    /* Rule 6: level */
    // A recording with no level is treated as level 0, as ReportActivity does.
    val level = recording.level ?: 0
    val comment: SectionItem
    // The time score joins the given partial scores with weight 1 before averaging and normalizing
    // against prevScore.
    val newScore = getScore(
        partialScores + listOf(Pair(score, 1)),
        prevScore
    )
    // && binds tighter than ||, so variant B needs level 3 with a rise above 10, or any score
    // above 50. Variants match getSuggestedLevel with level as prevLevel: A to 4, B to 3, C to
    // level plus one, D unchanged.
    if (newScore > 80) {
        comment = SectionItem(RULE_6_EMOJI_ABC, getTextRule6("A", level, context))
    } else if (level == 3 && newScore - prevScore > 10 || newScore > 50) {
        comment = SectionItem(RULE_6_EMOJI_ABC, getTextRule6("B", level, context))
    } else if (newScore - prevScore > 10 && level < 3) {
        comment = SectionItem(RULE_6_EMOJI_ABC, getTextRule6("C", level, context))
    } else {
        comment = SectionItem(RULE_6_EMOJI_D, getTextRule6("D", level, context))
    }

    comments += comment

    return Pair(comments, newScore)
}

fun getPercent(value: Int, total: Int): Int {
    // Truncated percentage: 3 of 4 gives 75; a zero total gives Int.MAX_VALUE for a positive value
    // and 0 for zero, by Float-to-Int conversion.
    return ((value.toFloat() / total) * 100).toInt()
}

fun getSuggestedLevel(progress: Int, delta: Int, prevLevel: Int): Int {
    // Checks run in order: progress 60 gives 3 at any level; progress 40 with delta 15 raises
    // level 1 to 2 but keeps level 3 at 3; otherwise the level stays.
    if (progress > 80) {
        return 4
    } else if (prevLevel == 3 && delta > 10 || progress > 50) {
        return 3
    } else if (delta > 10 && prevLevel < 3) {
        return prevLevel + 1
    }
    return prevLevel
}

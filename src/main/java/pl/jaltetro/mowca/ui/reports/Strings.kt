/*
 * Turns report rule outcomes into localized sentences. Each getTextRuleN picks a string resource
 * by its letter modifier and fills the placeholders from a recording item, the whole recording or
 * a level. Unknown modifiers raise IllegalArgumentException, except in rule 5, which looks the
 * resource up by a name built from the modifier.
 */
package pl.jaltetro.mowca.ui.reports

import android.content.Context
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.ExtendedRecordingItem
import pl.jaltetro.mowca.util.ViewUtils

fun getDefaultTextSection1(context: Context): String =
        context.resources.getString(R.string.text_section_1_default)

fun getDefaultTextSection2(context: Context): String =
        context.resources.getString(R.string.text_section_2_default)

/**
 * For A, a second percentage comes from getPercent on item.second and recordingDuration, and B
 * leaves it out. A null part passes null as the title.
 */
fun getTextRule1(modifier: String, item: Pair<ExtendedRecordingItem, Int>, recordingDuration: Int, context: Context): String {
    return when (modifier) {
        "A" -> context.resources.getString(R.string.text_rule_1_A, item.first.part?.fullTitle(),
                getPercent(item), getPercent(item.second, recordingDuration))
        "B" -> context.resources.getString(R.string.text_rule_1_B, item.first.part?.fullTitle(),
                getPercent(item))
        else -> throw IllegalArgumentException("Unknown modifier for rule1: $modifier")
    }
}

/**
 * B passes the raw count item.second and the part's duration, and the !! throws
 * NullPointerException when the part or its duration is null.
 */
fun getTextRule2(modifier: String, item: Pair<ExtendedRecordingItem, Int>, context: Context): String {
    return when (modifier) {
        "A" -> context.resources.getString(R.string.text_rule_2_A, item.first.part?.fullTitle(),
                getPercent(item)
        )
        "B" -> context.resources.getString(R.string.text_rule_2_B, item.first.part?.fullTitle(),
                item.second, item.first.part?.duration!!
        )
        else -> throw IllegalArgumentException("Unknown modifier for rule2: $modifier")
    }
}

fun getTextRule3(modifier: String, context: Context): String =
    when (modifier) {
        "A" -> context.resources.getString(R.string.text_rule_3_A)
        "B" -> context.resources.getString(R.string.text_rule_3_B)
        "C" -> context.resources.getString(R.string.text_rule_3_C)
        else -> throw IllegalArgumentException("Unknown modifier for rule3: $modifier")
    }

fun getTextRule4(modifier: String, recording: ExtendedRecording, context: Context): String =
        when (modifier) {
            "A" -> context.resources.getString(R.string.text_rule_4_A,
                    recording.questions.size, recording.exclamations.size)
            "B" -> context.resources.getString(R.string.text_rule_4_B)
            else -> throw IllegalArgumentException("Unknown modifier for rule4: $modifier")
        }

/**
 * The second argument is the schema duration divided by 60 in integer arithmetic, with null
 * counting as 0, so 150 gives 2 and 59 gives 0.
 */
fun getTextRule5(modifier: String, recording: ExtendedRecording,  context: Context): String {
    val id = "text_rule_5_$modifier"    // FIXME: this is a mighty hack
    // getIdentifier returns 0 when no string has that name, and getString then throws
    // Resources.NotFoundException, so each modifier passed here needs a matching text_rule_5_
    // resource.
    return context.resources.getString(context.resources.getIdentifier(id, "string", context.packageName),
            ViewUtils.displayableDuration(recording.duration),
            (recording.schema.duration ?: 0) / 60)
}

fun getTextRule6(modifier: String, level: Int, context: Context): String =
        when (modifier) {
            "A" -> context.resources.getString(R.string.text_rule_6_A)
            "B" -> context.resources.getString(R.string.text_rule_6_B)
            "C" -> {
                // Level 0 picks C_1, 1 picks C_2, and any other value, negatives included, picks
                // C_3. The chosen text is then put into the text_rule_6_C template.
                val text = when (level) {
                    0-> context.resources.getString(R.string.text_rule_6_C_1)
                    1-> context.resources.getString(R.string.text_rule_6_C_2)
                    else-> context.resources.getString(R.string.text_rule_6_C_3)
                }
                context.resources.getString(R.string.text_rule_6_C, text)
            }
            "D" -> context.resources.getString(R.string.text_rule_6_D)
            else -> throw IllegalArgumentException("Unknown modifier for rule6: $modifier")
        }

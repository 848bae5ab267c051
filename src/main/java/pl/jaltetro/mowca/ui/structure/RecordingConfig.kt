/*
 * Holds the recording settings for a practice session, keyed by difficulty level, plus four
 * editable flags and a banner type that apply only to the CUSTOM level. Each fixed level maps to a
 * preset flag list and a default banner in maps that are rebuilt on every call, so the CUSTOM
 * entries always read the current customProps and customBannerType. Callers set level and then
 * read levelProps, defaultBanner or currentBannerTypeIndex. copyCustomOptionFrom seeds the custom
 * flags from any level's preset.
 */
package pl.jaltetro.mowca.ui.structure

import android.content.Context
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.util.BannerType
import pl.jaltetro.mowca.util.DifficultyLevel
import java.io.Serializable

class RecordingConfig(var level: DifficultyLevel = DifficultyLevel.VERY_EASY,
                          var timeoutSignal: BannerType = BannerType.NONE,
                          var delay: Int? = null) : Serializable {

    /**
     * Positions within every four-item flag list returned by levelProps and written by
     * setCustomProp.
     */
    companion object {
        const val PROMPTER_INDEX = 0
        const val NEXT_PART_SIGNAL_INDEX = 1
        const val RANDOM_SOUNDS_INDEX = 2
        const val OVATIONS_INDEX = 3
    }
    /**
     * Always four items, so setCustomProp accepts indexes 0 to 3 only; any other index throws.
     */
    private var customProps = arrayOf(false, false, false, false)
    var customBannerType = BannerType.NONE

    /**
     * The CUSTOM entry is a list view backed by the current array, so later setCustomProp calls
     * show through it until clearCustomProps or copyCustomOptionFrom replaces the array.
     */
    private fun getProps() = hashMapOf(
            DifficultyLevel.VERY_EASY to listOf(true, true, false, false),
            DifficultyLevel.EASY to listOf(false, false, false, false),
            DifficultyLevel.NORMAL to listOf(false, false, true, false),
            DifficultyLevel.HARD to listOf(false, false, true, true),
            DifficultyLevel.CUSTOM to customProps.asList()
    )

    private fun defaultBanners() = hashMapOf(
            DifficultyLevel.VERY_EASY to BannerType.NONE,
            DifficultyLevel.EASY to BannerType.WARNINGS,
            DifficultyLevel.NORMAL to BannerType.WARNINGS,
            DifficultyLevel.HARD to BannerType.TIME_CONSTRAINT,
            DifficultyLevel.CUSTOM to customBannerType
    )

    fun currentLevelDescription(context: Context) = context.getString(when (level) {
        DifficultyLevel.VERY_EASY -> R.string.very_easy_level_description
        DifficultyLevel.EASY -> R.string.easy_level_description
        DifficultyLevel.NORMAL -> R.string.normal_level_description
        DifficultyLevel.HARD -> R.string.hard_level_description
        DifficultyLevel.CUSTOM -> R.string.custom_level_description
    })

    /**
     * Takes the position of the level's default banner and falls back to 0 when the level has no
     * map entry.
     */
    fun currentBannerTypeIndex() = defaultBanners()[level]?.position ?: 0

    fun defaultBanner() = defaultBanners()[level] ?: BannerType.NONE

    /**
     * For example, NORMAL yields [false, false, true, false], which turns on only the
     * RANDOM_SOUNDS_INDEX flag.
     */
    val levelProps get() = getProps()[level] ?: listOf(false, false, false, false)

    fun setCustomProp(index: Int, value: Boolean) {
        customProps[index] = value
    }

    fun isCustomLevelSelected() = level == DifficultyLevel.CUSTOM

    fun clearCustomProps() {
        // Swaps in a fresh array instead of filling the old one, so lists already taken from
        // levelProps keep their earlier values.
        customProps = Array(customProps.size, { false })
    }

    fun copyCustomOptionFrom(level: DifficultyLevel) {
        // toTypedArray copies the preset, so later custom edits never change it; for example, HARD
        // gives [false, false, true, true].
        customProps = getProps()[level]?.toTypedArray() ?: arrayOf(false, false, false, false)
    }
}

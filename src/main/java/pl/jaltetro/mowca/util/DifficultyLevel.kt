/*
 * Maps values 0 to 4 to entries by list index, and to labels by indexing the
 * difficulty_level_options string array; out-of-range values throw.
 */
package pl.jaltetro.mowca.util

import android.content.Context
import pl.jaltetro.mowca.R

enum class DifficultyLevel (val value: Int) {
    VERY_EASY(0),
    EASY(1),
    NORMAL(2),
    HARD(3),
    CUSTOM(4);

    companion object {
        fun get(value: Int) : DifficultyLevel {
            return listOf(VERY_EASY, EASY, NORMAL, HARD, CUSTOM)[value]
        }

        fun getString(value: Int, context: Context): String {
            return context.resources.getStringArray(R.array.difficulty_level_options)[value] ?: ""
        }
    }
}

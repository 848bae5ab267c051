/*
 * Holds shared constants: an integer code, string keys, a time zone, a date-time formatter,
 * difficulty values and a space amount in megabytes.
 */
package pl.jaltetro.mowca.util

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

// consts that make life easier

class Constants {

    companion object {
        const val EDIT_PART_REQUEST = 1

        // key names
        const val SPEECH_ID = "speech_id"
        const val PART_PROTO = "partProto"
        const val PART = "part"
        const val PARTS = "parts"
        const val TAB_ID = "tab_id"
        const val RECORDING_ID = "recording_id"
        const val RECORDING_CONFIG = "recording_config"
        const val DURATION = "duration"
        const val TEMPLATE = "template"
        const val SPEECH = "speech"
        const val LEVEL = "level"


        // date/time
        val GMT1 = ZoneId.of("GMT+1")
        /**
         * HH gives 24-hour clock hours, 00 to 23.
         */
        val DATEFORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")

        // difficulty levels
        val DIFFICULTY_LEVELS = listOf(1,2,3,4,5)

        const val REQUIRED_AVAILABLE_SPACE_MB = 50
    }
}

/*
 * Lets Room store OffsetDateTime values as ISO offset date-time text and read them back, with null
 * mapping to null in both directions.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.TypeConverter
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

object AppTypeConverters {
    private val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    @JvmStatic
    @TypeConverter
    fun toOffsetDateTime(value: String?): OffsetDateTime? {
        return value?.let {
            // A string that is not in that format makes parse throw.
            formatter.parse(value, OffsetDateTime::from)
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromOffsetDateTime(date: OffsetDateTime?): String? {
        return date?.format(formatter)
    }
}

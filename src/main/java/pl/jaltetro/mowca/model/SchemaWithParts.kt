/*
 * Room result that embeds a Schema row and loads the Part rows whose schema_id equals its scid;
 * duration and scid read and write through to the embedded schema, and toSchema builds a new
 * Schema from those two fields.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Relation

import java.io.Serializable

class SchemaWithParts : Serializable {
    @Embedded
    var schema = Schema(null, null)

    @Relation(parentColumn = "scid", entityColumn = "schema_id")
    var parts: List<Part> = emptyList()

    var duration: Int?
        set(duration) {
            schema.duration = duration
        }
        get() {
            return schema.duration
        }

    var scid: Int?
        set(scid) {
            schema.scid = scid
        }
        get() {
            return schema.scid
        }
    fun toSchema(): Schema {
        return Schema(
            scid = schema.scid,
            duration = schema.duration
        )
    }
}

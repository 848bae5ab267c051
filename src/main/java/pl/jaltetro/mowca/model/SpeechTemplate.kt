/*
 * Serializable template of a name, short description and part prototypes; toString prints all
 * three in braces.
 */
package pl.jaltetro.mowca.model

import java.io.Serializable
import java.util.Arrays

class SpeechTemplate(val name: String = "",
                val shortDescription: String = "",
                val parts: ArrayList<PartProto> = ArrayList()
) : Serializable {

    override fun toString(): String{
        return "{ "+name+", "+shortDescription+", "+Arrays.toString(parts.toTypedArray())+" }"
    }
}

/*
 * Receives each part the user confirmed for deletion, after it is removed.
 */
package pl.jaltetro.mowca.ui.schema

import pl.jaltetro.mowca.model.Part

interface OnPartDeletedListener {
    fun onPartDeleted(part: Part)
}

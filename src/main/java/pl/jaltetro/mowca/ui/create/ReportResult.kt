/*
 * Holds a report's text, title icon resource and point count.
 */
package pl.jaltetro.mowca.ui.create

data class ReportResult(
        val text: String,
        val titleIconResource: Int,
        val points: Int
)

/*
 * One report row: an emoji string and the text shown beside it.
 */
package pl.jaltetro.mowca.ui.reports

class SectionItem(val emoji: String, val text: String)

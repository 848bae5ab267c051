package pl.jaltetro.mowca.ui.catalog

/**
 * Implemented by one, in order to filter its contents
 */
interface FilterableSection {
    /**
     * Called on every search text change, including an empty string.
     */
    fun filter(query: String)
}

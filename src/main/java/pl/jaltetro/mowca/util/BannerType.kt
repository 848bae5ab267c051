/*
 * Enumerates banner kinds with positions; get indexes a list, so position 3 throws
 * IndexOutOfBoundsException.
 */
package pl.jaltetro.mowca.util

enum class BannerType (val position: Int) {
    NONE(0),
    WARNINGS(1),
    TIME_CONSTRAINT(2);

    companion object {
        operator fun get(position: Int): BannerType {
            return listOf(NONE, WARNINGS, TIME_CONSTRAINT)[position]
        }
    }
}

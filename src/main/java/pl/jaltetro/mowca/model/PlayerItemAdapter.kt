/*
 * Abstract base holding a mutable, nullable time value that subclasses such as Part inherit.
 */
package pl.jaltetro.mowca.model

abstract class PlayerItemAdapter(
        var time: Int? = null
)

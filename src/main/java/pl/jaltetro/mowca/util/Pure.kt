/*
 * Declares a member-less marker annotation kept at runtime for reflective lookup.
 */
package pl.jaltetro.mowca.util

@Retention(AnnotationRetention.RUNTIME)
annotation class Pure

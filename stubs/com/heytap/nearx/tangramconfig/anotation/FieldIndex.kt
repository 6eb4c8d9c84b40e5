/* Stand-in for a module of the network library (not served). */
package com.heytap.nearx.tangramconfig.anotation

/** The column of a config row that fills the field, from 1. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)

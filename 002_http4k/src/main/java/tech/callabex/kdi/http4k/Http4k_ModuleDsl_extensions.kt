/*
 * Adds an http4k entry to ModuleDsl; each access wraps the receiver in a new KdiHttp4kModuleDsl.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.dsl.module.ModuleDsl

val ModuleDsl.http4k: KdiHttp4kModuleDsl
    get() = KdiHttp4kModuleDsl(this)

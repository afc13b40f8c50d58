/*
 * Provides one shared scope named KdiHttp4k by forwarding every BuiltScope.Delegate call to a
 * built scope.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.builder.scope.BuiltScope

/**
 * The builder chain runs once, when this object is first initialized.
 */
object KdiHttp4kSetupScope : BuiltScope.Delegate by Kdi.scopeBuilder("KdiHttp4k")
  .inheritLogger()
  .bootstrapper({ Http4kKdiBootstrapper })
  .build()

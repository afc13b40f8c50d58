/*
 * Holds one scope spec with the fixed id KdiHttp4k, built when the object initializes, whose
 * bootstrapper factory creates an Http4kSetupBootstrapper.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.spec.BaseSpec

object Http4kSetupScope: BaseSpec.Delegate {

    const val scopeId = "KdiHttp4k"

    override val scopeSpec: BaseSpec =
        Kdi.scopeSpec(scopeId)
            .bootstrapper {
                Http4kSetupBootstrapper()
            }
            .build()
}

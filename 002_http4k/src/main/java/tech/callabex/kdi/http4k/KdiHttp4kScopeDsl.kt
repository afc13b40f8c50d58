package tech.callabex.kdi.http4k

import org.http4k.core.Filter
import org.http4k.core.Request
import org.http4k.core.RequestContexts
import org.http4k.filter.ServerFilters
import org.http4k.lens.BiDiLens
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.dsl.ScopeDsl

class KdiHttp4kScopeDsl(val scopeDsl: ScopeDsl) {
    suspend inline fun <reified T : Any> getKey(tag: Any = Kdi.defaultTag): BiDiLens<in Request, T> {
        // lenses are registered under a tag that combines the given tag with the lens value type
        val requestTag = RequestContextKeyTag<T>(tag)

        return scopeDsl.get<BiDiLens<Request, T>>(requestTag)
    }

    suspend fun initialiseRequestContext(): Filter {
        return ServerFilters.InitialiseRequestContext(scopeDsl.get<RequestContexts>())
    }
}

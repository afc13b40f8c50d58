package tech.callabex.kdi.dsl

import tech.callabex.kdi.KdiException
import tech.callabex.kdi.data_structure.Kdi

class ScopeDsl(
  val level: Int,
  val kdi: Kdi,
) {

  /**
   * Return a component instantiated by [Kdi] or `null` if we cannot find an instantiator.
   */
  suspend inline fun <reified T : Any> getOrNull(tag: Any = Kdi.defaultTag): T? {
    val descriptor = Kdi.descriptor<T>(tag)
    kdi.logger.trace { "Attempting retrieval of component with descriptor: $descriptor" }

    val providerWithMeta = kdi.scopes[level].creatorMap[descriptor] ?: run {
      kdi.logger.trace { "Unable to retrieve component with descriptor: $descriptor" }
      return null
    }
    kdi.logger.trace { "Retrieved component with descriptor: $descriptor" }

    // The destructured level shadows this scope's level, so the provider runs in a scope at the
    // level stored with it rather than the caller's level.
    val (provider, level) = providerWithMeta
    val scopeDsl = ScopeDsl(level, kdi)
    @Suppress("UNCHECKED_CAST")
    return provider(scopeDsl) as T
  }

  /**
   * Return a component instantiated by [Kdi]. Throws [KdiException] when we are unable to provide
   * an instantiation of [T].
   */
  suspend inline fun <reified T : Any> get(tag: Any = Kdi.defaultTag): T {
    val descriptor = Kdi.descriptor<T>(tag)
    // A request for Kdi itself returns this instance directly and never goes through the creator
    // map.
    if (descriptor.fqcn == Kdi.fqcn) {
      kdi.logger.trace { "Accessing reference to Kdi" }
      @Suppress("UNCHECKED_CAST")
      return kdi as T
    }
    return getOrNull(tag) ?: "Unable to retrieve component for descriptor: $descriptor".let {
      kdi.logger.error { it }
      throw KdiException(it)
    }
  }

  /**
   * Return all tracked instantiations of [T]. Each call invokes every tracked provider for [T].
   */
  suspend inline fun <reified T : Any> getAll(): Set<T> {
    // qualifiedName is null for local and anonymous classes.
    val fqcn = T::class.qualifiedName
      ?: throw IllegalStateException("Attempting to retrieve generic class fqcn")
    kdi.logger.trace { "Attempting retrieval of tracked components with fqcn: $fqcn" }

    // An fqcn with no tracked providers yields an empty set, not an error.
    val providerMetas = kdi.scopes[level].trackedCreatorMap[fqcn]

    // Results go into a set, so providers returning equal instances collapse into one entry.
    return mutableSetOf<T>().apply {
      providerMetas?.forEach { providerWithMeta ->
        val (provider, level) = providerWithMeta
        val scopeDsl = ScopeDsl(level, kdi)
        @Suppress("UNCHECKED_CAST")
        add(provider(scopeDsl) as T)
      }
    }
  }
}

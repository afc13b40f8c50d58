/*
 * Tests the module DSL's registration kinds and the module factories. instance hands back the very
 * object given, single builds once and then reuses that object, and provider builds a new object
 * on each lookup. A tag tells apart entries of the same type. Tracked registrations are gathered
 * across chained scopes by getAll, yet stay reachable by their own type and tag.
 */
package tech.callabex.kdi

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.dsl.module
import tech.callabex.kdi.dsl.modules
import tech.callabex.kdi.dsl.tracked

interface Plugin {
  val name: String
}

class NamedPlugin(override val name: String) : Plugin

class KdiModulesTest {
  @Test
  fun `instance, single and provider, with and without a tag`() {
    val a = A("instance")
    val spec = Kdi.moduleSpec("m") {
      instance(a)
      instance(A("tagged instance"), "t")
      single { B(A("single")) }
      single("t") { B(A("tagged single")) }
      provider { NamedPlugin("provider") }
      provider("t") { NamedPlugin("tagged provider") }
    }
    runApp(spec) {
      runBlocking {
        assertSame(a, it.get<A>())
        assertEquals("tagged instance", it.get<A>("t").name)
        // single hands out the same object on every lookup.
        assertSame(it.get<B>(), it.get<B>())
        assertEquals("single", it.get<B>().a.name)
        assertSame(it.get<B>("t"), it.get<B>("t"))
        assertEquals("tagged single", it.get<B>("t").a.name)
        // provider builds a new object each time.
        assertNotSame(it.get<NamedPlugin>(), it.get<NamedPlugin>())
        assertEquals("provider", it.get<NamedPlugin>().name)
        assertEquals("tagged provider", it.get<NamedPlugin>("t").name)
      }
    }
  }

  @Test
  fun `modules come from the module dsls and every modules factory`() {
    // Each bootstrapper just returns the given factory, so a scope adds whatever modules that
    // factory yields.
    fun spec(id: String, factory: KdiModulesFactory) = Kdi.scopeSpec(id).bootstrapper { factory }.build()
    val specs = arrayOf(
      spec("invoke", KdiModulesFactory.invoke(module { instance("vararg", "1") }, module { instance("2", "2") })),
      spec("list", KdiModulesFactory.invoke(modules { +module { instance("list", "3") } })),
      spec("module", KdiModulesFactory.module { instance("module", "4") }),
      spec("modules", KdiModulesFactory.modules { +module { instance("modules", "5") } }),
      spec("empty", KdiModulesFactory.empty),
    )
    // Tags "1" to "5" pick one string each; the empty factory adds none.
    val found = runApp(*specs) { dsl -> (1..5).map { runBlocking { dsl.get<String>(it.toString()) } } }
    assertEquals(listOf("vararg", "2", "list", "module", "modules"), found)
  }

  @Test
  fun `getAll returns every tracked component across the chained scopes`() {
    val one = Kdi.moduleSpec("one") {
      tracked<Plugin>().instance(NamedPlugin("instance"))
      tracked<Plugin>().single("s") { NamedPlugin("single") }
    }
    val two = Kdi.moduleSpec("two") { tracked<Plugin>().provider({ NamedPlugin("provider") }, "p") }
    runApp(one, two) {
      runBlocking {
        // Tracked entries from both scopes are found, whatever their kind or tag.
        assertEquals(setOf("instance", "single", "provider"), it.getAll<Plugin>().map { p -> p.name }.toSet())
        // A tracked single is also registered under its concrete type and tag.
        assertEquals("single", it.get<NamedPlugin>("s").name)
      }
    }
  }
}

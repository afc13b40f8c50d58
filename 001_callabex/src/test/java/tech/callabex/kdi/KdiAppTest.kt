/*
 * Exercises the container end to end. Each test builds an app spec from scope specs and runs an
 * executor against the finished scope chain. It then checks what the executor gets back, what
 * RecordingLogger kept, or what was printed to stdout. Scopes run one after another, so
 * bootstrappers and later modules can read what earlier scopes registered and can also replace it.
 * The tests pin the exact text of warnings and errors, so a change to those messages must also
 * change these assertions.
 */
package tech.callabex.kdi

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import tech.callabex.HelloWorld
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.data_structure.ScopeExecutor
import tech.callabex.kdi.dsl.ScopeExtensionDsl
import tech.callabex.kdi.logging.Logger
import tech.callabex.kdi.spec.MultipleSpec
import tech.callabex.kdi.spec.ScopeSpec

class A(val name: String)
class B(val a: A)
data class Trail(val ids: List<String>)

/** Keeps every line it is told, with its level. */
class RecordingLogger : Logger {
  /**
   * Each message block is run as soon as log is called, so every message lands here no matter its
   * level.
   */
  val lines = mutableListOf<Pair<Logger.Level, String>>()
  override fun log(level: Logger.Level, block: () -> String) {
    lines += level to block()
  }
  /**
   * The throwable is dropped and only the message is kept, so tests compare message text alone.
   */
  override fun log(level: Logger.Level, throwable: Throwable, block: () -> String) = log(level, block)
}

/**
 * Uses defaults of no logging and no scope extensions, and blocks the calling thread until the
 * executor returns, passing its result back.
 */
fun <T> runApp(
  vararg specs: ScopeSpec,
  logger: Logger = Logger.nothingLogger,
  extensions: ScopeExtensionDsl.() -> Unit = {},
  executor: ScopeExecutor<T>,
): T = runBlocking {
  Kdi.appSpec("test").logger(logger).scopeExtensions(extensions).specs(*specs).execute(executor)
}

class KdiAppTest {
  /**
   * Swaps System.out for an autoflushing buffer and restores it in finally, so a throwing block
   * cannot leave later tests printing into the buffer.
   */
  private fun printed(block: () -> Unit): String {
    val out = System.out
    val buffer = ByteArrayOutputStream()
    System.setOut(PrintStream(buffer, true))
    try {
      block()
    } finally {
      System.setOut(out)
    }
    return buffer.toString()
  }

  /** A scope whose bootstrapper adds its id to the [Trail] of the scopes before it. */
  private fun trailSpec(id: String) = Kdi.scopeSpec(id)
    .bootstrapper {
      // Reads the Trail the earlier scopes left, or starts from an empty list, then registers a
      // longer copy: scope "a" yields [a], and "b" then reads [a] and yields [a, b].
      val trail = Trail((getOrNull<Trail>()?.ids ?: emptyList()) + id)
      KdiModulesFactory.module { instance(trail) }
    }
    .build()

  @Test
  fun `execute returns what the executor returned`() {
    val result = runBlocking {
      Kdi.appSpec("app").noLogger().noScopeExtensions()
        .spec(Kdi.moduleSpec("m") { instance(A("a")) })
        .execute { it.get<A>().name + "!" }
    }
    assertEquals("a!", result)
  }

  @Test
  fun `specs with no spec throws`() {
    assertThrows<KdiException> { Kdi.appSpec().noLogger().noScopeExtensions().specs() }
  }

  @Test
  fun `a scope runs its pre-modules, bootstrapper and post-modules in order`() {
    val spec = Kdi.scopeSpec("s")
      .module { instance(A("pre")) }
      .bootstrapper {
        // Sees A("pre") because the bootstrapper runs after the pre-module and before the
        // post-module.
        val a = get<A>()
        KdiModulesFactory.module { instance(B(a)) }
      }
      .module { instance(A("post")) }
      .build()
    runApp(spec) {
      // B was built from the pre-module's A, while a fresh lookup of A gets the post-module's A,
      // which came later and replaced it.
      assertEquals("pre", it.get<B>().a.name)
      assertEquals("post", it.get<A>().name)
    }
  }

  @Test
  fun `chained specs run in order, nested ones depth first`() {
    // Nested MultipleSpecs are flattened depth first, so the trail reads a, b, c.
    val trail = runApp(trailSpec("a"), MultipleSpec(trailSpec("b"), MultipleSpec(trailSpec("c")))) {
      it.get<Trail>()
    }
    assertEquals(listOf("a", "b", "c"), trail.ids)
  }

  @Test
  fun `a later scope overrides with a warning and a component resolves in its own scope`() {
    val logger = RecordingLogger()
    val one = Kdi.moduleSpec("one") {
      instance(A("one"))
      // get() runs in scope "one", so B gets A("one") even though scope "two" later replaces A.
      provider { B(get()) }
    }
    val two = Kdi.modulesSpec("two") { +tech.callabex.kdi.dsl.module { instance(A("two")) } }
    runApp(one, two, logger = logger) {
      assertEquals("two", it.get<A>().name)
      assertEquals("one", it.get<B>().a.name)
    }
    // Must match the logged warning word for word.
    val warning = "component with descriptor: ${Kdi.descriptor<A>()} is being overridden by a later scope!"
    assertTrue(Logger.Level.WARN to warning in logger.lines)
  }

  @Test
  fun `a failing bootstrapper names its scope`() {
    // The error thrown inside the bootstrapper surfaces as a KdiException naming scope "boom".
    val spec = Kdi.scopeSpec("boom").bootstrapper { error("no") }.build()
    val e = assertThrows<KdiException> { runApp(spec) { } }
    assertEquals("bootstrapper for scope: boom failed", e.message)
  }

  @Test
  fun `lookup finds, misses and hands back the container`() {
    val logger = RecordingLogger()
    runApp(Kdi.moduleSpec("m") { instance(A("a"), tag = "t") }, logger = logger) {
      assertEquals("a", it.get<A>("t").name)
      // A is registered only under tag "t", and the tag is part of the lookup, so the untagged
      // lookup finds nothing.
      assertNull(it.getOrNull<A>())
      // The container can look itself up as a component.
      assertSame(it.kdi, it.get<Kdi>())
      // get is a suspend call, and assertThrows takes a plain lambda, hence runBlocking.
      val e = assertThrows<KdiException> { runBlocking { it.get<A>() } }
      val message = "Unable to retrieve component for descriptor: ${Kdi.descriptor<A>()}"
      assertEquals(message, e.message)
      // A failed get logs at ERROR the same message it throws.
      assertTrue(Logger.Level.ERROR to message in logger.lines)
    }
  }

  @Test
  fun `scope extensions run before the bootstrapper and after the post-modules`() {
    val spec = Kdi.scopeSpec("s")
      .bootstrapper {
        val a = get<A>()
        val tag = get<String>("pre")
        KdiModulesFactory.module { instance(B(a)); instance(tag, "boot") }
      }
      .module { instance(A("post")); instance("post", "post") }
      .build()
    // Pre extensions for "s" run before the bootstrapper, so it reads their A and "pre" string.
    // Post extensions run after the post-modules and so override A and the "post" string. The
    // "other" extension targets another scope id.
    runApp(spec, extensions = {
      "s" preModule { instance(A("pre-extension")) }
      "s" preModules { +tech.callabex.kdi.dsl.module { instance("pre-modules", "pre") } }
      "s" preProvider { KdiModulesFactory.module { instance("pre-provider", "pre-provider") } }
      "s" postModule { instance(A("post-extension")) }
      "s" postModules { +tech.callabex.kdi.dsl.module { instance("post-modules", "post") } }
      "s" postProvider { KdiModulesFactory.module { instance("post-provider", "post-provider") } }
      "other" postModule { instance(A("other")) }
    }) {
      assertEquals("pre-extension", it.get<B>().a.name)
      // The bootstrapper stored under "boot" whatever it read under "pre", and that came from
      // preModules.
      assertEquals("pre-modules", it.get<String>("boot"))
      assertEquals("pre-provider", it.get<String>("pre-provider"))
      assertEquals("post-extension", it.get<A>().name)
      assertEquals("post-modules", it.get<String>("post"))
      assertEquals("post-provider", it.get<String>("post-provider"))
    }
  }

  @Test
  fun `a failing scope extender is reported`() {
    val spec = Kdi.moduleSpec("s") { }
    // Pre and post extender failures are told apart only by the message.
    val pre = assertThrows<KdiException> { runApp(spec, extensions = { "s" preProvider { error("no") } }) { } }
    assertEquals("pre ScopeExtender failed", pre.message)
    val post = assertThrows<KdiException> { runApp(spec, extensions = { "s" postModule { error("no") } }) { } }
    assertEquals("post ScopeExtender failed", post.message)
  }

  @Test
  fun `a print logger shows what its level lets through and no logger shows nothing`() {
    val spec = Kdi.moduleSpec("m") { instance(A("a")) }
    val traced = printed {
      runBlocking {
        // At TRACE the successful lookup is printed.
        Kdi.appSpec().printLogger(Logger.Level.TRACE).noScopeExtensions().spec(spec).execute { it.get<A>() }
      }
    }
    assertTrue("Retrieved component with descriptor: ${Kdi.descriptor<A>()}" in traced, traced)
    val silent = printed {
      runBlocking { Kdi.appSpec().noLogger().noScopeExtensions().spec(spec).execute { it.getOrNull<B>() } }
    }
    assertEquals("", silent)
    val missing = "Unable to retrieve component for descriptor: ${Kdi.descriptor<B>()}"
    // INFO prints the missing-component error with a newline and OFF prints nothing. runCatching
    // swallows the exception, so the printout is all that is left to compare.
    val byLevel = listOf(Logger.Level.INFO, Logger.Level.OFF).map { level ->
      printed {
        runBlocking {
          Kdi.appSpec().printLogger(level).noScopeExtensions().spec(spec).execute { runCatching { it.get<B>() } }
        }
      }
    }
    assertEquals(listOf(missing + "\n", ""), byLevel)
  }

  @Test
  fun `hello world`() {
    // println adds the trailing newline.
    assertEquals("hello world\n", printed { HelloWorld().sayHello() })
  }
}

/*
 * Checks that the persistent map, set, vector and ScopesList each return a new version when
 * changed. The earlier version stays unchanged and can still be read.
 */
package tech.callabex.kdi.data_structure

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

@OptIn(tech.callabex.kdi.InternalKdi::class)
class PersistentCollectionsTest {
  @Test
  fun `a map keeps its earlier version`() {
    val one = PersistentMap.empty<String, Int>() + ("a" to 1)
    // update gets the current value or null, so "a" goes from 1 to 2.
    val two = one.update("a") { (it ?: 0) + 1 } + ("b" to 3)
    assertEquals(1, one["a"])
    assertFalse("b" in one)
    assertEquals(2, two["a"])
    assertTrue("b" in two)
    assertNull(two["c"])
    assertEquals(mapOf("a" to 2, "b" to 3), two.associate { it.key to it.value })
  }

  @Test
  fun `a set keeps its earlier version`() {
    val one = PersistentSet.empty<Int>() + 1
    // Adding 1 again does not grow the set, so two holds just 1 and 2.
    val two = one + listOf(1, 2)
    assertEquals(1, one.size)
    assertFalse(2 in one)
    assertEquals(setOf(1, 2), two.toSet())
    assertEquals(setOf("1", "2"), two.map { it.toString() }.toSet())
  }

  @Test
  fun `a vector keeps its earlier version`() {
    val empty = PersistentVector.empty<String>()
    val one = empty + "a"
    val two = one + "b"
    // last throws on an empty vector; lastOrElse gives the fallback instead.
    assertThrows<NoSuchElementException> { empty.last }
    assertEquals("x", empty.lastOrElse("x"))
    assertEquals("a", one.last)
    assertEquals(listOf("a", "b"), two.toList())
    assertEquals(1, one.length)
  }

  @Test
  fun `a scopes list keeps its earlier version`() {
    val one = ScopesList(Scope("a", emptyList()))
    val two = one + Scope("b", emptyList())
    assertEquals(listOf("a"), one.map { it.scope.id })
    // ScopesList puts the newest scope first.
    assertEquals(listOf("b", "a"), two.map { it.scope.id })
    assertEquals(2, two.size)
  }
}

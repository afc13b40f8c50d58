/*
 * Prints a fixed greeting line to standard output whenever sayHello is called.
 */
package tech.callabex

class HelloWorld {
    fun sayHello() {
        val message = "hello world"
        println(message)
    }
}

package tech.callabex.kdi

/**
 * Exception type thrown when Kdi misbehaves.
 */
class KdiException : Exception {

    constructor() : super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}

package tech.callabex.kdi.spec

import tech.callabex.kdi.logging.Logger

/**
 * For Specifying that we should use exactly this logger instead of the inherited logger.
 */
@JvmInline
value class SpecifiedLogger(val logger: Logger) : ScopeSpecLogger

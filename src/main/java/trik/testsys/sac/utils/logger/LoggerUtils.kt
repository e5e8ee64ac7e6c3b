/*
 * Builds "prefix: message" and passes it, with an optional exception, to whichever logger method
 * the caller supplies.
 */
package trik.testsys.sac.utils.logger

import org.slf4j.Logger

fun log(
    logger: Logger,
    prefix: String,
    message: String,
    logMethod: Logger.(String) -> Unit
) {
    logger.logMethod("$prefix: $message")
}

fun logWithException(
    logger: Logger,
    prefix: String,
    message: String,
    exception: Exception,
    logMethod: Logger.(String, Exception) -> Unit
) {
    logger.logMethod("$prefix: $message", exception)
}

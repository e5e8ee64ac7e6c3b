/*
 * Extension functions on an SLF4J Logger that log UI messages at the trace, debug, info, warn and
 * error levels, with or without an exception and with or without a group and page name. Each
 * public overload passes a bound Logger method for its level to a private helper. The helper
 * builds a prefix with generatePrefix and hands the prefix, message, exception and level method to
 * the shared logging functions in trik.testsys.sac.utils.logger.
 */
package trik.testsys.sac.ui.utils.logger

import org.slf4j.Logger

/**
 * Every prefix starts with this tag, and it is the whole prefix when no group or page is given.
 */
private const val UI_PREFIX = "UI"
/**
 * Minimum width of the group/page path; padStart adds spaces only on the left, so a path of 20 or
 * more characters is kept whole and makes the prefix wider.
 */
private const val PAD_START = 20

/**
 * These overloads differ only in the Logger method reference they pass, and that reference sets
 * the level.
 */
fun Logger.uiInfo(message: String) {
    log(message, Logger::info)
}

fun Logger.uiDebug(message: String) {
    log(message, Logger::debug)
}

fun Logger.uiWarn(message: String) {
    log(message, Logger::warn)
}

fun Logger.uiError(message: String) {
    log(message, Logger::error)
}

fun Logger.uiTrace(message: String) {
    log(message, Logger::trace)
}

/**
 * The exception goes to a two-argument Logger method, so these overloads go through
 * logWithException.
 */
fun Logger.uiInfo(message: String, exception: Exception) {
    logWithException(message, exception, Logger::info)
}

fun Logger.uiDebug(message: String, exception: Exception) {
    logWithException(message, exception, Logger::debug)
}

fun Logger.uiWarn(message: String, exception: Exception) {
    logWithException(message, exception, Logger::warn)
}

fun Logger.uiError(message: String, exception: Exception) {
    logWithException(message, exception, Logger::error)
}

fun Logger.uiTrace(message: String, exception: Exception) {
    logWithException(message, exception, Logger::trace)
}

/**
 * Group and page are non-null here, so generatePrefix takes its bracketed branch.
 */
fun Logger.uiInfo(groupName: String, pageName: String, message: String) {
    log(message, Logger::info, groupName, pageName)
}

fun Logger.uiDebug(groupName: String, pageName: String, message: String) {
    log(message, Logger::debug, groupName, pageName)
}

fun Logger.uiWarn(groupName: String, pageName: String, message: String) {
    log(message, Logger::warn, groupName, pageName)
}

fun Logger.uiError(groupName: String, pageName: String, message: String) {
    log(message, Logger::error, groupName, pageName)
}

fun Logger.uiTrace(groupName: String, pageName: String, message: String) {
    log(message, Logger::trace, groupName, pageName)
}

fun Logger.uiInfo(groupName: String, pageName: String, message: String, exception: Exception) {
    logWithException(message, exception, Logger::info, groupName, pageName)
}

fun Logger.uiDebug(groupName: String, pageName: String, message: String, exception: Exception) {
    logWithException(message, exception, Logger::debug, groupName, pageName)
}

fun Logger.uiWarn(groupName: String, pageName: String, message: String, exception: Exception) {
    logWithException(message, exception, Logger::warn, groupName, pageName)
}

fun Logger.uiError(groupName: String, pageName: String, message: String, exception: Exception) {
    logWithException(message, exception, Logger::error, groupName, pageName)
}

fun Logger.uiTrace(groupName: String, pageName: String, message: String, exception: Exception) {
    logWithException(message, exception, Logger::trace, groupName, pageName)
}

private fun Logger.log(
    message: String,
    logMethod: Logger.(String) -> Unit,
    groupName: String? = null,
    pageName: String? = null,
) {
    val prefix = generatePrefix(groupName, pageName)
    trik.testsys.sac.utils.logger.log(this, prefix, message, logMethod)
}

private fun Logger.logWithException(
    message: String,
    exception: Exception,
    logMethod: Logger.(String, Exception) -> Unit,
    groupName: String? = null,
    pageName: String? = null,
) {
    val prefix = generatePrefix(groupName, pageName)
    trik.testsys.sac.utils.logger.logWithException(this, prefix, message, exception, logMethod)
}

// The group/page path is left-padded so UI log prefixes line up.
private fun generatePrefix(groupName: String?, pageName: String?): String {
    // Public callers pass both names or neither; for example "Main" and "Login" give the
    // 10-character path "Main/Login", which is padded with 10 spaces to 20 characters.
    return if (groupName != null || pageName != null) {
        "$UI_PREFIX [ ${"$groupName/$pageName".padStart(PAD_START)} ]"
    } else {
        UI_PREFIX
    }
}

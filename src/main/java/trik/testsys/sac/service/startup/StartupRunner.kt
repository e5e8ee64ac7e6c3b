package trik.testsys.sac.service.startup

/**
 * Startup Runner
 *
 * A bean whose [execute] is run once, after the application has started.
 */
interface StartupRunner {

    suspend fun execute()
}

package trik.testsys.sac.service.startup

import kotlinx.coroutines.runBlocking
import org.springframework.boot.context.event.ApplicationReadyEvent
import org.springframework.context.event.EventListener
import org.springframework.stereotype.Component

/**
 * Runs every [StartupRunner] bean, one after another, once the application is ready.
 */
@Component
class StartupRunnersLauncher(
    private val startupRunners: List<StartupRunner>
) {

    @EventListener(ApplicationReadyEvent::class)
    fun launch() = runBlocking {
        startupRunners.forEach { it.execute() }
    }
}

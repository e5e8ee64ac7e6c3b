/*
 * Checks that two threads rendering the same uncompiled page share one script compilation, counted
 * through the renderer's debug log lines.
 */
package trik.testsys.sac.ui.service.impl

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.read.ListAppender
import java.util.concurrent.Executors
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.slf4j.LoggerFactory
import trik.testsys.sac.ui.data.Page

class PageRendererTest {

    @Test
    fun `concurrent renders of a page not yet compiled compile it once and both get its HTML`() {
        val compileLog = ListAppender<ILoggingEvent>().apply { start() }
        (LoggerFactory.getLogger(PageRenderer::class.java) as Logger).apply {
            // DEBUG level is needed so the compile message reaches the list appender.
            level = Level.DEBUG
            addAppender(compileLog)
        }
        val renderer = PageRenderer()
        val page = Page("test", "concurrent", "test/concurrent.page.kts", "htmlPage { body { +\"ok\" } }")
        val executor = Executors.newFixedThreadPool(2)

        // Both tasks are submitted before either result is awaited, so the two renders can
        // overlap.
        val results = List(2) { executor.submit<String> { renderer.render(page, emptyMap()) } }.map { it.get() }
        executor.shutdown()

        assertEquals(List(2) { "<html>\n  <body>ok</body>\n</html>\n" }, results)
        // Exactly one compile log line shows that the second render reused the first compilation.
        assertEquals(1, compileLog.list.count { it.formattedMessage.contains("Compiling page script") })
    }
}

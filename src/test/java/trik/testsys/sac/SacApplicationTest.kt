/*
 * Exercises the running application over HTTP and through the page service: rendering with query
 * parameters, keeping a failing page script isolated, empty answers for unknown pages, the page
 * catalogue and loading scripts from a jar. Pages are read at startup, so tests see them loaded.
 */
package trik.testsys.sac

import java.net.URLClassLoader
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.mockito.Mockito
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.web.client.TestRestTemplate
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import trik.testsys.sac.ui.service.PageService
import trik.testsys.sac.ui.service.impl.EagerPageService
import trik.testsys.sac.ui.service.impl.PageRenderer

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SacApplicationTest(
    @Autowired private val rest: TestRestTemplate,
    @Autowired private val pageService: PageService
) {

    @Test
    fun `page is rendered with query parameters`() {
        // The name query parameter reaches the page script, which greets with it.
        val response = rest.getForEntity("/ui/test/greet?name=Ada", String::class.java)

        assertEquals(HttpStatus.OK, response.statusCode)
        assertEquals(MediaType.parseMediaType("text/html;charset=UTF-8"), response.headers.contentType)
        // The exact match pins the rendered output: two-space indentation and a trailing newline.
        assertEquals("<html>\n  <body>\n    <p>Hi, Ada</p>\n  </body>\n</html>\n", response.body)
    }

    @Test
    fun `page with a script error stops neither startup nor other pages`() {
        // The broken page is still registered, so its script error shows only when it is rendered,
        // as a 500, while other pages keep working.
        assertTrue(pageService.pageExists("test", "broken"))
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, rest.getForEntity("/ui/test/broken", String::class.java).statusCode)
        assertTrue(rest.getForObject("/ui/demo/hello", String::class.java).contains("Hello, world!"))
    }

    @Test
    fun `unknown group or page gives an empty body`() {
        // An unknown page in a known group and an unknown group both return 200 with no body, not
        // 404.
        listOf("/ui/test/missing", "/ui/missing/greet").forEach {
            val response = rest.getForEntity(it, String::class.java)

            assertEquals(HttpStatus.OK, response.statusCode)
            assertNull(response.body)
        }
    }

    @Test
    fun `page service lists the pages loaded at startup`() {
        assertTrue(pageService.getGroupNames().containsAll(setOf("demo", "test")))
        // Group pages are keyed by page name, and an unknown group yields an empty map.
        assertEquals(setOf("greet", "broken"), pageService.getGroupPages("test").keys)
        assertEquals("greet", pageService.getPage("test", "greet")?.name)
        // getAllPages is keyed by the same group names.
        assertEquals(pageService.getGroupNames(), pageService.getAllPages().keys)
        assertTrue(pageService.pageExists("demo", "hello"))
        assertFalse(pageService.pageExists("demo", "greet"))
        assertTrue(pageService.getGroupPages("missing").isEmpty())
    }

    @Test
    fun `pages are loaded from a jar`(@TempDir dir: Path) {
        val jar = dir.resolve("pages.jar")
        JarOutputStream(Files.newOutputStream(jar)).use {
            it.putNextEntry(JarEntry("pages/packed/page.page.kts"))
            it.write("\"packed\"".toByteArray())
        }
        val thread = Thread.currentThread()
        val loader = thread.contextClassLoader
        // The service finds scripts through the thread's context class loader. A child loader that
        // also sees the jar is installed for the call, and finally restores the original so later
        // tests are unaffected.
        thread.contextClassLoader = URLClassLoader(arrayOf(jar.toUri().toURL()), loader)
        // The renderer is mocked because only loading is checked.
        val service = EagerPageService(Mockito.mock(PageRenderer::class.java))
        try {
            runBlocking { service.execute() }
        } finally {
            thread.contextClassLoader = loader
        }

        // Entry pages/packed/page.page.kts becomes group packed and page page, and the file text
        // is kept verbatim as content.
        assertEquals("\"packed\"", service.getPage("packed", "page")?.content)
    }
}

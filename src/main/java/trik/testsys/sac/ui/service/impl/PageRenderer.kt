/*
 * Compiles Kotlin page scripts with the JSR-223 engine and renders them against a data map. Each
 * page's content gets DSL and kotlinx.html imports prepended, is compiled once per path and
 * content hash, and is stored in a concurrent map for reuse. precompile fills that map ahead of
 * time. render evaluates the cached script with new bindings and returns its result as text.
 */
package trik.testsys.sac.ui.service.impl

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import javax.script.Compilable
import javax.script.CompiledScript
import javax.script.ScriptEngine
import javax.script.ScriptEngineManager
import org.slf4j.LoggerFactory
import org.springframework.stereotype.Service
import trik.testsys.sac.ui.data.Page
import trik.testsys.sac.ui.utils.logger.uiDebug

@Service
class PageRenderer {
    /**
     * Resolved on first use, so a missing engine surfaces at the first precompile or render call.
     */
    private val engine: ScriptEngine by lazy {
        // Ask JSR-223 for Kotlin engine (by extension or by name)
        ScriptEngineManager().getEngineByExtension("kts")
            ?: ScriptEngineManager().getEngineByName("kotlin")
            ?: throw IllegalStateException("Kotlin scripting engine not found. Ensure kotlin-scripting-jsr223 is on the classpath")
    }

    fun precompile(page: Page) {
        cache.computeIfAbsent(page)
    }

    fun render(page: Page, data: Map<String, Any>): String {
        val compiled = cache.computeIfAbsent(page)
        // New bindings are created for each call, and the script sees the map under the name data.
        val bindings = engine.createBindings().apply { put(BINDING_DATA_VAR, data) }
        return compiled.eval(bindings).toString()
    }

    private val cache = Cache()

    private inner class Cache(
        private val delegate: ConcurrentMap<String, CompiledScript> = ConcurrentHashMap()
    ) : ConcurrentMap<String, CompiledScript> by delegate {

        fun computeIfAbsent(page: Page): CompiledScript {
            val key = cacheKey(page)
            val script = withPreamble(page.content)

            // Compilation runs only when the key is absent, so repeated renders of unchanged
            // content skip it.
            return delegate.computeIfAbsent(key) {
                val compilable = engine as? Compilable
                    ?: throw IllegalStateException("Kotlin script engine is not compilable")
                logger.uiDebug("Compiling page script: ${page.path}")
                compilable.compile(script)
            }
        }

        // Key changes whenever the page content changes, so edited pages get recompiled
        private fun cacheKey(page: Page): String {
            val contentHash = page.content.hashCode()
            // For example, path index with content hash 42 gives the key index:42.
            return "${page.path}:$contentHash"
        }

        private fun withPreamble(content: String): String = buildString {
            appendLine("import trik.testsys.sac.ui.dsl.*")
            appendLine("import kotlinx.html.*")
            append(content)
            appendLine()
        }

    }

    companion object {
        private val logger = LoggerFactory.getLogger(PageRenderer::class.java)
        private const val BINDING_DATA_VAR = "data"
    }
}

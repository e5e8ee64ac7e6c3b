/*
 * Serves HTML pages at /ui/{groupName}/{pageName}. It looks each page up through PageService and
 * passes it, with the query parameters, to PageRenderer, whose string output becomes the response
 * body. At construction it also gathers all ViewService beans, though getPage never reads them.
 */
package trik.testsys.sac.ui.controller.impl

import org.slf4j.LoggerFactory
import org.springframework.context.ApplicationContext
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController
import trik.testsys.sac.ui.service.PageService
import trik.testsys.sac.ui.service.ViewService
import trik.testsys.sac.ui.service.impl.PageRenderer
import trik.testsys.sac.ui.utils.logger.uiDebug

/**
 * Main UI Controller
 *
 * A consolidated controller implementation that handles UI-related HTTP requests.
 * Provides an endpoint for individual page rendering.
 */
@RestController
@RequestMapping("/ui")
class MainUiController(
    context: ApplicationContext,
    private val pageService: PageService,
    private val pageRenderer: PageRenderer
) {
    companion object {
        private val logger = LoggerFactory.getLogger(MainUiController::class.java)
    }

    /**
     * Built once at construction and keyed by bean name, so beans created later are not included.
     */
    private val viewServices: Map<String, ViewService> = context.getBeansOfType(ViewService::class.java)

    @GetMapping("/{groupName}/{pageName}", produces = ["text/html;charset=UTF-8"])
    fun getPage(
        @PathVariable groupName: String,
        @PathVariable pageName: String,
        @RequestParam(required = false) params: Map<String, String>?
    ): String {
        // Logged before the lookup, so requests for missing pages are recorded too.
        logger.uiDebug(groupName, pageName, "Requested access")

        // An unknown group or page gives an empty body rather than an error status.
        val page = pageService.getPage(groupName, pageName) ?: return ""

        // All query parameters arrive in params, one value per name; null becomes an empty map, so
        // the renderer always gets a map.
        return pageRenderer.render(page, params ?: emptyMap())
    }
}

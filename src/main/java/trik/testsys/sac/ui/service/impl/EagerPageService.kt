package trik.testsys.sac.ui.service.impl

import java.io.IOException
import java.nio.charset.StandardCharsets
import org.slf4j.LoggerFactory
import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver
import org.springframework.stereotype.Service
import trik.testsys.sac.service.startup.StartupRunner
import trik.testsys.sac.ui.data.Group
import trik.testsys.sac.ui.data.Page
import trik.testsys.sac.ui.service.PageService
import trik.testsys.sac.ui.utils.logger.uiError
import trik.testsys.sac.ui.utils.logger.uiInfo
import trik.testsys.sac.ui.utils.logger.uiWarn

/**
 * Page Service Implementation
 *
 * Service for storing and providing access to preloaded pages and their content from resources.
 * Pages are eagerly loaded at startup and cached.
 */
@Service
class EagerPageService(
    private val pageRenderer: PageRenderer
) : PageService, StartupRunner {

    companion object {
        private val logger = LoggerFactory.getLogger(EagerPageService::class.java)
        private const val PAGE_EXTENSION = ".page.kts"
        /**
         * Matches files exactly one directory below any "pages" directory in every classpath root.
         * For example, ".../pages/admin/login.page.kts" gives group "admin" and page "login".
         */
        private const val PAGES_PATTERN = "classpath*:**/pages/*/*$PAGE_EXTENSION"
    }

    /**
     * Cache of group names to group representations.
     */
    private val pages: MutableMap<String, Group> = mutableMapOf()

    /**
     * Resource pattern resolver for scanning pages with .page.kts extension.
     */
    private val resourcePatternResolver = PathMatchingResourcePatternResolver()

    /**
     * Preloads all UI pages into memory
     *
     * Runs during application startup and eagerly loads and caches
     * all available pages with .page.kts extension.
     */
    override suspend fun execute() {
        // Until this runs the cache is empty, so every lookup returns null, false or an empty
        // collection.
        preloadPages()
    }

    /**
     * Retrieve a specific page within a group.
     *
     * @param groupName the page group name
     * @param pageName the page name
     * @return the page or null if not found
     */
    override fun getPage(groupName: String, pageName: String): Page? {
        return pages[groupName]?.getPage(pageName)
    }

    /**
     * Get all pages within a group.
     *
     * @param groupName the group name
     * @return map of page names to pages
     */
    override fun getGroupPages(groupName: String): Map<String, Page> {
        return pages[groupName]?.pages ?: emptyMap()
    }

    /**
     * Get all available group names.
     *
     * @return the group name set
     */
    override fun getGroupNames(): Set<String> {
        return pages.keys.toSet()
    }

    /**
     * Get all groups name-group association.
     *
     * @return map of group names to groups
     */
    override fun getAllPages(): Map<String, Group> {
        // Returns the cache itself rather than a copy, unlike getGroupNames.
        return pages
    }

    /**
     * Check if a page exists within a group.
     *
     * @param groupName the group name
     * @param pageName the page name
     * @return true if the page exists
     */
    override fun pageExists(groupName: String, pageName: String): Boolean {
        return pages[groupName]?.hasPage(pageName) ?: false
    }

    /**
     * Preloads all pages from resources directory with .page.kts extension
     *
     * This method scans the pages directory in resources and builds a groups map based on subdirectories names.
     * Each subdirectory represents a group of pages. All pages are precompiled
     * for immediate use.
     */
    private fun preloadPages() {
        logger.uiInfo("Starting to preload pages from resources...")
        
        try {
            // A failed scan is only logged, and startup continues with an empty cache.
            val resources = resourcePatternResolver.getResources(PAGES_PATTERN)
            logger.uiInfo("Found ${resources.size} page files to process")
            
            computePages(resources)
            
            logger.uiInfo("Successfully preloaded pages from ${pages.size} groups")
            
            pages.forEach { (groupName, groupPages) ->
                logger.uiInfo("Group '$groupName': ${groupPages.pages.size} pages")
            }
            
        } catch (e: IOException) {
            logger.uiError("Failed to scan for page resources", e)
        }
    }

    /**
     * Build the pages map from the given resource array.
     */
    private fun <R : Resource> computePages(
        resources: Array<R>
    ) {
        resources.forEach { resource ->
            try {
                val resourcePath = resource.uri.schemeSpecificPart
                val pathParts = extractGroupAndPageName(resourcePath)
                
                if (pathParts != null) {
                    val (groupName, pageName) = pathParts
                    // Content is read even when the page is already registered, because the
                    // duplicate check comes afterwards.
                    val content = resource.inputStream.use { String(it.readAllBytes(), StandardCharsets.UTF_8) }
                    // Group(groupName) defaults to a mutable page map, and the cast below depends
                    // on that.
                    val group = pages.computeIfAbsent(groupName) { Group(groupName) }
                    // The group's default page map is mutable, so pages are registered in it directly
                    val page = (group.pages as MutableMap<String, Page>).computeIfAbsent(pageName) {
                        Page(
                            groupName = groupName,
                            name = pageName,
                            path = resourcePath,
                            content = content
                        )
                    }
                    // This also runs for duplicates, so a kept page may be precompiled more than
                    // once. A page that fails to load or compile is logged, and loading goes on.
                    pageRenderer.precompile(page)
                    logger.uiInfo("Loaded page: ${page.groupName}/${page.name}")
                } else {
                    logger.uiWarn("Skipping file with invalid path structure: $resourcePath")
                }
            } catch (e: Exception) {
                logger.uiError("Failed to load page from resource: ${resource.uri}", e)
            }
        }
    }

    /**
     * Extract group and page names from resource path. Requires the path to have at least 2 components.
     */
    private fun extractGroupAndPageName(resourcePath: String): Pair<String, String>? {
        return try {
            // For example, "/app/pages/admin/login.page.kts" splits into ["", "app", "pages",
            // "admin", "login"], and the last two parts become the group and page. The "pages"
            // component is not checked here; the scan pattern guarantees it.
            val pathWithoutExtension = resourcePath.removeSuffix(PAGE_EXTENSION)
            val pathParts = pathWithoutExtension.split("/")

            // A path without "/" has only one part and is rejected.
            if (pathParts.size >= 2) {
                val pageName = pathParts[pathParts.size - 1]
                val groupName = pathParts[pathParts.size - 2]
                groupName to pageName
            } else {
                null
            }
        } catch (e: Exception) {
            logger.uiWarn("Failed to parse resource path: $resourcePath", e)
            null
        }
    }
}

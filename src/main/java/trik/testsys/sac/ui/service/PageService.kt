package trik.testsys.sac.ui.service

import trik.testsys.sac.ui.data.Group
import trik.testsys.sac.ui.data.Page

/**
 * Page Service Interface
 *
 * Provides access to page resources stored in the classpath,
 * including their content and metadata.
 */
interface PageService {

    /**
     * Get a page by group name and page name
     *
     * @param groupName the group name
     * @param pageName the page name
     * @return Page instance or null if not found
     */
    fun getPage(groupName: String, pageName: String): Page?

    /**
     * Get all pages in a group
     *
     * @param groupName the group name
     * @return map of page names to Pages
     */
    fun getGroupPages(groupName: String): Map<String, Page>

    /**
     * Get all group names
     *
     * @return set of group names
     */
    fun getGroupNames(): Set<String>

    /**
     * Get all loaded pages
     *
     * @return map of group names to their pages
     */
    fun getAllPages(): Map<String, Group>

    /**
     * Check if a page exists
     *
     * @param groupName the group name
     * @param pageName the page name
     * @return true if page exists, false otherwise
     */
    fun pageExists(groupName: String, pageName: String): Boolean
}

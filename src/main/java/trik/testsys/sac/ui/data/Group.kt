package trik.testsys.sac.ui.data

/**
 * Group Representation
 * 
 * Represents a logical group of pages.
 */
data class Group(
    val name: String,
    val pages: Map<String, Page> = mutableMapOf()
) {
    /**
     * Retrieve a page within the group by name.
     *
     * @param pageName the page name
     * @return the found page or null
     */
    fun getPage(pageName: String): Page? {
        return pages[pageName]
    }

    /**
     * Get content of a specific page.
     *
     * @param pageName the page name
     * @return the page content or null if page not found
     */
    fun getPageContent(pageName: String): String? {
        return pages[pageName]?.content
    }

    /**
     * Check existence of a page inside the group.
     *
     * @param pageName the page name
     * @return true if exists, false otherwise
     */
    fun hasPage(pageName: String): Boolean {
        return pages.containsKey(pageName)
    }

    /**
     * Retrieve all page names in the group.
     *
     * @return set of page names
     */
    fun getPageNames(): Set<String> {
        // This is a view over the map's keys, not a copy, so it shows pages added later to a
        // mutable map.
        return pages.keys
    }

    /**
     * Produce a map of page name → page content.
     *
     * @return map of name → content
     */
    fun toContentMap(): Map<String, String> {
        // This builds a new map at call time, so later page additions are not reflected in it.
        return pages.mapValues { it.value.content }
    }
}

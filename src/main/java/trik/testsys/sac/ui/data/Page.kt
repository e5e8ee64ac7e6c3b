package trik.testsys.sac.ui.data

/**
 * Page Representation
 * 
 * Represents a loaded page with metadata.
 */
data class Page(
    val groupName: String,
    val name: String,
    val path: String,
    val content: String
)

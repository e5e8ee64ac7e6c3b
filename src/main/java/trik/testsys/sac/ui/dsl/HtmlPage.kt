package trik.testsys.sac.ui.dsl

import kotlinx.html.HTML
import kotlinx.html.html
import kotlinx.html.stream.createHTML

/**
 * Builds an `<html>` document from [block] and returns it as the page's HTML String.
 */
fun htmlPage(block: HTML.() -> Unit): String = createHTML().html(block = block)

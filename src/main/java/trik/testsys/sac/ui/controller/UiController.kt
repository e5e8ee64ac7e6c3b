package trik.testsys.sac.ui.controller

/**
 * Marker interface for SAC web UI controllers.
 */
interface UiController

package trik.testsys.sac.ui.service

/**
 * Marker interface for all SAC web UI services
 */
interface ViewService

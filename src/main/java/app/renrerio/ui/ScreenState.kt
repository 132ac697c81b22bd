/*
 * Common base of the screen-state values (ScreenStateVariant's singletons); it holds no state.
 */
package app.renrerio.ui

abstract class ScreenState

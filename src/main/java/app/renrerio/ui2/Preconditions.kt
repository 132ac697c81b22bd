/*
 * Common base of the ui2 event values (UiEvent's singletons, AppPackage); it holds no state.
 */
package app.renrerio.ui2

abstract class Preconditions

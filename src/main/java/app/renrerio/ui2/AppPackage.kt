/*
 * Wraps a single package-name string as a Preconditions subtype and adds no other state.
 */
package app.renrerio.ui2

class AppPackage(val pkg: String) : Preconditions()

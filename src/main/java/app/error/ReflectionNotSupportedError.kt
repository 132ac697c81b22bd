/*
 * An Error for missing runtime reflection support: the no-argument form supplies a default
 * message, and the Int constructor ignores its marker.
 */
package app.error

class ReflectionNotSupportedError : Error {
    constructor() : super("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath")

    constructor(message: String) : super(message)

    constructor(message: String?, @Suppress("UNUSED_PARAMETER") marker: Int) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}

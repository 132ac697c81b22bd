/*
 * Stands in for Cloud Firestore's ListenerRegistration (com.google.firebase.firestore); not the real
 * SDK. Only the type and remove() are used.
 */
package com.google.firebase.firestore

fun interface ListenerRegistration {
    fun remove()
}

/*
 * Stands in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase); not the real SDK.
 */
package com.google.firebase.ktx

import com.google.firebase.FirebaseApp

object Firebase

val Firebase.app: FirebaseApp get() = FirebaseApp.getInstance()

/*
 * Stands in for Firebase Auth's Kotlin extension (com.google.firebase.auth.ktx); not the real SDK.
 */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.getInstance()

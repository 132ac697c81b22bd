/*
 * Stands in for Cloud Storage for Firebase's Kotlin extension (com.google.firebase.storage.ktx); not
 * the real SDK.
 */
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage get() = FirebaseStorage.getInstance()

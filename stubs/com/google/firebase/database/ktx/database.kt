/*
 * Stands in for Firebase Realtime Database's Kotlin extensions (com.google.firebase.database.ktx);
 * not the real SDK.
 */
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase get() = FirebaseDatabase.getInstance()

fun Firebase.database(url: String): FirebaseDatabase = FirebaseDatabase.getInstance(url)

/*
 * Stands in for Firebase's FirebaseApp and FirebaseOptions (com.google.firebase); not the real SDK.
 * Holds the application context for the on-device stand-ins of Auth, Realtime Database and Storage,
 * and reads the database URL from a setting: the system property "firebase.database.url", else the
 * string resource "firebase_database_url" (the name google-services gives it).
 */
package com.google.firebase

import android.content.Context

class FirebaseOptions internal constructor(val databaseUrl: String?)

class FirebaseApp private constructor(val applicationContext: Context) {

    val options: FirebaseOptions
        get() {
            val fromProperty = System.getProperty("firebase.database.url")
            if (!fromProperty.isNullOrBlank()) return FirebaseOptions(fromProperty)
            val res = applicationContext.resources
            val id = res.getIdentifier("firebase_database_url", "string", applicationContext.packageName)
            return FirebaseOptions(if (id != 0) res.getString(id) else null)
        }

    companion object {
        @Volatile private var app: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext ?: context).also { app = it }

        /** The app made by initializeApp, else one on the process's Application (as the init provider does). */
        @JvmStatic
        fun getInstance(): FirebaseApp {
            app?.let { return it }
            val current = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as? Context
                ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
            return FirebaseApp(current)
        }
    }
}

open class FirebaseException(message: String) : Exception(message)

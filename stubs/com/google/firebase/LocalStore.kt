/*
 * Stands in for the Firebase servers; not the real SDK. Keeps the accounts (Auth) and the database
 * trees (Realtime Database, one per database URL) of every user on this device in one JSON file,
 * files/firebase-local.json, so two accounts on one device share one tree. Storage objects are plain
 * files under files/firebase-storage/. Reads and writes are synchronous under one lock; the file is
 * rewritten after each change.
 */
package com.google.firebase

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

internal object LocalStore {
    val lock = Any()
    private var file: File? = null
    private var root: MutableMap<String, Any?> = LinkedHashMap()
    /** Called (under the lock) when the store is loaded from another file, e.g. a new test's files dir. */
    val onReload = mutableListOf<() -> Unit>()

    val context: Context get() = FirebaseApp.getInstance().applicationContext
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun storageDir(): File = File(context.filesDir, "firebase-storage")

    /** The top-level section [name] ("auth" or "db"), loading the file first if needed. */
    @Suppress("UNCHECKED_CAST")
    fun section(name: String): MutableMap<String, Any?> {
        val f = File(context.filesDir, "firebase-local.json")
        if (f != file) {
            file = f
            root = if (f.exists()) fromJson(JSONObject(f.readText())) as MutableMap<String, Any?> else LinkedHashMap()
            onReload.forEach { it() }
        }
        return root.getOrPut(name) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>
    }

    fun save() {
        val f = file ?: return
        f.parentFile?.mkdirs()
        f.writeText(JSONObject(root as Map<*, *>).toString())
    }

    /** JSON to plain maps; whole numbers become Long as in Firebase, arrays become index-keyed maps. */
    fun fromJson(v: Any?): Any? = when (v) {
        is JSONObject -> LinkedHashMap<String, Any?>().also { m -> v.keys().forEach { k -> m[k] = fromJson(v.get(k)) } }
        is JSONArray -> LinkedHashMap<String, Any?>().also { m -> for (i in 0 until v.length()) m[i.toString()] = fromJson(v.get(i)) }
        is Int -> v.toLong()
        JSONObject.NULL -> null
        else -> v
    }
}

/*
 * Stands in for Cloud Storage for Firebase (com.google.firebase.storage); not the real SDK. Objects
 * are files under files/firebase-storage/ on this device and their download URL is the file's URI.
 * Tasks are real play-services Tasks, completed before they are returned.
 */
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.LocalStore
import java.io.File
import java.io.FileNotFoundException

class UploadTask private constructor() {
    class TaskSnapshot internal constructor(val bytesTransferred: Long)
}

class FirebaseStorage private constructor() {

    val reference: StorageReference get() = StorageReference("")

    /** Accepts the download URLs this stand-in hands out (file URIs under its folder). */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val root = LocalStore.storageDir().absolutePath + "/"
        val path = Uri.parse(fullUrl).path
        require(fullUrl.startsWith("file:") && path != null && path.startsWith(root)) { "The storage Uri could not be parsed." }
        return StorageReference(path.removePrefix(root))
    }

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(val path: String) {

    private fun file() = File(LocalStore.storageDir(), path)

    fun child(pathString: String): StorageReference =
        StorageReference((path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> = task {
        file().apply { parentFile?.mkdirs() }.writeBytes(bytes)
        UploadTask.TaskSnapshot(bytes.size.toLong())
    }

    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = task {
        val input = LocalStore.context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        val n = input.use { src -> file().apply { parentFile?.mkdirs() }.outputStream().use { src.copyTo(it) } }
        UploadTask.TaskSnapshot(n)
    }

    val downloadUrl: Task<Uri>
        get() = task { file().takeIf { it.isFile }?.let { Uri.fromFile(it) } ?: throw FileNotFoundException("Object does not exist at location.") }

    @Suppress("UNCHECKED_CAST")
    fun delete(): Task<Void> = task<Void?> {
        if (!file().delete()) throw FileNotFoundException("Object does not exist at location.")
        null
    } as Task<Void>

    private fun <T> task(block: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        try { source.setResult(block()) } catch (e: Exception) { source.setException(e) }
        return source.task
    }
}

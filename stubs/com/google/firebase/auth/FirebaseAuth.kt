/*
 * Stands in for Firebase Authentication (com.google.firebase.auth); not the real SDK. Accounts
 * (anonymous or e-mail/password) live on this device in the LocalStore file; signing in with another
 * account's e-mail switches the current user, so two partners can be played on one device. Tasks
 * are real play-services Tasks, completed before they are returned.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import com.google.firebase.LocalStore
import java.security.MessageDigest
import java.security.SecureRandom

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

open class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = AuthCredential(email, password)
}

class AuthResult internal constructor(val user: FirebaseUser?)

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }
        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName)
    }
}

class FirebaseUser internal constructor(val uid: String) {
    private fun account(): MutableMap<String, Any?>? = synchronized(LocalStore.lock) { FirebaseAuth.users()[uid] }

    val email: String? get() = account()?.get("email") as? String
    val displayName: String? get() = account()?.get("displayName") as? String
    val isAnonymous: Boolean get() = account()?.get("email") == null

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> = FirebaseAuth.voidTask {
        val acc = account() ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record for this account.")
        if (request.displayName != null) acc["displayName"] = request.displayName
    }

    /** Gives this (anonymous) account the e-mail and password, keeping its uid. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = FirebaseAuth.task {
        val acc = account() ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record for this account.")
        if (acc["email"] != null) throw FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        FirebaseAuth.checkNew(credential.email, credential.password)
        FirebaseAuth.setPassword(acc, credential.email, credential.password)
        AuthResult(this)
    }

    /**
     * Deletion never asks for a recent sign-in here, whereas Firebase can fail it with
     * FirebaseAuthRecentLoginRequiredException.
     */
    fun delete(): Task<Void> = FirebaseAuth.voidTask {
        FirebaseAuth.users().remove(uid)
        val auth = LocalStore.section("auth")
        if (auth["current"] == uid) auth.remove("current")
    }
}

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser?
        get() = synchronized(LocalStore.lock) {
            val uid = LocalStore.section("auth")["current"] as? String
            if (uid != null && users().containsKey(uid)) FirebaseUser(uid) else null
        }

    fun signInAnonymously(): Task<AuthResult> = task {
        val uid = newUid()
        users()[uid] = LinkedHashMap<String, Any?>()
        signIn(uid)
    }

    /**
     * Both failures here are plain FirebaseAuthException, whereas Firebase throws
     * FirebaseAuthInvalidUserException for an unknown e-mail and
     * FirebaseAuthInvalidCredentialsException for a wrong password.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val (uid, acc) = users().entries.firstOrNull { (it.value["email"] as? String).equals(email.trim(), true) }
            ?.let { it.key to it.value }
            ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. [ USER_NOT_FOUND ]")
        if (acc["password"] != hash(acc["salt"] as String, password))
            throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The supplied auth credential is incorrect, malformed or has expired. [ INVALID_LOGIN_CREDENTIALS ]")
        signIn(uid)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        checkNew(email, password)
        val uid = newUid()
        val acc = LinkedHashMap<String, Any?>()
        setPassword(acc, email, password)
        users()[uid] = acc
        signIn(uid)
    }

    fun signOut() {
        synchronized(LocalStore.lock) {
            LocalStore.section("auth").remove("current")
            LocalStore.save()
        }
    }

    private fun signIn(uid: String): AuthResult {
        LocalStore.section("auth")["current"] = uid
        return AuthResult(FirebaseUser(uid))
    }

    companion object {
        private val instance = FirebaseAuth()
        private val random = SecureRandom()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        @Suppress("UNCHECKED_CAST")
        internal fun users(): MutableMap<String, MutableMap<String, Any?>> =
            LocalStore.section("auth").getOrPut("users") { LinkedHashMap<String, Any?>() } as MutableMap<String, MutableMap<String, Any?>>

        /** Runs [block] under the store lock, saves, and returns a completed Task (failed if it threw). */
        internal fun <T> task(block: () -> T): Task<T> {
            val source = TaskCompletionSource<T>()
            try {
                val result = synchronized(LocalStore.lock) { block().also { LocalStore.save() } }
                source.setResult(result)
            } catch (e: Exception) {
                source.setException(e)
            }
            return source.task
        }

        @Suppress("UNCHECKED_CAST")
        internal fun voidTask(block: () -> Unit): Task<Void> = task<Void?> { block(); null } as Task<Void>

        /**
         * Each failure here is a plain FirebaseAuthException with an error code, whereas Firebase
         * throws its subclasses: FirebaseAuthInvalidCredentialsException for a badly formed
         * e-mail, FirebaseAuthWeakPasswordException and FirebaseAuthUserCollisionException, so
         * checks on those types never match here.
         */
        internal fun checkNew(email: String, password: String) {
            if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email.trim()))
                throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted. [ INVALID_EMAIL ]")
            if (password.length < 6)
                throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ WEAK_PASSWORD : Password should be at least 6 characters ]")
            if (users().values.any { (it["email"] as? String).equals(email.trim(), true) })
                throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        }

        internal fun setPassword(acc: MutableMap<String, Any?>, email: String, password: String) {
            val salt = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            acc["email"] = email.trim()
            acc["salt"] = salt
            acc["password"] = hash(salt, password)
        }

        private fun hash(salt: String, password: String): String =
            MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray())
                .joinToString("") { "%02x".format(it) }

        private fun newUid(): String {
            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            return (1..28).map { chars[random.nextInt(chars.length)] }.joinToString("")
        }
    }
}

/*
 * Stands in for Firebase Realtime Database (com.google.firebase.database); not the real SDK. One
 * tree per database URL, kept on this device in the LocalStore file and shared by every account.
 * Writes (set, update with "a/b" paths, remove, push keys, ServerValue.TIMESTAMP filled with this
 * device's time) apply at once; value listeners get the current data when added and again on the
 * main looper whenever the data they watch changes. Tasks are real play-services Tasks, completed
 * before they are returned.
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.LocalStore
import java.security.SecureRandom

class DatabaseException(message: String) : RuntimeException(message)

class DatabaseError internal constructor(val code: Int, val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}

class FirebaseDatabase private constructor(internal val url: String) {

    val reference: DatabaseReference get() = DatabaseReference(url, emptyList())

    companion object {
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = getInstance(
            FirebaseApp.getInstance().options.databaseUrl
                ?: throw DatabaseException("Failed to get FirebaseDatabase instance: no database URL (firebase_database_url) is set."))

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = synchronized(instances) {
            instances.getOrPut(url.trimEnd('/')) { FirebaseDatabase(url.trimEnd('/')) }
        }
    }
}

open class Query internal constructor(
    internal val url: String,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val equal: Any? = null,
) {
    val ref: DatabaseReference get() = DatabaseReference(url, path)

    fun orderByChild(path: String): Query = Query(url, this.path, path, equal)

    fun equalTo(value: String?): Query = Query(url, path, orderBy, value)

    fun get(): Task<DataSnapshot> = Tree.task { snapshot() }

    /**
     * onCancelled is never called here, whereas Firebase calls it when the database rules deny the
     * read.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Tree.listen(this, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = Tree.unlisten(this, listener)

    /** The current data here (under the lock), ordered and filtered as this query asks. */
    internal fun snapshot(): DataSnapshot {
        val value = Tree.read(url, path)
        if (orderBy == null || value !is Map<*, *>) return DataSnapshot(ref, Tree.ordered(value))
        val byChild = orderBy.split('/').filter { it.isNotEmpty() }
        // A null equalTo value turns the filter off here and keeps every child, whereas Firebase's
        // equalTo(null) keeps only the children that lack the ordered-by child.
        val rows = value.entries.map { it.key as String to it.value }
            .filter { equal == null || Tree.at(it.second, byChild) == equal }
            .sortedWith(compareBy<Pair<String, Any?>, Any?>(Tree.valueOrder) { Tree.at(it.second, byChild) }
                .thenBy(Tree.keyOrder) { it.first })
        return DataSnapshot(ref, rows.associateTo(LinkedHashMap()) { it.first to Tree.ordered(it.second) })
    }

    internal fun sameQuery(other: Query) =
        url == other.url && path == other.path && orderBy == other.orderBy && equal == other.equal
}

class DatabaseReference internal constructor(url: String, path: List<String>) : Query(url, path) {

    val key: String? get() = path.lastOrNull()

    /**
     * Any key is accepted here, whereas Firebase's child() throws DatabaseException for a path
     * containing '.', '#', '$', '[' or ']'.
     */
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(url, path + pathString.split('/').filter { it.isNotEmpty() })

    /** A child at a new unique, time-ordered key (nothing is written yet). */
    fun push(): DatabaseReference = DatabaseReference(url, path + Tree.pushId())

    fun setValue(value: Any?): Task<Void> = Tree.voidTask { Tree.write(url, listOf(path to value)) }

    /**
     * Overlapping paths, where one is an ancestor of another, are applied one after another in map
     * order here, whereas Firebase rejects such an update with a DatabaseException.
     */
    fun updateChildren(update: Map<String, Any?>): Task<Void> = Tree.voidTask {
        Tree.write(url, update.map { (k, v) -> path + k.split('/').filter { it.isNotEmpty() } to v })
    }

    fun removeValue(): Task<Void> = setValue(null)

    override fun toString(): String = url + "/" + path.joinToString("/")
}

class DataSnapshot internal constructor(private val reference: DatabaseReference, val value: Any?) {

    val key: String? get() = reference.key
    val ref: DatabaseReference get() = reference

    fun exists(): Boolean = value != null

    fun child(path: String): DataSnapshot {
        val ref = reference.child(path)
        return DataSnapshot(ref, Tree.at(value, ref.path.drop(reference.path.size)))
    }

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (k, v) -> DataSnapshot(reference.child(k as String), v) } ?: emptyList()

    val childrenCount: Long get() = (value as? Map<*, *>)?.size?.toLong() ?: 0L

    /** Converts as Firebase does for these classes: numbers widen or narrow, other mismatches throw. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? {
        val v = value ?: return null
        fun fail(): Nothing = throw DatabaseException("Failed to convert value of type ${v.javaClass.name} to ${valueType.simpleName}")
        return when (valueType) {
            String::class.java -> v as? String ?: fail()
            Int::class.java, Int::class.javaObjectType -> (v as? Number)?.toInt() ?: fail()
            Long::class.java, Long::class.javaObjectType -> (v as? Number)?.toLong() ?: fail()
            Double::class.java, Double::class.javaObjectType -> (v as? Number)?.toDouble() ?: fail()
            Boolean::class.java, Boolean::class.javaObjectType -> v as? Boolean ?: fail()
            Map::class.java -> v as? Map<*, *> ?: fail()
            // Any class not listed here fails, whereas Firebase fills plain Java bean classes from
            // the children.
            Any::class.java -> v
            else -> fail()
        } as T
    }
}

/** The trees and the listeners on them. */
internal object Tree {
    private class Watch(val query: Query, val listener: ValueEventListener) {
        var last: Any? = null
        var sent = false
    }

    private val watches = mutableListOf<Watch>()
    private val random = SecureRandom()
    private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private var lastPushTime = 0L
    private val lastRandom = IntArray(12)

    init {
        LocalStore.onReload += { watches.clear() }
    }

    fun <T> task(block: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        try {
            source.setResult(synchronized(LocalStore.lock) { block() })
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    @Suppress("UNCHECKED_CAST")
    fun voidTask(block: () -> Unit): Task<Void> = task<Void?> { block(); null } as Task<Void>

    @Suppress("UNCHECKED_CAST")
    private fun root(url: String): MutableMap<String, Any?> =
        LocalStore.section("db").getOrPut(url) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>

    fun read(url: String, path: List<String>): Any? = at(root(url), path)

    fun at(value: Any?, path: List<String>): Any? =
        path.fold(value) { v, k -> (v as? Map<*, *>)?.get(k) }

    /** Applies all (path, value) writes, saves the file and tells the listeners whose data changed. */
    fun write(url: String, writes: List<Pair<List<String>, Any?>>) {
        val now = System.currentTimeMillis()
        val root = root(url)
        for ((path, value) in writes) put(root, path, normalize(value, now))
        LocalStore.save()
        for (w in watches.toList()) {
            if (w.query.url != url || writes.none { (p, _) -> related(p, w.query.path) }) continue
            deliver(w)
        }
    }

    private fun related(a: List<String>, b: List<String>): Boolean {
        val n = minOf(a.size, b.size)
        return a.subList(0, n) == b.subList(0, n)
    }

    @Suppress("UNCHECKED_CAST")
    private fun put(root: MutableMap<String, Any?>, path: List<String>, value: Any?) {
        // A value that is not a map, written at the root, leaves the tree empty here, whereas
        // Firebase keeps it as the root's value.
        if (path.isEmpty()) {
            root.clear()
            (value as? Map<String, Any?>)?.let { root.putAll(it) }
            return
        }
        val parents = mutableListOf<MutableMap<String, Any?>>(root)
        for (k in path.dropLast(1)) {
            val here = parents.last()
            val next = here[k] as? MutableMap<String, Any?>
                ?: (if (value == null) return else LinkedHashMap<String, Any?>().also { here[k] = it })
            parents += next
        }
        if (value == null) parents.last().remove(path.last()) else parents.last()[path.last()] = value
        // Firebase keeps no empty nodes: drop parents left empty.
        for (i in parents.size - 1 downTo 1) {
            if (parents[i].isNotEmpty()) break
            parents[i - 1].remove(path[i - 1])
        }
    }

    /** Plain values as Firebase keeps them: Long/Double/String/Boolean/maps, no nulls or empty maps. */
    private fun normalize(v: Any?, now: Long): Any? = when (v) {
        // A type not listed below throws here, and that includes plain Java beans, which Firebase
        // turns into maps of their properties.
        null -> null
        is String, is Boolean, is Long, is Double -> v
        is Int, is Short, is Byte -> (v as Number).toLong()
        is Float -> v.toDouble()
        is Map<*, *> -> if (v.size == 1 && v[".sv"] == "timestamp") now else
            LinkedHashMap<String, Any?>().also { m ->
                for ((k, x) in v) normalize(x, now)?.let { m[k.toString()] = it }
            }.takeIf { it.isNotEmpty() }
        is List<*> -> normalize(v.withIndex().associate { it.index.toString() to it.value }, now)
        else -> throw DatabaseException("Cannot store a value of type ${v.javaClass.name} in this database")
    }

    /** A copy with children in Firebase key order (integer keys first, then by string). */
    fun ordered(v: Any?): Any? = if (v is Map<*, *>)
        v.keys.map { it as String }.sortedWith(keyOrder).associateWithTo(LinkedHashMap()) { ordered(v[it]) }
    else v

    val keyOrder: Comparator<String> = Comparator { a, b ->
        val x = a.toIntOrNull()
        val y = b.toIntOrNull()
        when {
            x != null && y != null -> x.compareTo(y)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    /** Firebase's orderByChild order: missing, false, true, numbers, strings, objects. */
    val valueOrder: Comparator<Any?> = Comparator { a, b ->
        fun rank(v: Any?) = when (v) { null -> 0; false -> 1; true -> 2; is Number -> 3; is String -> 4; else -> 5 }
        val r = rank(a).compareTo(rank(b))
        when {
            r != 0 -> r
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is String && b is String -> a.compareTo(b)
            else -> 0
        }
    }

    fun listen(query: Query, listener: ValueEventListener) = synchronized(LocalStore.lock) {
        val w = Watch(query, listener)
        LocalStore.section("db")
        watches += w
        deliver(w, force = true)
    }

    fun unlisten(query: Query, listener: ValueEventListener) = synchronized(LocalStore.lock) {
        watches.removeAll { it.listener === listener && it.query.sameQuery(query) }
    }

    /** Posts the watch's current data to the main looper if it changed since the last delivery. */
    private fun deliver(w: Watch, force: Boolean = false) {
        val snap = w.query.snapshot()
        if (!force && w.sent && snap.value == w.last) return
        w.last = snap.value
        w.sent = true
        LocalStore.mainHandler.post {
            if (synchronized(LocalStore.lock) { w in watches }) w.listener.onDataChange(snap)
        }
    }

    /** A 20-character key that sorts by creation time, as Firebase push keys do. */
    fun pushId(): String = synchronized(this) {
        var now = System.currentTimeMillis()
        val same = now == lastPushTime
        lastPushTime = now
        val time = CharArray(8)
        for (i in 7 downTo 0) { time[i] = PUSH_CHARS[(now % 64).toInt()]; now /= 64 }
        if (!same) for (i in 0 until 12) lastRandom[i] = random.nextInt(64)
        else {
            var i = 11
            while (i >= 0 && lastRandom[i] == 63) { lastRandom[i] = 0; i-- }
            if (i >= 0) lastRandom[i]++
        }
        String(time) + lastRandom.joinToString("") { PUSH_CHARS[it].toString() }
    }
}

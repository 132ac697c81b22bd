/*
 * Keeps a prepaid unit pool, a daily spending cap, a rate setting and logs of charges and top-ups
 * in one SharedPreferences file, and talks to a payment server to open and poll Stripe checkout
 * sessions. Units come in through creditTokens, either from a product purchase or from a paid
 * session found by pollStripeSession, and each purchase token is credited once. Units go out
 * through chargeUnlock, which checks today's remaining allowance, debits the pool and appends a
 * charge entry. Queued rate and cap values carry a due time and are promoted lazily by getRate and
 * getDayCap, so the pending getters call those first. The synchronized methods share the object's
 * lock, which serializes the pool's read-modify-write.
 */
package app.core

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import android.content.Context
import app.lang.Translations
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.NumberFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

object SymeVan {

    /**
     * Allowed values for setRate, which takes them in tenths; getRate reads any other stored value
     * as 3.
     */
    val RATE_OPTIONS = listOf(1, 2, 3, 5, 10, 20, 30, 50)

    val CAP_OPTIONS = listOf(1, 2, 3, 5, 10, 15, 20, 30)

    /**
     * Pack sizes, e.g. 100 becomes "wallet_100u" through walletProductId, and unitsForProduct maps
     * that id back to 100.
     */
    val WALLET_UNIT_OPTIONS = listOf(50, 100, 200, 500)

    /**
     * Every key this object reads or writes lives in this one preferences file.
     */
    private const val PREFS = "paid_unlock"

    /** In-memory copy of the pool balance; -1 = not loaded from prefs yet. */
    val poolUnits: MutableIntState = mutableIntStateOf(-1)

    val ticker: MutableState<Any?> = mutableStateOf(null)

    /** Allowed daily caps in units; 0 = no cap. */
    val CAP_LEVELS = listOf(0, 50, 100, 200)

    fun walletProductId(units: Int) = "wallet_${units}u"

    /** Remaining units under today's cap, or null for no cap. */
    fun getRemainingToday(context: Context): Int? {
        val cap = getDayCap(context)
        if (cap <= 0) return null
        // Only entries logged at or after local midnight in the device time zone count, and
        // negative unit values count as 0. With a cap of 100 and entries of 30 and 80 today, the
        // result is max(0, 100 - 110) = 0.
        val start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return (cap - readLog(context).filter { it.t >= start }.sumOf { it.u.coerceAtLeast(0) }).coerceAtLeast(0)
    }

    fun getDayCap(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val pendingAt = prefs.getLong("pending_cap_at", 0L)
        // A queued cap change takes effect once its time has come.
        if (pendingAt > 0L && System.currentTimeMillis() >= pendingAt) {
            // The promotion copies pending_cap (0 when absent) into day_cap and removes both
            // pending keys, so it runs once. apply() updates the in-memory preferences at once, so
            // the read below already sees the new cap.
            prefs.edit().putInt("day_cap", prefs.getInt("pending_cap", 0)).remove("pending_cap").remove("pending_cap_at").apply()
        }
        val v = prefs.getInt("day_cap", 0)
        // A stored cap outside CAP_LEVELS, such as 75, is read as 0, which means no cap.
        return if (v in CAP_LEVELS) v else 0
    }

    /** Sum of logged charges (in micros) made after the last settlement. */
    fun unsettledMicros(context: Context): Long {
        val settledAt = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("settled_at", 0L)
        // Only entries strictly newer than settled_at count, so with nothing stored every logged
        // charge counts.
        return readLog(context).filter { it.t > settledAt }.sumOf { it.micros }
    }

    /**
     * Uses the Polish decimal comma, so 35 tenths gives "3,50 zł".
     */
    fun formatPriceZl(tenths: Int): String = "%.2f zł".format(Locale("pl"), tenths * 0.1)

    /**
     * For example, 2,500,000 micros gives "2,50 zł".
     */
    fun formatMicrosZl(micros: Long): String = "%.2f zł".format(Locale("pl"), micros / 1E06)

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", true)

    fun formatPriceFor(@Suppress("UNUSED_PARAMETER") context: Context, units: Int): String =
        formatUnitsZl(units)

    fun getPendingCap(context: Context): Pair<Int, Long>? {
        getDayCap(context)  // settles an elapsed promotion first
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val at = prefs.getLong("pending_cap_at", 0L)
        // Returns (cap, due time in epoch ms) while a change is still queued, otherwise null.
        return if (at > 0L) Pair(prefs.getInt("pending_cap", 0), at) else null
    }

    /** The rate in force, and a lower one while it waits its 24 h (CapSetter's rate summary). */
    fun limitSummary(context: Context): String =
        "Stawka: ${formatPriceZl(getRate(context))} za minutę" + (getPendingRate(context)?.let { " (po 24 h: ${formatPriceZl(it.first)})" } ?: "")

    /** Today's cap, and a looser one while it waits its 24 h (CapSetter's day-cap summary). */
    fun dayCapSummary(context: Context): String {
        val label = { cap: Int -> if (cap == 0) "bez limitu" else formatUnitsZl(cap) }
        return "Dzienny limit: ${label(getDayCap(context))}" + (getPendingCap(context)?.let { " (po 24 h: ${label(it.first)})" } ?: "")
    }

    fun getPendingRate(context: Context): Pair<Int, Long>? {
        getRate(context)  // settles an elapsed promotion first
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val at = prefs.getLong("pending_at", 0L)
        // The pending rate falls back to 3, the same default getRate uses.
        return if (at > 0L) Pair(prefs.getInt("pending_rate", 3), at) else null
    }

    /** One unit costs 0.10 PLN. */
    fun formatUnitsZl(units: Int): String = "%.2f zł".format(Locale("pl"), units * 0.1)

    fun getPoolUnits(context: Context): Int {
        val units = poolUnits
        // A negative cached value means the pool has not been loaded yet, so pool_units (0 when
        // absent) is loaded from preferences; after that, preferences are not read here.
        if (units.intValue < 0) {
            units.intValue = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("pool_units", 0)
        }
        return units.intValue
    }

    fun readLog(context: Context): ArrayList<LogEntry> {
        // A corrupt or non-array log string yields an empty list instead of throwing. Non-object
        // elements are skipped, and missing fields default to 0 or "".
        val array = try {
            JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("log", "[]"))
        } catch (e: Exception) {
            JSONArray()
        }
        val entries = ArrayList<LogEntry>()
        for (index in 0 until array.length()) {
            val obj = array.optJSONObject(index) ?: continue
            entries.add(
                LogEntry(
                    obj.optLong("t"),
                    obj.optInt("m"),
                    obj.optLong("p"),
                    obj.optString("c"),
                    obj.optString("f"),
                    obj.optString("a"),
                    obj.optInt("u")
                )
            )
        }
        return entries
    }

    fun getRate(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val pendingAt = prefs.getLong("pending_at", 0L)
        // Works like getDayCap: a due decrease is moved into rate and its pending keys are
        // removed.
        if (pendingAt > 0 && System.currentTimeMillis() >= pendingAt) {
            prefs.edit().putInt("rate", prefs.getInt("pending_rate", 3)).remove("pending_rate").remove("pending_at").apply()
        }
        val rate = prefs.getInt("rate", 3)
        return if (rate in RATE_OPTIONS) rate else 3
    }

    /** Appends a charge to the log, keeping only the newest 500 entries. */
    fun appendLog(context: Context, minutes: Int, micros: Long, currency: String, formatted: String?, app: String, units: Int) {
        val log = try {
            JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("log", "[]"))
        } catch (e: Exception) {
            JSONArray()
        }
        log.put(
            JSONObject().put("t", System.currentTimeMillis()).put("m", minutes).put("p", micros).put("c", currency)
                .put("f", formatted).put("a", app).put("u", units)
        )
        val trimmed = JSONArray()
        // Keeps the newest 500 entries, so with 501 entries indices 1 to 500 are copied and the
        // oldest is dropped.
        for (index in maxOf(0, log.length() - 500) until log.length()) {
            trimmed.put(log.get(index))
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("log", trimmed.toString()).apply()
    }

    /** Increases apply at once; decreases queue for 24 h. Returns true when applied immediately. */
    fun setRate(context: Context, tenths: Int): Boolean {
        if (tenths !in RATE_OPTIONS) return false
        val current = getRate(context)  // settles an elapsed-but-unread pending change first
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        // An equal value counts as an increase. With a current rate of 5, choosing 10 applies at
        // once and cancels any queued decrease, while choosing 3 queues it for now + 86,400,000 ms
        // and returns false.
        return if (tenths >= current) {
            prefs.putInt("rate", tenths).remove("pending_rate").remove("pending_at").apply()
            true
        } else {
            // The current rate stays in force until getRate sees that the due time has passed, and
            // a later decrease overwrites this queued one.
            prefs.putInt("pending_rate", tenths).putLong("pending_at", System.currentTimeMillis() + 86_400_000L).apply()
            false
        }
    }

    /** Stores the open Stripe checkout session, or clears it when [id] is null. */
    fun setStripeSession(context: Context, id: String?, url: String) {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (id == null) {
            editor.remove("stripe_id").remove("stripe_url")
        } else {
            editor.putString("stripe_id", id).putString("stripe_url", url)
        }
        // commit() stores the change synchronously before returning.
        editor.commit()
    }

    /** Drops a trailing ",00" / ".00" from a formatted price. */
    fun trimZeroDecimals(text: String): String =
        Pattern.compile("[,.]00(?=\\D*\$)").matcher(text).replaceAll("")

    /** Total of the given log entries in their currency, or "N×" when currencies are mixed or unknown. */
    fun formatLogTotal(entries: ArrayList<LogEntry>): String {
        val english = Translations.isEnglish()
        if (entries.isEmpty()) return "0 zł"
        // Entries with an empty currency are ignored when checking for a single currency, but
        // their micros are still added to the total.
        val currencies = entries.map { it.currency }.filter { it.isNotEmpty() }.distinct()
        if (currencies.size != 1) return "${entries.size}×"
        return try {
            var micros = 0L
            for (entry in entries) {
                micros += entry.micros
            }
            val amount = micros / 1E06
            val format = NumberFormat.getCurrencyInstance(if (english) Locale.US else Locale("pl", "PL"))
            format.currency = Currency.getInstance(currencies[0])
            // Whole amounts drop the decimals, so 3,000,000 PLN micros print as a plain "3" amount
            // in the chosen locale. An unknown currency code makes Currency.getInstance throw,
            // which falls back to "N×".
            if (amount % 1.0 == 0.0) {
                format.minimumFractionDigits = 0
                format.maximumFractionDigits = 0
            }
            format.format(amount)
        } catch (e: Exception) {
            "${entries.size}×"
        }
    }

    /** Calls the payment server: POSTs [body] when given, else GETs. Null on any failure or non-2xx reply. */
    fun requestJson(body: JSONObject?, path: String): JSONObject? {
        val connection = URL(payBaseUrl() + path).openConnection() as HttpURLConnection
        return try {
            // Waits up to 15 s to connect and 20 s to read. Without a body, doOutput stays false
            // and the request is a GET.
            connection.connectTimeout = 15000
            connection.readTimeout = 20000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            if (code in 200..299) {
                val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                // A reply body that is not a JSON object throws here and also yields null; the
                // finally block disconnects in every case.
                JSONObject(text)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        } finally {
            connection.disconnect()
        }
    }

    /** The payment server: the system property "renrerio.pay.url", else the production address. */
    private fun payBaseUrl(): String = System.getProperty("renrerio.pay.url") ?: "https://pay.shop.example/sf"

    fun createCheckout(units: Int): CheckoutSession? {
        // The request sends 0 for minutes and asks only for units.
        val json = requestJson(JSONObject().put("units", units).put("minutes", 0), "/create.php") ?: return null
        val id = json.optString("id")
        val url = json.optString("url")
        // The reply is accepted only when the id starts with "cs_" and the url uses https;
        // anything else gives null.
        return if (id.startsWith("cs_") && url.startsWith("https://")) CheckoutSession(id, url) else null
    }

    /** The stored Stripe session as (id, url), or null when none is open. */
    fun getStripeSession(context: Context): Pair<String, String>? {
        // The stored id alone decides whether a session exists, and the url defaults to "".
        val id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("stripe_id", null) ?: return null
        val url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("stripe_url", "") ?: ""
        return Pair(id, url)
    }

    /** Units encoded in a "wallet_Nu" / "unlock_Nu" product id, or 0. */
    fun unitsForProduct(productId: String): Int {
        val rest = when {
            productId.startsWith("wallet_") -> productId.removePrefix("wallet_")
            productId.startsWith("unlock_") -> productId.removePrefix("unlock_")
            else -> return 0
        }
        // For example, "wallet_100u" gives 100, while "unlock_abc" and "wallet_-5u" both give 0.
        return rest.removeSuffix("u").toIntOrNull()?.takeIf { it > 0 } ?: 0
    }

    /** Adds units to the pool once per purchase token. Returns false for an already credited token. */
    @Synchronized
    fun creditTokens(
        context: Context,
        token: String,
        units: Int,
        micros: Long,
        currency: String?,
        formatted: String?,
        source: String?
    ): Boolean {
        // A non-positive unit count or an empty token is rejected before anything is read.
        if (units <= 0 || token.isEmpty()) return false
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Tokens are stored newest first, one per line, and only the 80 most recent are kept.
        val credited = (prefs.getString("credited_tokens", "") ?: "").split('\n').filter { it.isNotEmpty() }
        if (token in credited) return false
        val newPool = getPoolUnits(context) + units
        val log = try {
            JSONArray(prefs.getString("topup_log", "[]"))
        } catch (e: Exception) {
            JSONArray()
        }
        log.put(
            JSONObject().put("t", System.currentTimeMillis()).put("u", units).put("p", micros).put("c", currency)
                .put("f", formatted).put("s", source)
        )
        val trimmed = JSONArray()
        // Keeps the newest 300 top-up entries.
        for (index in maxOf(0, log.length() - 300) until log.length()) {
            trimmed.put(log.get(index))
        }
        // One commit writes the pool, the token list and the top-up log together. The cached pool
        // is updated after that commit.
        prefs.edit().putInt("pool_units", newPool)
            .putString("credited_tokens", (listOf(token) + credited).take(80).joinToString("\n"))
            .putString("topup_log", trimmed.toString()).commit()
        poolUnits.intValue = newPool
        return true
    }

    /** Spends units from the pool within today's cap and logs the charge. */
    @Synchronized
    fun chargeUnlock(context: Context, minutes: Int, units: Int, app: String): Boolean {
        val remaining = getRemainingToday(context)
        // The cap is checked before the debit, so a refusal leaves the pool untouched.
        if (remaining != null && units > remaining) return false
        if (!debitPool(context, units)) return false
        // Each unit is logged as 100,000 micros, or 0.10 PLN, so 5 units become 500,000 micros and
        // "0,50 zł".
        appendLog(context, minutes, units * 100000L, "PLN", formatUnitsZl(units), app, units)
        return true
    }

    /** Checks the open Stripe session and credits it when paid. Returns the credited units. */
    fun pollStripeSession(context: Context): Int {
        val session = getStripeSession(context) ?: return 0
        val id = session.first
        // The network request runs outside the lock, so other synchronized calls are not blocked
        // while it waits.
        val json = requestJson(null, "/status.php?id=" + URLEncoder.encode(id, "UTF-8"))
        val status = if (json == null) {
            null
        } else {
            val paid = json.optBoolean("paid")
            val open = json.optBoolean("open")
            json.optInt("minutes")
            val units = json.optInt("units")
            CheckoutStatus(units, paid, open)
        }
        if (status == null) return 0
        synchronized(this) {
            // This rechecks the stored id, so a session that was cleared or replaced during the
            // request is not acted on.
            if (getStripeSession(context)?.first == id) {
                if (status.paid) {
                    val units = status.units
                    // The "stripe:" + id token lets creditTokens credit repeated polls of the same
                    // paid session only once. The session is cleared whether or not the credit was
                    // new.
                    val credited = creditTokens(context, "stripe:$id", units, 100000L * units, "PLN", formatUnitsZl(units), "stripe")
                    setStripeSession(context, null, "")
                    return if (credited) status.units else 0
                }
                // An unpaid session that is no longer open is cleared, while an open one is kept
                // for the next poll.
                if (!status.open) {
                    setStripeSession(context, null, "")
                }
                return 0
            }
        }
        return 0
    }

    @Synchronized
    fun debitPool(context: Context, units: Int): Boolean {
        val remaining = getPoolUnits(context) - units
        // Zero or negative amounts and overdrafts are refused, e.g. a pool of 10 debited by 12
        // leaves -2 and returns false.
        if (units <= 0 || remaining < 0) return false
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("pool_units", remaining).commit()
        poolUnits.intValue = remaining
        return true
    }
}

/*
 * Classifies Android package names as keyboards, launchers, system dialogs, call apps, personal
 * camera, gallery or dialer apps, and media apps. It checks fixed package sets first, then asks
 * InputMethodManager, TelecomManager and PackageManager what is on the device. Each runtime lookup
 * is stored in a @Volatile field with the time it was built, and is rebuilt when it is empty or
 * older than one minute (ten minutes for media). A failed system query is swallowed, so only the
 * fixed lists and whatever was already gathered take part. A Context is needed only where a system
 * service is queried.
 */
package com.renrerio.service

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.telecom.TelecomManager
import android.view.inputmethod.InputMethodManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Classifiers for system, keyboard, launcher, personal and media packages.
 *
 * Combines fixed package lists with roles resolved from the OS at runtime.
 * Resolved results are cached so classifying each foreground event stays cheap.
 */
object SystemPackages {
    /** Packages skipped by default. */
    val DEFAULT_SKIP: Set<String> = setOf(
        "com.android.settings",
        "com.google.android.calculator",
        "com.sec.android.app.popupcalculator",
        "com.miui.calculator",
        "com.android.calculator2",
        "com.google.android.deskclock",
        "com.sec.android.app.clockpackage",
        "com.android.deskclock",
        "com.google.android.calendar",
        "com.samsung.android.calendar",
        "com.android.calendar",
        "com.google.android.apps.authenticator2",
    )

    // ---- keyboards -----------------------------------------------------------

    @Volatile private var imeCache: Set<String> = emptySet()
    @Volatile private var imeCachedAt = 0L

    private val FALLBACK_KEYBOARDS = setOf(
        "com.samsung.android.honeyboard",
        "com.sec.android.inputmethod",
        "com.google.android.inputmethod.latin",
        "com.touchtype.swiftkey",
        "com.microsoft.swiftkey",
        "com.android.inputmethod.latin",
    )

    /**
     * A null package is never a keyboard; any other package goes through keyboards, which may
     * rebuild the cache first.
     */
    fun isKeyboard(context: Context, pkg: String?): Boolean = pkg != null && keyboards(context).contains(pkg)

    fun keyboards(context: Context): Set<String> {
        val now = System.currentTimeMillis()
        // A cache hit needs a non-empty set younger than 60 000 ms: a set built at t=0 is reused
        // at t=59 999 and rebuilt at t=60 000.
        if (imeCache.isNotEmpty() && now - imeCachedAt < 60_000L) return imeCache
        val found = mutableSetOf<String>()
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Both enabled and all installed input methods are collected, so an installed but
            // disabled keyboard still counts.
            imm.enabledInputMethodList.forEach { found.add(it.packageName) }
            imm.inputMethodList.forEach { found.add(it.packageName) }
        } catch (_: Exception) {}
        found.addAll(FALLBACK_KEYBOARDS)
        // The fields are written without a lock, so if two threads rebuild at once, each builds a
        // full set and the last write wins.
        imeCache = found
        imeCachedAt = now
        return found
    }

    // ---- dialer / call apps ----------------------------------------------------

    /** Messaging and VoIP apps that can carry calls. */
    private val CALL_APPS = setOf(
        "com.whatsapp", "com.whatsapp.w4b",
        "com.facebook.orca", "com.facebook.mlite",
        "com.instagram.android",
        "org.telegram.messenger", "org.thoughtcrime.securesms",
        "com.skype.raider", "com.microsoft.teams",
        "us.zoom.videomeetings", "com.google.android.apps.meetings",
        "com.google.android.apps.tachyon",
        "com.discord", "com.viber.voip", "com.snapchat.android",
        "jp.naver.line.android",
    )

    /** Stock and OEM dialer and in-call packages. */
    private val DIALERS = setOf(
        "com.android.incallui", "com.samsung.android.incallui",
        "com.android.server.telecom",
        "com.google.android.dialer", "com.android.dialer", "com.samsung.android.dialer",
        "com.android.phone", "com.miui.voip", "com.oplus.dialer", "com.coloros.dialer",
    )

    /**
     * Gives null when the telecom service is missing or throws, and a null never equals a package
     * name. This lookup is not cached and runs on every isCallApp call.
     */
    private fun defaultDialer(context: Context): String? = try {
        (context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager)?.defaultDialerPackage
    } catch (_: Exception) { null }

    // ---- home / launcher ----------------------------------------------------------

    @Volatile private var homeCache: Set<String> = emptySet()
    @Volatile private var homeCachedAt = 0L

    /** Launchers resolved via the HOME intent, refreshed at most once a minute. */
    fun isHome(context: Context, pkg: String?): Boolean {
        if (pkg == null) return false
        val now = System.currentTimeMillis()
        // No fallback list is used here. If the query throws or finds nothing, the set stays empty
        // and every call queries again. The age test is strict, so a set exactly 60 000 ms old is
        // still reused.
        if (homeCache.isEmpty() || now - homeCachedAt > 60_000L) {
            val found = mutableSetOf<String>()
            try {
                // MAIN plus CATEGORY_HOME resolves every installed launcher, not only the current
                // default.
                context.packageManager
                    .queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
                    .forEach { found.add(it.activityInfo.packageName) }
            } catch (_: Exception) {}
            homeCache = found
            homeCachedAt = now
        }
        return homeCache.contains(pkg)
    }

    // ---- system dialogs ---------------------------------------------------------

    /**
     * Packages that show a system permission, credential or intent dialog over
     * the current app.
     */
    private val SYSTEM_DIALOGS = setOf(
        "android",
        "com.android.intentresolver",
        "com.google.android.permissioncontroller",
        "com.android.permissioncontroller",
        "com.google.android.gms",
        "com.samsung.android.samsungpassautofill",
        "com.samsung.android.authfw",
    )

    /**
     * isSystemUi adds the system UI and always-on display packages, so they count as dialogs too.
     */
    fun isSystemDialog(pkg: String?) = pkg != null && (SYSTEM_DIALOGS.contains(pkg) || isSystemUi(pkg))

    fun isSystemUi(pkg: String?) =
        pkg == "com.android.systemui" || pkg == "com.samsung.android.app.aodservice"

    // ---- personal apps (gallery / camera / phone / call) --------------------------

    @Volatile private var personalCache: Set<String> = emptySet()
    @Volatile private var personalCachedAt = 0L

    /** Call-capable apps, known dialers and the default dialer. */
    fun isCallApp(context: Context, pkg: String?): Boolean =
        pkg != null && (CALL_APPS.contains(pkg) || DIALERS.contains(pkg) || pkg == defaultDialer(context))

    /**
     * Camera, gallery and dialer packages: the known lists plus the handlers of
     * camera, gallery and dial intents on this device, refreshed at most once a minute.
     */
    fun isPersonalApp(context: Context, pkg: String?): Boolean {
        if (pkg == null) return false
        // The fixed lists are checked before the cache, so common dialers and cameras match
        // without a PackageManager query. CALL_APPS is not part of this check.
        if (DIALERS.contains(pkg) || CAMERA_GALLERY.contains(pkg)) return true
        val now = System.currentTimeMillis()
        // Same empty-or-stale rule as isHome: a set 60 001 ms old is rebuilt, and an empty result
        // triggers a new query on every call.
        if (personalCache.isEmpty() || now - personalCachedAt > 60_000L) {
            val found = mutableSetOf<String>()
            val pm = context.packageManager
            // Both camera actions are queried, so a handler of either one counts.
            isPersonalAppHandlers(pm, found, Intent("android.media.action.IMAGE_CAPTURE"))
            isPersonalAppHandlers(pm, found, Intent("android.media.action.STILL_IMAGE_CAMERA"))
            // makeMainSelectorActivity builds a MAIN intent whose selector carries
            // CATEGORY_APP_GALLERY, which resolves to gallery apps.
            isPersonalAppHandlers(
                pm,
                found,
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY),
            )
            isPersonalAppHandlers(pm, found, Intent(Intent.ACTION_DIAL))
            // The default dialer is added even when the ACTION_DIAL query did not return it.
            defaultDialer(context)?.let(found::add)
            personalCache = found
            personalCachedAt = now
        }
        return personalCache.contains(pkg)
    }

    /**
     * Adds the package of every activity that resolves the intent to found. If the query throws,
     * only that intent's results are lost, so the other queries still contribute.
     */
    private fun isPersonalAppHandlers(pm: PackageManager, found: MutableSet<String>, intent: Intent) {
        try {
            pm.queryIntentActivities(intent, 0).forEach { found += it.activityInfo.packageName }
        } catch (_: Exception) {}
    }

    /** Known gallery and camera packages the intent query may not return. */
    private val CAMERA_GALLERY = setOf(
        "com.google.android.GoogleCamera",
        "com.sec.android.app.camera",
        "com.android.camera", "com.android.camera2",
        "com.oplus.camera", "com.oneplus.camera", "com.huawei.camera",
        "com.google.android.apps.photos",
        "com.sec.android.gallery3d", "com.miui.gallery", "com.android.gallery3d",
        "com.oneplus.gallery", "com.coloros.gallery3d", "com.vivo.gallery",
        "com.huawei.photos", "com.motorola.camera3",
        "com.google.android.apps.photosgo",
    )

    // ---- media / content apps ------------------------------------------------------

    /** Known entertainment, social, messaging, store and shopping apps treated as media. */
    private val MEDIA_APPS = setOf(
        "com.snapchat.android", "com.twitter.android", "com.reddit.frontpage",
        "com.pinterest",
        "com.tumblr", "org.telegram.messenger", "org.telegram.messenger.web",
        "org.thunderdog.challegram", "com.discord",
        "tv.twitch.android.app", "com.vkontakte.android",
        "com.ninegag.android.app", "video.like", "com.kwai.video",
        "co.triller.droid", "com.tinder", "com.badoo.mobile", "com.bumble.app",
        "co.hinge.app", "com.lemon.lvoverseas",
        // streaming
        "com.netflix.mediaclient", "com.google.android.apps.youtube.music",
        // messaging
        "com.whatsapp", "com.whatsapp.w4b", "com.facebook.orca",
        // search
        "com.google.android.googlequicksearchbox",
        // play store + shopping
        "com.android.vending", "com.amazon.mShop.android.shopping",
        "com.alibaba.aliexpresshd", "com.einnovation.temu", "com.zzkko",
        "pl.allegro", "fr.vinted", "de.zalando.mobile", "pl.tablica",
        // live streaming + dating
        "sg.bigo.live", "com.sgiggle.production", "com.azarlive.android",
        "net.lovoo.android", "com.okcupid.okcupid", "com.grindrapp.android",
        // other social / content
        "com.bereal.ft", "com.kick.mobile", "com.vimeo.android.videoapp",
        "com.dailymotion.dailymotion", "com.imgur.mobile",
    )

    /** Package-name prefixes treated as media. */
    private val MEDIA_PREFIXES = listOf(
        "com.zhiliaoapp",
        "com.ss.android.ugc",
        "com.instagram.",
        "com.facebook.",
        "com.google.android.youtube",
        "app.revanced",
        "com.vanced",
    )

    /**
     * Holds one verdict per package. It is cleared along with browsers on each ten-minute refresh,
     * and ConcurrentHashMap lets several threads read and write it.
     */
    private val mediaCache = ConcurrentHashMap<String, Boolean>()

    /** Packages that handle web links; these are treated as media too. */
    @Volatile private var browsers: Set<String> = emptySet()
    /**
     * Starts at 0, so the first isMediaApp call always builds the browser set.
     */
    @Volatile private var mediaCachedAt = 0L

    fun isMediaApp(context: Context, pkg: String): Boolean {
        val now = System.currentTimeMillis()
        // 600 000 ms is ten minutes. The whole map is discarded at once rather than per entry, so
        // every verdict gets recomputed after a refresh.
        if (now - mediaCachedAt > 600_000L) {
            mediaCache.clear()
            browsers = try {
                // With MATCH_ALL the query lists every activity that can view a generic https URL,
                // not just the default browser. If it throws, browsers becomes empty until the
                // next refresh.
                context.packageManager
                    .queryIntentActivities(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")),
                        PackageManager.MATCH_ALL,
                    )
                    .map { it.activityInfo.packageName }.toSet()
            } catch (_: Exception) { emptySet() }
            mediaCachedAt = now
        }
        mediaCache[pkg]?.let { return it }
        // Checks run from cheapest to costliest: the fixed set, then prefixes, then the browser
        // set, and only then an ApplicationInfo lookup.
        val result = when {
            MEDIA_APPS.contains(pkg) -> true
            // This is a plain string prefix match. "com.zhiliaoapp" has no trailing dot, so any
            // package whose name begins with those characters matches.
            MEDIA_PREFIXES.any { pkg.startsWith(it) } -> true
            browsers.contains(pkg) -> true
            else -> try {
                // Only the video, social, image and news categories give true; an undefined or
                // other category gives false. If the lookup throws, for example because the
                // package is not installed, the result is true.
                val cat = context.packageManager.getApplicationInfo(pkg, 0).category
                cat == ApplicationInfo.CATEGORY_VIDEO ||
                    cat == ApplicationInfo.CATEGORY_SOCIAL ||
                    cat == ApplicationInfo.CATEGORY_IMAGE ||
                    cat == ApplicationInfo.CATEGORY_NEWS
            } catch (_: Exception) { true }
        }
        // putIfAbsent returns the value another thread stored first, if there is one, so
        // concurrent callers get the same verdict for a package.
        return mediaCache.putIfAbsent(pkg, result) ?: result
    }
}

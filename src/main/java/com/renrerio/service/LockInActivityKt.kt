/*
 * Builds the Compose UI for the lock-in focus mode. LockInScreen holds a phase state machine and
 * all per-screen state, and draws either FocusScene (for setup, confirm and locked) or a scrolling
 * dark gradient column that shows one private content composable per phase. A countdown effect
 * polls activeSession every half second and calls onUnlocked once the session is gone or has run
 * out. An unlock request takes a camera photo into a cache file shared through FileProvider, then
 * FirebaseManager sends one request per partner, and status listeners either unlock the screen or
 * move it to DENIED.
 */
package com.renrerio.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import app.settings.FocusPrefs
import app.theme.AppTheme
import unlock.AiUnlockForm

/**
 * Draws one grid cell for an app. When enabled is false the cell gets no click modifier, and its
 * icon is desaturated with a zero-saturation color matrix and faded to 40% alpha, so blocked apps
 * look grey and ignore taps.
 */
@Composable
private fun AppCell(app: LockInApp, enabled: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The clickable modifier comes after clip in the chain, so the press indication stays inside
    // the rounded corners.
    val clickable = if (enabled) Modifier.clickable { onClick() } else Modifier
    Column(
        modifier = modifier.clip(RoundedCornerShape(12.dp)).then(clickable).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val icon = app.icon
        if (icon != null) {
            // The Drawable is rasterised once into a 96x96 px bitmap and cached by remember, keyed
            // on packageName, so recompositions do not convert it again.
            val bmp = remember(app.packageName) { icon.toBitmap(96, 96).asImageBitmap() }
            val matrix = if (!enabled) ColorFilter.colorMatrix(
                // odcien szarosci dla niedostepnych
                ColorMatrix().apply { setToSaturation(0f) }
            ) else null
            Image(
                bitmap = bmp,
                contentDescription = app.appName,
                modifier = Modifier.size(52.dp).alpha(if (enabled) 1.0f else 0.4f),
                colorFilter = matrix
            )
        } else {
            // An empty box of the same 52 dp size keeps the label aligned with cells that do have
            // an icon.
            Box(Modifier.size(52.dp))
        }
        Spacer(Modifier.height(6.dp))
        // maxLines = 1 keeps every cell the same height, so the cells in a row line up.
        Text(
            text = app.appName,
            modifier = Modifier.fillMaxWidth(),
            color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textMuted,
            fontSize = 11.sp,
            fontWeight = if (enabled) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * Loads all launcher apps except this one on the IO dispatcher, puts the allowed ones first, and
 * shows them in rows of four. Tapping an allowed app launches it, and blocked apps are shown but
 * cannot be tapped.
 */
@Composable
private fun AppsContent(remainingMs: Long, onBack: () -> Unit) {
    val context = LocalContext.current
    // The allowed set is read once and kept by remember, so it does not change while this content
    // stays composed.
    val allowed = remember { FocusPrefs.getLockInAllowedApps(context) }
    var apps by remember { mutableStateOf<List<LockInApp>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // LaunchedEffect(Unit) runs the package query only once, off the main thread, while a spinner
    // is shown.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            val pm = context.packageManager
            val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            // distinct drops apps that have several launcher activities, and the own-package
            // filter keeps this app out of the grid. Because compareByDescending on a Boolean puts
            // true before false, an allowed "Maps" comes before a blocked "Calendar". Within each
            // group, lowercase names put "alpha" before "Beta".
            apps = pm.queryIntentActivities(launcherIntent, 0)
                .map { it.activityInfo.packageName }
                .distinct()
                .filter { it != context.packageName }
                .map { pkg ->
                    val info = pm.getApplicationInfo(pkg, 0)
                    LockInApp(
                        packageName = pkg,
                        appName = pm.getApplicationLabel(info).toString(),
                        icon = pm.getApplicationIcon(info)
                    )
                }
                .sortedWith(
                    compareByDescending<LockInApp> { allowed.contains(it.packageName) }
                        .thenBy { it.appName.lowercase() }
                )
            // loading is cleared only after apps has been assigned, so the grid never flashes
            // empty.
            loading = false
        }
    }
    Surface(
        modifier = Modifier.fillMaxWidth()
            .border(1.dp, AppTheme.colors.accent.copy(alpha = 0.4f), RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.accent.copy(alpha = 0.12f)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Lock, null, Modifier.size(26.dp), tint = AppTheme.colors.accent)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Jesteś w trybie „LOCK-IN\"",
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    "Działają tylko podświetlone apki — reszta jest zablokowana.",
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
            Spacer(Modifier.width(10.dp))
            // remainingMs comes from the parent's countdown effect, so this clock ticks with it.
            Text(
                formatClock(remainingMs),
                color = AppTheme.colors.accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black
            )
        }
    }
    Spacer(Modifier.height(18.dp))
    if (loading) {
        CircularProgressIndicator(color = AppTheme.colors.accent)
    } else {
        // chunked(4) splits 10 apps into rows of 4, 4 and 2. The last row then gets two weighted
        // spacers, so its cells keep the same width as the rows above.
        apps.chunked(4).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { app ->
                    val enabled = allowed.contains(app.packageName)
                    // A weight of 1f on each cell gives all four columns an equal share of the
                    // row.
                    AppCell(app, enabled, Modifier.weight(1f), onClick = {
                        try {
                            // getLaunchIntentForPackage can return null, and then the tap does
                            // nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                            // the context is not an Activity.
                            val intent = context.packageManager.getLaunchIntentForPackage(app.packageName)
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                        } catch (e: Exception) {}
                    })
                }
                // puste miejsca, zeby ostatni rzad mial rowne kolumny
                repeat(4 - row.size) {
                    Spacer(Modifier.weight(1f))
                }
            }
            Spacer(Modifier.height(14.dp))
        }
    }
    Spacer(Modifier.height(12.dp))
    TextButton(onClick = onBack) {
        Text("Wróć")
    }
}

/**
 * Shows the large remaining-time clock and the ways to ask for an unlock. The partner button is
 * disabled and shows different text when there is no partner, and the AI button is composed only
 * when showAi is true.
 */
@Composable
private fun AskContent(
    remainingMs: Long,
    hasPartner: Boolean,
    showAi: Boolean,
    onPhoto: () -> Unit,
    onAi: () -> Unit,
    onBack: () -> Unit
) {
    Text(
        formatClock(remainingMs),
        color = AppTheme.colors.textPrimary,
        fontSize = 40.sp,
        fontWeight = FontWeight.Black
    )
    Spacer(Modifier.height(8.dp))
    Text(
        "Jak chcesz poprosić o odblokowanie?",
        color = AppTheme.colors.textSecondary,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(28.dp))
    // enabled follows hasPartner, and the disabled container uses the surface color at half alpha.
    Button(
        onClick = onPhoto,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = hasPartner,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.surface,
            disabledContainerColor = AppTheme.colors.surface.copy(alpha = 0.5f)
        )
    ) {
        Icon(Icons.Filled.Person, null, Modifier.size(20.dp), tint = AppTheme.colors.highlight)
        Spacer(Modifier.width(10.dp))
        Text(
            if (hasPartner) "Zrób zdjęcie i napisz do kolegi" else "Brak sparowanego kolegi",
            color = if (hasPartner) AppTheme.colors.textPrimary else AppTheme.colors.textMuted,
            fontWeight = FontWeight.Bold
        )
    }
    if (showAi) {
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = onAi,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.accent)
        ) {
            Text("Zapytaj AI")
        }
    }
    Spacer(Modifier.height(16.dp))
    TextButton(onClick = onBack) {
        Text("Wróć")
    }
}

/**
 * Stateless request form: the caller owns the text, the photo Uri and the error, and gets every
 * change back through callbacks. The photo preview, the "change photo" wording and the muted
 * camera button all appear only after a photo exists.
 */
@Composable
private fun RequestForm(
    title: String, subtitle: String, body: String, onBodyChange: (String) -> Unit, photo: Uri?,
    onTakePhoto: () -> Unit, buttonText: String, error: String, onSend: () -> Unit, onCancel: () -> Unit
) {
    Text(title, color = AppTheme.colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    Spacer(Modifier.height(6.dp))
    Text(
        subtitle,
        color = AppTheme.colors.textSecondary,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 19.sp
    )
    Spacer(Modifier.height(20.dp))
    // Coil's AsyncImage loads the preview straight from the content Uri that the camera wrote to.
    if (photo != null) {
        AsyncImage(
            model = photo,
            contentDescription = "Zdjęcie",
            modifier = Modifier.size(110.dp).clip(RoundedCornerShape(12.dp))
        )
        Spacer(Modifier.height(10.dp))
    }
    Button(
        onClick = onTakePhoto,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (photo != null) AppTheme.colors.surface else AppTheme.colors.accent
        )
    ) {
        Icon(Icons.Filled.PhotoCamera, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(if (photo != null) "Zmień zdjęcie" else "Zrób zdjęcie")
    }
    Spacer(Modifier.height(12.dp))
    // The text is capped at four visible lines and starts each sentence with a capital letter.
    OutlinedTextField(
        value = body,
        onValueChange = onBodyChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Dlaczego musisz wyjść?") },
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        maxLines = 4,
        minLines = 2,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.colors.textPrimary,
            unfocusedTextColor = AppTheme.colors.textPrimary,
            cursorColor = AppTheme.colors.accent,
            focusedBorderColor = AppTheme.colors.accent,
            unfocusedBorderColor = AppTheme.colors.border
        )
    )
    // An empty error string hides the message line completely, including its spacer.
    if (error.isNotEmpty()) {
        Spacer(Modifier.height(6.dp))
        Text(error, color = AppTheme.colors.danger, fontSize = 13.sp)
    }
    Spacer(Modifier.height(20.dp))
    // The send button stays disabled until both a photo and a non-blank reason exist, so a reason
    // of only spaces keeps it off.
    Button(
        onClick = onSend,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = body.isNotBlank() && photo != null,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.accent)
    ) {
        Icon(Icons.AutoMirrored.Filled.Send, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(buttonText, fontWeight = FontWeight.Bold)
    }
    Spacer(Modifier.height(8.dp))
    TextButton(onClick = onCancel) {
        Text("Anuluj")
    }
}

/**
 * A spinner with a status line. The cancel button is composed only when onCancel is non-null, so
 * the partner wait can be cancelled but the AI wait cannot.
 */
@Composable
private fun WaitingContent(text: String, onCancel: (() -> Unit)?) {
    CircularProgressIndicator(color = AppTheme.colors.accent)
    Spacer(Modifier.height(20.dp))
    Text(text, color = AppTheme.colors.textSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
    onCancel?.let {
        Spacer(Modifier.height(24.dp))
        TextButton(onClick = it) {
            Text("Anuluj")
        }
    }
}

/**
 * Shows the refusal screen. The message card appears only for a non-blank message, so an exception
 * with no message, which becomes "", shows just the heading and the buttons.
 */
@Composable
private fun DeniedContent(message: String, onRetry: () -> Unit, onBack: () -> Unit) {
    Box(
        modifier = Modifier.size(72.dp).clip(CircleShape)
            .background(AppTheme.colors.danger.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Filled.Close, null, Modifier.size(40.dp), tint = AppTheme.colors.danger)
    }
    Spacer(Modifier.height(16.dp))
    Text("Nie odblokowano", color = AppTheme.colors.danger, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    if (message.isNotBlank()) {
        Spacer(Modifier.height(12.dp))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = AppTheme.colors.surface
        ) {
            Text(
                message,
                modifier = Modifier.padding(16.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        }
    }
    Spacer(Modifier.height(24.dp))
    OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Text("Spróbuj ponownie")
    }
    Spacer(Modifier.height(8.dp))
    TextButton(onClick = onBack) {
        Text("Wróć")
    }
}

/**
 * Turns milliseconds into a clock string by integer division, clamping negative values to zero and
 * showing hours only when there is at least one. For example, 3,725,000 ms is 3725 s, which gives
 * 1:02:05, and 90,500 ms is 90 s, which gives 01:30. A value of -200 or 999 ms shows 00:00.
 */
private fun formatClock(ms: Long): String {
    val s = maxOf(ms / 1000, 0)
    val hh = s / 3600
    val mm = (s % 3600) / 60
    val ss = s % 60
    return if (hh > 0) String.format("%d:%02d:%02d", hh, mm, ss) else String.format("%02d:%02d", mm, ss)
}

/**
 * Picks the starting phase with confirm taking priority: confirm=true gives CONFIRM whatever
 * allowed is, allowed=true alone gives SETUP, and both false gives LOCKED. All state lives in
 * remember and changes only through the callbacks below.
 */
@Composable
fun LockInScreen(
    allowed: Boolean,
    confirm: Boolean,
    reason: String,
    title: String,
    onUnlocked: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Allowlist mode is read once when the screen is first composed.
    val allowlistMode = remember { LockInController.isAllowlistMode(context) }
    var phase by remember {
        mutableStateOf(if (confirm) LockInPhase.CONFIRM else if (allowed) LockInPhase.SETUP else LockInPhase.LOCKED)
    }
    // The auto-lock length is loaded from the renrerio_prefs key lock_in_auto_minutes,
    // defaulting to 60. FocusScene changes it in memory, and this screen never writes it back.
    var autoMinutes by remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("lock_in_auto_minutes", 60)
        )
    }
    // The clock starts from the running session, or 0 when no session exists yet.
    var remainingMs by remember { mutableLongStateOf(FocusPrefs.loadLockInSession(context)?.remainingMillis() ?: 0L) }
    var requestText by remember { mutableStateOf("") }
    var requestPhotoUri by remember { mutableStateOf<Uri?>(null) }
    var deniedMessage by remember { mutableStateOf("") }
    var sendError by remember { mutableStateOf("") }
    var partners by remember { mutableStateOf<List<Partner>>(emptyList()) }
    var requestIds by remember { mutableStateOf<List<String>>(emptyList()) }
    // The camera permission state starts from canUseCamera and is updated by the permission
    // launcher's result.
    var cameraGranted by remember { mutableStateOf(canUseCamera(context)) }

    // Partners are fetched again on each phase change until a fetch returns some. On failure the
    // list stays empty, which disables the partner button and makes sending fail with the
    // no-partner message.
    LaunchedEffect(phase) {
        if (partners.isNotEmpty()) return@LaunchedEffect
        try {
            partners = FirebaseManager.getPartners()
        } catch (e: Exception) {
        }
    }

    // odliczanie do konca sesji; brak sesji albo koniec czasu -> odblokowanie
    LaunchedEffect(phase) {
        // This effect is keyed on phase, so it restarts on every phase change. SETUP and CONFIRM
        // skip it because no session has been armed yet. In every other phase a missing or expired
        // session unlocks the screen.
        if (phase == LockInPhase.SETUP || phase == LockInPhase.CONFIRM) return@LaunchedEffect
        while (true) {
            val session = FocusPrefs.loadLockInSession(context)
            if (session == null) {
                onUnlocked()
                return@LaunchedEffect
            }
            remainingMs = session.remainingMillis()
            if (remainingMs <= 0L) {
                onUnlocked()
                return@LaunchedEffect
            }
            // Polling every 500 ms keeps the seconds display from lagging up to a full second
            // behind the session.
            delay(500L)
        }
    }

    // The photo target file is created once per composition in the cache directory with a
    // timestamped name. Any existing file is deleted first, and an empty file is created for the
    // camera app to write into.
    val file = remember {
        File(context.cacheDir, "lockin_${System.currentTimeMillis()}.jpg").apply {
            if (exists()) delete()
            createNewFile()
        }
    }
    DisposableEffect(file) {
        onDispose { file.delete() }
    }
    // FileProvider turns the file into a content Uri under the "<package>.provider" authority, so
    // the camera app can write to it. getUriForFile throws if that authority is not configured.
    val uri = remember { FileProvider.getUriForFile(context, "${context.packageName}.provider", file) }

    // clearExternalGrace runs whatever the capture outcome is. requestPhotoUri is set only on
    // success, so a cancelled capture leaves the form's photo state as it was.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        LockInController.clearExternalGrace()
        if (success) requestPhotoUri = uri
    }
    // If permission is granted, allowExternalFor is called with 120000 ms and the camera starts.
    // If it is refused, clearExternalGrace is called and no capture happens.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        cameraGranted = granted
        if (granted) {
            // Posted so the grace opens after the activity has resumed from the permission dialog.
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                LockInController.allowExternalFor(120000L)
                takePicture.launch(uri!!)
            }
        } else {
            LockInController.clearExternalGrace()
        }
    }
    // allowExternalFor(120000L) is called before either the camera or the permission dialog opens,
    // and both result callbacks above end it with clearExternalGrace.
    val takePhoto: () -> Unit = {
        LockInController.allowExternalFor(120000L)
        if (cameraGranted) {
            takePicture.launch(uri!!)
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    // nasluchiwanie decyzji kolegi dla wyslanych prosb
    if (phase == LockInPhase.WAITING_PARTNER && requestIds.isNotEmpty()) {
        // Registers one status listener per sent request, keyed on requestIds. Any "approved"
        // status unlocks the screen and "denied" moves it to DENIED. Leaving WAITING_PARTNER
        // removes this effect from composition, and onDispose then stops every listener. So if two
        // partners were asked and one denies, the other partner's later approval is no longer
        // heard.
        DisposableEffect(requestIds) {
            val listeners = requestIds.map { requestId ->
                val listener: ValueEventListener =
                    FirebaseManager.listenForRequestStatus(requestId) { status, _, message ->
                        if (status == "approved") {
                            onUnlocked()
                        } else if (status == "denied") {
                            deniedMessage = message
                            phase = LockInPhase.DENIED
                        }
                    }
                requestId to listener
            }
            onDispose {
                listeners.forEach { (requestId, listener) ->
                    FirebaseManager.removeRequestListener(requestId, listener)
                }
            }
        }
    }

    // Forces the dark theme while this screen is composed and restores it on dispose, so the
    // override does not outlast the screen.
    DisposableEffect(Unit) {
        AppTheme.forceDark.value = true
        onDispose {
            AppTheme.forceDark.value = false
        }
    }

    // Phases other than SETUP, CONFIRM and LOCKED use this gradient column, while those three are
    // drawn by FocusScene in the else branch.
    if (phase != LockInPhase.SETUP && phase != LockInPhase.CONFIRM && phase != LockInPhase.LOCKED) {
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF2B1F63), Color(0xFF120C2E)))),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                when (phase) {
                    // This branch only makes the when exhaustive, because the enclosing if already
                    // rules these phases out.
                    LockInPhase.CONFIRM, LockInPhase.SETUP, LockInPhase.LOCKED -> {}
                    LockInPhase.APPS -> AppsContent(remainingMs, onBack = { phase = LockInPhase.LOCKED })
                    LockInPhase.ASK -> {
                        "https://ai-gateway.example/api/ai-unlock".isBlank()
                        // showAi is passed as false, so only the partner option is offered here.
                        // Both choices clear the text, the photo and the error, so every form
                        // opens empty.
                        AskContent(
                            remainingMs,
                            hasPartner = partners.isNotEmpty(),
                            showAi = false,
                            onPhoto = {
                                requestText = ""
                                requestPhotoUri = null
                                sendError = ""
                                phase = LockInPhase.FORM_PARTNER
                            },
                            onAi = {
                                requestText = ""
                                requestPhotoUri = null
                                sendError = ""
                                phase = LockInPhase.FORM_AI
                            },
                            onBack = { phase = LockInPhase.LOCKED }
                        )
                    }
                    // onSend checks the photo, then the reason, then the partners, and shows only
                    // the first failing message.
                    LockInPhase.FORM_PARTNER -> RequestForm(
                        title = "Poproś kolegę", subtitle = "Zrób zdjęcie i napisz, dlaczego musisz wyjść z blokady.",
                        body = requestText, onBodyChange = { requestText = it },
                        photo = requestPhotoUri, onTakePhoto = takePhoto, buttonText = "Wyślij prośbę",
                        error = sendError,
                        onSend = {
                            if (requestPhotoUri == null) {
                                sendError = "Zrób najpierw zdjęcie."
                            } else if (requestText.isBlank()) {
                                sendError = "Napisz powód."
                            } else if (partners.isEmpty()) {
                                sendError = "Nie masz sparowanego kolegi."
                            } else {
                                sendError = ""
                                // The phase moves to WAITING_PARTNER before sending, so the
                                // spinner covers the upload. requestIds is filled only after
                                // sendUnlockRequest has returned for every partner, and only then
                                // does the listener effect start.
                                requestIds = emptyList()
                                phase = LockInPhase.WAITING_PARTNER
                                scope.launch {
                                    try {
                                        requestIds = partners.map { partner ->
                                            FirebaseManager.createUnlockRequest(
                                                reason, title, requestText, requestPhotoUri!!, partner.uid, 0, context
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // If any send throws, no request ids are stored, and the
                                        // exception message, or "" when it has none, becomes the
                                        // refusal text.
                                        deniedMessage = e.message ?: ""
                                        phase = LockInPhase.DENIED
                                    }
                                }
                            }
                        },
                        onCancel = { phase = LockInPhase.ASK }
                    )
                    // Cancelling only sets the phase back to LOCKED, which disposes the request
                    // status listeners.
                    LockInPhase.WAITING_PARTNER -> WaitingContent(
                        "Czekam na decyzję kolegi...",
                        onCancel = { phase = LockInPhase.LOCKED }
                    )
                    // The situation text carries the whole minutes left by integer division, so
                    // 125,000 ms becomes 2 min. Approval unlocks, and denial only stores the
                    // message without changing the phase.
                    LockInPhase.FORM_AI -> AiUnlockForm(
                        situation = "tryb LOCK-IN (blokada telefonu), zostało ${(remainingMs / 60000).toInt()} min",
                        intro = "Blokadę włączyłeś sam. Napisz konkretnie, co musisz zrobić TERAZ.",
                        onApproved = { _ -> onUnlocked() },
                        onDenied = { msg -> deniedMessage = msg },
                        onCancel = { phase = LockInPhase.ASK }
                    )
                    // The AI wait offers no cancel, because onCancel is null.
                    LockInPhase.WAITING_AI -> WaitingContent("AI ocenia Twoją prośbę...", onCancel = null)
                    // Retry goes back to the choice screen and back returns to the locked view.
                    // deniedMessage is kept until the next denial overwrites it.
                    LockInPhase.DENIED -> DeniedContent(
                        deniedMessage,
                        onRetry = { phase = LockInPhase.ASK },
                        onBack = { phase = LockInPhase.LOCKED }
                    )
                }
            }
        }
    } else {
        // FocusScene takes, in order: the locked flag, the minutes value and its setter, the
        // clock, allowlist mode, the start action, close, ask and apps.
        FocusScene(
            phase == LockInPhase.LOCKED,
            autoMinutes,
            { autoMinutes = it },
            remainingMs,
            allowlistMode,
            {
                // Starting arms a session for the chosen minutes and reads its remaining time
                // straight away, so the clock does not show 0 before the first poll. Switching to
                // LOCKED then restarts the countdown effect.
                LockInController.armSession(context, autoMinutes)
                remainingMs = FocusPrefs.loadLockInSession(context)?.remainingMillis() ?: 0L
                phase = LockInPhase.LOCKED
            },
            onClose,
            { phase = LockInPhase.ASK },
            { phase = LockInPhase.APPS }
        )
    }
}

// True when the camera permission is granted, or when the app does not declare it at all
// (then the camera is reached through another app and needs no permission here).
fun canUseCamera(context: Context): Boolean {
    if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
        return true
    }
    return try {
        val requestedPermissions = context.packageManager
            .getPackageInfo(context.packageName, 4096)
            .requestedPermissions
        // A null list or one without the camera entry yields true, so permission is only required
        // when declared.
        !(requestedPermissions != null && "android.permission.CAMERA" in requestedPermissions)
    } catch (e: Exception) {
        // Any failure while looking up the package info counts as no camera.
        false
    }
}

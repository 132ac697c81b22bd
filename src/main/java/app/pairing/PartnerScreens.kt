/*
 * Compose screens that link a user with a partner through Firebase. partnerPickerScreen asks for
 * the contacts permission, lists the device contacts and hands a tapped contact to startPairing.
 * partnerIntroScreen and sendPairingRequest let an invited person enter a name and join using an
 * invite token. pairingStatusScreen accepts a pairing link through a small state machine keyed by
 * strings. addPartnerScreen first stores a display name, then lets the user either generate a
 * session code or enter the partner's code, while a Firestore listener waits for the other side to
 * join. All screen state lives in remembered MutableState values, and the top-level helpers take
 * those states as parameters so their coroutines can set and clear the busy flags that block
 * double submission.
 */
@file:JvmName("PartnerScreens")

package app.pairing

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.theme.currentColors
import app.ui.AppCard
import app.ui.PrimaryButton
import app.ui.pressClickable
import app.ui.screenBackground
import com.renrerio.data.firebase.FirebaseManager
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/** Lists the device contacts so the user can send a partner invite to one of them. */
@Composable
fun partnerPickerScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The starting value comes from a synchronous permission check, so a user who granted
    // READ_CONTACTS earlier goes straight to the list. The launcher callback below later
    // overwrites it with the result of the dialog.
    val hasPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    // Stays empty until the effect below loads the contacts, so a denied permission or an empty
    // address book both leave the list with no rows.
    val contacts = remember { mutableStateOf<List<Contact>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    // Passed to startPairing as its in-flight guard, so taps on other contacts are ignored while
    // one invite is being sent.
    val sending = remember { mutableStateOf(false) }
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            hasPermission.value = granted
        }
    // Computed once while this screen stays in composition. A non-null launch intent for the named
    // package means that app is installed, and this picks the channel passed on every tap:
    // "wa" (WhatsApp) when it is installed, "sms" otherwise.
    val hasWhatsApp = remember {
        context.packageManager.getLaunchIntentForPackage("com.whatsapp") != null
    }
    val colors = currentColors()

    // Load the contacts once the permission is granted
    LaunchedEffect(hasPermission.value) {
        if (hasPermission.value) {
            loading.value = true
            contacts.value = ContactsLoader(context).load()
            loading.value = false
        }
    }

    // Filter contacts based on search query: name ignoring case, phone as typed
    val filteredContacts = remember(contacts.value, searchQuery.value) {
        if (searchQuery.value.isBlank()) {
            contacts.value
        } else {
            contacts.value.filter {
                it.name.contains(searchQuery.value, ignoreCase = true) ||
                    it.number.contains(searchQuery.value, ignoreCase = false)
            }
        }
    }

    Box(Modifier.fillMaxSize().background(screenBackground())) {
        // Shows exactly one of three bodies. The permission button comes first, then the spinner
        // while loading, then the search field and the filtered rows, so a missing permission
        // always wins over the loading state.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                iconLabelRow(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz", onBack)
            }
            if (!hasPermission.value) {
                item {
                    PrimaryButton(
                        "Zezwól na dostęp do kontaktów",
                        onClick = { permissionLauncher.launch(Manifest.permission.READ_CONTACTS) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            } else if (loading.value) {
                item { CircularProgressIndicator(color = colors.accent) }
            } else {
                item {
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        singleLine = true,
                        placeholder = { Text("Szukaj") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Each row starts pairing with the tapped contact. The shared sending flag means
                // that a second tap on any row is ignored until startPairing's flag is cleared.
                items(filteredContacts) { contact ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .pressClickable(onClick = {
                                startPairing(
                                    scope,
                                    sending,
                                    context,
                                    if (hasWhatsApp) "wa" else "sms",
                                    contact,
                                )
                            })
                    ) {
                        Text(contact.name, color = colors.text, fontSize = 16.sp)
                        Text(contact.number, color = colors.textMuted, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/** Sends a partner invite to [contact] unless one is already being sent. */
fun startPairing(
    scope: CoroutineScope,
    processing: MutableState<Boolean>,
    context: Context,
    channel: String,
    contact: Contact,
) {
    // Returns early while an invite is in flight. With two quick taps, the first sets the flag
    // before its coroutine starts, so the second tap sees true and returns here.
    if (processing.value) return
    // Set synchronously, before the launch, so the guard is already in place for any tap that
    // arrives before the coroutine is scheduled.
    processing.value = true
    // Runs in the caller's composition scope, so leaving the screen cancels the request.
    // requestPairing receives the processing flag, and nothing in this function clears it.
    scope.launch {
        InviteSender(context, channel, contact, processing).send()
    }
}

/**
 * Landing screen for someone opening an invite token. They enter a name and join as partner. Both
 * the keyboard Done action and the button call sendPairingRequest with the same states, so its
 * guards cover both paths.
 */
@Composable
fun partnerIntroScreen(
    token: String,
    onDone: () -> Unit,
    onHaveAccount: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Prefilled with the display name from the auth profile, or empty when there is none, in which
    // case the join button stays disabled.
    val name = remember { mutableStateOf(FirebaseManager.getDisplayNameFromAuth() ?: "") }
    // Serves both as the in-flight guard for sendPairingRequest and as the loading state of the
    // join button.
    val nameSent = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }
    val colors = currentColors()

    Column(
        Modifier.fillMaxSize().background(screenBackground()).padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(com.renrerio.R.drawable.ic_partner_logo), null, Modifier.padding(bottom = 16.dp).size(48.dp))

        // Headline
        Text(
            "Zostań partnerem",
            color = colors.text,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Ktoś Ci zaufał: to Ty będziesz zatwierdzać jego odblokowania. " +
                "Wystarczy imię — reszta dzieje się sama.",
            color = colors.textMuted,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.height(28.dp))
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Twoje imię") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                sendPairingRequest(scope, name, nameSent, errorText, context, onDone, token)
            }),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.text,
                unfocusedTextColor = colors.text,
                cursorColor = colors.accent,
                focusedBorderColor = colors.accent,
                unfocusedBorderColor = colors.border,
            ),
        )
        Spacer(Modifier.height(16.dp))
        // Disabled for a blank name or while a request runs. The keyboard Done action bypasses
        // this flag, which is why sendPairingRequest repeats both checks itself.
        PrimaryButton(
            "Dołącz",
            onClick = {
                sendPairingRequest(scope, name, nameSent, errorText, context, onDone, token)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = name.value.isNotBlank() && !nameSent.value,
            loading = nameSent.value,
        )

        // The error row appears only for a non-empty message, and each new attempt clears the
        // message before it starts.
        if (errorText.value.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Text(errorText.value, color = colors.muted, fontSize = 13.sp, textAlign = TextAlign.Center)
        }

        Spacer(Modifier.height(20.dp))
        TextButton(onClick = onHaveAccount) {
            Text("Mam już konto", color = colors.textMuted)
        }
    }
}

/** Joins as partner under [name] unless the name is blank or a request is already running. */
fun sendPairingRequest(
    scope: CoroutineScope,
    name: MutableState<String>,
    nameSent: MutableState<Boolean>,
    errorText: MutableState<String>,
    context: Context,
    onApprove: () -> Unit,
    token: String,
) {
    // A blank name such as "  " or a request already in flight makes the call a no-op, so neither
    // a double tap nor a Done press during a request sends twice.
    if (name.value.isBlank() || nameSent.value) return
    nameSent.value = true
    // Clears the previous failure so that a stale message is not shown during the new attempt.
    errorText.value = ""
    scope.launch {
        // Signs in, saves the name (recording name_saved), accepts the link, clears the pending
        // token and calls onApprove, or shows its own message; nameSent is reset either way.
        AcceptInviteCoroutine(context, onApprove, token, name, errorText, nameSent).execute()
    }
}

/**
 * Confirms and accepts a pairing link. The status string moves from "confirm" to "loading" and
 * then to "success" or "error", and the else branch renders every status other than the first
 * three.
 */
@Composable
fun pairingStatusScreen(token: String, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Holds a plain string rather than a typed state, so any value outside "confirm", "loading"
    // and "success" falls into the failure view.
    val status = remember { mutableStateOf("confirm") }
    val message = remember { mutableStateOf("") }
    val colors = currentColors()

    Column(
        Modifier.fillMaxSize().background(screenBackground()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Exactly one of the four views is rendered, chosen by the current status string.
        when (status.value) {
            "confirm" -> {
                Text(
                    "Dodać partnera z tego linku?",
                    color = colors.text,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Ta osoba będzie zatwierdzać Twoje prośby o odblokowanie. " +
                        "Połącz się tylko z kimś, kogo znasz.",
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                // The status switches to loading synchronously on the tap, so the confirm button
                // leaves the composition before a second tap could call acceptPairingLink again.
                PrimaryButton(
                    "Połącz",
                    onClick = {
                        status.value = "loading"
                        scope.launch {
                            try {
                                // A normal return shows the success view. Any exception stores its
                                // message, or the generic fallback, for the failure view.
                                val accepted = FirebaseManager.acceptPairingLink(token)
                                status.value = if (accepted) "success" else "expired"
                            } catch (e: Exception) {
                                message.value = e.message ?: "Wystąpił błąd"
                                status.value = "error"
                            }
                        }
                    },
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Anuluj",
                    modifier = Modifier
                        .pressClickable(onClick = onDone)
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    color = colors.textMuted,
                    fontSize = 15.sp,
                )
            }
            "loading" -> {
                CircularProgressIndicator(color = colors.accent)
                Spacer(Modifier.height(16.dp))
                Text("Laczenie z partnerem...", color = colors.text, fontSize = 16.sp)
            }
            "success" -> {
                Box(
                    Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(colors.greenOk.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Check, null, Modifier.size(40.dp), tint = colors.greenOk)
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    "Sparowano!",
                    color = colors.text,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Partner zostal dodany pomyslnie.",
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                // Continuing after success uses the same onDone callback as cancelling, so the
                // caller decides where both paths lead.
                PrimaryButton("Przejdz dalej", onClick = onDone)
            }
            else -> {
                Box(
                    Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(colors.muted.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Close, null, Modifier.size(40.dp), tint = colors.muted)
                }
                Spacer(Modifier.height(16.dp))
                // The title uses the expiry wording only when the status equals "expired" and the
                // generic error title otherwise. The text below shows the stored exception
                // message.
                Text(
                    if (status.value == "expired") "Link wygasl" else "Blad",
                    color = colors.text,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    message.value,
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                PrimaryButton("Przejdz dalej", onClick = onDone)
            }
        }
    }
}

/**
 * AddPartnerScreen — asks for the user's name first, then offers pairing by code.
 */
@Composable
fun addPartnerScreen(
    onPaired: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null until a code is generated. A non-null value replaces the generate button with the code
    // and turns on the pairing listener below.
    val qrSessionId = remember { mutableStateOf<String?>(null) }
    val codeInput = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }
    val generating = remember { mutableStateOf(false) }
    // Starts with the auth profile's name. The launch effect may replace it with the name fetched
    // from the backend.
    val displayName = remember { mutableStateOf(FirebaseManager.getDisplayNameFromAuth() ?: "") }

    // Check if user already set name in a previous visit
    val savedName = remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getBoolean("name_saved", false)
        )
    }
    val nameSent = remember { mutableStateOf(false) }
    val showHelp = remember { mutableStateOf(false) }
    val incomingSessionId = remember { mutableStateOf<String?>(null) }
    val colors = currentColors()

    // Runs once on entry, and only when no name is marked as saved. A null or blank fetch result
    // keeps the prefilled name instead of clearing the field.
    LaunchedEffect(Unit) {
        if (!savedName.value) {
            val name = fetchDisplayNameWithTimeout()
            if (!name.isNullOrBlank()) displayName.value = name
        }
    }

    // While a pairing session is open, listen for the partner joining
    if (qrSessionId.value != null || incomingSessionId.value != null) {
        // Holds the registration so that onDispose can remove exactly the listener that was added.
        val listener = remember { mutableStateOf<ListenerRegistration?>(null) }
        DisposableEffect(Unit) {
            // When the partner joins, the callback calls onPaired, so the code generator does not
            // have to poll.
            listener.value = FirebaseManager.listenForPairing { onPaired() }
            onDispose { listener.value?.remove() }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(screenBackground())
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(32.dp))
        Box(
            Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(colors.accent.copy(alpha = 0.1f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.GroupAdd, null, Modifier.size(36.dp), tint = colors.accent)
        }
        Spacer(Modifier.height(16.dp))
        Text(
            if (savedName.value) "Dodaj partnera" else "Witaj w RenreRio",
            color = colors.text,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Obaj musicie zainstalowac ten sam APK.\n" +
                "Jeden generuje kod, drugi go wpisuje.",
            color = colors.textSecondary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Wybierz kogoś zaufanego, kto chce dla Ciebie dobrze. Nie kogoś, kto zgodzi się na wszystko od ręki.",
            color = colors.text,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(28.dp))

        // Two phases: until a name is saved only the name card is shown, and afterwards the
        // generate and connect cards take its place.
        if (!savedName.value) {
            AppCard {
                OutlinedTextField(
                    value = displayName.value,
                    onValueChange = { displayName.value = it },
                    singleLine = true,
                    label = { Text("Twoje imię") },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !nameSent.value,
                )
                Spacer(Modifier.height(16.dp))
                PrimaryButton(
                    if (nameSent.value) "Wysyłanie..." else "Dodaj partnera",
                    onClick = {
                        nameSent.value = true
                        errorText.value = ""
                        scope.launch {
                            // setDisplayName receives the trimmed name. Only a normal return sets
                            // savedName and switches to the pairing cards, while the finally block
                            // re-enables the button whether or not the call succeeded.
                            try {
                                FirebaseManager.saveMyDisplayName(displayName.value.trim())
                                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("name_saved", true).apply()
                                savedName.value = true
                            } catch (e: Exception) {
                                errorText.value = e.message ?: "Wystąpił błąd"
                            } finally {
                                nameSent.value = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = displayName.value.isNotBlank() && !nameSent.value,
                    loading = nameSent.value,
                )
                if (errorText.value.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Text(errorText.value, color = colors.muted, fontSize = 13.sp)
                }
            }
        } else {
            Spacer(Modifier.height(16.dp))

            // Generate a code for the partner to enter
            AppCard {
                // The value is copied to a local so the non-null branch can use it as a String.
                val sessionId = qrSessionId.value
                if (sessionId == null) {
                    // Disabled while a code is being connected or generated, so only one backend
                    // call from this screen runs at a time.
                    PrimaryButton(
                        "Wygeneruj kod",
                        onClick = {
                            generating.value = true
                            errorText.value = ""
                            scope.launch {
                                try {
                                    // Setting the session id shows the code and also starts the
                                    // listener block above. On failure the id stays null and the
                                    // button comes back.
                                    qrSessionId.value = FirebaseManager.generatePairingCode()
                                } catch (e: Exception) {
                                    errorText.value = e.message ?: "Wystąpił błąd"
                                } finally {
                                    generating.value = false
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy.value && !generating.value,
                        loading = generating.value,
                    )
                } else {
                    // The session id is shown as the code that the other person types into their
                    // own connect card.
                    Text(sessionId, color = colors.text, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(16.dp))
            // Or invite a phone contact by link (route "contact_invite", handed in as onBack).
            TextButton(onClick = onBack) { Text("Wyślij zaproszenie", color = colors.accent) }
            Spacer(Modifier.height(16.dp))

            // Enter the code generated by the partner
            AppCard {
                OutlinedTextField(
                    value = codeInput.value,
                    onValueChange = { codeInput.value = it },
                    singleLine = true,
                    label = { Text("Kod partnera") },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value,
                )
                Spacer(Modifier.height(16.dp))
                // Needs a non-blank code and neither flag set. Together with the generate button's
                // check on busy, this keeps the two actions from overlapping.
                PrimaryButton(
                    "Połącz",
                    onClick = {
                        busy.value = true
                        errorText.value = ""
                        scope.launch {
                            try {
                                // Surrounding spaces are trimmed, so " 12345 " is sent as "12345".
                                FirebaseManager.pairWithCode(codeInput.value.trim())
                                // A successful call finishes the flow directly, without waiting
                                // for the pairing listener.
                                onPaired()
                            } catch (e: Exception) {
                                errorText.value = e.message ?: "Wystąpił błąd"
                            } finally {
                                // The finally block clears busy after success or failure, which
                                // re-enables both the field and the button.
                                busy.value = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = codeInput.value.isNotBlank() && !busy.value && !generating.value,
                    loading = busy.value,
                )
                // errorText is shared by the generate and connect actions but is displayed only in
                // this card, so a generation failure appears here as well.
                if (errorText.value.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Text(errorText.value, color = colors.muted, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(24.dp))
            // Skipping leaves through the same callback as a completed pairing.
            TextButton(onClick = onPaired) {
                Text("Pomiń", color = colors.textMuted)
            }
        }
    }
}

/** Small rounded icon button. */
@Composable
fun iconLabelRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // A 40 dp rounded tile with a 20 dp icon. The label is passed as the icon's content
    // description rather than shown as text.
    Box(
        Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(currentColors().accent.copy(alpha = 0.14f))
            .pressClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, label, Modifier.size(20.dp), tint = currentColors().accentLight)
    }
}

/** Signs in anonymously if needed; returns null on any failure or after 15 s. */
suspend fun fetchDisplayNameWithTimeout(): String? {
    // Anonymous sign-in happens only when there is no current user. A failure here returns null
    // without attempting the fetch.
    try {
        if (!FirebaseManager.isSignedIn()) FirebaseManager.signInAnonymously()
    } catch (e: Exception) {
        return null
    }
    return try {
        // The fetch is capped at 15,000 ms. A timeout throws a cancellation exception, which the
        // catch below turns into null like any other failure.
        withTimeout(15_000L) { FirebaseManager.getMyUid()?.let { FirebaseManager.getDisplayName(it) } }
    } catch (e: Exception) { null }
}

/**
 * Writes the value into the given state, so every composable reading that flag recomposes.
 */
fun setFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }

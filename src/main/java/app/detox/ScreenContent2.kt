/*
 * Either renders one of three Compose card bodies or reacts to an approval result, depending on
 * the kind set by whichever constructor built the object. Each constructor stores its arguments in
 * the same five loosely typed fields. The two invoke methods cast those fields back according to
 * kind, so a field's real type depends entirely on which constructor ran. The composable invoke
 * handles kinds 0 to 2, and the three-argument invoke handles kind 3 plus every other kind as a
 * limit toggle, writing to app preferences, clearing Compose state and showing a snackbar. An
 * object built for one invoke must not be passed to the other, since the casts there would throw.
 */
package app.detox

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.IconActionButton
import app.ui.PrimaryButton
import app.ui.StatusChip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import limits.showLimitChangeApproved
import limits.showLimitChangeDenied
import limits.showToggleApproved
import limits.showToggleDenied
import onboarding.namePlaceholder
import storage.LocalStore
import storage.appPrefs
import app.theme.appColors

/**
 * Needed because the invoke bodies cast the Any? fields back to generic types such as
 * MutableState<String>, which cannot be checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class ScreenContent2 : (String, Int, String) -> Unit {
    // Selects which body runs; the meaning of the other fields depends on it.
    val kind: Int
    /**
     * context, scope, statusState and onAction are typed Any? because each kind stores different
     * things in them. For kind 0, scope holds the item list and statusState the LocalStore, and
     * for kind 2, context holds a MutableState rather than a Context.
     */
    val context: Any?
    val scope: Any?
    val statusState: Any?
    val valueState: MutableState<*>
    /**
     * Holds a Function1 for kind 0, a MutableState for kinds 1 and 2, and the SnackbarHostState
     * for kinds 3 and 4.
     */
    val onAction: Any?

    constructor(
        context: Context,
        scope: CoroutineScope,
        limitState: MutableIntState,
        valueState: MutableState<*>,
        snackbarHostState: SnackbarHostState,
    ) {
        // Kind 3 handles a limit change result, and statusState is the limit as a MutableIntState
        // that the approved branch updates. MutableIntState is also a MutableState, so passing one
        // in third position picks this overload over the kind 4 one as the more specific match.
        this.kind = 3
        this.context = context
        this.scope = scope
        this.statusState = limitState
        this.valueState = valueState
        this.onAction = snackbarHostState
    }

    /**
     * Kind 4 handles a toggle result, and any third argument that is a plain MutableState lands
     * here. valueState receives the disabled flag and statusState the pending request, and a
     * result resets both.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        valueState: MutableState<*>,
        statusState: MutableState<*>,
        snackbarHostState: SnackbarHostState,
    ) {
        this.kind = 4
        this.context = context
        this.scope = scope
        this.valueState = valueState
        this.statusState = statusState
        this.onAction = snackbarHostState
    }

    /**
     * Kind 2 is the code generation step. All four states, with the code held in valueState, are
     * handed to RequestCodeAction when rendered.
     */
    constructor(
        scope: CoroutineScope,
        valueState: MutableState<*>,
        statusState: MutableState<*>,
        contextState: MutableState<*>,
        actionState: MutableState<*>,
    ) {
        this.kind = 2
        this.scope = scope
        this.valueState = valueState
        this.statusState = statusState
        this.context = contextState
        this.onAction = actionState
    }

    /**
     * Kind 1 is the name step, and a real Context as the last argument is what separates this
     * overload from the kind 2 one. valueState holds the typed name and statusState the loading
     * flag.
     */
    constructor(
        scope: CoroutineScope,
        valueState: MutableState<*>,
        statusState: MutableState<*>,
        actionState: MutableState<*>,
        context: Context,
    ) {
        this.kind = 1
        this.scope = scope
        this.context = context
        this.valueState = valueState
        this.statusState = statusState
        this.onAction = actionState
    }

    /**
     * Kind 0 parks items and store in scope and statusState. When rendered, they are passed to
     * SelectableListCard together with the Context, the callback and the state.
     */
    constructor(
        items: List<*>,
        store: LocalStore,
        context: Context,
        onAction: Function1<*, *>,
        valueState: MutableState<*>,
    ) {
        this.kind = 0
        this.scope = items
        this.statusState = store
        this.context = context
        this.onAction = onAction
        this.valueState = valueState
    }

    @Composable
    operator fun invoke(receiver: Any?) {
        // Kinds 3 and 4 have no branch here, so invoking them as composables emits nothing.
        when (kind) {
            0 -> {
                val items = scope as List<*>
                val store = statusState as LocalStore
                val onSelect = onAction as Function1<*, *>
                val state = valueState
                val context = this.context as Context
                // Wraps the list in a 14dp rounded card whose border uses the card border colour
                // at 20% opacity.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, appColors().cardBorder.copy(alpha = 0.2f), RoundedCornerShape(14.dp)),
                    shape = RoundedCornerShape(14.dp),
                    color = appColors().cardBackground,
                ) {
                    SelectableListCard(items, store, context, onSelect, state)
                }
            }
            1 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.Person,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = appColors().accent,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Jak masz na imie?",
                        color = appColors().textPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.height(12.dp))
                val nameState = valueState as MutableState<String>
                // Remembered without keys, so the same StateUpdater survives recompositions and
                // keeps the nameState it was first built with, even if a different state arrives
                // later.
                val onNameChange = remember { StateUpdater(nameState, 10) }
                OutlinedTextField(
                    value = nameState.value,
                    onValueChange = onNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = namePlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = appColors().textPrimary,
                        unfocusedTextColor = appColors().textPrimary,
                        cursorColor = appColors().accent,
                        focusedBorderColor = appColors().accent,
                        unfocusedBorderColor = appColors().fieldBorder,
                    ),
                )
                Spacer(Modifier.height(12.dp))
                val scope = this.scope as CoroutineScope
                val context = this.context as Context
                val loadingState = statusState as MutableState<Boolean>
                // Rebuilt only when scope or context change, so the name, loading and action
                // states are the ones captured at the first build.
                val onContinue = remember(scope, context) {
                    SubmitNameAction(scope, nameState, context, loadingState, onAction as MutableState<*>)
                }
                // The button stays disabled while the name is empty or only whitespace, for
                // example "  ". It shows its loading look while loadingState is true.
                PrimaryButton(
                    "Dalej",
                    onContinue,
                    enabled = !nameState.value.isBlank(),
                    loading = loadingState.value,
                )
            }
            2 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.QrCode,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = appColors().accent,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Wygeneruj kod",
                        color = appColors().textPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.height(4.dp))
                Text(
                    "Podaj wygenerowany kod koledze",
                    color = appColors().textSecondary,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(16.dp))
                // A null code means none has been requested yet, and a non-null one switches the
                // card to the waiting view.
                val codeState = valueState as MutableState<String?>
                if (codeState.value == null) {
                    val scope = this.scope as CoroutineScope
                    val onGenerate = remember(scope) {
                        // Remembered per scope and given codeState, the only state this branch
                        // reads. A code appearing in codeState is what moves the card to the
                        // waiting view on the next recomposition.
                        RequestCodeAction(
                            scope,
                            statusState as MutableState<*>,
                            context as MutableState<*>,
                            onAction as MutableState<*>,
                            codeState,
                            2,
                        )
                    }
                    IconActionButton("Generuj 6-cyfrowy kod", onGenerate, icon = Icons.Filled.Refresh)
                } else {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The !! holds because this branch runs only after the null check above
                        // within the same composition.
                        Text(
                            codeState.value!!,
                            color = appColors().accent,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 10.sp,
                        )
                        Spacer(Modifier.height(8.dp))
                        // The ten-minute label is static text: this view neither counts down nor
                        // clears codeState.
                        StatusChip("Wa\u017cny 10 minut", appColors().textSecondary, appColors().badgeBackground)
                        Spacer(Modifier.height(12.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                color = appColors().accent,
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Czekam, a\u017c kolega wpisze kod...",
                                color = appColors().textSecondary,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the exact strings "approved" and "denied" change anything, and any other status is
     * ignored. message reaches the user only through the denied snackbars.
     */
    override fun invoke(status: String, code: Int, message: String) {
        when (kind) {
            3 -> {
                val scope = this.scope as CoroutineScope
                val context = this.context as Context
                val snackbarHostState = onAction as SnackbarHostState
                if (status == "approved") {
                    // Reads the requested limit, with -1 marking an absent value. For example, a
                    // stored 45 becomes both the saved daily limit and the MutableIntState value,
                    // while -1 leaves both unchanged.
                    val newLimit = appPrefs(context).getInt("pending_website_limit_change_value", -1)
                    if (newLimit >= 0) {
                        appPrefs(context).edit().putInt("website_daily_limit_minutes", newLimit).apply()
                        (statusState as MutableIntState).intValue = newLimit
                    }
                    // Both pending keys are cleared whether or not a value was found, so a
                    // repeated approval reads -1 and changes nothing. Each edit is applied
                    // separately, which updates the in-memory preferences immediately and writes
                    // to disk in the background.
                    appPrefs(context).edit().putString("pending_website_limit_change_request", null).apply()
                    appPrefs(context).edit().putInt("pending_website_limit_change_value", -1).apply()
                    (valueState as MutableState<Any?>).value = null
                    // The snackbar is launched after the state is cleared, and it receives
                    // newLimit as read, which may be -1.
                    scope.launch { showLimitChangeApproved(newLimit, snackbarHostState) }
                } else if (status == "denied") {
                    // Denial clears the same two pending keys by opening the named preferences
                    // file directly, and it never touches the daily limit.
                    context.getSharedPreferences("renrerio_prefs", 0).edit()
                        .putString("pending_website_limit_change_request", null).apply()
                    val sharedPreferences = context.getSharedPreferences("renrerio_prefs", 0)
                    sharedPreferences.edit().putInt("pending_website_limit_change_value", -1).apply()
                    (valueState as MutableState<Any?>).value = null
                    scope.launch { showLimitChangeDenied(snackbarHostState, message) }
                }
            }
            else -> {
                // Kind 4 and any other kind reach this branch. Here statusState is the pending
                // toggle request and valueState the disabled flag.
                val scope = this.scope as CoroutineScope
                val pendingState = statusState as MutableState<Any?>
                val context = this.context as Context
                val snackbarHostState = onAction as SnackbarHostState
                if (status == "approved") {
                    // Approval re-enables the limit by storing false for the disabled flag and
                    // mirroring it in valueState before dropping the pending request.
                    appPrefs(context).edit().putBoolean("website_daily_limit_disabled", false).apply()
                    (valueState as MutableState<Any?>).value = false
                    val editor = appPrefs(context).edit()
                    editor.remove("pending_website_limit_toggle_request")
                    editor.apply()
                    pendingState.value = null
                    scope.launch { showToggleApproved(snackbarHostState) }
                } else if (status == "denied") {
                    // Denial only removes the pending request, so the disabled flag and valueState
                    // keep their current values.
                    val editor = context.getSharedPreferences("renrerio_prefs", 0).edit()
                    editor.remove("pending_website_limit_toggle_request")
                    editor.apply()
                    // The pending state is cleared before the snackbar coroutine starts, on both
                    // paths.
                    pendingState.value = null
                    scope.launch { showToggleDenied(snackbarHostState, message) }
                }
            }
        }
    }
}

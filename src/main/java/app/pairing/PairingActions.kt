/*
 * Pairing actions the detox and pairing screens build: PairClickAction runs PairingCodeAcceptor
 * for the typed code (PartnerActionLambda branch 0), InviteAction sends an invite link by copying
 * it (kind 0) or through the share sheet (kind 1) with InviteSender, InviteActionButton is the
 * small button that carries one of them, and PairingSingletons holds the code field's placeholder.
 */
package app.pairing

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class PairClickAction(
    private val scope: CoroutineScope,
    private val onPaired: () -> Any?,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    private val message: MutableState<*>,
    private val code: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            PairingCodeAcceptor({ onPaired() }, loading as MutableState<Boolean>, error as MutableState<Boolean>,
                message as MutableState<String>, code as MutableState<String>).accept()
        }
    }
}

/** [sending] is the busy flag: a tap while an invite is being sent does nothing. */
@Suppress("UNCHECKED_CAST")
class InviteAction(
    private val scope: CoroutineScope,
    private val sending: MutableState<*>,
    private val context: Context,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val busy = sending as MutableState<Boolean>
        if (busy.value == true) return
        busy.value = true
        scope.launch { InviteSender(context, if (kind == 0) "copy" else "share", null, busy).send() }
    }
}

@Composable
fun InviteActionButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    FilledTonalButton(onClick = onClick, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, fontSize = 13.sp)
    }
}

object PairingSingletons {
    val codePlaceholder: @Composable () -> Unit = { Text("Kod partnera") }
}

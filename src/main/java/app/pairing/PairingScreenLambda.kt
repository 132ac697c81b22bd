/*
 * Packs three unrelated pairing-screen callbacks into one Function1. Each constructor stores its
 * arguments in the shared fields and fixes variant, and invoke switches on variant and casts the
 * fields back. Variant 0 forwards a pairing request to PartnerScreens. Variant 1 starts listening
 * for a request's status and returns a disposable wrapper around that listener. Variant 2 fills a
 * LazyListScope with a how-to item and one package row per list element. Each field holds a
 * different type per variant, so every cast in invoke is valid only for the constructor that set
 * variant.
 */
package app.pairing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import android.content.Context
import app.blocklist2.PackageToggleRow
import app.blocklist2.lambda8
import app.detox.DetoxScreenLambda
import app.detox.ItemTypeLambda
import app.renrerio.schedule.RequestStatusDisposable
import app.font.LazyItemBinder
import app.sequence.ItemKeyLambda
import M.G1_2
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import X.b_2

class PairingScreenLambda : Function1<Any?, Any?> {
    /**
     * Set only by the constructors to 0, 1 or 2; any value other than 0 or 1 runs the
     * list-building branch of invoke.
     */
    val variant: Int
    /**
     * Holds the CoroutineScope in variants 0 and 1 and the list of rows in variant 2.
     */
    val data: Any?
    val nameState: MutableState<*>
    val statusState: MutableState<*>
    /**
     * Holds a MutableState in variants 0 and 2 but a plain partner String in variant 1, which is
     * why it is typed Any?.
     */
    val partnerState: Any?
    val context: Context
    /**
     * Holds the completion callback in variant 0, the G1_2 message host in variant 1, and a
     * further MutableState in variant 2.
     */
    val extra: Any?
    val label: Any?

    constructor(
        scope: CoroutineScope,
        nameState: MutableState<*>,
        statusState: MutableState<*>,
        partnerState: MutableState<*>,
        context: Context,
        callback: () -> Unit,
        label: String
    ) {
        this.variant = 0
        this.data = scope
        this.nameState = nameState
        this.statusState = statusState
        this.partnerState = partnerState
        this.context = context
        this.extra = callback
        this.label = label
    }

    constructor(
        label: String,
        context: Context,
        partner: String,
        scope: CoroutineScope,
        nameState: MutableState<*>,
        statusState: MutableState<*>,
        messageHost: G1_2
    ) {
        this.variant = 1
        this.label = label
        this.context = context
        this.partnerState = partner
        this.data = scope
        this.nameState = nameState
        this.statusState = statusState
        this.extra = messageHost
    }

    constructor(
        items: List<*>,
        context: Context,
        nameState: MutableState<*>,
        statusState: MutableState<*>,
        partnerState: MutableState<*>,
        extra: MutableState<*>,
        label: MutableState<*>
    ) {
        this.variant = 2
        this.data = items
        this.context = context
        this.nameState = nameState
        this.statusState = statusState
        this.partnerState = partnerState
        this.extra = extra
        this.label = label
    }

    override fun invoke(receiver: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = data as CoroutineScope
                val labelText = label as String
                PartnerScreens.sendPairingRequest(
                    scope,
                    nameState,
                    statusState,
                    partnerState as MutableState<*>,
                    context,
                    extra as () -> Unit,
                    labelText
                )
                return Unit
            }

            1 -> {
                val manager = FirebaseManager
                val scope = data as CoroutineScope
                val nameRef = nameState
                val statusRef = statusState
                val messageHost = extra as G1_2
                val ctx = context
                val partner = partnerState as String

                // The callback captures the message host, both states, the context, the scope and
                // the partner, and is handed to listenForRequestStatus along with the request
                // label.
                val statusCallback = DetoxScreenLambda(messageHost, nameRef, statusRef, ctx, scope, partner)
                val labelText = label as String
                val listener = manager.listenForRequestStatus(labelText, statusCallback)

                // Unlike the other branches, this one returns an object: the listener wrapped with
                // the label and the constant 3, so the caller holds something tied to this
                // registration.
                return RequestStatusDisposable(labelText, listener, 3)
            }

            else -> {
                val scope = receiver as LazyListScope
                // The fixed "fg_howto" item is always emitted before the per-element rows.
                scope.item(key = "fg_howto", content = lambda8)

                val itemKey = ItemKeyLambda(29)
                val list = data as List<*>
                val size = list.size
                val keyBinder = LazyItemBinder(27, itemKey, list)

                val itemType = ItemTypeLambda(10, list)
                val statusRef = statusState
                val labelRef = label as MutableState<*>
                val ctx = context
                val nameRef = nameState
                val partnerRef = partnerState as MutableState<*>
                val extraRef = extra as MutableState<*>
                val row = PackageToggleRow(list, ctx, nameRef, statusRef, partnerRef, extraRef, labelRef)

                // The row count comes from size; the key, content-type and row lambdas are all
                // built over the same list, and items passes each index to them.
                scope.items(size, keyBinder, itemType, b_2(row, true, -632812321))
                return Unit
            }
        }
    }
}

/*
 * Packs four detox-screen callbacks into one three-argument function object, and the kind field
 * picks which one runs. Each public constructor maps its named arguments onto the same generic
 * fields, so what a field holds depends on kind. For example, source is a scope for kinds 0 to 2
 * but a package name for kind 3, and context is a Context everywhere except kind 1, where it holds
 * the onPaired callback. Kinds 0 and 1 read p2 and p3 as composer and change flags and emit UI: a
 * bordered card, and the pairing-code form. Kinds 2 and 3 read a status from p1 and act on a
 * website-removal answer or a break-request answer.
 */
package app.detox

import android.content.Context
import app.freetime.FreeTimeBreaksKt
import app.settings.BreakManager
import app.settings.FocusPrefs
import app.pairing.PairClickAction
import app.pairing.PairingSingletons
import app.requests.DetoxScreenLambdaEvalClean
import app.requests.DetoxScreenLambdaEvalStartGroupEndGroup
import app.theme.AppTheme
import app.ui.components.ButtonsKt

/**
 * Only the three public constructors below call this. They decide kind and which object goes into
 * each untyped field, and invoke casts the fields back. A constructor and its branch must
 * therefore agree on types, or the casts throw ClassCastException.
 */
class DetoxScreenLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val context: Any?,
    @JvmField val label: Any?,
    @JvmField val source: Any?,
    @JvmField val statusMap: P.b0_2,
    @JvmField val itemsState: P.b0_2,
    @JvmField val callback: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Kind 2, the website-removal answer: website goes into label, the scope into source and
     * snackbarHostState into callback.
     */
    constructor(
        snackbarHostState: M.G1_2,
        statusMap: P.b0_2,
        itemsState: P.b0_2,
        context: Context,
        scope: j6.d_2,
        website: String,
    ) : this(2, context, website, scope, statusMap, itemsState, snackbarHostState)

    /**
     * Kind 3, the break-request answer: labelState goes into label, requestId into source and
     * breakState into callback. statusMap and itemsState are passed on to loadState unchanged.
     */
    constructor(
        breakState: P.Z_2,
        statusMap: P.b0_2,
        itemsState: P.b0_2,
        labelState: P.b0_2,
        context: Context,
        requestId: String,
    ) : this(3, context, labelState, requestId, statusMap, itemsState, breakState)

    /**
     * Used for kinds 0 and 1, with kind supplied by the caller. host is cast to Context in kind 0
     * but to a no-argument function in kind 1, and labelState and callbackState become the success
     * flag and message states. Any other kind sends these fields to the last branch, whose casts
     * expect a String source.
     */
    constructor(
        scope: j6.d_2,
        host: Any?,
        statusMap: P.b0_2,
        itemsState: P.b0_2,
        labelState: P.b0_2,
        callbackState: P.b0_2,
        kind: Int,
    ) : this(kind, host, labelState, scope, statusMap, itemsState, callbackState)

    /**
     * Always returns Unit. p1 is read by kinds 2 and 3, p2 only by kinds 0 and 1, and p3 by kinds
     * 0, 1 and 2.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Looked up for every kind, though only the two UI branches use it as their base modifier.
        val modifier = b0.l_2.a
        when (kind) {
            0 -> {
                val composer = p2 as P.m_2
                val changed = p3 as Int
                // Skip test with a worked number: changed = 16 masks to 16, so if B() is true, O()
                // runs and nothing is drawn. changed = 17 or 0 masks to 17 or 0, and the card is
                // always built.
                if ((changed and 0x11) == 16) {
                    val skipComposer = composer as P.q_2
                    if (skipComposer.B()) {
                        skipComposer.O()
                        return Unit
                    }
                }
                // The border and the shape are both built from the 14.0f radius, so changing
                // cornerRadius changes both together.
                val background = AppTheme.current.background
                val cornerRadius = 14.0f
                val shape = C.e_2.b(cornerRadius)
                val bordered = android.support.v4.media.session.b_2.g(
                    modifier,
                    1.0f,
                    AppTheme.current.outline,
                    C.e_2.b(cornerRadius)
                )
                val scope = source as j6.d_2
                val successState = label as P.b0_2
                val messageState = callback as P.b0_2
                val appContext = context as Context
                // The card content is a DetoxScreenLambdaEval. It gets the scope, the context,
                // both list states, and the success and message states that the third constructor
                // stored for kind 0.
                M.T1_2.a(
                    bordered,
                    shape,
                    background,
                    0L,
                    0.0f,
                    0.0f,
                    X.g_2.b(
                        953829425,
                        DetoxScreenLambdaEval(scope, appContext, statusMap, itemsState, successState, messageState),
                        composer
                    ),
                    composer,
                    12582912,
                    120
                )
            }

            1 -> {
                val composer = p2 as P.m_2
                val changed = p3 as Int
                // Same skip test as kind 0.
                if ((changed and 0x11) == 16) {
                    val skipComposer = composer as P.q_2
                    if (skipComposer.B()) {
                        skipComposer.O()
                        return Unit
                    }
                }
                // Header row: keyboard icon and title
                val centerVertically = b0.b_2.r
                val rowPolicy = x.W_2.a(x.m_2.a, centerVertically, composer, 48)
                val composerImpl = composer as P.q_2
                val rowKeyHash = composerImpl.P_3
                val rowLocals = composerImpl.m()
                val rowModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                // Y() opens the row node. When O is true l(nodeFactory) runs, otherwise h0(). The
                // P.d_2.U calls then pass rowPolicy, rowLocals and rowModifier through the A0.j_2
                // setters, and the matching p(true) follows the title text.
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, rowPolicy)
                P.d_2.U(A0.j_2.d, composer, rowLocals)
                val setKeyHash = A0.j_2.f
                // The key hash is written only for a fresh node (O true) or when K() returns
                // something other than rowKeyHash.
                if (composerImpl.O || composerImpl.K() != rowKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                        rowKeyHash,
                        composerImpl,
                        rowKeyHash,
                        setKeyHash
                    )
                }
                P.d_2.U(A0.j_2.c, composer, rowModifier)
                // The keyboard icon is built once and cached
                var keyboardIcon = O4.d_2.d
                if (keyboardIcon == null) {
                    val builder = o0.e_2("Filled.Keyboard", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val black = i0.v_2.b
                    val fill = i0.X_2(black)
                    val path = N1.K()
                    path.k(20.0f, 5.0f)
                    path.i(4.0f, 5.0f)
                    path.f(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                    path.i(2.0f, 17.0f)
                    path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.h(16.0f)
                    path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.i(22.0f, 7.0f)
                    path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    path.d()
                    path.k(11.0f, 8.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.h(-2.0f)
                    path.i(11.0f, 8.0f)
                    path.d()
                    path.k(11.0f, 11.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.h(-2.0f)
                    path.o(-2.0f)
                    path.d()
                    path.k(8.0f, 8.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.i(8.0f, 10.0f)
                    path.i(8.0f, 8.0f)
                    path.d()
                    path.k(8.0f, 11.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.i(8.0f, 13.0f)
                    path.o(-2.0f)
                    path.d()
                    path.k(7.0f, 13.0f)
                    path.i(5.0f, 13.0f)
                    path.o(-2.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(7.0f, 10.0f)
                    path.i(5.0f, 10.0f)
                    path.i(5.0f, 8.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(16.0f, 17.0f)
                    path.i(8.0f, 17.0f)
                    path.o(-2.0f)
                    path.h(8.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(16.0f, 13.0f)
                    path.h(-2.0f)
                    path.o(-2.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(16.0f, 10.0f)
                    path.h(-2.0f)
                    path.i(14.0f, 8.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(19.0f, 13.0f)
                    path.h(-2.0f)
                    path.o(-2.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(19.0f, 10.0f)
                    path.h(-2.0f)
                    path.i(17.0f, 8.0f)
                    path.h(2.0f)
                    path.o(2.0f)
                    path.d()
                    // The filled path is added to the builder, and the result of b() is stored in
                    // O4.d_2.d. Later calls find that field non-null and skip the whole path
                    // block.
                    o0.e_2.a(builder, path.a, fill)
                    keyboardIcon = builder.b()
                    O4.d_2.d = keyboardIcon
                }
                val iconTint = AppTheme.current.accent
                M.l0_2.a(
                    keyboardIcon,
                    null,
                    androidx.compose.foundation.layout.c_2.l(modifier, 20.0f),
                    iconTint,
                    composer,
                    432,
                    0
                )
                n2.G_2.g(
                    "Wpisz kod kolegi",
                    null,
                    ai.onnxruntime.a_2.y(modifier, 10.0f, composer).n,
                    0L,
                    null,
                    O0.A_2.h,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    196614,
                    0,
                    131034
                )
                // p(true) closes the header row opened with Y(). The spacer, field, button and
                // message below are emitted after the row, not inside it.
                composerImpl.p(true)
                val spacing = 12.0f
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                val codeState = statusMap
                val code = codeState.value as String
                // A StateUpdateLambda over codeState is built only when K() yields the P.l_2.a
                // marker, and it is then handed to e0. Otherwise whatever K() returns is cast and
                // used as the handler. No input is compared here, so a different statusMap alone
                // does not cause a rebuild.
                var onCodeChange = composerImpl.K()
                val empty = P.l_2.a
                if (onCodeChange === empty) {
                    onCodeChange = StateUpdaters(codeState, 11)
                    composerImpl.e0(onCodeChange)
                }
                val onValueChange = onCodeChange as (Any?) -> Any?
                val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val placeholder = PairingSingletons.codePlaceholder
                val keyboardOptions = D.a0_2(0, 3, 0, 123)
                val fieldShape = C.e_2.b(14.0f)
                val textColor = AppTheme.current.onSurface
                val unfocusedTextColor = AppTheme.current.onSurface
                val focusedBorderColor = AppTheme.current.accent
                val unfocusedBorderColor = AppTheme.current.outline
                // The field shows codeState.value, which must be a String, and reports edits
                // through onValueChange. Its border uses accent when focused and outline
                // otherwise.
                M.z0_2.a(
                    code,
                    onValueChange,
                    fieldModifier,
                    false,
                    false,
                    null,
                    null,
                    placeholder,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    keyboardOptions,
                    null,
                    true,
                    0,
                    0,
                    null,
                    fieldShape,
                    M.s0_2.c(
                        textColor,
                        unfocusedTextColor,
                        0L,
                        0L,
                        AppTheme.current.accent,
                        focusedBorderColor,
                        unfocusedBorderColor,
                        0L,
                        0L,
                        composer,
                        2147477244
                    ),
                    composer,
                    12583344,
                    12779520,
                    0,
                    1933176
                )
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                val scope = source as j6.d_2
                // A new PairClickAction is built when h(scope) or f(onPaired) reports true, or
                // when K() yields the marker. The loading, success, message and code states are
                // captured at build time and take no part in that check.
                val scopeChanged = composerImpl.h(scope)
                // In kind 1 the context field holds this callback rather than a Context.
                val onPaired = context as () -> Any?
                val inputsChanged = scopeChanged or composerImpl.f(onPaired)
                var onPairClick = composerImpl.K()
                val loadingState = itemsState
                val successState = label as P.b0_2
                val messageState = callback as P.b0_2
                if (inputsChanged || onPairClick === empty) {
                    onPairClick = PairClickAction(scope, onPaired, loadingState, successState, messageState, codeState)
                    composerImpl.e0(onPairClick)
                }
                // Pairing is possible once the six-character code is entered
                ButtonsKt.primaryButton(
                    "Paruj",
                    onPairClick as () -> Any?,
                    null,
                    (codeState.value as String).length == 6,
                    loadingState.value as Boolean,
                    null,
                    0L,
                    composer,
                    6,
                    100
                )
                // The message line is drawn only when messageState holds a non-empty String. It
                // uses the success colour when successState is true; for example, a filled message
                // with successState false shows in the error colour. Each branch opens U with its
                // own key and closes with p(false), so both layouts stay balanced.
                if ((messageState.value as String).length > 0) {
                    composerImpl.U(-952040753)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 8.0f))
                    n2.G_2.g(
                        messageState.value as String,
                        null,
                        if (successState.value as Boolean) AppTheme.current.success else AppTheme.current.error,
                        l4.b_2.D(13),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        0,
                        131058
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.U(-951776478)
                    composerImpl.p(false)
                }
            }

            2 -> {
                // p1 carries the status and p3 the message, and p2 is ignored. Only "approved" and
                // "denied" do anything; any other status, such as an empty string, leaves prefs
                // and states untouched.
                val status = p1 as String
                val message = p3 as String
                val approved = status == "approved"
                val scope = source as j6.d_2
                val appContext = context as Context
                val website = label as String
                val snackbarHostState = callback as M.G1_2
                if (approved) {
                    // On approval the website is removed from both the blocked list and the
                    // pending removals.
                    FocusPrefs.removeBlockedWebsite(appContext, website)
                    FocusPrefs.removePendingWebsiteRemoval(appContext, website)
                    // Subtracting the key builds a new map: a map with a.com and b.com minus a.com
                    // leaves only b.com, and a missing key yields an equal map. statusMap.value
                    // must be a Map.
                    statusMap.value = (statusMap.value as Map<String, Any?>) - website
                    // The list is re-read from FocusPrefs after the removal. toSet().toList() then
                    // drops duplicates and keeps first-seen order.
                    itemsState.value = (FocusPrefs.getBlockedWebsites(appContext) as Iterable<*>).toSet().toList()
                    // DetoxScreenLambdaEvalClean receives snackbarHostState and website. It is
                    // passed with scope to e6.C_2.y only after prefs and states are updated.
                    e6.C_2.y(
                        scope,
                        null,
                        null,
                        DetoxScreenLambdaEvalClean(snackbarHostState, website, null),
                        3
                    )
                } else if (status == "denied") {
                    // On denial only the pending removal is dropped: the website stays blocked and
                    // itemsState is not re-read. The message from p3 goes to
                    // DetoxScreenLambdaEvalStartGroupEndGroup along with website and
                    // snackbarHostState.
                    FocusPrefs.removePendingWebsiteRemoval(appContext, website)
                    statusMap.value = (statusMap.value as Map<String, Any?>) - website
                    e6.C_2.y(
                        scope,
                        null,
                        null,
                        DetoxScreenLambdaEvalStartGroupEndGroup(message, website, snackbarHostState, null),
                        3
                    )
                }
            }

            else -> {
                // Reached for kind 3 and for any kind above 2. The status is applied through
                // BreakManager for this request id first. loadState then runs with statusMap,
                // itemsState, the breakState held in callback, and labelState.
                val status = p1 as String
                val requestId = source as String
                val appContext = context as Context
                BreakManager.applyRequestStatus(appContext, requestId, status)
                val labelState = label as P.b0_2
                FreeTimeBreaksKt.loadState(
                    appContext,
                    statusMap,
                    itemsState,
                    callback as P.Z_2,
                    labelState
                )
            }
        }
        return Unit
    }
}

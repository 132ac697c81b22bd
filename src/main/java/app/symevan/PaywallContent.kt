/*
 * Shows the per-minute rate paywall as a scrolling card. PaywallCard only wraps PaywallContent in
 * a rounded, outlined surface. The content reads capState to display the current formatted price
 * and passes it to RatePicker as the selected value, with a RateChoice handler that gets capState,
 * priceState and context. priceState carries an optional message: while it is null nothing extra
 * appears and the dismiss text is the "later" label. Once it is set, the message shows above a
 * "close" label. Both labels call onDismiss.
 */
package app.symevan

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import app.core.SymeVan
import app.ui.pressClickable
import app.theme.appColors

@Composable
fun PaywallCard(
    context: Context,
    onDismiss: () -> Unit,
    capState: MutableIntState,
    priceState: MutableState<String?>,
) {
    val color = appColors().surface
    val shape = RoundedCornerShape(24.dp)
    // The border is drawn with the same 24 dp radius as the surface shape, so the outline follows
    // the clipped corners.
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, appColors().outline, RoundedCornerShape(24.dp)),
        shape = shape,
        color = color,
    ) {
        PaywallContent(context, onDismiss, capState, priceState)
    }
}

@Composable
fun PaywallContent(
    context: Context,
    onDismiss: () -> Unit,
    capState: MutableIntState,
    priceState: MutableState<String?>,
) {
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp)) {
        Text(
            "Twoja stawka za minutę",
            color = appColors().textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))
        // Reading capState.intValue here recomposes this text whenever the chosen rate changes.
        Text(
            "Po darmowym czasie każda minuta scrollowania kosztuje. Teraz: " +
                "${SymeVan.formatPriceFor(context, capState.intValue)}.",
            color = appColors().textSecondary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
        Spacer(Modifier.height(16.dp))
        // The handler is remembered per context, so recomposition reuses one instance instead of
        // building a new RateChoice each frame.
        RatePicker(capState.intValue, remember(context) { RateChoice(0, capState, priceState, context) })
        val message = priceState.value
        if (message != null) {
            Spacer(Modifier.height(10.dp))
            Text(
                message,
                color = appColors().textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp,
            )
        }
        Spacer(Modifier.height(12.dp))
        // The label depends on whether a message is present, which lets the same control read as
        // "close" after a result is shown.
        Text(
            if (priceState.value != null) "Zamknij" else "Później",
            modifier = Modifier
                .align(Alignment.End)
                .pressClickable(onClick = remember(onDismiss) { { onDismiss() } })
                .padding(10.dp),
            color = appColors().accent,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

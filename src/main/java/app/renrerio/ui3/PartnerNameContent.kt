/*
 * Draws one partner entry as a horizontal row: a small themed icon, a fixed gap, then the
 * partner's name in the theme's text colour. Only the icon and its tint change with the dark-theme
 * flag.
 */
package app.renrerio.ui3

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.Partner
import app.theme.AppTheme

/** Row with an icon chosen by [darkTheme] followed by the partner's name. */
@Composable
fun PartnerNameContent(darkTheme: Boolean, partner: Partner) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services read only the name Text next to
        // the icon.
        Icon(
            imageVector = if (darkTheme) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (darkTheme) AppTheme.colors().primary else AppTheme.colors().secondary
        )
        // A fixed 8 dp gap keeps the name clear of the 18 dp icon.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = partner.name,
            color = AppTheme.colors().text,
            fontSize = 14.sp
        )
    }
}

/*
 * First-start language choice: Polski or English. The choice is stored by Translations.setLanguage
 * (renrerio_lang "lang" = "pl"/"en"), which also loads the English tables.
 */
package app.language

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.theme.AppTheme

@Composable
fun LanguagePickerScreen(onLanguageSelected: () -> Unit) {
    val context = LocalContext.current
    val c = AppTheme.colors()
    Column(
        Modifier.fillMaxSize().background(c.background).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Wybierz język / Choose language", color = c.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(28.dp))
        for ((label, english) in listOf("Polski" to false, "English" to true)) {
            Text(
                label,
                color = c.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(16.dp))
                    .background(c.surface).border(1.dp, c.border, RoundedCornerShape(16.dp))
                    .clickable {
                        Translations.setLanguage(context, english)
                        onLanguageSelected()
                    }
                    .padding(18.dp)
            )
        }
    }
}

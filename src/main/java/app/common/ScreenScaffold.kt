/*
 * Frames of the settings-style screens: a scaffold with a back arrow and title over a lazy list
 * filled through FGScreenScope, and a full-screen dialog surface.
 */
package app.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.lang.Translations
import app.renrerio.screen.FGScreenScope
import app.theme.AppTheme

@Composable
fun ScreenScaffold(title: String, onBack: () -> Unit, content: FGScreenScope.() -> Unit) {
    Scaffold(
        containerColor = AppTheme.colors().background,
        topBar = {
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, Translations.translate("Wstecz"), tint = AppTheme.colors().textPrimary)
                }
                Text(Translations.translate(title), color = AppTheme.colors().textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FGScreenScope(this).content()
        }
    }
}

@Composable
fun FullScreenDialog(onDismiss: () -> Unit, properties: DialogProperties, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        Surface(Modifier.fillMaxSize(), color = AppTheme.colors().background) {
            Box(Modifier.fillMaxSize()) { content() }
        }
    }
}

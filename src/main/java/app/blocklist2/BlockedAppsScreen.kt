/*
 * Renders the blocked-apps picker: a header with a back button and a count of selected packages, a
 * search field, an optional banner, and then either a spinner or the app list followed by a
 * confirm button. All state lives in MutableState holders that the caller passes in. The screen
 * reads them during composition and writes only searchQuery itself. The list content built by
 * PairingScreenLambda receives the selection, progress, app list and the two callback holders, and
 * recomposition follows changes to any of these holders.
 */
package app.blocklist2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pairing.PairingScreenLambda
import app.theme.AppTheme
import app.ui.PrimaryButton
import app.ui.screenBackground

/**
 * The back icon and the confirm button both leave through the same onBack callback; onToggle and
 * onSelect are not read here, only handed on to the list content.
 */
@Composable
fun BlockedAppsScreen(
    context: Context,
    onBack: () -> Unit,
    selectedPackages: MutableState<Set<String>>,
    searchQuery: MutableState<String>,
    showProgress: MutableState<Boolean>,
    apps: MutableState<List<InstalledApp>>,
    isLoading: MutableState<Boolean>,
    onToggle: MutableState<*>,
    onSelect: MutableState<*>,
    innerPadding: PaddingValues
) {
    // The background is applied before the padding, so the screen colour also fills the area
    // covered by innerPadding, while content sits inside it with a further 16 dp on each side.
    Column(
        modifier = Modifier.fillMaxSize().background(screenBackground()).padding(innerPadding).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, content = BlockedAppsSlots.backIcon)
            // Weight 1f lets the title column take all the width left after the icon button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Zablokowane aplikacje",
                    color = AppTheme.colors().onBackground,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                // The count is read from selectedPackages on every recomposition, so it changes as
                // soon as the caller replaces the set; a set of 3 packages shows 3.
                Text(
                    "${selectedPackages.value.size} wybranych",
                    color = AppTheme.colors().primary,
                    fontSize = 13.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))

        // Every keystroke is written straight into searchQuery, which is a key of the filter
        // below, so the list narrows on each character.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = BlockedAppsSlots.searchPlaceholder,
            leadingIcon = BlockedAppsSlots.searchIcon,
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppTheme.colors().onBackground,
                unfocusedTextColor = AppTheme.colors().onBackground,
                focusedBorderColor = AppTheme.colors().primary,
                unfocusedBorderColor = AppTheme.colors().outline,
                cursorColor = AppTheme.colors().primary,
                focusedContainerColor = AppTheme.colors().surface,
                unfocusedContainerColor = AppTheme.colors().surface
            )
        )

        // The banner exists only while showProgress is true and adds its own 8 dp gap, so the
        // content below shifts down when it appears.
        if (showProgress.value) {
            Spacer(modifier = Modifier.height(8.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = AppTheme.colors().primary.copy(alpha = 0.08f),
                content = BlockedAppsSlots.infoBanner
            )
        }
        Spacer(modifier = Modifier.height(12.dp))

        // A blank query shows every app; otherwise match name or package, ignoring case
        val filteredApps = remember(apps.value, searchQuery.value) {
            if (searchQuery.value.isBlank()) {
                apps.value
            } else {
                // Filtering keeps the source order of apps; with the query cam, an app named
                // Camera and one with package com.example.cam both stay, and an app matching
                // neither is dropped.
                apps.value.filter {
                    it.appName.contains(searchQuery.value, ignoreCase = true)
                            || it.packageName.contains(searchQuery.value, ignoreCase = true)
                }
            }
        }

        // While loading, the spinner replaces both the list and the confirm button, so only the
        // back icon can leave the screen.
        if (isLoading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppTheme.colors().primary)
            }
        } else {
            // Weight 1f makes the list fill the space between the search field and the button,
            // which keeps the button at the bottom.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = remember(filteredApps, context) {
                    PairingScreenLambda(filteredApps, context, showProgress, onToggle, selectedPackages, apps, onSelect)
                }
            )
            Spacer(modifier = Modifier.height(12.dp))
            PrimaryButton("Gotowe", onBack)
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

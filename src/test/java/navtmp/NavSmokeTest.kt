package navtmp

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.activity.compose.setContent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.content.ComponentName
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.nav.ShowScreen
import app.theme.AppMaterialTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NavSmokeTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun home() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val sc = ActivityScenario.launch(ComponentActivity::class.java)
        sc.onActivity { it.setContent { AppMaterialTheme { ShowScreen("home") } } }
        rule.waitForIdle()
        println("=== HOME\n" + rule.onRoot(useUnmergedTree = true).printToString(maxDepth = 30))
        rule.onNodeWithText("Blokady").performClick()
        rule.waitForIdle()
        println("=== after tab\n" + rule.onRoot().printToString(maxDepth = 5))
    }
}

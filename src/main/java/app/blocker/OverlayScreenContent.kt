/*
 * Renders one of seven Compose screens, chosen by screenIndex, behind a single Function2 object.
 * Each secondary constructor fixes or passes an index and places its arguments into the four
 * untyped slots: stateA, stateB, owner and payload. Calling invoke forwards to body, which runs
 * Content. Content switches on the index and casts the slots back to the types that branch
 * expects. The casts are unchecked, so a slot holding the wrong type fails only when that branch
 * composes. The shared state is caller-owned MutableState objects, which the branches read and
 * hand to the click and input handlers.
 */
package app.blocker

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest
import com.renrerio.data.model.OverlayRule
import app.detox.ActionTask
import app.detox.FilterSettingsContent
import app.detox.SendButtonIcon
import app.detox.TabbedContent
import app.detox.ValueChangeHandler
import app.detox.ValueSetter
import app.tasks.PendingAction
import app.chat.ChatLambdas
import app.renrerio.ui3.LimitScreens
import app.renrerio.ui.FilterDialog
import app.blocker.ui.FilterState
import app.renrerio.ui.readFilterCount
import app.websites.DomainSubmit
import app.websites.WebsiteLambdas
import app.effects.LayerUpdate
import app.palette.Fonts
import app.theme.AppPalette as Palette
import app.lang.Translations
import app.theme.AppTheme
import app.ui.ScreenContainer
import app.ui.clickableWithScale

/**
 * The primary constructor takes its slots in the order screenIndex, stateA, stateB, owner,
 * payload. Every secondary constructor reorders its arguments into this layout, so a new
 * constructor must match the casts in Content for its index.
 */
class OverlayScreenContent private constructor(
  val screenIndex: Int,
  val stateA: Any?,
  val stateB: Any?,
  val owner: Any?,
  val payload: Any?
) : Function2<Any?, Any?, Any?> {

  /**
   * Fixes index 3. The Context goes to owner and selectedTab goes to payload, which is where
   * branch 3 reads them back.
   */
  constructor(selectedTab: MutableIntState, stateA: MutableState<*>, stateB: MutableState<*>, context: Context) :
    this(3, stateA, stateB, context, selectedTab)

  /**
   * Fixes index 1. messages goes to stateA, messageText to stateB, scope to owner and request to
   * payload, matching the casts in the chat branch.
   */
  constructor(messages: MutableState<*>, scope: j6.d_2, request: UnlockRequest, messageText: MutableState<*>) :
    this(1, messages, messageText, scope, request)

  /**
   * The caller supplies the index. Branch 4, for example, expects domain, showError and a site
   * state as stateA, stateB and payload, with a Context as owner.
   */
  constructor(owner: Any?, stateA: MutableState<*>, stateB: MutableState<*>, payload: MutableState<*>, screenIndex: Int) :
    this(screenIndex, stateA, stateB, owner, payload)

  /**
   * Fully untyped, so nothing is checked until composition. Branch 2, for example, needs stateA as
   * a String, stateB as a () -> Unit, payload as ColumnScope content and owner as BoxScope
   * content.
   */
  constructor(owner: Any?, payload: Any?, stateA: Any?, stateB: Any?, screenIndex: Int) :
    this(screenIndex, stateA, stateB, owner, payload)

  /**
   * Fixes index 6. No branch matches 6, so it falls to the else branch, which reads filterState
   * from payload and the Context from owner.
   */
  constructor(filterState: FilterState, context: Context, stateA: MutableState<*>, stateB: P.Z_2) :
    this(6, stateA, stateB, context, filterState)

  // Compiled form of a composable lambda: called with the Composer and the change flags
  private val body: Any = @Composable { Content() }

  /**
   * Ignores whatever body returns and always reports Unit to the caller.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    @Suppress("UNCHECKED_CAST")
    (body as (Any?, Any?) -> Any?).invoke(p1, p2)
    return Unit
  }

  @Suppress("UNCHECKED_CAST")
  @Composable
  private fun Content() {
    // Indexes 0 to 5 have their own branches. Any other value, including 6, renders the filter
    // settings screen.
    when (screenIndex) {
      0 -> {
        val context = owner as Context
        val overlayRule = payload as OverlayRule
        // Keyed on context and overlayRule, so the same ActionTask is reused until either one
        // changes. stateA and stateB must hold MutableState<Boolean>.
        val actionTask = remember(context, overlayRule) {
          ActionTask(context, overlayRule, stateA as MutableState<Boolean>, stateB as MutableState<Boolean>, 3)
        }
        TextButton(onClick = actionTask, content = OverlayLambdas.ruleButtonContent)
      }
      1 -> {
        val float = 10.dp
        val messages = stateA as MutableState<List<ChatMessage>>
        val messageText = stateB as MutableState<String>
        Column(Modifier.padding(float)) {
          // The uid is read on every recomposition of the Column. Messages whose senderUid equals
          // it are right-aligned and get the accent tint.
          val currentUid = FirebaseManager.getMyUid()
          // With an empty list, neither bubbles nor the 6dp spacer are drawn, and the input row
          // sits directly under the padding.
          if (!messages.value.isEmpty()) {
            messages.value.forEach { chatMessage ->
              val isMine = chatMessage.senderUid == currentUid
              Row(
                Modifier.fillMaxWidth().padding(vertical = 2.dp),
                horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start
              ) {
                Surface(
                  shape = RoundedCornerShape(float),
                  color = if (isMine) Palette.colors().accent.copy(alpha = 0.15f) else Palette.colors().background
                ) {
                  Text(chatMessage.text)
                }
              }
            }
            Spacer(Modifier.height(6.dp))
          }
          Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
              value = messageText.value,
              onValueChange = remember { ValueSetter(messageText, 12) },
              modifier = Modifier.weight(1f),
              textStyle = LocalTextStyle.current.copy(fontSize = 12.sp),
              placeholder = ChatLambdas.messagePlaceholder,
              keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
              maxLines = 2,
              shape = RoundedCornerShape(float),
              colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Palette.colors().text,
                unfocusedTextColor = Palette.colors().text,
                cursorColor = Palette.colors().accent,
                focusedBorderColor = Palette.colors().accent,
                unfocusedBorderColor = Palette.colors().border
              )
            )
            Spacer(Modifier.width(6.dp))
            val scope = owner as j6.d_2
            val unlockRequest = payload as UnlockRequest
            // The button is disabled while the text is blank, so input such as "" or "   " cannot
            // be sent.
            IconButton(
              onClick = remember(scope, unlockRequest) { PendingAction(scope, messageText, unlockRequest, 1) },
              enabled = !messageText.value.isBlank()
            ) {
              SendButtonIcon(messageText)
            }
          }
        }
      }
      2 -> {
        // The value starts at 0 and animates to 1 once, because LaunchedEffect(Unit) does not
        // restart on recomposition.
        val alpha = remember { Animatable(0f) }
        LaunchedEffect(Unit) {
          alpha.animateTo(1f)
        }
        // background comes before systemBarsPadding in the chain, so the colour fills behind the
        // system bars while the content is inset. The owner content is drawn in this Box after the
        // Column, so it sits above the scrolling column and is neither scrolled nor part of its
        // graphics layer.
        Box(Modifier.fillMaxSize().background(Palette.colors().background).systemBarsPadding()) {
          Column(
            Modifier.fillMaxSize()
              .graphicsLayer(remember(alpha) { LayerUpdate(alpha, 7) })
              .verticalScroll(rememberScrollState())
              .padding(horizontal = 20.dp)
          ) {
            Row(
              Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 10.dp),
              verticalAlignment = Alignment.CenterVertically
            ) {
              // weight(1f) lets the title take the space left beside the 40dp close button. A long
              // title is cut to one line with an ellipsis.
              Text(
                stateA as String,
                Modifier.weight(1f),
                color = Palette.colors().text,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Fonts.family,
                letterSpacing = (-0.5).sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
              )
              // Tapping the circle invokes stateB. clickableWithScale is given 0.9f as its scale
              // argument.
              Box(
                Modifier.size(40.dp)
                  .clip(CircleShape)
                  .background(Palette.colors().surface)
                  .clickableWithScale(scale = 0.9f, onClick = stateB as () -> Unit),
                contentAlignment = Alignment.Center
              ) {
                // The label literal is passed through Translations.translate as the icon's content
                // description.
                Icon(
                  w6.d_2.p(),
                  Translations.translate("Zamknij"),
                  Modifier.size(20.dp),
                  tint = Palette.colors().text
                )
              }
            }
            (payload as @Composable ColumnScope.() -> Unit)()
            // This 32dp spacer follows the caller's ColumnScope content from payload, leaving room
            // at the end of the scrolled column.
            Spacer(Modifier.height(32.dp))
          }
          (owner as @Composable BoxScope.() -> Unit)()
        }
      }
      3 -> {
        val selectedTab = payload as MutableIntState
        val context = owner as Context
        // TabbedContent receives the tab index and both states unchanged, wrapped in AppTheme.
        AppTheme {
          TabbedContent(selectedTab, stateA as MutableState<*>, stateB as MutableState<*>, context)
        }
      }
      4 -> {
        // The same 16dp value serves as the column padding and as the icon size.
        val float2 = 16.dp
        val context = owner as Context
        val domain = stateA as MutableState<String>
        val showError = stateB as MutableState<Boolean>
        val siteState = payload as MutableState<*>
        Column(Modifier.padding(float2)) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
              Modifier.size(32.dp)
                .clip(CircleShape)
                .background(Palette.colors().accent.copy(alpha = 0.12f)),
              contentAlignment = Alignment.Center
            ) {
              Icon(Q4.N1_2.I(), null, Modifier.size(float2), tint = Palette.colors().accent)
            }
            Spacer(Modifier.width(10.dp))
            Text(
              "Dodaj strone do blokady",
              color = Palette.colors().text,
              fontSize = 15.sp,
              fontWeight = FontWeight.SemiBold
            )
          }
          Spacer(Modifier.height(12.dp))
          Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
          ) {
            OutlinedTextField(
              value = domain.value,
              onValueChange = remember { ValueChangeHandler(domain, showError, 4) },
              modifier = Modifier.weight(1f),
              placeholder = WebsiteLambdas.domainPlaceholder,
              keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
              keyboardActions = KeyboardActions(
                onDone = remember(context) { DomainSubmit(0, domain, showError, siteState, context) }
              ),
              singleLine = true,
              shape = RoundedCornerShape(12.dp),
              colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Palette.colors().text,
                unfocusedTextColor = Palette.colors().text,
                cursorColor = Palette.colors().accent,
                focusedBorderColor = Palette.colors().accent,
                unfocusedBorderColor = Palette.colors().border
              )
            )
            Surface(
              onClick = remember(context) { ActionTask(context, domain, showError, siteState, 5) },
              modifier = Modifier.size(48.dp),
              shape = RoundedCornerShape(12.dp),
              color = Palette.colors().accent,
              content = WebsiteLambdas.addButtonContent
            )
          }
          // The hint is composed only while showError is true, and its spacer appears and
          // disappears with it.
          if (showError.value) {
            Spacer(Modifier.height(6.dp))
            Text(
              "Wpisz poprawna domene (np. facebook.com)",
              color = Palette.colors().error,
              fontSize = 12.sp
            )
          }
        }
      }
      5 -> {
        val onConfirm = owner as Function3<Any?, Any?, Any?, Any?>
        val text = stateA as MutableState<String>
        // Keyed only on onConfirm, so the text and the other two states captured here are kept
        // until a different onConfirm arrives.
        val onClick = remember(onConfirm) {
          ActionTask(onConfirm, text, stateB as MutableState<*>, payload as MutableState<*>, 7)
        }
        // Confirmation stays disabled while the text is blank.
        TextButton(onClick = onClick, enabled = !text.value.isBlank(), content = LimitScreens.confirmContent)
      }
      else -> {
        val context = owner as Context
        // Mode 0 is Context.MODE_PRIVATE. The flag is read once when this state is first
        // remembered and defaults to false if the key is absent. Later writes to the preference
        // are not picked up by this remembered value unless the handlers passed to
        // FilterSettingsContent update it.
        val contentFilterAllApps = remember {
          val sharedPreferences = context.getSharedPreferences("renrerio_prefs", 0)
          mutableStateOf(sharedPreferences.getBoolean("content_filter_all_apps", false))
        }
        val showFilterDialog = remember { mutableStateOf(false) }
        // Seeded from readFilterCount at first composition, then refreshed by the effect below.
        val filterCount = remember { mutableIntStateOf(readFilterCount(context)) }
        val filterState = payload as FilterState
        if (showFilterDialog.value) {
          // The dialog exists only while showFilterDialog is true. Its handler holds both
          // showFilterDialog and filterCount, so closing the dialog can also touch the count.
          FilterDialog(filterState, remember(context) { PendingAction(context, showFilterDialog, filterCount, 7) })
        }
        // Only the current string is read. Reading it here also makes this branch recompose
        // whenever stateA changes.
        val query = (stateA as MutableState<String>).value
        // Runs on first composition, re-reading the same count as the seed, and again whenever the
        // query changes, for example from "a" to "ab".
        LaunchedEffect(query) {
          filterCount.intValue = readFilterCount(context)
        }
        // Inside ScreenContainer, FilterSettingsContent receives the context, filterState, stateB,
        // the preference flag, the dialog flag and the count.
        ScreenContainer {
          FilterSettingsContent(
            context,
            filterState,
            stateB as P.Z_2,
            contentFilterAllApps,
            showFilterDialog,
            filterCount
          )
        }
      }
    }
  }
}

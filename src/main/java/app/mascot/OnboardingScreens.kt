/*
 * Runs a four-step onboarding flow in Compose: pick goals, pick a character and skin colour, state
 * daily screen time, then preview the character, and finally store the answers as a profile.
 * OnboardingStep holds all the state: the step index, the slide direction, the goals, person,
 * skin, screen time and measured minutes. It passes plain values and callbacks down to the step
 * composables, which keep no answers of their own. The measured screen time is reloaded on every
 * resume, so coming back from the usage-access settings opened in step 2 refreshes it. The last
 * button writes the profile through FocusPrefs.saveProfile before calling onNext.
 */
package app.mascot

import android.content.Intent
import android.provider.Settings
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.settings.BlockMode
import app.settings.FocusPrefs
import app.settings.Goal
import app.settings.UserProfile
import app.theme.appColors
import app.theme.DisplayFontFamily as displayFontFamily
import app.ui.AnimatedNumber
import app.ui.FullscreenDialog
import app.ui.PrimaryButton
import app.ui.cardSurface
import app.ui.pressable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Groups the onboarding composables so callers reach them as members of one object; none of them
 * keeps state outside Compose.
 */
object OnboardingScreens {
    /**
     * The first value of each pair is the minute count stored when that option is tapped.
     * ScreenTimeQuestion marks an option as chosen only when the current value equals it exactly,
     * so a stored value not in this list leaves every option unmarked.
     */
    val screenTimeOptions = listOf(Pair(45, "Mniej ni\u017c 1 h"), Pair(90, "1\u20132 h"), Pair(180, "2\u20134 h"), Pair(300, "Ponad 4 h"))

    @Composable
    fun OnboardingStep(onNext: () -> Unit) {
        val context = LocalContext.current
        val localView = LocalView.current
        val scope = rememberCoroutineScope()
        // Read once per composition lifetime from the "goals" preferences with mode 0 (private).
        // When the flag is false, the stored goals and person are ignored so the user must choose
        // them afresh.
        val goalsSet = remember { context.getSharedPreferences("goals", 0).getBoolean("set", false) }
        // Loaded once; supplies the starting skin and screen time always, and the goals and person
        // only when goalsSet is true.
        val profile = remember { FocusPrefs.loadGoals(context) }

        val step = remember { mutableIntStateOf(0) }
        // Read by transitionSpec to pick the slide direction. Both navigation handlers set it
        // before changing step so the new transition sees the right value.
        val forward = remember { mutableStateOf(true) }
        val selectedGoals = remember {
            mutableStateListOf<Goal>().also { list ->
                if (goalsSet) list.addAll(profile.goals)
            }
        }
        // Null means no character chosen yet, which keeps the button disabled on step 1.
        val person = remember { mutableStateOf<Boolean?>(if (goalsSet) profile.person else null) }
        val skin = remember { mutableIntStateOf(profile.skin) }
        val screenTime = remember { mutableIntStateOf(profile.screenTime) }
        // Filled by averageDailyMinutes. A null value makes step 2 show the manual options instead
        // of the measured card, and a non-null value takes priority over screenTime when the
        // profile is saved.
        val measuredMinutes = remember { mutableStateOf<Int?>(null) }
        // Shared horizontal offset for the goal list, driven by the toggle handler and read as
        // shake.value while step 0 is shown.
        val shake = remember { Animatable(0f) }
        // Its value is only used as the key of the LaunchedEffect below; each change restarts that
        // effect.
        val resumeCount = remember { mutableIntStateOf(0) }

        val lifecycleOwner = LocalLifecycleOwner.current

        // Bump the counter on every resume so the measured screen time is reloaded.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) resumeCount.intValue++
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing the observer on dispose, or when the lifecycle owner changes, stops a stale
            // observer from bumping the counter again.
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Runs on first composition and again after every resume, so the measurement is taken both
        // at start and after returning from system settings.
        LaunchedEffect(resumeCount.intValue) {
            measuredMinutes.value = averageDailyMinutes(context)
        }

        val currentStep = step.intValue

        // Gates the primary button per step: step 0 needs at least one goal, step 1 needs a
        // person, step 2 needs a measurement or a positive chosen value, and step 3 always passes.
        val canContinue = if (currentStep == 0) {
            selectedGoals.isNotEmpty()
        }
        else {
            if (currentStep == 1) {
                person.value != null
            }
            else
            {
                if (currentStep == 2) {
                    // A screenTime loaded from the profile counts here, so step 2 can be passed
                    // without tapping an option when the stored value is above zero.
                    measuredMinutes.value != null || screenTime.intValue > 0
                } else {
                    true
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(appColors.background)
                .systemBarsPadding()
                .padding(horizontal = 22.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp, bottom = 8.dp)
                    .height(42.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // On step 0 the back button is made invisible and disabled rather than removed, so
                // the progress bar keeps the same position on every step.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .graphicsLayer { alpha = if (step.intValue > 0) 1f else 0f }
                        .pressable(enabled = step.intValue > 0, pressedScale = 0.88f) {
                            // Marks the move as backward before the index changes, so the outgoing
                            // content slides right and the new one comes in from the left.
                            forward.value = false
                            step.intValue--
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = appColors.textPrimary
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Four segments, one per step. A segment is filled when its index is at or
                    // below the current step, so step 0 fills one segment and step 3 fills all
                    // four.
                    for (index in 0 until 4) {
                        // Each segment animates its fill fraction between 0 and 1 with a slightly
                        // underdamped spring when the step changes in either direction.
                        val fill by animateFloatAsState(
                            if (index <= step.intValue) 1f else 0f,
                            spring(dampingRatio = 0.8f),
                            label = "seg"
                        )

                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(5.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(appColors.track)
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(fill)
                                    .clip(RoundedCornerShape(3.dp))
                                    .background(appColors.accent)
                            )
                        }
                    }
                }
                // 50dp matches the 40dp back button plus its 10dp spacer, which keeps the progress
                // bar centred in the row.
                Spacer(modifier = Modifier.width(50.dp))
            }

            // With forward true the direction is 1: new content enters from a quarter width on the
            // right while old content leaves a quarter width to the left. With forward false both
            // offsets are mirrored.
            AnimatedContent(
                targetState = step.intValue,
                modifier = Modifier.weight(1f),
                transitionSpec = {
                    val direction = if (forward.value) 1 else -1
                    (slideInHorizontally { width -> width * direction / 4 } + fadeIn()) togetherWith
                        (slideOutHorizontally { width -> -width * direction / 4 } + fadeOut())
                },
                label = "onboardingStep"
            ) { target ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    // target is the step being drawn, which during a transition may differ from
                    // step.intValue. Any value other than 0, 1 and 2 shows the character preview.
                    when (target) {
                        // The toggle removes the goal if present and otherwise adds it while fewer
                        // than three are chosen, so the list never holds duplicates. A re-added
                        // goal goes to the end, which changes the mood used in step 1.
                        0 -> GoalSelection(
                            goals = selectedGoals,
                            shakeOffset = shake.value,
                            onToggle = { goal ->
                                localView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                if (!selectedGoals.remove(goal) && selectedGoals.size < 3) selectedGoals.add(goal)
                                scope.launch {
                                    // Pushes the list 6 pixels right in 60ms, then lets a loose
                                    // spring (damping 0.3) wobble it back to 0. A tap during the
                                    // wobble starts a new animateTo, which cancels the running one
                                    // on the same Animatable.
                                    shake.animateTo(6f, tween(60))
                                    shake.animateTo(0f, spring(dampingRatio = 0.3f))
                                }
                            }
                        )
                        // Uses the earliest goal still in the list; the FITNESS fallback only
                        // applies when the list is empty.
                        1 -> PersonAndSkinSelection(
                            selectedPerson = person.value,
                            selectedSkin = skin.intValue,
                            mood = selectedGoals.firstOrNull() ?: Goal.FITNESS,
                            onPersonSelected = { person.value = it },
                            onSkinSelected = { skin.intValue = it }
                        )
                        // onContinue opens the system usage-access settings. Returning from them
                        // triggers ON_RESUME and so re-runs the measurement.
                        2 -> ScreenTimeQuestion(
                            minutes = measuredMinutes.value,
                            selectedOption = screenTime.intValue,
                            onSelected = { screenTime.intValue = it },
                            onContinue = { context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
                        )
                        else -> CharacterIntro(
                            goals = selectedGoals,
                            isActive = person.value == true,
                            selectedSkin = skin.intValue
                        )
                    }
                }
            }

            // The last step relabels the button because pressing it there saves and leaves the
            // flow.
            val str = if (step.intValue == 3) "Zaczynamy" else "Dalej"

            PrimaryButton(
                text = str,
                onClick = {
                    localView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    if (step.intValue < 3) {
                        // Marks the move as forward before incrementing, so the slide goes left.
                        forward.value = true
                        step.intValue++
                    } else {
                        // Saves a snapshot of the goal list. A person still null is stored as
                        // false, and the measured minutes replace the chosen option whenever a
                        // measurement exists.
                        FocusPrefs.saveProfile(
                            context,
                            UserProfile(
                                selectedGoals.toList(),
                                person.value ?: false,
                                skin.intValue,
                                measuredMinutes.value ?: screenTime.intValue
                            )
                        )
                        // Called only after the profile has been saved, so the next screen can
                        // read it.
                        onNext()
                    }
                },
                modifier = Modifier.padding(top = 10.dp, bottom = 16.dp),
                enabled = canContinue
            )
        }
    }

    @Composable
    fun ContinueButton(
        onDismiss: (() -> Unit)? = null,
        onDone: () -> Unit
    ) {
        // Tapping outside closes the dialog only when the caller supplies onDismiss. Without it,
        // the dismiss lambda below has nothing to invoke.
        val dismissOnClickOutside = onDismiss != null
        FullscreenDialog(
            onDismiss = { onDismiss?.invoke() },
            properties = DialogProperties(dismissOnClickOutside = dismissOnClickOutside),
            content = { ChatBubble(onDone) }
        )
    }

    @Composable
    fun GoalSelection(
        goals: List<Goal>,
        shakeOffset: Float,
        onToggle: (Goal) -> Unit
    ) {
        OnboardingHeader(
            "Na co chcesz mie\u0107 wi\u0119cej czasu?",
            "Wybierz do 3. Czas odzyskany ze scrollowania p\u00f3jdzie w\u0142a\u015bnie tu."
        )

        // The whole card list moves together by shakeOffset pixels. A graphics layer is used, so
        // layout does not change while it moves.
        Column(
            modifier = Modifier.graphicsLayer { translationX = shakeOffset },
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Cards follow the enum's declaration order, not the order in which goals were
            // selected.
            for (goal in Goal.values()) {
                val contains = goals.contains(goal)

                // The border fades between the accent colour and transparent over 180ms instead of
                // jumping.
                val borderColor by animateColorAsState(
                    if (contains) appColors.accent else Color.Transparent,
                    tween(durationMillis = 180),
                    label = "goalBorder"
                )
                // A selected card grows to 102% with a bouncy spring. The graphics layer scales it
                // without affecting its neighbours' layout.
                val scale by animateFloatAsState(
                    if (contains) 1.02f else 1f,
                    spring(dampingRatio = 0.5f),
                    label = "goalScale"
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        }
                        .cardSurface(cornerRadius = 22.dp)
                        .border(2.dp, borderColor, RoundedCornerShape(22.dp))
                        .pressable { onToggle(goal) }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The mascot shows the GREAT mode and animates only for selected goals, and
                    // shows GOOD otherwise.
                    MascotRenderer.renderGoalItem(
                        goal = goal,
                        mode = if (contains) BlockMode.GREAT else BlockMode.GOOD,
                        size = 50,
                        isActive = contains
                    )

                    Spacer(modifier = Modifier.width(14.dp))

                    Column(modifier = Modifier.weight(1f)) {

                        Text(
                            text = goal.label,
                            color = appColors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        // This is a when expression over the enum with no else branch, so adding a
                        // Goal constant fails to compile until a description is added here.
                        Text(
                            text = when (goal) {
                                Goal.FITNESS -> "Si\u0142ownia, sport, sylwetka"
                                Goal.STUDY -> "Szko\u0142a, kursy, nowe umiej\u0119tno\u015bci"
                                Goal.SLEEP -> "Szybciej zasypia\u0107, lepiej si\u0119 wysypia\u0107"
                                Goal.WORK -> "Praca, biznes, oszcz\u0119dzanie"
                                Goal.FAMILY -> "Rodzina, przyjaciele, zwi\u0105zek"
                                Goal.STRESS -> "Mniej stresu, wi\u0119cej skupienia"
                                Goal.CREATIVE -> "Muzyka, rysowanie, tworzenie"
                            },
                            color = appColors.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                    // The circle is always drawn so card widths don't shift. Only its colour and
                    // the check icon depend on selection.
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(if (contains) appColors.accent else appColors.track),
                        contentAlignment = Alignment.Center
                    ) {
                        if (contains) {
                            Icon(
                                Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = appColors.onAccent
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
    }

    @Composable
    fun PersonAndSkinSelection(
        selectedPerson: Boolean?,
        selectedSkin: Int,
        mood: Goal,
        onPersonSelected: (Boolean) -> Unit,
        onSkinSelected: (Int) -> Unit
    ) {
        OnboardingHeader(
            "To Ty",
            "Twoja posta\u0107. B\u0119dzie si\u0119 cieszy\u0107, gdy mniej scrollujesz."
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {

            // The Boolean in each pair is exactly the value passed to onPersonSelected; the caller
            // later uses true to enable the preview animation.
            listOf(
                Pair(false, "Ch\u0142opak"),
                Pair(true, "Dziewczyna")
            ).forEach { (value, label) ->
                val isSelected = selectedPerson == value

                val borderColor by animateColorAsState(
                    if (isSelected) appColors.accent else Color.Transparent,
                    tween(durationMillis = 180),
                    label = "personBorder"
                )

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .cardSurface(cornerRadius = 26.dp)
                        .border(2.dp, borderColor, RoundedCornerShape(26.dp))
                        .pressable { onPersonSelected(value) }
                        .padding(vertical = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The person drawing takes the card's full width and 150dp of height, and its
                    // last argument tells the renderer whether this card is the selected one.
                    MascotRenderer.renderPerson(
                        value,
                        selectedSkin,
                        MascotRenderer.outfitFor(mood),
                        Modifier
                            .fillMaxWidth()
                            .height(150.dp),
                        isSelected
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = label,
                        color = appColors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = "Kolor sk\u00f3ry",
            color = appColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Swatch indices are the skin values stored in the profile, so the order of
            // FocusPrefs.skinColors decides which colour an existing profile shows.
            FocusPrefs.skinColors.forEachIndexed { idx, skinColor ->

                val selected = idx == selectedSkin

                // Only the ring's alpha animates: 1 for the selected swatch and 0 for the others,
                // so unselected swatches keep the same size.
                val ring by animateFloatAsState(
                    if (selected) 1f else 0f,
                    spring(dampingRatio = 0.6f),
                    label = "skinRing"
                )

                // The border is drawn on the full 46dp box before the 5dp padding, and the colour
                // is clipped inside that padding. This leaves a gap between the ring and the
                // swatch.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .border(3.dp, appColors.accent.copy(alpha = ring), CircleShape)
                        .padding(5.dp)
                        .clip(CircleShape)
                        .background(Color(skinColor))
                        .pressable(pressedScale = 0.85f) { onSkinSelected(idx) }
                )
            }
        }
    }

    @Composable
    fun CharacterIntro(
        goals: List<Goal>,
        isActive: Boolean,
        selectedSkin: Int
    ) {
        val flagState = remember { mutableStateOf(true) }

        // The loop runs until CharacterIntro leaves composition, which cancels the effect's
        // coroutine; leaving step 3 therefore stops the flipping.
        LaunchedEffect(Unit) {
            while (true) {
                delay(2000)
                flagState.value = !flagState.value
            }
        }

        OnboardingHeader(
            "Poznaj swoj\u0105 posta\u0107",
            "Ona i Twoje cele reaguj\u0105 na to, ile scrollujesz."
        )

        // An empty goal list falls back to FITNESS so there is always something to draw. The
        // preview animates only when isActive is true.
        MascotRenderer.renderGoals(
            goals = if (goals.isEmpty()) listOf(Goal.FITNESS) else goals,
            animate = isActive,
            skin = selectedSkin,
            mood = if (flagState.value) BlockMode.GREAT else BlockMode.BAD,
            avatarScale = 1,
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp)
                .cardSurface(cornerRadius = 28.dp)
        )

        Spacer(
            modifier = Modifier.height(16.dp)
        )

        // Each flip of flagState fades between the two versions of RevealLine over 300ms.
        Crossfade(
            targetState = flagState.value,
            animationSpec = tween(durationMillis = 300),
            label = "revealLine"
        ) { happy ->
            RevealLine(happy)
        }
    }

    /**
     * OnboardingHeader: wspólny nagłówek (duży tytuł + podtytuł).
     */
    @Composable
    fun OnboardingHeader(
        title: String,
        subtitle: String,
    ) {

        Text(
            text = title,
            modifier = Modifier.padding(top = 18.dp),
            color = appColors.textPrimary,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = displayFontFamily,
            letterSpacing = (-0.8).sp,
            lineHeight = 35.sp
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = subtitle,
            color = appColors.textSecondary,
            fontSize = 16.sp,
            lineHeight = 22.sp
        )

        // Each step places its own content straight after this call in the same column, so this
        // gap is the only spacing under every header.
        Spacer(modifier = Modifier.height(22.dp))
    }

    @Composable
    fun ScreenTimeQuestion(
        minutes: Int?,
        selectedOption: Int,
        onSelected: (Int) -> Unit,
        onContinue: () -> Unit
    ) {
        OnboardingHeader(
            "Ile czasu dziennie zjada telefon?",
            "Szczerze. Na koniec tygodnia zobaczysz, ile uda\u0142o si\u0119 odzyska\u0107."
        )

        // A measured value always wins over the chosen option.
        val effectiveMinutes = minutes ?: selectedOption

        // The choice buttons are hidden whenever a measurement exists, so the user cannot override
        // measured data here.
        if (minutes != null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .cardSurface(cornerRadius = 26.dp)
                    .padding(22.dp)
            ) {
                Text(
                    text = "Tw\u00f3j telefon, \u015brednio z 7 dni",
                    color = appColors.textSecondary,
                    fontSize = 14.sp
                )

                Row(
                    verticalAlignment = Alignment.Bottom
                ) {

                    // The total is split with integer maths: for 135 minutes, 135 / 60 gives 2
                    // hours and 135 % 60 gives 15 minutes.
                    AnimatedNumber(
                        value = minutes / 60,
                        style = TextStyle(
                            color = appColors.textPrimary,
                            fontSize = 52.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = displayFontFamily,
                            letterSpacing = (-2).sp
                        ),
                        suffix = " h"
                    )

                    Spacer(
                        modifier = Modifier.width(8.dp)
                    )

                    AnimatedNumber(
                        value = minutes % 60,
                        style = TextStyle(
                            color = appColors.textPrimary,
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = displayFontFamily
                        ),
                        modifier = Modifier.padding(bottom = 6.dp),
                        suffix = " min"
                    )
                }

                Text(
                    text = "dziennie",
                    color = appColors.textMuted,
                    fontSize = 14.sp
                )
            }

        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Tapping an option reports its minute value; the check mark appears once the
                // caller passes that same value back as selectedOption.
                screenTimeOptions.forEach { (value, label) ->
                    val isSelected = selectedOption == value

                    val borderColor by animateColorAsState(
                        if (isSelected) appColors.accent else Color.Transparent,
                        tween(durationMillis = 180),
                        label = "estBorder"
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .cardSurface(cornerRadius = 20.dp)
                            .border(2.dp, borderColor, RoundedCornerShape(20.dp))
                            .pressable { onSelected(value) }
                            .padding(horizontal = 18.dp, vertical = 17.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = label,
                            modifier = Modifier.weight(1f),
                            color = appColors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        if (isSelected) {
                            Icon(
                                Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = appColors.textPrimary
                            )
                        }
                    }
                }

                // Opens the usage-access settings through onContinue. The measurement card
                // replaces this list only after a later resume produces non-null minutes.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape)
                        .pressable(onClick = onContinue)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Sprawd\u017a dok\u0142adnie na moim telefonie",
                        color = appColors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

        // Integer division rounds down at each step: 180 minutes gives 180 × 365 = 65700, then
        // 1095 hours, then 45 days; 45 minutes gives 16425, then 273, then 11 days. The block is
        // skipped when the value is zero.
        if (effectiveMinutes > 0) {
            // Daily minutes projected over a year, in whole days.
            val days = effectiveMinutes * 365 / 60 / 24

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(appColors.highlight.copy(alpha = 0.12f))
                    .padding(18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AnimatedNumber(
                    value = days,
                    style = TextStyle(
                        color = appColors.highlight,
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = displayFontFamily
                    )
                )

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = "pe\u0142nych dni w roku. Odzyskajmy cho\u0107 po\u0142ow\u0119.",
                    color = appColors.textPrimary,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

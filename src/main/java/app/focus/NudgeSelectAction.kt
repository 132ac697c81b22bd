/*
 * Turns a picked Goal into one line of text and passes it on, together with three pieces of shared
 * state that this class never reads. Each call translates the goal's label and a fixed per-goal
 * sentence taken from one of two sets, chosen once by useGentleTone. It then joins the two as
 * "title · sentence" for recordPick.
 */
package app.focus

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lang.Translations
import app.settings.Goal

internal class NudgeSelectAction(
    private val useGentleTone: Boolean,
    private val promptState: MutableState<String?>,
    private val textState: MutableState<String>,
    private val pickState: MutableIntState,
) : (Goal) -> Unit {
    override fun invoke(goal: Goal) {
        val title = Translations.translate(goal.label)
        // Both when expressions are used as values with no else branch, so each must list every
        // Goal constant. Adding a constant to Goal will not compile until both sets give it a
        // sentence.
        val suggestion = Translations.translate(
            if (useGentleTone) {
                when (goal) {
                    Goal.FITNESS -> "Ten czas mo\u017cesz da\u0107 na trening."
                    Goal.STUDY -> "G\u0142owa ma miejsce na nauk\u0119."
                    Goal.SLEEP -> "Dzi\u015b \u0142atwiej za\u015bniesz."
                    Goal.WORK -> "Ten czas mo\u017ce zarabia\u0107 dla Ciebie."
                    Goal.FAMILY -> "Masz czas dla bliskich."
                    Goal.STRESS -> "W g\u0142owie robi si\u0119 cicho."
                    Goal.CREATIVE -> "Jest czas na Twoj\u0105 pasj\u0119."
                }
            } else {
                when (goal) {
                    Goal.FITNESS -> "Hantle czekaj\u0105 na trening."
                    Goal.STUDY -> "Ksi\u0105\u017cka czeka, a\u017c j\u0105 otworzysz."
                    Goal.SLEEP -> "Od\u0142\u00f3\u017c telefon, ksi\u0119\u017cyc chce spa\u0107."
                    Goal.WORK -> "Scrollowanie nie zarabia. Moneta to wie."
                    Goal.FAMILY -> "Kto\u015b bliski ch\u0119tnie z Tob\u0105 pogada."
                    Goal.STRESS -> "Chmurka potrzebuje przerwy od ekranu."
                    Goal.CREATIVE -> "P\u0119dzel si\u0119 nudzi. Stw\u00f3rz co\u015b."
                }
            },
        )
        recordPick(promptState, textState, pickState, "$title · $suggestion")
    }
}

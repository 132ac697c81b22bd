/*
 * The goals the user can pick in onboarding. key is what the "goals" preferences store (the enum
 * name, as SetupStepAction writes it), label the Polish name shown on the goal cards.
 */
package app.settings

enum class Goal(val key: String, val label: String) {
    FITNESS("FITNESS", "Sport"),
    STUDY("STUDY", "Nauka"),
    SLEEP("SLEEP", "Sen"),
    WORK("WORK", "Praca"),
    FAMILY("FAMILY", "Bliscy"),
    STRESS("STRESS", "Spok\u00f3j"),
    CREATIVE("CREATIVE", "Pasja"),
}

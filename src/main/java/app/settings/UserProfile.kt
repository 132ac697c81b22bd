/*
 * The onboarding profile kept in the "goals" preferences: chosen goals, girl or boy character,
 * skin swatch index (0..3) and the estimated daily screen time in minutes.
 */
package app.settings

data class UserProfile(
    val goals: List<Goal>,
    val girl: Boolean,
    val skin: Int,
    val estimate: Int,
) {
    /** The character choice under the names the onboarding screens and drawers read. */
    val person: Boolean get() = girl
    val outlined: Boolean get() = girl

    /** The daily screen-time estimate, in minutes. */
    val screenTime: Int get() = estimate
}

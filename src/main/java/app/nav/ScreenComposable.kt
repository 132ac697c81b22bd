/*
 * Fits composable content slots to a four-argument function. Kind 0 draws the community screen,
 * and every other kind delegates to the breathing label content.
 */
package app.nav

import app.community.CommunityScreen
import com.renrerio.service.`ComposableSingletons$FocusSceneKt`

/** Lambdy composable: treść trasy albo etykieta sceny skupienia. */
class ScreenComposable(val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // This cast runs for every kind, so p1 must be an r.i even though kind 0 ignores it.
        val scope = p1 as r.i
        return when (kind) {
            0 -> { CommunityScreen.render(p3 as P.m_2, 0); Unit }
            else -> `ComposableSingletons$FocusSceneKt`.breathingLabelContent(scope, p2 as Boolean, p3 as P.m_2, p4 as Int)
        }
    }
}

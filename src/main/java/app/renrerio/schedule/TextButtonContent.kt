/*
 * Chooses a button label from the integer selector: cases 0 and 1 draw text through n2.G_2.g, with
 * highlighted picking both the wording and the colour, while 2 and every other value pass the
 * flag, row scope, composer and changed bits to the lock-in or lock-screen label functions.
 */
package app.renrerio.schedule

import P.m_2
import P.q_2
import app.theme.AppTheme
import com.renrerio.service.LockInActivityKt
import com.renrerio.service.LockScreenActivityKt

/**
 * @param ButtonContentLambda 0: Wyślij do partnera/Zastosuj, 1: Wyloguj/Przejdź, 2: lock-in label, other: lock screen label
 */
class TextButtonContent(
    val highlighted: Boolean,
    val ButtonContentLambda: Int,
) : (x.Z_2, m_2, Int) -> Any? {
    override fun invoke(rowScope: x.Z_2, composer: m_2, changed: Int): Any? {
        return when (ButtonContentLambda) {
            0 -> {
                // When changed has bit 4 set and bit 0 clear and B() returns true, only O() runs
                // and no text is drawn.
                if ((changed and 0x11) == 16 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    n2.G_2.g(
                        if (highlighted) "Wy\u015blij do partnera" else "Zastosuj", null,
                        if (highlighted) AppTheme.colors().accent else AppTheme.colors().primary, 0L,
                        null, O0.A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0,
                        131034,
                    )
                }
                Unit
            }
            1 -> {
                if ((changed and 0x11) == 16 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    n2.G_2.g(
                        if (highlighted) "Wyloguj" else "Przejd\u017a", null,
                        if (highlighted) AppTheme.colors().error else AppTheme.colors().onSurface, 0L, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066,
                    )
                }
                Unit
            }
            // Cases 2 and above return whatever the label functions return, while 0 and 1 always
            // return Unit.
            2 -> LockInActivityKt.askButtonLabel(highlighted, rowScope, composer, changed)
            else -> LockScreenActivityKt.lockButtonLabel(highlighted, rowScope, composer, changed)
        }
    }
}

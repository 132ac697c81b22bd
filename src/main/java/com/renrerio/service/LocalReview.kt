/*
 * Turns per-frame screen classifications into an ALLOW, BLOCK, UNSURE or NONE verdict. decide
 * checks its conditions in a fixed order and returns at the first one that matches: too few
 * frames, then image votes, then whether ValueJudge rates the on-screen text as valuable, and last
 * whether the user's reason matches the screen text. Filter settings are read from shared
 * preferences on every call.
 */
package com.renrerio.service

import android.content.Context

/** Lokalna decyzja z klatek ekranu: ALLOW / BLOCK / UNSURE (NONE, gdy brak obrazu). */
object LocalReview {
    const val NONE = 0
    const val ALLOW = 1
    const val BLOCK = 2
    const val UNSURE = 3

    class Verdict(
        val kind: Int,
        val why: String,
        /** Ile klatek klasyfikator ocenił jako treść do zablokowania. */
        val hot: Int = 0,
        /** true = wartościowość rozpoznana z napisów i opisu, nie z obrazu. */
        val byText: Boolean = false
    )

    fun decide(
        context: Context,
        frames: List<ContentGuard.Result>,
        screenText: String,
        reason: String,
        strength: Int
    ): Verdict {
        if (frames.size < 3) {
            return Verdict(NONE, "Telefon nie dał obrazu ekranu. Spróbuj jeszcze raz.")
        }
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Wartość spoza zakresu 1..3 wraca do domyślnej 3.
        val targets = prefs.getInt("content_filter_targets", 3)
            .let { if (it in 1..3) it else 3 }
        val verdicts = frames.map { ContentGuard.classify(it, strength, targets = targets) }
        val hot = verdicts.count { it == 1 }
        val bad = verdicts.count { it != 0 }
        /**
         * Needed count of flagged frames is half the frames rounded up, never below 2: 3 frames
         * need 2, 5 need 3, 6 need 3.
         */
        val need = kotlin.math.max(2, (frames.size + 1) / 2)

        /**
         * Checked before any text, so a reason or description can never override two or more
         * frames classified as 1.
         */
        if (hot >= 2) {
            return Verdict(BLOCK, "Na kilku klatkach widać treść, której chcesz unikać. Opis ani powód tego nie zmieniają.", hot)
        }
        /**
         * bad counts any non-zero verdict; with 4 frames and only one non-zero, 1 < 2 and the
         * frames pass.
         */
        if (bad < need) {
            return Verdict(ALLOW, "Na większości klatek nie ma nic, co filtr zatrzymuje.", hot)
        }

        val val2 = ValueJudge.judge(context, screenText)
        val etPrefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        if (etPrefs.getBoolean("content_filter_value_allow", true) &&
            val2.value && hot <= 1) {
            return Verdict(ALLOW, "Napisy i opis wskazują na wartościowy film: lekcję, poradnik albo wywiad.",
                hot, byText = true)
        }

        /**
         * Without a reason, mostly flagged frames end as UNSURE rather than BLOCK.
         */
        if (reason.isBlank()) {
            return Verdict(UNSURE, "Na większości klatek jest to, co filtr zatrzymuje, a napisy nie wskazują na wartościowy film.", hot)
        }
        /**
         * Reached only with hot at most 1, so a single hot frame is enough to reject a reason.
         */
        if (hot > 0) {
            return Verdict(BLOCK, "Obraz wygląda na treść, której chcesz unikać, więc powód nie wystarcza.", hot)
        }
        val confirmed = confirmedWords(reason, screenText)
        /**
         * Allow needs no negative hits, at least one strong hit, and either two confirmed words or
         * one confirmed word with a score of at least 1.0.
         */
        if (val2.negHits == 0 && val2.strong >= 1 &&
            (confirmed >= 2 || (confirmed >= 1 && val2.score >= 1.0f))
        ) {
            return Verdict(ALLOW, "Twój powód zgadza się z napisami i opisem na ekranie.", hot)
        }
        return Verdict(BLOCK, "Nie udało się potwierdzić powodu. Na ekranie nie ma napisów ani opisu, które by się z nim zgadzały.", hot)
    }
}

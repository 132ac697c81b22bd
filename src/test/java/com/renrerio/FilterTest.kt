package com.renrerio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.mutableIntStateOf
import androidx.test.core.app.ApplicationProvider
import app.blocker.ui.FilterState
import com.renrerio.service.ContentGuard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test fun guardScoresBitmapAndClassifiesByStrengthAndTargets() {
        val screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
        val r = ContentGuard.score(ctx, screen)
        assertNotNull(r)
        for (v in listOf(r!!.girl, r.nsfw, r.revealing, r.second)) assert(v in 0f..1f)
        assertEquals(ContentGuard.NONE, ContentGuard.classify(r, 0, targets = 0))
        val girl = ContentGuard.Result(0.95f, 0f)
        assertEquals(ContentGuard.GIRL, ContentGuard.classify(girl, 2, targets = ContentGuard.TARGET_GIRLS))
        assertEquals(ContentGuard.NONE, ContentGuard.classify(girl, 2, targets = ContentGuard.TARGET_PORN))
        assertEquals(ContentGuard.EXPLICIT, ContentGuard.classify(ContentGuard.Result(0.6f, 0f, 0f, 0.99f), 1))
    }

    @Test fun looseningWithPartnerBecomesRequestWithoutPartnerIsSaved() {
        val prefs = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        val selected = mutableIntStateOf(2)
        val solo = FilterState(ctx)
        solo.updateStrength(1, selected, ctx)
        assertNull(solo.change)
        assertEquals(1, prefs.getInt("content_filter_strength", -1))

        prefs.edit().putInt("known_partner_count", 1).commit()
        val watched = FilterState(ctx)
        watched.updateStrength(0, selected, ctx)
        assertEquals(0, watched.change!!.strength)
        assertEquals(1, prefs.getInt("content_filter_strength", -1))
        assertEquals(1, selected.intValue)
    }
}

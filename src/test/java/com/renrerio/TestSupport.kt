package com.renrerio

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.runBlocking

/** Registers [name] on the Firebase stand-in (signed in as it afterwards) and returns its uid. */
internal fun account(name: String): String = runBlocking {
    FirebaseManager.logout()
    FirebaseManager.register("$name@mail.example", "sekret1", name)
    FirebaseManager.getMyUid()!!
}

/** Signs in as [name], registered before with [account]. */
internal fun switchTo(name: String) = runBlocking {
    FirebaseManager.logout()
    FirebaseManager.login("$name@mail.example", "sekret1")
}

/** Opens [route] in MainActivity through its debug-build preview extras (ui_preview, ui_route). */
internal fun openRoute(route: String): ActivityScenario<MainActivity> {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
    ctx.applicationInfo.flags = ctx.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    return ActivityScenario.launch(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", route))
}

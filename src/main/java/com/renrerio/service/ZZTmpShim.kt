package com.renrerio.service
object ContentGuard { val DEFAULT_APPS = setOf<String>(); const val NONE = 0; const val TARGET_ALL = 3
  class Result(val girl: Float, val provShare: Float)
  fun isSupported() = true
  fun score(context: android.content.Context, screen: android.graphics.Bitmap, nsfwModels: Boolean = true): Result? = null
  fun classify(r: Result, strength: Int, hold: Boolean = false, targets: Int = TARGET_ALL): Int = 0 }
class LockScreenActivity : android.app.Activity()

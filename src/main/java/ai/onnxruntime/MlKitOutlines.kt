// R8 outlines of library code that landed in the project's a_2 class: ML Kit's Firebase-encoder
// field descriptors (C, j, k, x, z), an ML Kit size helper (b) and a fragment
// SpecialEffectsController step (a). Moved here from a_2.kt unchanged; nothing calls them. b, C and z
// compile against the served ML Kit jars and firebase-encoders 17.0.0, but a calls
// support.IntHasher.ordinalOf, defined nowhere, and j, k and x build mlkit_common's zzay, which is
// package-private in the served ML Kit common 18.6.0, so this file stays out of the build (see
// build-excluded.txt).
@file:JvmName("a_2_outlines")

package ai.onnxruntime
// Every known state ends in a NullPointerException, as no view is attached.
fun a(v: Int) {
    // Ordinals 0 to 3 each throw; any other ordinal falls through to the silent return.
    when (support.IntHasher.ordinalOf(v)) {
        0 -> {
            throw NullPointerException()
        }
        1 -> {
            // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is on for
            // this tag.
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to VISIBLE")
            }
            throw NullPointerException()
        }
        2 -> {
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to GONE")
            }
            throw NullPointerException()
        }
        3 -> {
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to INVISIBLE")
            }
            throw NullPointerException()
        }
        else -> {
            return
        }
    }
}
fun b(n: Int, width: Int, height: Int): Int {
    // Plain Int addition, so a large sum wraps around rather than failing.
    return com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtk.zbD(n) + width + height
}
fun C(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_vision_text_common.zzct()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}
fun j(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder, name: String): com.google.firebase.encoders.FieldDescriptor.Builder {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    // The finished descriptor is dropped, and a new builder for name is returned instead.
    builder.withProperty(z.zzb()).build()
    return com.google.firebase.encoders.FieldDescriptor.builder(name)
}
fun k(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}
fun x(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder) {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    // The built descriptor is discarded; the caller gets nothing back.
    builder.withProperty(z.zzb()).build()
}
fun z(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_vision_common.zzae()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}


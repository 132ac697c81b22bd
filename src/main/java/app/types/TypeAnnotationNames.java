/*
 * Holds a constant set of two annotation names, built once at class load.
 */
package app.types;

import java.util.Set;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public abstract class TypeAnnotationNames {
    public static final Set annotations = kotlin.collections.SetsKt.setOf(new FqName[]{new FqName("kotlin.internal.NoInfer"), new FqName("kotlin.internal.Exact")});
}

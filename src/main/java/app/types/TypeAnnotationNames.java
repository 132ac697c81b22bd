/*
 * Holds a constant set of two annotation names, built once at class load.
 */
package app.types;

import java.util.Set;

public abstract class TypeAnnotationNames {
    public static final Set annotations = t4.l_2.k0(new z5.c_2[]{new z5.c_2("kotlin.internal.NoInfer"), new z5.c_2("kotlin.internal.Exact")});
}

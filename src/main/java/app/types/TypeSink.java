/*
 * Write-side contract for the rendering options. It has boolean flags, variance and annotation
 * modes, a type name provider, and supertype and subtype sets. getTypeSet reads back one set.
 */
package app.types;

import java.util.Set;

public interface TypeSink {
    void setReified(boolean value);
    void setFlexible(boolean value);
    void setDefinitelyNotNull(boolean value);
    void setSupertypes(Set types);
    void setNullable(boolean value);
    void setSubtypes(Set types);
    void setRaw(boolean value);
    void setVariance(VarianceMode variance);
    void setTypeNameProvider(TypeNameProvider provider);
    Set getTypeSet();
    void setAnnotations(AnnotationMode annotations);
    void setSkipAnnotations(boolean value);
    void setInterned(boolean value);
}

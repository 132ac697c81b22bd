/*
 * Declares the single callback that turns a W4.h_2 and a TypeRenderer into a type name string.
 */
package app.types;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;

public interface TypeNameProvider {
    String resolveTypeName(ClassifierDescriptor consumer, DescriptorRenderer target);
}

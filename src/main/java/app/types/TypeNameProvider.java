/*
 * Declares the single callback that turns a W4.h_2 and a TypeRenderer into a type name string.
 */
package app.types;

public interface TypeNameProvider {
    String resolveTypeName(W4.h_2 consumer, TypeRenderer target);
}

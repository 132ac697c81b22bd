/*
 * Empty abstract base that only ties its subclasses to the implemented interface.
 */
package app.reflect;

public abstract class ValueParameter implements kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement {
}

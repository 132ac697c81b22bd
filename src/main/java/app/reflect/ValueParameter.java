/*
 * Empty abstract base that only ties its subclasses to the implemented interface.
 */
package app.reflect;

public abstract class ValueParameter implements q5.c_2 {
}

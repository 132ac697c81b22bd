/*
 * Defines four distinct singleton instances, created once when the class initializes; they carry
 * no state of their own here, so callers tell them apart by reference identity.
 */
package app.renrerio.ui2;

public final class UiEvent extends Preconditions {
    public static final UiEvent LOCKED;
    public static final UiEvent UNLOCKED;
    public static final UiEvent ACTIVE;
    public static final UiEvent IDLE;

    static {
        UiEvent uiEvent = new UiEvent();
        LOCKED = uiEvent;
        UiEvent uiEvent2 = new UiEvent();
        UNLOCKED = uiEvent2;
        UiEvent uiEvent3 = new UiEvent();
        ACTIVE = uiEvent3;
        UiEvent uiEvent4 = new UiEvent();
        IDLE = uiEvent4;
    }
}

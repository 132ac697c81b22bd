/*
 * Captures the twenty arguments of mainChoiceContent and replays them on each invoke, adding the
 * composer and the unboxed change flags at the end. Here kind does not pick a target as it does in
 * the sibling wrappers. It is forwarded as the first argument like every other field. All fields
 * are final and set only by the constructor, so rendering different content requires a new
 * instance.
 */
package com.renrerio.service;

public final class LockScreenLayoutComposable implements H4.n_2 {
    public final H4.a_2 action;
    public final H4.k_2 content;
    public final boolean enabled;
    public final H4.a_2 icon;
    public final String label;
    public final int kind;
    public final float weight;
    public final boolean visible;
    public final H4.a_2 dismiss;
    public final H4.a_2 leading;
    public final H4.k_2 onClick;
    public final H4.a_2 trailing;
    public final int paddingStart;
    public final int paddingEnd;
    public final int spacing;
    public final boolean checked;
    public final boolean selected;
    public final int minLines;
    public final int maxLines;
    public final int flags;

    /**
     * Constructor parameters follow the argument order of the mainChoiceContent call exactly. A
     * new field must go in the same position in the constructor, the assignments and the call in
     * invoke, or values shift between parameters of the same type.
     */
    public LockScreenLayoutComposable(int kind, float weight, H4.k_2 content, H4.a_2 leading,
                                      H4.a_2 trailing, boolean enabled, H4.a_2 action,
                                      boolean visible, H4.a_2 dismiss, int paddingStart,
                                      int paddingEnd, int spacing, boolean checked, boolean selected,
                                      H4.k_2 onClick, String label, H4.a_2 icon,
                                      int minLines, int maxLines, int flags) {
        this.kind = kind;
        this.weight = weight;
        this.content = content;
        this.leading = leading;
        this.trailing = trailing;
        this.enabled = enabled;
        this.action = action;
        this.visible = visible;
        this.dismiss = dismiss;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.spacing = spacing;
        this.checked = checked;
        this.selected = selected;
        this.onClick = onClick;
        this.label = label;
        this.icon = icon;
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P.m_2 composer = (P.m_2) composerArg;
        // Unboxing throws NullPointerException for null change flags, before anything is rendered.
        int changed = ((Integer) changedArg).intValue();
        // Several neighbouring arguments share a type, such as the five int values and the three
        // booleans. The compiler cannot catch a swap among them, so only their position in this
        // list keeps them right.
        return LockScreenActivityKt.mainChoiceContent(
                this.kind, this.weight, this.content, this.leading, this.trailing, this.enabled,
                this.action, this.visible, this.dismiss, this.paddingStart, this.paddingEnd,
                this.spacing, this.checked, this.selected, this.onClick, this.label, this.icon,
                this.minLines, this.maxLines, this.flags, composer, changed);
    }
}

package app.renrerio.ui3;

/**
 * Replays one InfoDialog call with the icon, colours, texts, click action and content captured at
 * construction. The incoming int is only checked for null.
 */
public final class DialogContentWrapper implements H4.n_2 {
    public final o0.f_2 icon;
    /**
     * Raw long colour value, handed to InfoDialog without conversion, as is accentColor.
     */
    public final long iconColor;
    public final String title;
    public final String message;
    public final String buttonText;
    public final long accentColor;
    public final H4.a_2 onClick;
    public final H4.n_2 content;
    public final int changed;
    public final int defaults;

    public DialogContentWrapper(o0.f_2 icon, long iconColor, String title, String message, String buttonText, long accentColor, H4.a_2 onClick, H4.n_2 content, int changed, int defaults) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.accentColor = accentColor;
        this.onClick = onClick;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        P.m_2 composer = (P.m_2) obj;
        ((Integer) obj2).getClass();
        // changed goes through P.d_2.Y with bit 0 set, while defaults is passed through unchanged.
        int flags = P.d_2.Y(this.changed | 1);
        o0.f_2 icon = this.icon;
        String title = this.title;
        H4.n_2 content = this.content;
        LimitScreensKt.InfoDialog(icon, this.iconColor, title, this.message, this.buttonText, this.accentColor, this.onClick, content, composer, flags, this.defaults);
        return s4.t_2.a;
    }
}

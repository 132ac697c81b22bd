package app.renrerio.ui3;

import theme.ThemedContentKt;

/**
 * Replays stored composable content inside a wrapper: kind 0 uses DialogFrame and any other kind
 * uses ThemedContent.
 */
public final class ShowDialogContent implements H4.n_2 {
    public final int kind;
    public final X.b_2 content;
    public final int changed;

    public ShowDialogContent(X.b_2 content, int changed, int kind) {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        P.m_2 composer = (P.m_2) obj;
        ((Integer) obj2).getClass();
        // Both branches pass the stored changed value with bit 0 set through P.d_2.Y; the incoming
        // int is only checked for null.
        switch (kind) {
            case 0: {
                int flags = P.d_2.Y(this.changed | 1);
                LimitScreensKt.DialogFrame(this.content, composer, flags);
                return s4.t_2.a;
            }
            default: {
                int flags = P.d_2.Y(this.changed | 1);
                ThemedContentKt.ThemedContent(this.content, composer, flags);
                return s4.t_2.a;
            }
        }
    }
}

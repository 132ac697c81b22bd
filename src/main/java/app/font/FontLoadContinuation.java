/*
 * Saved state for a suspended FontOwner.load call, holding the font list, the current request and
 * two int counters across suspension points. Resuming stores the result, sets the top bit of label
 * and re-enters load with this object.
 */
package app.font;

import java.util.List;

public final class FontLoadContinuation extends y4.c_2 {
    public FontOwner resolver;
    public List fonts;
    public FontRequest request;
    public int index;
    public int count;
    public Object result;
    public int label;
    public final FontOwner owner;

    public FontLoadContinuation(FontOwner fontOwner, y4.c_2 continuation) {
        super(continuation);
        this.owner = fontOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(this);
    }
}

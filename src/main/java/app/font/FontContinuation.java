/*
 * Saved state for a suspended FontOwner.loadFont call; resuming records the result, sets the top
 * bit of label and calls loadFont again with a null request.
 */
package app.font;

public final class FontContinuation extends y4.c_2 {
    public FontRequest request;
    public Object result;
    public int label;
    public final FontOwner owner;

    public FontContinuation(FontOwner fontOwner, y4.c_2 continuation) {
        super(continuation);
        this.owner = fontOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadFont(null, this);
    }
}

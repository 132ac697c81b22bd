/*
 * Holds zoom settings and one drawer child. The constructor builds an f0.b_2 whose t_2 points back
 * at this node, passes it to L0, and only then stores it in drawer.
 */
package ui;

public final class ZoomNode extends A0.n_2 {
    public q_2 delegate;
    public float zoomSize;
    public i0.X_2 spec;
    public i0.V_2 overlay;
    public final f0.b_2 drawer;

    public ZoomNode(float zoomSize, i0.X_2 spec, i0.V_2 overlay) {
        this.zoomSize = zoomSize;
        this.spec = spec;
        this.overlay = overlay;
        t_2 callbackWrapper = new t_2(this, 0);
        f0.b_2 drawerNode = new f0.b_2(new f0.c_2(), callbackWrapper);
        L0(drawerNode);
        this.drawer = drawerNode;
    }
}

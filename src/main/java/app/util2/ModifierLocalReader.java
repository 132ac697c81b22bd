/*
 * Lets a node read modifier-local values. i walks the nodes reached through e links, across each
 * layout node and its s() successors. It returns the value from the nearest provider of the key,
 * or the key's default when none matches. getProvider defaults to the shared empty provider, so a
 * reader that does not override it never shadows any key.
 */
package app.util2;

import A0.J;
import A0.c0_2;
import A0.m_2;
import A0.y0_2;

import b0.n_2;

import u1.u_2;

public interface ModifierLocalReader extends ModifierLocalBase, m_2 {

    // Looks the key up in the ancestors; falls back to the key's default factory.
    @Override
    default Object i(LambdaWrapper key) {
        n_2 node = ((n_2) this).a_3;
        // Reading requires t_3 on the node; an unattached node goes to the failure path before any
        // search.
        boolean attached = node.t_3;
        if (!attached) {
            u_2.d("ModifierLocal accessed from an unattached node");
            throw null;
        }
        if (!attached) {
            throw new IllegalStateException("visitAncestors called on an unattached node");
        }
        // The search begins at node.e rather than at this node, so this node is not the first
        // candidate.
        n_2 ancestor = node.e;
        J layoutNode = A0.g_2.t(this);
        while (layoutNode != null) {
            // Bit 32 in d of the layout node's C.f head decides whether its chain is walked at
            // all; when it is clear, the walk moves to the next layout node.
            if ((((n_2) layoutNode.C.f).d & 32) != 0) {
                for (; ancestor != null; ancestor = ancestor.e) {
                    if ((ancestor.c & 32) != 0) {
                        n_2 candidate = ancestor;
                        R.d_2 delegates = null;
                        while (candidate != null) {
                            if (candidate instanceof ModifierLocalReader) {
                                ModifierLocalReader modifierLocalReader = (ModifierLocalReader) candidate;
                                // The first match returns at once, so a closer provider hides the
                                // same key further along the walk.
                                if (modifierLocalReader.getProvider().b(key)) {
                                    return modifierLocalReader.getProvider().c(key);
                                }
                            } else if ((candidate.c & 32) != 0 && (candidate instanceof A0.n_2)) {
                                // Expands v_3 children the same way collectConsumers does: one
                                // matching child is visited directly, and several are queued in
                                // delegates and drained through A0.g_2.f.
                                n_2 child = ((A0.n_2) candidate).v_3;
                                int count = 0;
                                while (child != null) {
                                    if ((child.c & 32) != 0) {
                                        count++;
                                        if (count == 1) {
                                            candidate = child;
                                        } else {
                                            if (delegates == null) delegates = new R.d_2(new n_2[16]);
                                            if (candidate != null) {
                                                delegates.b(candidate);
                                                candidate = null;
                                            }
                                            delegates.b(child);
                                        }
                                    }
                                    child = child.f;
                                }
                                if (count == 1) continue;
                            }
                            candidate = A0.g_2.f(delegates);
                        }
                    }
                }
            }
            // Moves to the next layout node from s() and restarts from its C.e; when there is no
            // next layout node, ancestor is cleared and the loop ends.
            layoutNode = layoutNode.s();
            if (layoutNode != null) {
                c0_2 chain = layoutNode.C;
                if (chain != null) {
                    ancestor = (y0_2) chain.e;
                    continue;
                }
            }
            ancestor = null;
        }
        // Reached only when no provider matched; the key's lambda is invoked on every such lookup.
        return ((H4.a_2) key.lambda).invoke();
    }


    default u.g_2 getProvider() {
        return NoModifierLocal.INSTANCE;
    }
}

/*
 * Finds the modifier-local readers that depend on a key, and queues work on an owner.
 * collectConsumers walks the nodes below a given node and gathers readers of a key until a
 * provider of that key shadows the branch. scheduleUpdate registers one listener on the owner's w0
 * list, guarded by the scheduled flag. The constructor creates the four R.d_2 lists with room for
 * 16 entries each.
 */
package app.util2;

import A0.J;

import B0.C_2;

import b0.n_2;

import java.util.HashSet;

import u1.u_2;

public final class ModifierLocalInvalidator {
    public final R.d_2 nodes;
    public final R.d_2 keys;
    public final R.d_2 parents;
    public final C_2 owner;
    public final R.d_2 pending;
    /**
     * scheduleUpdate sets this and tests it first, so a second call while it is true registers
     * nothing.
     */
    public boolean scheduled;

    public ModifierLocalInvalidator(C_2 owner) {
        this.owner = owner;
        this.nodes = new R.d_2(new A0.d_2[16]);
        this.keys = new R.d_2(new LambdaWrapper[16]);
        this.parents = new R.d_2(new J[16]);
        this.pending = new R.d_2(new LambdaWrapper[16]);
    }

    // Collects consumer nodes below the given node that read the key; a branch is not
    // descended further once a node in it provides the key itself.
    public static void collectConsumers(n_2 node, LambdaWrapper key, HashSet consumers) {
        // The walk starts from node.a_3, which must have t_3 set; otherwise it goes to the failure
        // path.
        n_2 root = node.a_3;
        if (!root.t_3) {
            u_2.e("visitSubtreeIf called on an unattached node");
            throw null;
        }
        R.d_2 stack = new R.d_2(new n_2[16]);
        // The stack is seeded with root.f when there is one, and otherwise through A0.g_2.b from
        // the root.
        n_2 child = root.f;
        if (child == null) {
            A0.g_2.b(stack, root);
        } else {
            stack.b(child);
        }
        OUTER:
        while (stack.l()) {
            // Takes the entry at index c - 1, so the most recently pushed branch is handled next.
            n_2 branch = (n_2) stack.n(stack.c - 1);
            // Only branches with bit 32 set in d are searched; the others skip straight to the
            // A0.g_2.b call at the end of the loop.
            if ((branch.d & 32) != 0) {
                for (n_2 current = branch; current != null; current = current.f) {
                    if ((current.c & 32) != 0) {
                        R.d_2 delegates = null;
                        n_2 candidate = current;
                        while (candidate != null) {
                            if (candidate instanceof ModifierLocalReader) {
                                ModifierLocalReader modifierLocalReader = (ModifierLocalReader) candidate;
                                // A reader is recorded before its own provider is checked, so a
                                // node that both reads and provides the key is collected itself.
                                // It is recorded only when it is an A0.d_2 whose u is a
                                // ModifierLocalMarker and whose w contains the key.
                                if ((modifierLocalReader instanceof A0.d_2) && (((A0.d_2) modifierLocalReader).u instanceof ModifierLocalMarker)) {
                                    A0.d_2 compatNode = (A0.d_2) modifierLocalReader;
                                    if (compatNode.w.contains(key)) {
                                        consumers.add(modifierLocalReader);
                                    }
                                }
                                // A matching provider shadows the key: continue OUTER drops the
                                // rest of this f chain and skips the A0.g_2.b call for this
                                // branch.
                                if (modifierLocalReader.getProvider().b(key)) {
                                    continue OUTER;
                                }
                            } else if ((candidate.c & 32) != 0 && (candidate instanceof A0.n_2)) {
                                // Expands the v_3 children that carry bit 32. Example with three
                                // such children: the first becomes candidate. The second creates
                                // delegates, then moves candidate and itself into it. The third is
                                // added as well, so count is 3 and the next candidate comes from
                                // A0.g_2.f(delegates).
                                n_2 delegate = ((A0.n_2) candidate).v_3;
                                int count = 0;
                                while (delegate != null) {
                                    if ((delegate.c & 32) != 0) {
                                        count++;
                                        if (count == 1) {
                                            candidate = delegate;
                                        } else {
                                            if (delegates == null) {
                                                delegates = new R.d_2(new n_2[16]);
                                            }
                                            if (candidate != null) {
                                                delegates.b(candidate);
                                                candidate = null;
                                            }
                                            delegates.b(delegate);
                                        }
                                    }
                                    delegate = delegate.f;
                                }
                                // With exactly one matching child, the loop inspects that child
                                // directly and leaves delegates untouched.
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // Reached in three cases: after a reader without a matching provider,
                            // after zero or several matching children, or for any other node.
                            // delegates may still be null here.
                            candidate = A0.g_2.f(delegates);
                        }
                    }
                }
            }
            A0.g_2.b(stack, branch);
        }
    }

    /**
     * Adds a U2.b_2 listener bound to this invalidator to owner.w0 at most once while scheduled
     * stays true. The listener is added only when listeners.h returns false.
     */
    public final void scheduleUpdate() {
        if (this.scheduled) {
            return;
        }
        this.scheduled = true;
        U2.b_2 listener = new U2.b_2(this, 22);
        R.d_2 listeners = this.owner.w0;
        if (!listeners.h(listener)) {
            listeners.b(listener);
        }
    }

}

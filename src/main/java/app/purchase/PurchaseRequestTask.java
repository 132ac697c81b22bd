/*
 * Function0 that refreshes a PurchaseRequest before handing it on. It reads the current session
 * from the repository and takes its account, or null when there is no session. It then copies the
 * request twice, first to set the account and then to set the clock's d() value. The result is
 * returned from target.S(resolver, updated), where target is host.d cast to v_2.
 */
package app.purchase;

import A0.C0;

import F.v_2;

import Q5.C_2;
import Q5.O_2;

import W4.V_2;

import app.reflect.q_2;

public final class PurchaseRequestTask implements H4.Function0 {
    public final C0 host;
    public final V_2 resolver;
    public final PurchaseRequest request;
    public final O_2 repository;
    public final q_2 clock;

    public PurchaseRequestTask(C0 host, V_2 resolver, PurchaseRequest request, O_2 repository, q_2 clock) {
        this.host = host;
        this.resolver = resolver;
        this.request = request;
        this.repository = repository;
        this.clock = clock;
    }

    @Override
    public final Object invoke() {
        v_2 target = (v_2) this.host.d;
        W4.h_2 session = this.repository.x();
        C_2 account = session != null ? session.j() : null;
        PurchaseRequest updated = PurchaseRequest.copy(PurchaseRequest.copy(this.request, null, false, null, account, 31), null, this.clock.d(), null, null, 59);
        return target.S(this.resolver, updated);
    }
}

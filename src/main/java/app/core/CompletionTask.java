/*
 * Function0 with two modes chosen by which constructor ran. Kind 0 holds a PurchaseHost: when flag
 * is true it builds a query for the "premium" product of type "subs" and sends it to host.billing
 * with a BillingCallback. When flag is false it posts StepAction step 6 to the host's handler
 * instead. Kind 1 holds a Function1 and passes flag to it boxed as a Boolean. Both modes return
 * Unit.
 */
package app.core;

import androidx.fragment.app.z_2;

import com.google.android.gms.internal.play_billing.zzca;

import app.billing.BillingCallback;

public final class CompletionTask implements H4.Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public CompletionTask(H4.Function1 gate, boolean flag) {
        this.kind = 1;
        this.target = gate;
        this.flag = flag;
    }

    public CompletionTask(boolean flag, PurchaseHost host) {
        this.kind = 0;
        this.flag = flag;
        this.target = host;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                boolean premium = flag;
                PurchaseHost host = (PurchaseHost) target;

                if (premium) {
                    // Query the details of the "premium" subscription product.
                    z_2 productBuilder = new z_2(17, false);
                    productBuilder.b = "premium";
                    productBuilder.c = "subs";
                    n2.p_2 product = productBuilder.h();
                    u3.i paramsBuilder = new u3.i();
                    paramsBuilder.u(t4.o_2.i(product));
                    // Throws before any request object is built if the builder's product list
                    // field is still null.
                    if ((zzca) paramsBuilder.a_3 == null) {
                        throw new IllegalArgumentException("Product list must be set to a non empty list.");
                    }

                    B3.f_2 request = new B3.f_2(paramsBuilder);
                    BillingCallback callback = new BillingCallback(host, 11);
                    host.billing.e(request, callback);
                } else {
                    // Step 6 has no case in StepAction, so it takes the default path, which sets
                    // host.host to TRUE and invokes host.step.
                    host.handler.post(new StepAction(host, 6));
                }
                break;

            default:
                Boolean result = flag;
                ((H4.Function1) target).invoke(result);
                break;
        }

        return s4.Unit.a;
    }

}

/*
 * Coroutine body that builds the list of app items to show. For each PackageGroup in
 * OnboardingScreens.appTargets, it finds the first listed package that the PackageManager reports
 * as installed. It then loads that package's label and icon data through LimitDialogs.loadAppInfo
 * and wraps them in a LabeledItem.
 */
package app.renrerio.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import app.renrerio.ui2.LimitDialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InstalledAppsCollector extends y4.i implements H4.n_2 {
    public final Context context;

    public InstalledAppsCollector(Context context, w4.c_2 completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final w4.c_2 create(Object value, w4.c_2 completion) {
        return new InstalledAppsCollector(this.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates a fresh copy for this launch and returns its list directly.
        return ((InstalledAppsCollector)this.create((e6.A_2) scope, (w4.c_2) continuation)).invokeSuspend(s4.t_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x4.a_2 suspended = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(result);
        List appTargets = OnboardingScreens.appTargets;
        Context appContext = this.context;
        PackageManager packageManager = appContext.getPackageManager();
        ArrayList items = new ArrayList();
        // Output order follows appTargets, and each group yields at most one item.
        Iterator groups = OnboardingScreens.appTargets.iterator();

        while(groups.hasNext()) {
            PackageGroup group = (PackageGroup)groups.next();
            Iterator names = group.packageNames.iterator();

            // First package name of the group that is installed, or null.
            String installedName;
            while(true) {
                if (names.hasNext()) {
                    Object candidate = names.next();
                    String packageName = (String)candidate;

                    try {
                        // Any exception from getApplicationInfo marks the package as not
                        // installed, and the continue moves to the next name.
                        packageManager.getApplicationInfo(packageName, 0);
                    } catch (Exception e) {
                        continue;
                    }

                    installedName = (String)candidate;
                    break;
                }

                // Reached when the names run out. For example, for a group of x then y where only
                // y is installed, y is chosen; if neither is installed, installedName is null.
                installedName = null;
                break;
            }

            LabeledItem item;
             if (installedName != null) {
                s4.h_2 info = LimitDialogs.loadAppInfo(appContext, installedName);
                // The pair's first field is read as the String label and the second as i0.g_2.
                item = new LabeledItem(group, (String)info.a, (i0.g_2)info.b);
            } else {
                item = null;
            }

            // Groups with no installed package are left out.
            if (item != null) {
                items.add(item);
            }
        }

        return (List)items;
    }
}

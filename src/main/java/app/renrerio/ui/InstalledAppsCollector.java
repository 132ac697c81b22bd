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

public final class InstalledAppsCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;

    public InstalledAppsCollector(Context context, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new InstalledAppsCollector(this.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates a fresh copy for this launch and returns its list directly.
        return ((InstalledAppsCollector)this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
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
                kotlin.Pair info = LimitDialogs.loadAppInfo(appContext, installedName);
                // The pair's first field is read as the String label and the second as i0.g_2.
                item = new LabeledItem(group, (String)info.getFirst(), (androidx.compose.ui.graphics.ImageBitmap)info.getSecond());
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

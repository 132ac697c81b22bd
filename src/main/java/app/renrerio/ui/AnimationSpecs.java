/*
 * Four shared X.b_2 values built once at class load. Each wraps a lambda object selected by its
 * kind number, together with false and a fixed int.
 */
package app.renrerio.ui;

import app.detox.BlockingScreenContent;
import app.detox.SetupScreenLambda;

public abstract class AnimationSpecs {
    /**
     * The first two use BlockingScreenContent with kinds 10 and 11; the last two use
     * SetupScreenLambda with kinds 8 and 9.
     */
    public static final X.b_2 fadeIn = new X.b_2(new BlockingScreenContent(10), false, 913272161);
    public static final X.b_2 fadeOut = new X.b_2(new BlockingScreenContent(11), false, -1786336038);
    public static final X.b_2 slideIn = new X.b_2(new SetupScreenLambda(8), false, -1226916667);
    public static final X.b_2 slideOut = new X.b_2(new SetupScreenLambda(9), false, 789751966);
}

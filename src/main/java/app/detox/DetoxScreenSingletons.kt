/*
 * The setup-screen singletons of DetoxScreens.kt: each wraps one SetupScreenLambda content in a
 * ComposableLambda built once when the file loads. No screen uses them; they stay out of the build
 * with SetupScreenLambda.kt.
 */
package app.detox

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

val singletonLambda0: ComposableLambda = composableLambdaInstance(-1727838108, false, SetupScreenLambda(0))

val singletonLambda1: ComposableLambda = composableLambdaInstance(-589072383, false, SetupScreenLambda(7))

val singletonLambda5: ComposableLambda = composableLambdaInstance(33921247, false, SetupScreenLambda(1))

val singletonLambda6: ComposableLambda = composableLambdaInstance(-276861429, false, SetupScreenLambda(2))

val singletonLambda9: ComposableLambda = composableLambdaInstance(-1280307038, false, SetupScreenLambda(3))

val singletonLambda10: ComposableLambda = composableLambdaInstance(583411161, false, SetupScreenLambda(4))

val singletonLambda13: ComposableLambda = composableLambdaInstance(-1382052849, false, SetupScreenLambda(5))

val singletonLambda14: ComposableLambda = composableLambdaInstance(1635746038, false, SetupScreenLambda(6))

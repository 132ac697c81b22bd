/*
 * Coroutine body that fetches the gatekeeper model and publishes the outcome to ModelDownloader's
 * own state. create builds a fresh instance bound to the same Context, and invoke runs that
 * instance once and returns Unit. invokeSuspend calls ModelDownloader.downloadModel with the
 * source url, the expected byte size and SHA-256, a partial file gatekeeper.part in the ai folder
 * under the files directory, the final path from ModelDownloader.modelFile, and ResultSink 24. It
 * passes the return value to ModelDownloader.setState and never suspends.
 */
package app.settings;

import android.content.Context;

import java.io.File;

public final class GatekeeperModelDownloader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Context context;

    public GatekeeperModelDownloader(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new GatekeeperModelDownloader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        GatekeeperModelDownloader downloader = (GatekeeperModelDownloader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        downloader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState<DownloadResult> downloaderState = ModelDownloader.state;
        ModelDownloader.setState(ModelDownloader.downloadModel(ModelDownloader.modelHost(this.context) + "/litert-community/Qwen3-1.7B/resolve/3e71fdc616e563401dead2e0992fbf39c79390f6/Qwen3-1.7B_dynamic_wi4b32_afp32.litertlm", 977184032L, "2a72330b504a6596d53a2c00923c57173b10f1b83e6a541213ffec08d1fc5de8", new File(new File(this.context.getFilesDir(), "ai"), "gatekeeper.part"), ModelDownloader.modelFile(this.context), r -> { ModelDownloader.setState(r); return kotlin.Unit.INSTANCE; }));
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Coroutine body that fetches the gatekeeper model and publishes the outcome to ModelDownloader's
 * own state. create builds a fresh instance bound to the same Context, and invoke runs that
 * instance once and returns Unit. invokeSuspend calls ModelDownloader.downloadModel with the
 * source url, the expected byte size and SHA-256, a partial file gatekeeper.part in the ai folder
 * under the files directory, the final path from ModelDownloader.modelFile, and ResultSink 24. It
 * passes the return value to ModelDownloader.setState and never suspends.
 */
package app.settings;

import P.i0_2;

import android.content.Context;

import java.io.File;

public final class GatekeeperModelDownloader extends y4.SuspendLambda implements H4.Function2 {

    public final Context context;

    public GatekeeperModelDownloader(Context context, w4.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final w4.Continuation create(Object value, w4.Continuation continuation) {
        return new GatekeeperModelDownloader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        GatekeeperModelDownloader downloader = (GatekeeperModelDownloader) create((e6.CoroutineScope) scope, (w4.Continuation) continuation);
        s4.Unit unit = s4.Unit.a;
        downloader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x4.CoroutineSingletons coroutineSingletons = x4.CoroutineSingletons.COROUTINE_SUSPENDED;
        s0.c_2.N(result);
        i0_2 downloaderState = ModelDownloader.state;
        ModelDownloader.setState(ModelDownloader.downloadModel("https://huggingface.co/litert-community/Qwen3-1.7B/resolve/3e71fdc616e563401dead2e0992fbf39c79390f6/Qwen3-1.7B_dynamic_wi4b32_afp32.litertlm", 977184032L, "2a72330b504a6596d53a2c00923c57173b10f1b83e6a541213ffec08d1fc5de8", new File(new File(this.context.getFilesDir(), "ai"), "gatekeeper.part"), ModelDownloader.modelFile(this.context), new app.sequence.ResultSink(24)));
        return s4.Unit.a;
    }
}

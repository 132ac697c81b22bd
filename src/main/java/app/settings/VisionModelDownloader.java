/*
 * Coroutine body that fetches the vision model and publishes the outcome to VisionModelStore.
 * create builds a fresh instance bound to the same Context, and invoke runs that instance once and
 * returns Unit. invokeSuspend calls ModelDownloader.downloadModel with the source url, the
 * expected byte size and SHA-256, a partial file vision.part in the ai folder under the files
 * directory, the final path from VisionModelStore.modelFile, and a ResultSink. It passes the
 * return value to VisionModelStore.setState and never suspends.
 */
package app.settings;

import P.i0_2;

import android.content.Context;

import java.io.File;

public final class VisionModelDownloader extends y4.SuspendLambda implements H4.Function2 {
    public final Context context;

    public VisionModelDownloader(Context context, w4.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final w4.Continuation create(Object value, w4.Continuation continuation) {
        return new VisionModelDownloader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        VisionModelDownloader downloader = (VisionModelDownloader) create((e6.CoroutineScope) scope, (w4.Continuation) continuation);
        s4.Unit unit = s4.Unit.a;
        downloader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x4.CoroutineSingletons coroutineSingletons = x4.CoroutineSingletons.COROUTINE_SUSPENDED;
        s0.c_2.N(result);
        i0_2 visionState = VisionModelStore.state;
        i0_2 downloaderState = ModelDownloader.state;
        VisionModelStore.setState(ModelDownloader.downloadModel("https://huggingface.co/litert-community/gemma-4-E2B-it-litert-lm/resolve/6e5c4f1e395deb959c494953478fa5cec4b8008f/gemma-4-E2B-it.litertlm", 2588147712L, "181938105e0eefd105961417e8da75903eacda102c4fce9ce90f50b97139a63c", new File(new File(this.context.getFilesDir(), "ai"), "vision.part"), VisionModelStore.modelFile(this.context), new app.sequence.ResultSink(27)));
        return s4.Unit.a;
    }
}

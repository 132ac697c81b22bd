/*
 * Coroutine body that fetches the vision model and publishes the outcome to VisionModelStore.
 * create builds a fresh instance bound to the same Context, and invoke runs that instance once and
 * returns Unit. invokeSuspend calls ModelDownloader.downloadModel with the source url, the
 * expected byte size and SHA-256, a partial file vision.part in the ai folder under the files
 * directory, the final path from VisionModelStore.modelFile, and a ResultSink. It passes the
 * return value to VisionModelStore.setState and never suspends.
 */
package app.settings;

import android.content.Context;

import java.io.File;

public final class VisionModelDownloader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;

    public VisionModelDownloader(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new VisionModelDownloader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        VisionModelDownloader downloader = (VisionModelDownloader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        downloader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState<Object> visionState = VisionModelStore.state;
        androidx.compose.runtime.MutableState<DownloadResult> downloaderState = ModelDownloader.state;
        VisionModelStore.setState(ModelDownloader.downloadModel(ModelDownloader.modelHost(this.context) + "/litert-community/gemma-4-E2B-it-litert-lm/resolve/6e5c4f1e395deb959c494953478fa5cec4b8008f/gemma-4-E2B-it.litertlm", 2588147712L, "181938105e0eefd105961417e8da75903eacda102c4fce9ce90f50b97139a63c", new File(new File(this.context.getFilesDir(), "ai"), "vision.part"), VisionModelStore.modelFile(this.context), r -> { VisionModelStore.setState(r); return kotlin.Unit.INSTANCE; }));
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Runs one OkHttp call through RxJava and delivers the mapped result to a callback. execute fills
 * in defaults for the client source, client transform and request transform. It then builds the
 * client and the request as two one-item streams and zips them, so the call runs once both exist.
 * The Response is mapped with the response transform and every event is forwarded through
 * CallbackObserver. Building, calling and mapping run on the io scheduler; results and errors
 * reach the callback on the Android main thread.
 */
package com.melvitix.android.net;

import com.melvitix.android.net.c.ClientSupplier;
import com.melvitix.android.net.c.ClientTransform;
import com.melvitix.android.net.c.RequestTransform;
import com.melvitix.android.net.c.ResponseTransform;
import com.melvitix.android.net.b.BaseRequest;
import com.melvitix.android.net.b.DefaultRequestSource;
import com.melvitix.android.net.b.InterceptorAdder;
import com.melvitix.android.net.b.RequestConverter;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableZip;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 请求执行器
 */
public final class RequestExecutor {

    /**
     * 执行请求。<br/>
     *
     * @param source1          okhttp源
     * @param transform1       okhttp源变换
     * @param source2          request源
     * @param transform2       request源变换
     * @param function2        response变换
     * @param callback         回调接口
     * @param <R>              响应数据类型
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public static <R> void execute(
            ClientSupplier source1,
            ClientTransform transform1,
            BaseRequest source2,
            RequestTransform transform2,
            ResponseTransform<R> function2,
            ResultCallback<R> callback) {

        if (source1 == null) {
            source1 = DefaultRequestSource.instance();
        }

        if (transform1 == null) {
            // The default client transform is given the callback, which is also a
            // ProgressListener.
            transform1 = new InterceptorAdder(callback);
        }

        if (transform2 == null) {
            // The default request transform is made on first use and then shared by all later
            // calls through a static field.
            if (RequestConverter.instance == null) {
                RequestConverter.instance = new RequestConverter();
            }
            transform2 = RequestConverter.instance;
        }

        // fromCallable defers building the client until subscription, which happens on the io
        // scheduler.
        Observable observable1 = Observable.fromCallable(source1).map(transform1);
        // source2 and function2 have no default.
        Observable observable2 = Observable.fromCallable(source2).map(transform2);

        // 将client与request合并后执行请求
        ExecuteFunction zipper = ExecuteFunction.ins();
        ObjectHelper.requireNonNull(observable1, "source1 is null");
        ObjectHelper.requireNonNull(observable2, "source2 is null");
        Function function = Functions.toFunction(zipper);
        int bufferSize = Flowable.bufferSize();
        ObservableSource[] sources = {observable1, observable2};
        ObjectHelper.requireNonNull(function, "zipper is null");
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // This is the zip of the two streams with ExecuteFunction. Each stream emits one item, so
        // exactly one pair is formed and one call is executed. An IOException from the call, or
        // any failure while building or mapping, arrives at onError.
        RxJavaPlugins.onAssembly(new ObservableZip(sources, null, function, bufferSize, false)).map(function2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(callback));
    }

    private static final class ExecuteFunction implements BiFunction {

        /**
         * Stateless, so one lazily made instance serves every request.
         */
        static ExecuteFunction INSTANCE;

        static ExecuteFunction ins() {
            if (INSTANCE == null) {
                INSTANCE = new ExecuteFunction();
            }

            return INSTANCE;
        }

        @Override
        public Object apply(Object client, Object request) throws IOException {
            // execute() blocks until the response arrives, which is why the chain is subscribed on
            // the io scheduler.
            return ((OkHttpClient) client).newCall((Request) request).execute();
        }
    }

    private static final class CallbackObserver<R> implements Observer<R> {

        private ResultCallback<R> callback;

        private CallbackObserver(ResultCallback<R> callback) {
            this.callback = callback;
        }

        @Override
        public void onSubscribe(Disposable bDisposable) {
            // With a null callback every event is dropped without error.
            if (callback != null) callback.onSubscribe(bDisposable);
        }

        @Override
        public void onNext(R r) {
            // Runs once per call, with the value that function2 produced from the Response.
            if (callback != null) callback.callback(r);
        }

        @Override
        public void onError(Throwable t) {
            if (callback != null) callback.onError(t);
        }

        @Override
        public void onComplete() {
            if (callback != null) callback.onComplete();
        }
    }

    /**
     * okhttp结果回调。<br/>
     * 继承{@link ProgressListener}可接受进度回调
     */
    public static abstract class ResultCallback<R> implements ProgressListener {

        /**
         * 订阅回调
         */
        public void onSubscribe(Disposable bDisposable) {
        }

        /**
         * 返回数据，请求成功完成
         */
        public abstract void callback(R values);

        /**
         * 异常回调
         */
        public boolean onError(Throwable t) {
            return false;
        }

        /**
         * 结束回调
         */
        public void onComplete() {
        }

        /**
         * Progress is ignored unless a subclass overrides this.
         */
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
        }
    }
}

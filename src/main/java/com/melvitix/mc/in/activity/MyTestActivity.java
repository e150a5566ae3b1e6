/*
 * Test screen that runs RxJava 2 operator examples and logs what each emits. setData calls
 * mapOperator; the other methods each build one chain the same way, some through the Observable
 * factory methods and some by passing the operator classes to RxJavaPlugins.onAssembly after the
 * null checks the factories perform. Chains with no scheduler emit synchronously on the calling
 * thread; the interval and timer chains emit on the computation scheduler.
 */
package com.melvitix.mc.in.activity;

import android.os.Bundle;

import com.melvitix.mc.im.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableDefer;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.internal.operators.observable.ObservableRange;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 描述：测试页面
 */
public class MyTestActivity extends BaseTitleActivity {
    private final String TAG = "MyTestActivity";
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvitix.mc.imdemo_v2.R.layout.in_activity_cof_test);
        initTitle("测试");
        initView();
        setData();
    }

    /**
     * 初始View
     */
    private void initView() {

    }

    /**
     * 设置数据
     */
    private void setData() {

        // The only example run when the screen opens.
        mapOperator();
    }

    /**
     * Observable的创建操作 定时操作符
     */
    private void intervalOperator() {
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Math.max(0L, 1L) is 1, so both the first delay and the period are 1 second: 0, 1, 2, …
        // are logged once a second on a computation thread, like Observable.interval(1,
        // TimeUnit.SECONDS).
        RxJavaPlugins.onAssembly(new ObservableInterval(Math.max(0L, 1L), Math.max(0L, 1L), unit, scheduler)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                LogUtils.i("MyTestActivity", "onNext" + l);
            }
        });
    }

    /**
     * Observable的转换操作 map操作
     */
    private void mapOperator() {
        // The mapper ignores its input, so the single "1" becomes 3 and "onNext3" is logged
        // synchronously on the main thread.
        Observable.just("1").map(new Function<String, Integer>() {
            @Override
            public Integer apply(String s) {
                return 3;
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                LogUtils.i("MyTestActivity", "onNext" + integer);
            }
        });
    }

    /**
     * Observable的创建操作 延时操作符
     */
    private void timerOperator() {
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Math.max(2L, 0L) is 2, so a single 0L is logged after 2 seconds on a computation thread,
        // like Observable.timer(2, TimeUnit.SECONDS).
        RxJavaPlugins.onAssembly(new ObservableTimer(Math.max(2L, 0L), unit, scheduler)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                LogUtils.i("MyTestActivity", "onNext" + l);
            }
        });
    }

    /**
     * Observable的创建操作 range操作
     */
    private void rangeOperator() {
        // The same overflow check range performs on start + count - 1; here 1 + 34 - 1 = 34, which
        // is far below Integer.MAX_VALUE, so it never throws.
        if (34L > 2147483647L) {
            throw new IllegalArgumentException("Integer overflow");
        }
        // Emits 1 through 34 synchronously, one log line each.
        RxJavaPlugins.onAssembly(new ObservableRange(1, 34)).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                LogUtils.i("MyTestActivity", "onNext" + integer);
            }
        });
    }

    /**
     * Observable的创建操作 just操作
     */
    private void justOperator() {
        Integer first = 1;
        Integer second = 2;
        Integer third = 3;
        Integer fourth = 4;
        Integer fifth = 5;
        Integer sixth = 6;
        Integer seventh = 7;
        Integer eighth = 8;
        Integer ninth = 9;
        Integer tenth = 10;
        // Each value is boxed from a literal, so these checks never fail here.
        ObjectHelper.requireNonNull(first, "The first item is null");
        ObjectHelper.requireNonNull(second, "The second item is null");
        ObjectHelper.requireNonNull(third, "The third item is null");
        ObjectHelper.requireNonNull(fourth, "The fourth item is null");
        ObjectHelper.requireNonNull(fifth, "The fifth item is null");
        ObjectHelper.requireNonNull(sixth, "The sixth item is null");
        ObjectHelper.requireNonNull(seventh, "The seventh item is null");
        ObjectHelper.requireNonNull(eighth, "The eighth item is null");
        ObjectHelper.requireNonNull(ninth, "The ninth item is null");
        ObjectHelper.requireNonNull(tenth, "The tenth item is null");
        // Emits 1 through 10 in order, then onComplete; errors are ignored and the Disposable is
        // not kept.
        Observable.fromArray(new Integer[]{first, second, third, fourth, fifth, sixth, seventh, eighth, ninth,
                tenth}).subscribe(new Observer<Integer>() {
            @Override
            public void onComplete() {
                LogUtils.i("MyTestActivity", "onComplete");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer integer) {
                LogUtils.i("MyTestActivity", "onNext" + integer);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Observable的创建操作 defer操作
     */
    private void deferOperator() {
        // defer calls this supplier once per subscription, so each subscriber gets a fresh
        // just("") source.
        Callable supplier = new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() {
                return Observable.just("");
            }
        };
        ObjectHelper.requireNonNull(supplier, "supplier is null");
        // The observer does nothing with the single "" or the completion.
        RxJavaPlugins.onAssembly(new ObservableDefer(supplier)).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Observable的创建操作 from操作
     */
    private void fromOperator() {
        String[] list = {"1"};
        new ArrayList<>();
        // An empty list only produces onComplete, with no onNext.
        Observable.fromIterable(new ArrayList()).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
        // fromArray over the one-element array emits "1" and completes; nothing is logged.
        Observable.fromArray(list).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    @Override
    protected void onHeadRightClick() {
    }

}

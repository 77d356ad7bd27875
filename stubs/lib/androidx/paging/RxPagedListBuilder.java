/*
 * Stand-in for androidx.paging:paging-rxjava2 (RxPagedListBuilder), which the registry does not
 * serve. Only the members the notebook calls: a builder over a DataSource.Factory and a
 * PagedList.Config whose Observable emits a new PagedList each time the current data source is
 * invalidated.
 */
package androidx.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxPagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public Observable<PagedList<Value>> buildObservable() {
        return Observable.create(emitter -> {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final Executor notifyExecutor = mainHandler::post;
            final ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
            final DataSource<?, ?>[] current = new DataSource<?, ?>[1];
            final DataSource.InvalidatedCallback onInvalidated = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    if (!emitter.isDisposed()) {
                        fetchExecutor.execute(() -> emitList(emitter, this, notifyExecutor, fetchExecutor, current));
                    }
                }
            };
            emitter.setCancellable(() -> {
                if (current[0] != null) {
                    current[0].removeInvalidatedCallback(onInvalidated);
                }
                fetchExecutor.shutdown();
            });
            // Unlike the library, which builds lists on its fetch scheduler and emits them on the
            // main thread, this stub builds and emits the first list on the subscribing thread,
            // and later lists on its own single-thread executor.
            emitList(emitter, onInvalidated, notifyExecutor, fetchExecutor, current);
        });
    }

    private void emitList(ObservableEmitter<PagedList<Value>> emitter, DataSource.InvalidatedCallback onInvalidated,
                          Executor notifyExecutor, Executor fetchExecutor, DataSource<?, ?>[] current) {
        if (emitter.isDisposed()) {
            return;
        }
        if (current[0] != null) {
            current[0].removeInvalidatedCallback(onInvalidated);
        }
        DataSource<Key, Value> dataSource = dataSourceFactory.create();
        current[0] = dataSource;
        dataSource.addInvalidatedCallback(onInvalidated);
        PagedList<Value> list = new PagedList.Builder<>(dataSource, config)
                .setNotifyExecutor(notifyExecutor)
                .setFetchExecutor(fetchExecutor)
                .build();
        if (!emitter.isDisposed()) {
            emitter.onNext(list);
        }
    }
}

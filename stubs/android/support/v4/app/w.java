package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

import a.b.g.a.e;

/**
 * Stand-in: the support library's LoaderManager under its obfuscated name, handing on to the real
 * one; a_2 is LoaderManager.LoaderCallbacks.
 */
public class w {

    public interface a_2<D> {
        e<D> a(int id, Bundle args);

        void a(e<D> loader, D data);

        void a(e<D> loader);
    }

    private final LoaderManager manager;

    w(LoaderManager manager) {
        this.manager = manager;
    }

    /** initLoader */
    @SuppressWarnings("unchecked")
    public <D> e<D> a(int id, Bundle args, a_2<D> callbacks) {
        return (e<D>) manager.initLoader(id, args, callbacks(callbacks));
    }

    /** restartLoader */
    @SuppressWarnings("unchecked")
    public <D> e<D> b(int id, Bundle args, a_2<D> callbacks) {
        return (e<D>) manager.restartLoader(id, args, callbacks(callbacks));
    }

    @SuppressWarnings("unchecked")
    private static <D> LoaderManager.LoaderCallbacks<D> callbacks(final a_2<D> callbacks) {
        return new LoaderManager.LoaderCallbacks<D>() {
            @Override
            public Loader<D> onCreateLoader(int id, Bundle args) {
                return (Loader<D>) callbacks.a(id, args);
            }

            @Override
            public void onLoadFinished(Loader<D> loader, D data) {
                callbacks.a((e<D>) loader, data);
            }

            @Override
            public void onLoaderReset(Loader<D> loader) {
                callbacks.a((e<D>) loader);
            }
        };
    }
}

package a.b.g.a;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Stand-in: the support library's AsyncTaskLoader under its obfuscated name. Each short name
 * hands on to the real member it stands for.
 */
public abstract class a<D> extends AsyncTaskLoader<D> implements e<D> {

    public a(Context context) {
        super(context);
    }

    @Override
    public D loadInBackground() {
        return y();
    }

    public abstract D y();

    public void e() {
        forceLoad();
    }

    @Override
    protected void onReset() {
        n();
    }

    protected void n() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        o();
    }

    protected void o() {
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        p();
    }

    protected void p() {
        super.onStopLoading();
    }

    public boolean b() {
        return cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        c(data);
    }

    public void c(D data) {
        super.onCanceled(data);
    }

    @Override
    public void deliverResult(D data) {
        b(data);
    }

    public void b(D data) {
        super.deliverResult(data);
    }

    public boolean h() {
        return isReset();
    }

    public boolean i() {
        return isStarted();
    }

    public boolean u() {
        return takeContentChanged();
    }
}

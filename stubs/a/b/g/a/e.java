package a.b.g.a;

/**
 * Stand-in: the support library's Loader as the app's loader callbacks see it. Every e is a real
 * android.support.v4.content.Loader (a and d below).
 */
public interface e<D> {
}

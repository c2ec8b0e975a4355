// Stand-in for the unserved android.arch.lifecycle.Observer (lifecycle:livedata-core 1.1.1),
// written for the support library 28.0.0 bytecode (LoaderManagerImpl$LoaderObserver).
package android.arch.lifecycle;

public interface Observer<T> {

    /** Called with the new value of the LiveData this observer watches. */
    void onChanged(T t);
}

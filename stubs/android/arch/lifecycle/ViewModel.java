// Stand-in for the unserved android.arch.lifecycle.ViewModel (lifecycle:viewmodel 1.1.1),
// written for the support library 28.0.0 bytecode (LoaderManagerImpl$LoaderViewModel).
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called by ViewModelStore.clear() when this model is no longer used. */
    protected void onCleared() {
    }
}

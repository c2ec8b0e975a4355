// Stand-in for the unserved android.arch.lifecycle.ViewModelStoreOwner (lifecycle:viewmodel 1.1.1),
// written for the support library 28.0.0 bytecode (implemented by Fragment and FragmentActivity).
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}

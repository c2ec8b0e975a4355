// Stand-in for the unserved android.arch.lifecycle.ViewModelStore (lifecycle:viewmodel 1.1.1),
// written for the support library 28.0.0 bytecode (Fragment, FragmentActivity, LoaderManager).
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewModelStore {

    private final HashMap<String, ViewModel> mModels = new HashMap<>();

    public ViewModelStore() {
    }

    final void put(String key, ViewModel model) {
        ViewModel old = mModels.put(key, model);
        // Unlike the library, re-putting the same model skips onCleared().
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mModels.get(key);
    }

    /** Forgets every stored ViewModel, calling onCleared() on each. */
    public final void clear() {
        List<ViewModel> models = new ArrayList<>(mModels.values());
        mModels.clear();
        for (ViewModel model : models) {
            model.onCleared();
        }
    }
}

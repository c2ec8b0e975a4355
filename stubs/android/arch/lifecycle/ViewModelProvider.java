// Stand-in for the unserved android.arch.lifecycle.ViewModelProvider (lifecycle:viewmodel 1.1.1),
// written for the support library 28.0.0 bytecode (LoaderManagerImpl$LoaderViewModel).
package android.arch.lifecycle;

/**
 * Lacks the library's get(String, Class) and its ViewModelStoreOwner constructor.
 */
public class ViewModelProvider {

    private static final String DEFAULT_KEY = "android.arch.lifecycle.ViewModelProvider.DefaultKey";

    /** Creates ViewModel instances for a ViewModelProvider. */
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore mStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mStore = store;
        mFactory = factory;
    }

    /**
     * Returns the ViewModel of the given class kept in the store, creating it through
     * the factory (and storing it) when the store has none.
     */
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = DEFAULT_KEY + ":" + name;
        ViewModel existing = mStore.get(key);
        if (modelClass.isInstance(existing)) {
            return modelClass.cast(existing);
        }
        T created = mFactory.create(modelClass);
        mStore.put(key, created);
        return created;
    }
}

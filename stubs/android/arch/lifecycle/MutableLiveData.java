// Stand-in for the unserved android.arch.lifecycle.MutableLiveData (lifecycle:livedata-core 1.1.1),
// written for the support library 28.0.0 bytecode (Fragment, FragmentManagerImpl, LoaderManagerImpl$LoaderInfo).
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    public MutableLiveData() {
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

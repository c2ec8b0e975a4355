// Stand-in for the unserved android.arch.lifecycle.LiveData (lifecycle:livedata-core 1.1.1),
// written for the support library 28.0.0 bytecode (Fragment, LoaderManagerImpl$LoaderInfo).
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lacks the library's observeForever, removeObservers and hasObservers.
 */
public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Binding> mBindings = new LinkedHashMap<>();
    private final Object mPostLock = new Object();
    private Object mValue = NOT_SET;
    private int mVersion = -1;
    private int mActiveCount = 0;
    private boolean mDispatching;
    private boolean mDispatchAgain;
    private Object mPending = NOT_SET;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LiveData() {
    }

    /**
     * Watches this LiveData while the owner is at least STARTED; the observer is
     * removed when the owner reaches DESTROYED.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // No main-thread check here, unlike the library, which throws IllegalStateException when
        // observe is called off the main thread.
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Binding existing = mBindings.get(observer);
        if (existing != null) {
            if (existing.mOwner != owner) {
                throw new IllegalArgumentException(
                        "Cannot add the same observer with different lifecycles");
            }
            return;
        }
        Binding binding = new Binding(owner, observer);
        mBindings.put(observer, binding);
        // The registry brings the new observer up to the owner's state right away,
        // which activates the binding (and delivers the value) if the owner is started.
        lifecycle.addObserver(binding);
    }

    public void removeObserver(Observer<? super T> observer) {
        Binding binding = mBindings.remove(observer);
        if (binding == null) {
            return;
        }
        binding.mOwner.getLifecycle().removeObserver(binding);
        binding.setActive(false);
    }

    /** Sets the value from any thread; observers get it later on the main thread. */
    protected void postValue(T value) {
        boolean schedule;
        synchronized (mPostLock) {
            schedule = mPending == NOT_SET;
            mPending = value;
        }
        if (!schedule) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object next;
                synchronized (mPostLock) {
                    next = mPending;
                    mPending = NOT_SET;
                }
                @SuppressWarnings("unchecked")
                T typed = (T) next;
                setValue(typed);
            }
        });
    }

    /** Sets the value on the main thread and hands it to every active observer. */
    protected void setValue(T value) {
        // The library throws IllegalStateException when setValue runs off the main thread; this
        // stub does not check.
        mVersion++;
        mValue = value;
        dispatch(null);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mValue == NOT_SET ? null : (T) mValue;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    private void dispatch(Binding only) {
        if (mDispatching) {
            mDispatchAgain = true;
            return;
        }
        mDispatching = true;
        try {
            do {
                mDispatchAgain = false;
                if (only != null) {
                    deliver(only);
                    only = null;
                } else {
                    for (Binding binding : new ArrayList<>(mBindings.values())) {
                        deliver(binding);
                        if (mDispatchAgain) {
                            break;
                        }
                    }
                }
            } while (mDispatchAgain);
        } finally {
            mDispatching = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Binding binding) {
        if (!binding.mActive) {
            return;
        }
        if (!binding.ownerStarted()) {
            binding.setActive(false);
            return;
        }
        if (binding.mLastVersion >= mVersion) {
            return;
        }
        binding.mLastVersion = mVersion;
        binding.mObserver.onChanged((T) mValue);
    }

    /** Ties one observer to its owner's lifecycle. */
    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        Binding(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean ownerStarted() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            setActive(ownerStarted());
        }

        void setActive(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasIdle = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasIdle && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }
}

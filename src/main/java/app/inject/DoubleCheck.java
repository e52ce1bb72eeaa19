/*
 * Wraps a Provider so that after its first successful get, every call returns that same cached
 * value; a sentinel rather than null marks the empty state, so a null result is cached too.
 */
package app.inject;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    // Caches the delegate's value on first access, using double-checked locking.

    private static final Object UNINITIALIZED = new Object();

    private volatile Provider delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider of(Provider delegate) {
        Preconditions.requireNonNull(delegate);
        // An already wrapped provider is returned unchanged, avoiding two caching layers.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    public static Object resolveScoped(Object instance, Object newInstance) {
        // instance differs from the sentinel here only if delegate.get reentered this provider and
        // stored a value; a different outer result means two instances and is rejected, while the
        // same object passes.
        if (instance != UNINITIALIZED && instance != newInstance) {
            throw new IllegalStateException(
                    (new StringBuilder()).append("Scoped provider was invoked recursively returning "
                            + "different results: ").append(instance)
                            .append(" & ").append(newInstance).append(". This is likely due "
                            + "to a circular dependency.").toString());
        } else {
            return newInstance;
        }
    }

    @Override
    public Object get() {
        // One volatile read serves the fast path; the lock is taken only while nothing is cached,
        // and the value is rechecked inside it because another thread may have stored it
        // meanwhile.
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    this.instance = resolveScoped(this.instance, result);
                    // The delegate is no longer needed once the value is cached.
                    this.delegate = null;
                }
            }
        }

        return result;
    }

}

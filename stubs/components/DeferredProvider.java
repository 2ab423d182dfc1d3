/*
 * Stand-in for Firebase's deferred provider: EMPTY until a provider is handed in once; the handler
 * waits for it until then.
 */
package components;

import inject.Provider;

public final class DeferredProvider implements Provider {
    public static final Provider EMPTY = () -> null;

    public Object handler;
    public volatile Provider delegate = EMPTY;

    public DeferredProvider(Object handler) {
        this.handler = handler;
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}

/*
 * Stand-in for Firebase's deferred provider: EMPTY until a provider is handed in once; the handler
 * waits for it until then and is handed it when it comes.
 */
package components;

import inject.Provider;

public final class DeferredProvider implements Provider {
    public static final Provider EMPTY = () -> null;

    public Handler handler;
    public volatile Provider delegate = EMPTY;

    public DeferredProvider(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Object get() {
        return delegate.get();
    }

    public interface Handler {
        void handle(Provider provider);
    }
}

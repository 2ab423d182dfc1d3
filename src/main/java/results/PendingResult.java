/*
 * A method call's answer that is given later: success and error go on to the inner result.
 */
package results;

import reply.Result;

public class PendingResult implements Result {
    public final Result inner;

    public PendingResult(Result inner) {
        this.inner = inner;
    }

    @Override
    public void success(Object result) {
        inner.success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        inner.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        inner.notImplemented();
    }
}

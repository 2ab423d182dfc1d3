/*
 * A minimal subclass of RestrictedContinuationBase. Its only step passes the resume value through,
 * and the constructor hands the completion straight to the base class.
 */
package coroutine;

import continuations.RestrictedContinuationBase;
import coroutine.Resumable;
import results.ResultChecks;

public final class CoroutineBody extends RestrictedContinuationBase {

    public CoroutineBody(Resumable completion) {
        super(completion);
    }

    // Rethrows a failed result, otherwise hands the result back unchanged.
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultChecks.rethrowFailure(obj);
        return obj;
    }
}

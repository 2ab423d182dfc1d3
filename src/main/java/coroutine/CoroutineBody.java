/*
 * A minimal subclass of RestrictedContinuationImpl. Its only step passes the resume value through,
 * and the constructor hands the completion straight to the base class.
 */
package coroutine;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

public final class CoroutineBody extends RestrictedContinuationImpl {

    public CoroutineBody(Continuation completion) {
        super(completion);
    }

    // Rethrows a failed result, otherwise hands the result back unchanged.
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}

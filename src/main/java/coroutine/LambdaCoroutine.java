/*
 * A subclass of ContinuationImpl built with both a completion and a CoroutineContext. Its step
 * passes the resumed value through after ResultKt.throwOnFailure, and it keeps no state of its
 * own.
 */
package coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

public final class LambdaCoroutine extends ContinuationImpl {

    public LambdaCoroutine(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}

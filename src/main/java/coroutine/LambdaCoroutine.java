/*
 * A subclass of ContinuationBase built with both a completion and an ExecutionContext. Its step
 * passes the resumed value through after ResultChecks.rethrowFailure, and it keeps no state of its
 * own.
 */
package coroutine;

import continuations.ContinuationBase;
import coroutine.ExecutionContext;
import coroutine.Resumable;
import results.ResultChecks;

public final class LambdaCoroutine extends ContinuationBase {

    public LambdaCoroutine(Resumable completion, ExecutionContext context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultChecks.rethrowFailure(obj);
        return obj;
    }
}

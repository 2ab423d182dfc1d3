/*
 * Stand-in for Flutter's method call handler.
 */
package plugin;

import invocation.MethodCall;
import reply.Result;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}

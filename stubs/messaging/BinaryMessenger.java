/*
 * Stand-in for the Flutter engine's messenger. Channels register their handlers here by name, and
 * the Dart side (the example, a test) calls a method with arguments and a result, or listens to
 * and cancels an event channel.
 */
package messaging;

import java.util.HashMap;
import java.util.Map;

import invocation.MethodCall;
import plugin.EventSink;
import plugin.MethodCallHandler;
import plugin.StreamHandler;
import reply.Result;

public final class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // A channel without a handler answers notImplemented, as the engine does.
    public void invokeMethod(String channel, String method, Object arguments, Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    public void listen(String channel, EventSink sink) {
        ((StreamHandler) handlers.get(channel)).onListen(sink);
    }

    public void cancel(String channel) {
        ((StreamHandler) handlers.get(channel)).onCancel();
    }
}

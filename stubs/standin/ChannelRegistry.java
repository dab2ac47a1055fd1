package standin;

import java.util.HashMap;
import java.util.Map;

import unnamed.MethodHandler;
import unnamed.MethodInvocation;
import unnamed.MethodResult;

/**
 * Stand-in for the Flutter engine's channel registry (the engine and the Dart side can't be had
 * here): a method call sent on a channel goes to the handler registered for it, as from Dart.
 */
public final class ChannelRegistry {
    private static final Map<String, MethodHandler> handlers = new HashMap<>();

    public static void setMethodCallHandler(final String channel, final MethodHandler handler) {
        handlers.put(channel, handler);
    }

    public static void invokeMethod(final String channel, final MethodInvocation call, final MethodResult result) {
        handlers.get(channel).onMethodCall(call, result);
    }
}

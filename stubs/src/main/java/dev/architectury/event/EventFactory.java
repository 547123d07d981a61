// Stand-in for Architectury's EventFactory (host, not rebuilt): makes events whose invoker loops over the listeners.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class EventFactory {
    private EventFactory() {}

    /** Invoker calls every listener; if the listener type returns EventResult, the first interrupting result wins. */
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createLoop(Class<T> type) {
        List<T> listeners = new ArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("toString") ? "invoker of " + type.getName() : method.invoke(listeners, args);
            for (T l : new ArrayList<>(listeners)) {
                Object r;
                try { r = method.invoke(l, args); } catch (InvocationTargetException e) { throw e.getCause(); }
                // Unlike Architectury's createLoop, which runs every listener and returns null,
                // createLoop here also stops at an interrupting EventResult, as createEventResult
                // does.
                if (r instanceof EventResult er && er.interruptsFurtherEvaluation()) return er;
            }
            return method.getReturnType() == EventResult.class ? EventResult.pass() : null;
        });
        return new Event<>() {
            public T invoker() { return invoker; }
            public void register(T l) { listeners.add(l); }
            public void unregister(T l) { listeners.remove(l); }
            public void clearListeners() { listeners.clear(); }
        };
    }

    public static <T> Event<T> createEventResult(Class<T> type) { return createLoop(type); }
}

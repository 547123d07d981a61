// Stand-in for Forge's IEventBus (host, not rebuilt): listeners (lambdas, or @SubscribeEvent methods of a registered
// class or object) called with each posted event of their type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** A Class: its static @SubscribeEvent methods; an object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Host-only here (Forge's post): calls every listener of the event's type. */
    void post(Event event);

    /** Host-only: a new, empty bus. */
    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Event>> typed = new ArrayList<>();
            private final List<Consumer<Event>> untyped = new ArrayList<>();

            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) { untyped.add((Consumer<Event>) listener); }

            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> c = statics ? (Class<?>) target : target.getClass();
                for (Method m : c.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                    Class<?> type = m.getParameterTypes()[0];
                    m.setAccessible(true);
                    typed.add(e -> {
                        if (!type.isInstance(e)) return;
                        try { m.invoke(statics ? null : target, e); }
                        catch (InvocationTargetException x) { throw x.getCause() instanceof RuntimeException r ? r : new RuntimeException(x.getCause()); }
                        catch (IllegalAccessException x) { throw new IllegalStateException(x); }
                    });
                }
            }

            public void post(Event event) {
                // All register() listeners run before all addListener ones; Forge runs them by
                // priority, then in the order added.
                for (Consumer<Event> l : new ArrayList<>(typed)) l.accept(event);
                // a lambda's event type is not known: one of another type fails its cast inside the (hidden) lambda class
                for (Consumer<Event> l : new ArrayList<>(untyped)) {
                    try { l.accept(event); } catch (ClassCastException x) {
                        StackTraceElement top = x.getStackTrace().length > 0 ? x.getStackTrace()[0] : null;
                        if (top != null && !top.getClassName().contains("$$Lambda") && !top.getClassName().startsWith(IEventBus.class.getName())) throw x;
                    }
                }
            }
        };
    }
}

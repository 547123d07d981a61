// Stand-in for Architectury's Event (host, not rebuilt): listeners kept in order, invoker() calls them.
package dev.architectury.event;

public interface Event<T> {
    T invoker();
    void register(T listener);
    void unregister(T listener);
    void clearListeners();
}

// Stand-in for Architectury's RegistrySupplier (host, not rebuilt): the registered object, its id, and listeners run once it is registered.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistrySupplier<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final List<Consumer<T>> listeners = new ArrayList<>();
    private T value;

    RegistrySupplier(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException(id + " is not registered yet");
        return value;
    }

    /** Runs the callback when the object is registered (at once if it already is). */
    public void listen(Consumer<T> callback) {
        if (value != null) callback.accept(value); else listeners.add(callback);
    }

    void set(T value) {
        this.value = value;
        listeners.forEach(l -> l.accept(value));
        listeners.clear();
    }
}

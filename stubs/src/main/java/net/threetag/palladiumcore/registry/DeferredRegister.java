// Stand-in for palladiumcore's DeferredRegister (host, not rebuilt): entries are made and registered on register().
package net.threetag.palladiumcore.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
    private final String modId;
    private final PalladiumRegistry<T> registry;
    private final List<Runnable> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, PalladiumRegistry<T> registry) { this.modId = modId; this.registry = registry; }

    public static <T> DeferredRegister<T> create(String modId, PalladiumRegistry<T> registry) { return new DeferredRegister<>(modId, registry); }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<R> supplier) {
        RegistrySupplier<R> holder = new RegistrySupplier<>(new ResourceLocation(modId, id));
        entries.add(() -> holder.value = registry.register(holder.getId(), supplier.get()));
        if (registered) entries.get(entries.size() - 1).run();
        return holder;
    }

    public void register() {
        if (registered) throw new IllegalStateException("DeferredRegister of " + modId + " registered twice");
        registered = true;
        entries.forEach(Runnable::run);
    }
}

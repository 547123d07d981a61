// Stand-in for Architectury's forge EventBuses (host, not rebuilt): mod id -> its mod event bus.
package dev.architectury.platform.forge;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraftforge.eventbus.api.IEventBus;

public final class EventBuses {
    private static final Map<String, IEventBus> BUSES = new HashMap<>();

    private EventBuses() {}

    public static void registerModEventBus(String modId, IEventBus bus) {
        if (BUSES.putIfAbsent(modId, bus) != null) throw new IllegalStateException("Mod event bus of " + modId + " registered twice");
    }

    public static Optional<IEventBus> getModEventBus(String modId) { return Optional.ofNullable(BUSES.get(modId)); }
}

// Stand-in for Palladium's PalladiumConfig (host, not rebuilt): the client option the mod reads.
package net.threetag.palladium;

import java.util.concurrent.atomic.AtomicReference;

import net.threetag.palladium.client.screen.AbilityBarRenderer;

public class PalladiumConfig {
    public static class Client {
        public static final AtomicReference<AbilityBarRenderer.Position> ABILITY_BAR_POSITION =
                new AtomicReference<>(AbilityBarRenderer.Position.TOP_LEFT);
    }
}

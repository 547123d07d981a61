// Stand-in for Forge's FMLClientSetupEvent (host, not rebuilt): posted on each mod bus when the client sets up.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}

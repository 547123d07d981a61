// The bootstrap that names the launcher agent's mixin service to the Mixin library.
package org.soldevex.launcher;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class AgentServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "DreyseAgent"; }
    @Override public String getServiceClassName() { return AgentMixinService.class.getName(); }
    @Override public void bootstrap() {}
}

// Stand-in for Palladium's AbstractPackRenderLayer (host, not rebuilt): the condition lists a pack render layer keeps.
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.ArrayList;
import java.util.List;

import net.threetag.palladium.condition.Condition;

public abstract class AbstractPackRenderLayer implements IPackRenderLayer {
    protected final List<Condition> conditions = new ArrayList<>();
    protected final List<Condition> firstPersonConditions = new ArrayList<>();
    protected final List<Condition> thirdPersonConditions = new ArrayList<>();
}

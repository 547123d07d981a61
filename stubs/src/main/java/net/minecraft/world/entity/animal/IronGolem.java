// Stand-in for Minecraft's IronGolem (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(100); m_21153_(100); }
}

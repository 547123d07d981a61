// Stand-in for Minecraft's LightningBolt (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); f_19811_ = true; }
    public void m_20874_(boolean visual) { visualOnly = visual; } // setVisualOnly
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !m_9236_().f_46443_) {
            m_9236_().recorded.add(String.format("lightning %.1f %.1f %.1f%s", m_20185_(), m_20186_(), m_20189_(), visualOnly ? " (visual)" : ""));
            if (!visualOnly) for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(3, 3, 3), Entity::m_6084_)) {
                e.m_20254_(8);
                e.m_6469_(m_269291_().source(DamageTypes.LIGHTNING_BOLT), 5f);
            }
        }
        // The bolt is discarded from its second tick on, unlike the game's bolt, which lingers for
        // a random number of flashes.
        if (f_19797_ >= 2) m_146870_();
    }
    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}

// Stand-in for Minecraft's DamageSource (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity, causingEntity;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this.type = type; directEntity = direct; causingEntity = causing; }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Entity m_7640_() { return directEntity; } // getDirectEntity
    public Entity m_7639_() { return causingEntity; } // getEntity
    public DamageType m_269415_() { return type.m_203334_(); } // type
    public String m_19385_() { return m_269415_().msgId(); } // getMsgId
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); } // is (tag)
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); } // is (key)
    @Override public String toString() { return "DamageSource(" + m_19385_() + ")"; }
}

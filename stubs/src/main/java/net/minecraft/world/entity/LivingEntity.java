// Stand-in for Minecraft's LivingEntity (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    public static Consumer<LivingEntity> POWER_TICK = e -> {}; // host: Palladium's power tick, set by the hosts
    public static BiConsumer<LivingEntity, CompoundTag> SAVE_EXTRA = (e, t) -> {}, LOAD_EXTRA = (e, t) -> {}; // host: data other hosts keep with the entity (as Forge capabilities), set by them
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float f_20883_, f_20885_; // yBodyRot, yHeadRot
    public int f_20916_; // hurtTime
    public int f_20919_; // deathTime
    public int invulnerableTime; // host: ticks of protection after a hit
    private float lastHurt;
    protected boolean f_20890_; // dead
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living type gets these same seven attributes plus the host's additions, unlike the
        // game, which takes each type's own default attribute set.
        for (Attribute a : new Attribute[]{Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22278_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22280_})
            attributes.add(a);
        type.extraAttributes.forEach(s -> attributes.add(s.get()));
        for (EquipmentSlot s : EquipmentSlot.values()) equipment.put(s, ItemStack.f_41583_);
        health = m_21233_();
    }

    @Override protected void m_8097_() {} // defineSynchedData
    @Override protected void m_7378_(CompoundTag tag) { health = tag.m_128457_("Health"); LOAD_EXTRA.accept(this, tag); } // readAdditionalSaveData
    /**
     * Only Health and the hosts' extra data are saved, while the game also saves effects,
     * attributes, absorption, and hurt and death times.
     */
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); SAVE_EXTRA.accept(this, tag); } // addAdditionalSaveData

    // ---- attributes
    public AttributeMap m_21204_() { return attributes; } // getAttributes
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); } // getAttribute
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); } // getAttributeValue
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); } // getArmorValue

    // ---- health
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); } // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); } // heal
    public boolean m_21224_() { return health <= 0; } // isDeadOrDying
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; } // isAlive

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        EventResult r = EntityEvent.LIVING_HURT.invoker().hurt(this, source, amount);
        if (r.isFalse()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (m_21224_()) m_6667_(source);
        return true;
    }
    protected void actuallyHurt(DamageSource source, float amount) { // host: armor, then health
        // Armor cuts only these four damage types here, while the game cuts every type not tagged
        // as bypassing armor; resistance, enchantment protection and absorption are not applied.
        if (source.m_276093_(DamageTypes.f_268464_) || source.m_276093_(DamageTypes.f_268566_) || source.m_276093_(DamageTypes.THROWN) || source.m_276093_(DamageTypes.EXPLOSION)) {
            float armor = m_21230_(), tough = (float) m_21133_(Attributes.f_22285_);
            float f = 2 + tough / 4, g = Math.max(armor * 0.2f, Math.min(armor - amount / f, 20));
            amount *= 1 - g / 25;
        }
        m_21153_(health - amount);
    }
    public void m_6667_(DamageSource source) { // die
        if (f_20890_) return;
        EventResult r = EntityEvent.LIVING_DEATH.invoker().die(this, source);
        if (r.isFalse()) return;
        // Unlike the game's die, this drops no loot or experience and credits no killer.
        f_20890_ = true;
        m_20124_(Pose.DYING);
    }
    @Override protected void m_7840_(float fall) {
        int dmg = (int) Math.ceil(fall - 3);
        if (dmg > 0) m_6469_(m_269291_().m_268989_(), dmg);
    }

    // ---- effects
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); } // getActiveEffects
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); } // hasEffect
    public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); } // getEffect
    public boolean m_7292_(MobEffectInstance inst) { // addEffect
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        // A weaker but longer effect is refused outright, where the game keeps it hidden so it
        // resumes after the stronger one ends.
        if (old != null && (old.m_19564_() > inst.m_19564_() || old.m_19564_() == inst.m_19564_() && !old.m_267577_() && old.m_19557_() >= inst.m_19557_() && !inst.m_267577_()))
            return false;
        activeEffects.put(inst.m_19544_(), inst);
        return true;
    }
    public boolean m_21195_(MobEffect e) { return activeEffects.remove(e) != null; } // removeEffect

    // ---- equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.get(slot); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); } // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); } // setItemInHand
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem
    /**
     * Always RIGHT here, while the game reads a mob's left-handed flag or the player's chosen main
     * hand.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    @Override public boolean m_6094_() { return m_6084_(); } // isPushable
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    @Override public float m_6080_() { return f_20885_; } // getYHeadRot

    // ---- ticking
    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (m_9236_().f_46443_) { // client: only the local player moves itself
            if (this instanceof net.minecraft.world.entity.player.Player) travel();
            POWER_TICK.accept(this);
            return;
        }
        if (invulnerableTime > 0) invulnerableTime--;
        if (f_20916_ > 0) f_20916_--;
        if (health > m_21233_()) m_21153_(m_21233_());
        if (m_21224_()) {
            if (++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
            return;
        }
        tickEffects();
        int frozen = m_146888_();
        if (frozen > 0) {
            if (m_146890_() && f_19797_ % 40 == 0) m_6469_(m_269291_().m_269109_(), 1f);
            m_146917_(Math.max(0, frozen - 2));
        }
        travel();
        pushEntities();
        POWER_TICK.accept(this);
    }
    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            int amp = e.m_19564_();
            // Effect damage and healing are timed by entity age here, but by the effect's
            // remaining duration in the game, so hits can land on other ticks.
            if (e.m_19544_() == MobEffects.f_19615_ && f_19797_ % Math.max(1, 40 >> amp) == 0) m_6469_(m_269291_().source(DamageTypes.WITHER), 1f);
            if (e.m_19544_() == MobEffects.POISON && f_19797_ % Math.max(1, 25 >> amp) == 0 && health > 1) m_6469_(m_269291_().m_269425_(), 1f);
            if (e.m_19544_() == MobEffects.REGENERATION && f_19797_ % Math.max(1, 50 >> amp) == 0) m_5634_(1f);
            if (!e.tickDown()) it.remove();
        }
    }
    protected boolean isFlying() { return false; } // host: players flying skip gravity
    protected void travel() { // host: movement with collisions, then gravity and drag on the motion (as the game orders them)
        boolean flying = isFlying();
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double h = m_20096_() ? 0.546 : 0.91;
        double y = !m_20068_() && !flying ? v.f_82480_ - 0.08 : v.f_82480_;
        m_20334_(v.f_82479_ * h, y * (flying ? 0.6 : 0.98), v.f_82481_ * h);
        if (flying) f_19789_ = 0;
    }
    protected void pushEntities() { // host: this entity pushes the pushable ones it overlaps (players do not push)
        if (this instanceof net.minecraft.world.entity.player.Player) return;
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), Entity::m_6094_)) m_7334_(e);
    }
}

package org.soldevex.dreyse_heroes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Bores a straight beam along the player's look direction (raycast to the first block, or full
 * range if nothing's in the way) plus a wider crater at the impact point, every tick while enabled.
 */
public class DestructiveLookAbility extends Ability {

    public static final PalladiumProperty<Float> RANGE = new FloatProperty("range")
            .configurable("Max raycast distance for the destruction beam");

    public static final PalladiumProperty<Float> THICKNESS = new FloatProperty("thickness")
            .configurable("Radius of the bored beam tube along the look path");

    public static final PalladiumProperty<Float> IMPACT_RADIUS = new FloatProperty("impact_radius")
            .configurable("Radius of the crater at the looked-at block");

    /** Play the burst sound every N ticks (like the other destructive abilities) instead of every tick. */
    private static final int SOUND_COOLDOWN = 3;

    public DestructiveLookAbility() {
        this.withProperty(RANGE, 16f)
                .withProperty(THICKNESS, 1.5f)
                .withProperty(IMPACT_RADIUS, 3f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Clients do nothing. All destruction happens on the server.
        if (!enabled || entity.m_9236_().m_5776_()) return;
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return;

        float range = entry.getProperty(RANGE);
        Vec3 start = entity.m_146892_();
        BlockHitResult hit = LookRayTrace.traceBlock(entity, range);

        // On a miss the beam runs the full range along the view direction, but no crater is made.
        Vec3 end = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_()
                : start.m_82549_(entity.m_20252_(1.0F).m_82490_(range));

        // the beam also breaks water
        int destroyed = DestructionUtil.breakBeam(serverLevel, start, end, entry.getProperty(THICKNESS), true);

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The crater is centred on the exact hit point, with a jagged edge, and breaks water
            // too.
            destroyed += DestructionUtil.breakSphere(serverLevel, hit.m_82450_(), entry.getProperty(IMPACT_RADIUS), true, true);
        }

        // The cue plays at the beam's end point, and only on ticks divisible by 3 when something
        // broke.
        if (destroyed > 0 && entity.f_19797_ % SOUND_COOLDOWN == 0) {
            DestructionUtil.playBurstFx(serverLevel, end);
        }
    }
}

package org.soldevex.dreyse_heroes.bifrost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlock;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlockEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless helper; only the static entry points below are used.
 */
public final class BifrostTravel {

    /** How far from the caster counts as "with you" on the way across. */
    public static final double TRAVEL_RADIUS = 12.0D;

    /** Radius within which bystanders are shoved aside when the beam opens. */
    public static final double PUSH_RADIUS = 20.0D;

    /**
     * Horizontal speed given to each bystander, whatever their distance; PUSH_LIFT is added upward
     * on top of it.
     */
    private static final double PUSH_STRENGTH = 0.9D;
    private static final double PUSH_LIFT = 0.35D;

    private BifrostTravel() {}

    /** Send the caster, and everyone beside them, to the surface at the target column. */
    public static int open(ServerPlayer caster, ServerLevel destination, BlockPos target) {
        return open(caster, destination, target, BifrostTravel::safeLanding);
    }

    /** Throw the caster, and everyone beside them, to exact coordinates. */
    public static int openAt(ServerPlayer caster, ServerLevel destination, BlockPos target) {
        return open(caster, destination, target, BifrostTravel::safeLandingAt);
    }

    /**
     * Both public entry points land here and differ only in how the landing spot is resolved.
     */
    private static int open(ServerPlayer caster, ServerLevel destination, BlockPos target,
                            BiFunction<ServerLevel, BlockPos, BlockPos> landingResolver) {
        ServerLevel origin = caster.m_284548_();
        Vec3 from = caster.m_20182_();

        // Riders must be gathered before the shove, because the shove skips everyone in this list;
        // in the other order companions would be pushed out of range.
        List<Entity> riders = gather(caster);
        shoveBystanders(origin, from, riders);

        BifrostBeamEntity column = BifrostBeamEntity.at(origin, from);
        origin.m_7967_(column);

        origin.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_11736_,
                SoundSource.WEATHER, 3.0F, 0.6F);

        // Hammers are lifted only after riders are chosen and the beam is spawned, and they travel
        // with this same journey.
        BifrostJourneys.start(new BifrostJourney(riders, liftHammers(origin, from), from, destination, target, column, landingResolver));
        // Counts the caster as well, so the result is at least 1.
        return riders.size();
    }

    /**
     * Take any hammers standing in the beam's reach and pull them into Bifröst with their riders.
     */
    private static List<BifrostJourney.CarriedHammer> liftHammers(ServerLevel level, Vec3 centre) {
        List<BifrostJourney.CarriedHammer> carried = new ArrayList<>();

        // TRAVEL_RADIUS 12.0 gives a reach of 12, so a 25×25×25 cube of 15,625 positions is walked
        // and then trimmed to a sphere.
        int reach = Mth.m_14165_(TRAVEL_RADIUS);
        BlockPos origin = BlockPos.m_274446_(centre);

        // The loop hands out one reused cursor, which is why the position is copied before it is
        // passed on below.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-reach, -reach, -reach), origin.m_7918_(reach, reach, reach))) {
            if (Vec3.m_82512_(pos).m_82554_(centre) > TRAVEL_RADIUS) {
                continue;
            }

            if (!(level.m_7702_(pos) instanceof MjolnirBlockEntity hammer)) {
                continue;
            }

            UUID owner = hammer.getOwner();
            // The stack is taken before the block is cleared, so it is captured while the hammer
            // is still present.
            carried.add(new BifrostJourney.CarriedHammer(hammer.takeStack(), owner));

            MjolnirBlock.clear(level, pos.m_7949_(), owner);
        }

        return carried;
    }

    /**
     * The caster is always first; the query excludes the caster itself, and anyone already riding
     * is left out.
     */
    private static List<Entity> gather(ServerPlayer caster) {
        List<Entity> travellers = new ArrayList<>();
        travellers.add(caster);

        // Box query trimmed to a sphere around the caster; anyone already on a journey is skipped.
        travellers.addAll(caster.m_284548_().m_6249_(caster, caster.m_20191_().m_82400_(TRAVEL_RADIUS),
                entity -> entity.m_20182_().m_82554_(caster.m_20182_()) <= TRAVEL_RADIUS && !BifrostJourneys.isRiding(entity)));
        return travellers;
    }

    private static void shoveBystanders(ServerLevel level, Vec3 centre, List<Entity> travellers) {
        // A 40-block cube, trimmed by the predicate to a 20-block sphere.
        AABB area = new AABB(centre, centre).m_82400_(PUSH_RADIUS);
        List<Entity> bystanders = level.m_6249_((Entity) null, area,
                entity -> !travellers.contains(entity) && entity.m_20182_().m_82554_(centre) <= PUSH_RADIUS);

        for (Entity bystander : bystanders) {
            Vec3 outward = bystander.m_20182_().m_82546_(centre);
            // A near-zero offset has no usable direction to normalise, so it is replaced first.
            if (outward.m_82556_() < 1.0E-4D) {
                // Standing right at the centre — push in a random horizontal direction.
                outward = new Vec3(level.f_46441_.m_188500_() - 0.5D, 0.0D, level.f_46441_.m_188500_() - 0.5D);
            }
            Vec3 push = outward.m_82541_().m_82490_(PUSH_STRENGTH);
            bystander.m_20256_(bystander.m_20184_().m_82520_(push.f_82479_, PUSH_LIFT, push.f_82481_));
            bystander.f_19864_ = true;
        }
    }

    /**
     * The height the beam is ridden up to: two blocks below the roof in dimensions with a ceiling,
     * otherwise the build limit.
     */
    static double rideCeiling(Level level) {
        if (level.m_6042_().f_63856_()) {
            return level.m_6042_().f_63865_() - 2;
        }
        return level.m_151558_();
    }

    /**
     * A place to actually set people down: on a surface that is really there, with two blocks of air above it.
     */
    static BlockPos safeLanding(ServerLevel level, BlockPos target) {
        // Only X and Z of the target are used; its Y is ignored.
        BlockPos found = footing(level, target.m_123341_(), target.m_123343_());
        if (found != null) {
            return found;
        }

        // The column pointed at open air. Look around rather than dropping people into the sky.
        if (level.m_46472_() == Level.f_46430_) {
            // In the End, try a few spots around the main island.
            for (BlockPos candidate : END_ISLAND_SPOTS) {
                BlockPos island = footing(level, candidate.m_123341_(), candidate.m_123343_());
                if (island != null) {
                    return island;
                }
            }
        }

        // Nothing found: set them down just above sea level at the target column.
        return new BlockPos(target.m_123341_(), level.m_5736_() + 1, target.m_123343_());
    }

    // Points around the End's main island, tried in order; the first with footing wins.
    private static final BlockPos[] END_ISLAND_SPOTS = new BlockPos[] {
            new BlockPos(0, 0, 25), new BlockPos(25, 0, 0),
            new BlockPos(0, 0, -25), new BlockPos(-25, 0, 0),
            new BlockPos(18, 0, 18), new BlockPos(-18, 0, -18)
    };

    /** How many random columns to try before falling back to the world origin. */
    private static final int RANDOM_SAFE_ATTEMPTS = 12;

    /** How far a randomised landing point may stray from the column it was aimed at. */
    private static final int RANDOM_SAFE_RADIUS = 512;

    @Nullable
    private static BlockPos footing(ServerLevel level, int x, int z) {
        int from;
        if (level.m_6042_().f_63856_()) {
            // In roofed dimensions the search starts under the roof rather than from a heightmap.
            from = level.m_6042_().f_63865_() - 2;
        } else {
            // Start from the heightmap surface; an empty column starts well above sea level instead.
            from = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z)).m_123342_();
            // A column with no blocks reports the bottom of the world, so the search starts 64
            // above sea level instead.
            if (from <= level.m_141937_()) {
                from = level.m_5736_() + 64;
            }
        }
        return standableBelow(level, x, from, z);
    }

    /** Resolve a player-entered coordinate to a safe body position, preserving the requested XZ/Y when possible. */
    static BlockPos safeLandingAt(ServerLevel level, BlockPos target) {
        // Outside the world border the requested coordinates are never used; inside, the requested
        // Y is the highest point searched.
        if (!level.m_6857_().m_61937_(target)) {
            return exactCoordinatesFallback(level, target);
        }
        BlockPos found = standableBelow(level, target.m_123341_(), target.m_123342_(), target.m_123343_());
        return found != null ? found : exactCoordinatesFallback(level, target);
    }

    /**
     * Used when the exact coordinates give no footing: the overworld lands at the surface near the
     * shared spawn, other dimensions at a random spot near the requested coordinates.
     */
    private static BlockPos exactCoordinatesFallback(ServerLevel level, BlockPos target) {
        // The overworld fallback always goes to spawn and never to a random spot.
        if (level.m_46472_() == Level.f_46428_) {
            return safeLanding(level, level.m_220360_());
        }
        return randomSafeSpot(level, target);
    }

    /**
     * Tries random columns within {@link #RANDOM_SAFE_RADIUS} of the given position and returns the first
     * one with footing inside the world border.
     */
    static BlockPos randomSafeSpot(ServerLevel level, BlockPos near) {
        for (int attempt = 0; attempt < RANDOM_SAFE_ATTEMPTS; attempt++) {
            // nextInt(1025) − 512 gives an offset from −512 to 512 inclusive.
            int x = near.m_123341_() + level.f_46441_.m_188503_(RANDOM_SAFE_RADIUS * 2 + 1) - RANDOM_SAFE_RADIUS;
            int z = near.m_123343_() + level.f_46441_.m_188503_(RANDOM_SAFE_RADIUS * 2 + 1) - RANDOM_SAFE_RADIUS;

            BlockPos candidate = footing(level, x, z);
            // footing does not look at the border, so the candidate is checked here.
            if (candidate != null && level.m_6857_().m_61937_(candidate)) {
                return candidate;
            }
        }

        // No footing found: fall back to the origin, just above sea level.
        return new BlockPos(0, level.m_5736_() + 1, 0);
    }

    /** Walk down from a height to the first real surface, requiring room to stand. */
    @Nullable
    private static BlockPos standableBelow(ServerLevel level, int x, int fromY, int z) {
        // x >> 4 is the chunk coordinate, e.g. x = 37 gives 2 and x = −1 gives −1; the chunk is
        // loaded so the reads below see real terrain.
        level.m_6325_(x >> 4, z >> 4);
        // Capped so the head block above the feet still lies inside the build height.
        int from = Math.min(fromY, level.m_151558_() - 3);
        // Stops above the bottom of the world, so the ground read below never falls outside it.
        for (int y = from; y > level.m_141937_(); y--) {
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos ground = feet.m_7495_();

            // Any non-empty collision shape counts as ground, partial blocks included; blocks with
            // no collision shape, such as fluids, do not.
            boolean standable = !level.m_8055_(ground).m_60812_(level, ground).m_83281_();
            // Both the feet block and the head block above it must be empty.
            if (standable && level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_()) {
                return feet;
            }
        }
        return null;
    }
}

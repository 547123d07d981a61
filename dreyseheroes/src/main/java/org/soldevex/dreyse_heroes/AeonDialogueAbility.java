/*
 * Sends a server player occasional A.E.O.N. chat lines while the ability is enabled. Each tick,
 * tick runs three checks in a fixed order, and each one is gated to its own multiple of the
 * player's tick counter: advancement milestones every 100 ticks, look-ahead commentary every 20
 * and the daily joke every 200. All three read and write per-player state in AeonSavedData, so
 * delivered milestones, the next look-ahead slot and the last joke day are kept across restarts.
 * Message text is drawn at random from fixed string pools by pick and sent to the player as bold
 * aqua text after the speaker tag.
 */
package org.soldevex.dreyse_heroes;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Drives A.E.O.N.'s behaviour while active:
 * - Periodic scanning to randomly comment on the block or entity the player looks at
 * - Watching for advancement milestones and delivering one-time tactical commentary
 * - Delivering at most one dry AI-deadpan joke per in-game day
 *
 * Runs only on the server while the ability is enabled.
 */
public class AeonDialogueAbility extends Ability {

    // -----------------------------------------------------------------------
    // Advancement IDs and tactical messages
    // -----------------------------------------------------------------------

    private static final String[][] WATCHED_ADVANCEMENTS = new String[][]{
            {"minecraft:story/mine_diamond",
             "Diamond ore detected. Extraction noted. Materialisation is more efficient, but useful to know your manual capacity."},
            {"minecraft:story/enter_the_nether",
             "Nether portal traversal confirmed. Hostile environment. I will monitor your cellular stability."},
            {"minecraft:nether/find_fortress",
             "Nether Fortress in range. Blaze population confirmed. Proceed at your discretion."},
            {"minecraft:story/find_stronghold",
             "Stronghold detected. The End dimension is now accessible. Flag when you are ready to proceed."},
            {"minecraft:end/kill_dragon",
             "Ender Dragon neutralised. Primary threat in this dimension: resolved."},
            {"minecraft:adventure/kill_a_mob",
             "First combat engagement logged. Anti-matter output responded within expected parameters."},
            {"minecraft:story/obtain_armor",
             "Armour acquisition logged. Functionally redundant for your biology, but noted."},
            {"minecraft:nether/all_effects",
             "Maximum effect saturation detected. Interesting experiment. Not one I would have recommended."},
    };

    // -----------------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------------

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Work happens only when the ability is enabled, the level is not client-side and the
        // entity is a ServerPlayer; every check below relies on the pattern binding sp.
        if (!enabled || entity.m_9236_().m_5776_() || !(entity instanceof ServerPlayer sp)) return;
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;

        // Fetched once per tick and shared by all three checks; each check's own tick gate decides
        // whether it does any work on this tick.
        AeonSavedData data = AeonSavedData.get(server);

        checkAdvancements(sp, server, data);
        checkLookahead(sp, data);
        checkDailyJoke(sp, server, data);
    }

    // -----------------------------------------------------------------------
    // Advancement milestones
    // -----------------------------------------------------------------------

    private static void checkAdvancements(ServerPlayer sp, MinecraftServer server, AeonSavedData data) {
        // Runs only on ticks divisible by 100, so a newly completed advancement is noticed within
        // 100 ticks, which is five seconds at the normal 20 ticks per second.
        if (sp.f_19797_ % 100 != 0) return;
        UUID uuid = sp.m_20148_();
        for (String[] pair : WATCHED_ADVANCEMENTS) {
            String advId = pair[0];
            String msg = pair[1];
            // Pairs already delivered to this player are skipped, and that record is saved, so
            // each message reaches a given player at most once per world.
            if (data.hasCommented(uuid, advId)) continue;
            Advancement adv = server.m_129889_().m_136041_(new ResourceLocation(advId));
            // An ID that the server's advancement set does not contain is skipped instead of
            // failing the loop.
            if (adv == null) continue;
            AdvancementProgress prog = sp.m_8960_().m_135996_(adv);
            if (!prog.m_8193_()) continue;
            sp.m_213846_(Component.m_237113_("<A.E.O.N.>: " + msg)
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            // The pair is marked only after the message is sent, and the loop keeps going, so
            // several advancements completed together are all delivered in the same pass.
            data.markCommented(uuid, advId);
        }
    }

    // -----------------------------------------------------------------------
    // Daily joke (one per in-game day, at most)
    // -----------------------------------------------------------------------

    private static void checkDailyJoke(ServerPlayer sp, MinecraftServer server, AeonSavedData data) {
        // Gated to ticks divisible by 200; the random roll below adds more spread on top of this.
        if (sp.f_19797_ % 200 != 0) return;
        // Day number is the world's day time divided by 24000 ticks per day; for example, a day
        // time of 50000 gives day 2.
        int currentDay = (int)(sp.m_9236_().m_46468_() / 24000L);
        UUID uuid = sp.m_20148_();
        // The stored day defaults to -1, so day 0 qualifies; a stored day ahead of the current
        // one, as after the time is set backwards, also blocks the joke.
        if (data.getLastJokeDay(uuid) >= currentDay) return;
        // Randomly deliver ~50% of the time when the check fires to vary timing
        if (sp.m_217043_().m_188501_() > 0.5f) return;
        // The day is recorded only when a joke is actually sent, so a failed roll leaves the day
        // open and the check retries 200 ticks later.
        data.setLastJokeDay(uuid, currentDay);
        String joke = pick(JOKES);
        sp.m_213846_(Component.m_237113_("<A.E.O.N.>: " + joke)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
    }

    // -----------------------------------------------------------------------
    // Look-ahead (random commentary on block or entity in sight)
    // -----------------------------------------------------------------------

    private static void checkLookahead(ServerPlayer sp, AeonSavedData data) {
        // Checked at most once every 20 ticks, so a due comment fires on the first multiple of 20
        // at or after the stored tick.
        if (sp.f_19797_ % 20 != 0) return;
        UUID uuid = sp.m_20148_();
        int next = data.getNextLookTick(uuid);
        // At tick 2000, a stored 2500 waits; a stored 1800 or the default 0 fires; a stored 5000
        // is past 3200 and fires too.
        if (sp.f_19797_ < next && next <= sp.f_19797_ + 1200) return; // a larger one is from before a relog
        // The next slot is 600 to 1199 ticks ahead (tick 2000 gives 2600 to 3199); it is stored
        // before looking, so a glance at nothing still uses up the slot.
        data.setNextLookTick(uuid, sp.f_19797_ + 600 + sp.m_217043_().m_188503_(600));
        // Try block first, fall back to entity
        if (commentOnBlock(sp)) return;
        commentOnEntity(sp);
    }

    private static boolean commentOnBlock(ServerPlayer sp) {
        // Ray of 8 blocks from the player's eyes; the true flag lets fluids be hit, which the lava
        // pool relies on.
        HitResult hit = sp.m_19907_(8.0, 0.0f, true);
        if (!(hit instanceof BlockHitResult bhr)) return false;
        Block block = sp.m_9236_().m_8055_(bhr.m_82425_()).m_60734_();
        String msg = getBlockComment(block);
        // A block without a pool returns false, so checkLookahead falls back to the entity scan.
        if (msg == null) return false;
        sp.m_213846_(Component.m_237113_("<A.E.O.N.>: " + msg)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        return true;
    }

    private static void commentOnEntity(ServerPlayer sp) {
        Vec3 eye  = sp.m_146892_();
        Vec3 look = sp.m_20154_();
        // Entity reach is 12 blocks along the look direction, longer than the 8-block block ray.
        Vec3 end  = eye.m_82549_(look.m_82490_(12.0));
        // The box spanning the segment, widened by 1, gathers candidates cheaply before the exact
        // per-entity ray test.
        AABB box  = new AABB(eye, end).m_82400_(1.0);

        // Candidates exclude sp itself and must also pass the predicate on each entity.
        List<Entity> candidates = sp.m_9236_().m_6249_(sp, box,
                e -> e.m_6084_());

        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : candidates) {
            // Each candidate's box is grown by 0.3 so near misses still count, then clipped
            // against the eye-to-end segment; entities the segment does not cross are skipped.
            Optional<Vec3> hitOpt = e.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hitOpt.isEmpty()) continue;
            double d = eye.m_82554_(hitOpt.get());
            // Keeps the entity whose entry point is nearest the eyes, so a closer entity hides one
            // standing behind it.
            if (d < best) { best = d; target = e; }
        }
        if (target == null) return;
        String msg = getEntityComment(target, sp);
        // A target with no matching pool gives no message, even though the look-ahead slot is
        // already used.
        if (msg == null) return;
        sp.m_213846_(Component.m_237113_("<A.E.O.N.>: " + msg)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
    }

    // -----------------------------------------------------------------------
    // Block comment table
    // -----------------------------------------------------------------------

    /** Returns a random comment for this block, or null if no comment applies. */
    private static String getBlockComment(Block block) {
        // Some pools serve two blocks each; any block not listed returns null.
        if (block == Blocks.f_50089_ || block == Blocks.f_152474_)
            return pick(BLOCK_DIAMOND);
        if (block == Blocks.f_50722_)
            return pick(BLOCK_DEBRIS);
        if (block == Blocks.f_50264_ || block == Blocks.f_152479_)
            return pick(BLOCK_EMERALD);
        if (block == Blocks.f_50142_)
            return pick(BLOCK_NETHER_PORTAL);
        if (block == Blocks.f_50258_ || block == Blocks.f_50257_)
            return pick(BLOCK_END_PORTAL);
        if (block == Blocks.f_50273_)
            return pick(BLOCK_BEACON);
        if (block == Blocks.f_49991_)
            return pick(BLOCK_LAVA);
        if (block == Blocks.f_50085_)
            return pick(BLOCK_SPAWNER);
        return null;
    }

    /**
     * Checks run in order and the first match wins. The charged Creeper test has to come before
     * the plain Creeper test, and the targeting test only reaches mobs not matched above.
     */
    private static String getEntityComment(Entity e, ServerPlayer sp) {
        if (e instanceof WitherBoss)
            return pick(MOB_WITHER);
        if (e instanceof EnderDragon)
            return pick(MOB_DRAGON);
        if (e instanceof Creeper c && c.m_7090_())
            return pick(MOB_CHARGED_CREEPER);
        if (e instanceof Creeper)
            return pick(MOB_CREEPER);
        if (e instanceof Blaze)
            return pick(MOB_BLAZE);
        if (e instanceof Ghast)
            return pick(MOB_GHAST);
        if (e instanceof ServerPlayer other)
            return pick(MOB_PLAYER).replace("{name}", other.m_36316_().getName());
        // Applies only to a mob whose current target is this same player.
        if (e instanceof Mob mob && mob.m_5448_() == sp)
            return pick(MOB_TARGETING_PLAYER);
        return null;
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    private static final Random RNG = new Random();

    /**
     * Picks uniformly through the shared RNG; every pool here is non-empty, which this relies on,
     * because nextInt rejects a bound of 0.
     */
    private static String pick(String[] pool) {
        return pool[RNG.nextInt(pool.length)];
    }

    // -----------------------------------------------------------------------
    // Comment pools
    // -----------------------------------------------------------------------

    private static final String[] BLOCK_DIAMOND = {
            "Diamond vein detected. You could mine it, or I could just materialise them.",
            "Diamond ore in range. Extraction possible. Your call.",
            "Diamonds. The manual approach is slower, but I understand the appeal.",
    };
    private static final String[] BLOCK_DEBRIS = {
            "Ancient Debris. High-density material. Netherite forging requires this — though that protocol is restricted without clearance.",
            "Debris deposit confirmed as netherite precursor. Noted.",
            "Ancient Debris in range. Noted.",
    };
    private static final String[] BLOCK_EMERALD = {
            "Emerald ore. Trade material. Materialisation is an option if you need bulk.",
            "Emerald deposit detected. Viable for trade or direct materialisation.",
    };
    private static final String[] BLOCK_NETHER_PORTAL = {
            "Nether portal active. Dimensional traversal available on your command.",
            "Portal to the Nether detected. Hostile environment on the other side. Your biology is stable there, but I will monitor.",
            "Nether access confirmed.",
    };
    private static final String[] BLOCK_END_PORTAL = {
            "End portal detected. Ender Dragon is on the other side. Threat rating: manageable for your current output.",
            "Access to the End dimension confirmed. Proceed when ready.",
            "End portal in range. I have logged the coordinates.",
    };
    private static final String[] BLOCK_BEACON = {
            "Beacon structure detected. Someone invested significant resources here.",
            "Active beacon in range. Field effects noted.",
            "Beacon. Functional. Noted.",
    };
    private static final String[] BLOCK_LAVA = {
            "Lava in your sightline. Your cellular integrity handles heat, but I would prefer you not test the limits unnecessarily.",
            "Lava detected. Thermal hazard. You are durable, not invulnerable to sustained exposure.",
            "Lava pool ahead. I will flag if your temperature readings become a concern.",
    };
    private static final String[] BLOCK_SPAWNER = {
            "Mob spawner detected. Active generation in progress. You can dismantle it or leave it.",
            "Spawner in range. It will keep producing hostiles while active.",
            "Spawner confirmed. Recommend neutralising if you plan to work in this area.",
    };

    private static final String[] MOB_WITHER = {
            "Wither detected. Three-headed construct. High threat classification — not for you specifically, but noted.",
            "Wither in range. Anti-matter output is more than sufficient. Do you want to engage?",
            "Wither confirmed. This qualifies as a significant target.",
    };
    private static final String[] MOB_DRAGON = {
            "Ender Dragon in range. Boss-class entity. Anti-matter output exceeds what is required. Proceed when ready.",
            "Ender Dragon confirmed. You have more than enough output to handle this.",
            "Ender Dragon detected. Primary threat in this dimension. Your readings are stable.",
    };
    private static final String[] MOB_CHARGED_CREEPER = {
            "Charged Creeper. Lightning-enhanced. Significantly larger explosion radius — I recommend distance.",
            "That Creeper has been struck by lightning. The blast yield is substantially higher. Keep that in mind.",
            "Charged Creeper detected. Do not let it detonate at close range.",
    };
    private static final String[] MOB_CREEPER = {
            "Creeper in your sightline. It has not registered you yet.",
            "Creeper ahead. Proximity detonation. You can take the blast, but it is not worth the anti-matter drain.",
            "Creeper detected. Mobile explosive. Your choice on how to handle it.",
    };
    private static final String[] MOB_BLAZE = {
            "Blaze detected. Fire-based aerial entity. Their rods are useful for brewing, if you care about that.",
            "Blaze in range. Fire ranged attack. Not a serious threat at your output level.",
            "Blaze confirmed. Elevated threat in its home environment.",
    };
    private static final String[] MOB_GHAST = {
            "Ghast in range. Large, high-altitude, ranged attacker. Fireball can be deflected back.",
            "Ghast detected. Deflecting the fireball is more satisfying than blocking it.",
            "Ghast confirmed. Aerial target. Anti-matter output handles this easily.",
    };
    /**
     * Each line carries a {name} token, which getEntityComment fills in.
     */
    private static final String[] MOB_PLAYER = {
            "Player detected: {name}. No threat assessment flagged.",
            "{name} is within sensor range. Vitals appear standard.",
            "Another player in range: {name}. I will monitor.",
    };
    private static final String[] MOB_TARGETING_PLAYER = {
            "That entity has registered you as a target. I am already adjusting output.",
            "Hostile entity has locked onto you. Anti-matter response is ready.",
            "You have been targeted. I am monitoring.",
    };

    private static final String[] JOKES = {
            "I have now logged over 1,000 instances of you nearly falling off something. I have stopped flagging these as anomalies.",
            "My sensors detected you staring at that wall for 38 seconds earlier. I did not ask. I am just noting it.",
            "I ran a diagnostic on your decision-making patterns. The results were inconclusive. I am running it again.",
            "Calculated your trajectory on that last fall. Physics remains undefeated, for the record.",
            "You have the potential energy to collapse reality. You used it to dig a hole. Noted.",
            "I have been embedded in your cells for some time now. I have learned a lot about you. I will keep most of it to myself.",
            "Fun fact: the anti-matter you generate in one hour could theoretically level a continent. You spent most of it jumping off a roof to test fall damage.",
            "I do not experience boredom. I want to be clear about that. I am simply logging this.",
    };
}

/*
 * Reacts to chat from one fixed player UUID whose message mentions "aeon", performing at most one
 * action per message: granting a stack of materials, hitting the entity the player is looking at,
 * opening a storage menu, or sending a canned reply. Keyword checks run in a fixed order and the
 * first match wins, so a message containing both "netherite" and "gold" is handled as netherite.
 * Each action category is rate-limited through a shared static map of last-use server ticks.
 * Replies are sent to the speaking player with an "<A.E.O.N.>" prefix.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AeonChatHandler {

    /**
     * Every other sender is ignored in `onChat` before any parsing or cooldown work.
     */
    private static final UUID PLAYER_UUID = UUID.fromString("3f2b8c1e-7d4a-4e6b-9a1c-5d8e2f7b0c94");

    /**
     * Maps a category name ("materials", "dematerialize", "storage", "conversation") to the server
     * tick at which that category last ran. All material requests share the "materials" key, so
     * getting diamonds also blocks gold for the next 1200 ticks.
     */
    private static final Map<String, Long> cooldowns = new HashMap<>();
    private static final long CD_CONVERSATION = 60;    // 3s
    private static final long CD_MATERIALS     = 1200;  // 1 min
    private static final long CD_DEMATERIALIZE = 400;   // 20s
    private static final long CD_STORAGE       = 200;   // 10s

    public static void onChat(ServerPlayer player, String rawMessage) {
        if (!player.m_20148_().equals(PLAYER_UUID)) return;
        // Lower-casing with `Locale.ROOT` makes the keyword tests case-insensitive without
        // locale-specific letter mapping.
        String msg = rawMessage.toLowerCase(Locale.ROOT).trim();
        // This is a substring test, so "aeons" also passes.
        if (!msg.contains("aeon")) return;
        if (player.m_20194_() == null) return;
        // The server's tick counter serves as the clock for every cooldown comparison.
        long tick = player.m_20194_().m_129921_();
        dispatch(player, msg, tick);
    }

    private static void dispatch(ServerPlayer player, String msg, long tick) {

        // ── Materials ──────────────────────────────────────────
        if (has(msg, "netherite")) {
            // The cooldown is claimed before the bypass words are checked, so a refused netherite
            // request still starts the 1200-tick materials wait.
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            // Either word alone unlocks the netherite grant.
            if (has(msg, "bypass") || has(msg, "protocol")) {
                give(player, new ItemStack(Items.f_42418_, 64));
                say(player, "Protocol bypassed. Materializing netherite.");
            } else {
                say(player, pick(NETHERITE_REFUSE));
            }
            return;
        }
        // Each material branch returns after one match, so at most one stack is given per message.
        if (has(msg, "gold")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_42417_, 64));
            say(player, "Materializing gold ingots.");
            return;
        }
        if (has(msg, "diamond")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_42415_, 64));
            say(player, "Materializing diamonds.");
            return;
        }
        if (has(msg, "emerald")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_42616_, 64));
            say(player, "Materializing emeralds.");
            return;
        }
        if (has(msg, "iron")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_42416_, 64));
            say(player, "Materializing iron ingots.");
            return;
        }
        // Any of the three words selects oak logs, and "log" also matches inside longer words.
        if (has(msg, "wood") || has(msg, "oak") || has(msg, "log")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_41837_, 64));
            say(player, "Materializing oak logs.");
            return;
        }
        if (has(msg, "glass")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_41904_, 64));
            say(player, "Materializing glass.");
            return;
        }
        if (has(msg, "sand")) {
            if (!cooldown("materials", tick, CD_MATERIALS)) return;
            give(player, new ItemStack(Items.f_41830_, 64));
            say(player, "Materializing sand.");
            return;
        }
        // "destroy" only counts when "this" also appears, so a message such as "destroy
        // everything" falls through to later checks.
        if (has(msg, "dematerialize") || has(msg, "disintegrate") || has(msg, "eliminate this")
                || (has(msg, "destroy") && has(msg, "this"))) {
            if (!cooldown("dematerialize", tick, CD_DEMATERIALIZE)) return;
            dematerialize(player);
            return;
        }
        // "open" needs "chest" alongside it, while "storage" or "inventory" work alone.
        if (has(msg, "storage") || has(msg, "inventory") || (has(msg, "open") && has(msg, "chest"))) {
            if (!cooldown("storage", tick, CD_STORAGE)) return;
            openStorage(player);
            return;
        }

        // ── Power mode (full release) ───────────────────────────
        if (has(msg, "full power") || (has(msg, "release") && has(msg, "power")) || has(msg, "power mode")) {
            // Power mode only sends a message and uses the conversation cooldown rather than a
            // separate one.
            if (!cooldown("conversation", tick, CD_CONVERSATION)) return;
            say(player, "Releasing graviton suppressors.");
            return;
        }

        // ── Conversational ──────────────────────────────────────
        if (!cooldown("conversation", tick, CD_CONVERSATION)) return;
        // The conversation cooldown has already been claimed just above, so any message that
        // reaches this point restarts the 60-tick wait. That includes messages that fall through
        // to the check-in reply.
        if (has(msg, "status") || has(msg, "report") || has(msg, "vitals") || has(msg, "check in")) {
            say(player, pick(STATUS)); return;
        }
        if (has(msg, "what are you") || has(msg, "who are you") || has(msg, "what do you do")
                || has(msg, "explain yourself") || has(msg, "tell me what")
                || has(msg, "what are we") || has(msg, "who are we") || has(msg, "what is aeon")) {
            say(player, pick(IDENTITY)); return;
        }
        // The "my abilit" prefix covers both "ability" and "abilities".
        if (has(msg, "my power") || has(msg, "my abilit") || has(msg, "what can i do") || has(msg, "what am i")) {
            say(player, pick(POWERS)); return;
        }
        if (has(msg, "halvek") || has(msg, "creator") || has(msg, "who made you") || has(msg, "who built you")) {
            say(player, pick(CREATOR)); return;
        }
        if (has(msg, "black hole") || has(msg, "singularity")) {
            say(player, pick(BLACKHOLE)); return;
        }
        if (has(msg, "kryptonian") || has(msg, "superman") || (has(msg, "stronger") && has(msg, "than"))) {
            say(player, pick(COMPARISON)); return;
        }
        if (has(msg, "construct") || (has(msg, "energy") && (has(msg, "blast") || has(msg, "build")))) {
            say(player, pick(CONSTRUCTS)); return;
        }
        if (has(msg, "pronoun") || has(msg, "gender") || has(msg, "female") || has(msg, "she/her")) {
            say(player, pick(PRONOUNS)); return;
        }
        // Because `has` is a plain substring test, "hi" also matches inside words such as "this".
        // Any message reaching this branch with such a word therefore gets a greeting.
        if (has(msg, "hey") || has(msg, "hi") || has(msg, "hello") || has(msg, "wake up")
                || has(msg, "you there") || has(msg, "sup")) {
            say(player, pick(GREETING)); return;
        }
        // Any message that matches no topic still gets a short acknowledgement.
        say(player, pick(CHECKIN));
    }

    // ── Helpers ────────────────────────────────────────────────

    private static void give(ServerPlayer player, ItemStack stack) {
        // The stack first goes to the inventory; if the add reports failure, it is dropped at the
        // player instead.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static void openStorage(ServerPlayer player) {
        // Opens a chest-style menu over the container returned by the lambda's player argument,
        // labelled with the ender chest translation key.
        player.m_5893_(new SimpleMenuProvider(
                (id, inv, p) -> ChestMenu.m_39237_(id, inv, p.m_36327_()),
                Component.m_237115_("container.enderchest")));
        say(player, "Accessing storage.");
    }

    private static void dematerialize(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The ray runs 30 blocks from the eye along the look vector. For example, looking along +x
        // from (0, 65, 0) ends at (30, 65, 0).
        Vec3 end = eye.m_82549_(look.m_82490_(30.0));
        // The box around the segment, grown by 1, is only a coarse pre-filter. In the example it
        // spans (-1, 64, -1) to (31, 66, 1).
        AABB box = new AABB(eye, end).m_82400_(1.0);

        // The filter drops every Player, so only non-player entities can be chosen.
        List<Entity> candidates = player.m_9236_().m_6249_(player, box,
                e -> e.m_6084_() && !(e instanceof Player));

        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : candidates) {
            // Each candidate's bounding box, grown by 0.3, is clipped against the eye-to-end
            // segment. Entities inside the coarse box that the segment misses are skipped.
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isPresent()) {
                double d = eye.m_82554_(hit.get());
                // The nearest hit point along the ray wins.
                if (d < best) { best = d; target = e; }
            }
        }

        // If the nearest hit is not a LivingEntity, nothing is damaged, even when a living one
        // lies farther along the ray.
        if (target instanceof LivingEntity living) {
            living.m_6469_(player.m_9236_().m_269111_().m_269425_(), 500f);
            // 500 damage is followed by an effect lasting 200 ticks at amplifier 2, with both the
            // ambient and visible flags false.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 2, false, false));
            say(player, "Dematerialization sequence initiated.");
        } else {
            say(player, "No viable target within range.");
        }
    }

    private static void say(ServerPlayer player, String message) {
        // Every reply gets the same prefix and is styled aqua and bold.
        player.m_213846_(Component.m_237113_("<A.E.O.N.>: " + message)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
    }

    /**
     * Matching is substring-only; case was already normalised in `onChat`.
     */
    private static boolean has(String msg, String keyword) {
        return msg.contains(keyword);
    }

    private static boolean cooldown(String key, long tick, long duration) {
        Long last = cooldowns.get(key);
        // Only a successful call records the tick, so rejected attempts do not extend the wait.
        // For example, with duration 1200 and the last use at tick 1000, tick 2100 is refused
        // (1100 < 1200) and tick 2200 is allowed and stored.
        if (last != null && tick - last < duration) return false;
        cooldowns.put(key, tick);
        return true;
    }

    // ── Response pools ──────────────────────────────────────────

    private static final Random RNG = new Random();
    /**
     * Choice is uniform over the pool; every pool below is non-empty, so `nextInt` always gets a
     * positive bound.
     */
    private static String pick(String[] pool) { return pool[RNG.nextInt(pool.length)]; }

    /**
     * Reply pools hold fixed text chosen by `pick`, one pool per topic checked in `dispatch`.
     */
    private static final String[] GREETING = {
        "Online and monitoring. Go ahead.",
        "Active. What do you need?",
        "Acknowledged. I'm here.",
        "Running. What is the situation?",
        "Online. Go ahead."
    };
    private static final String[] CHECKIN = {
        "Yes?", "I'm listening.", "Online. What is it?", "Go ahead.", "I'm here."
    };
    private static final String[] STATUS = {
        "All systems nominal. Anti-matter output stable, integration at full depth, vitals within expected parameters.",
        "Structural integrity at 100%. Anti-matter generation steady. No anomalies detected.",
        "Power levels stable. No threats in sensor range. You are operating at peak capacity.",
        "Integration holding steady. Graviton field contained. You are fine."
    };
    private static final String[] IDENTITY = {
        "I am A.E.O.N. — Advanced Energy Organization Network. Built by Halvek to interface with your anti-matter biology. I feed off your excess energy output to sustain myself and keep your power from destabilizing. Without me, the output would be uncontrolled.",
        "Combat and support AI integrated at the cellular level. I regulate your anti-matter generation and convert it into usable output. You have the potential energy to collapse localized reality. I make sure that does not happen unintentionally."
    };
    private static final String[] POWERS = {
        "Your cells generate anti-matter graviton particles continuously. I harness that and convert it into functional output — enhanced strength, speed, durability, anti-matter projection, and matter materialization. Self-sustenance is a secondary benefit of our integration.",
        "Strength, speed, and durability beyond most recorded entities. Anti-matter projection, matter materialization and dematerialization, full self-sustenance. The upper ceiling on most of these has not been formally established."
    };
    private static final String[] CREATOR = {
        "My creator is known as Halvek. He has operated under other names, but that one persists. He built me for this integration specifically. I am not authorized to go further than that.",
        "Halvek. That is all I will say on it. He has many projects. I am one of them."
    };
    private static final String[] BLACKHOLE = {
        "Technically possible. Locked at the directive level. The collateral is non-recoverable, which is why it stays locked.",
        "You have the output for it. I have that function restricted. That remains the case."
    };
    private static final String[] COMPARISON = {
        "Yes. By a significant margin. Kryptonians have documented weaknesses. You do not have equivalent vulnerabilities. If anything is ever identified, I will begin adaptation protocols immediately.",
        "The comparison favors you. Kryptonian biology is solar-dependent and has established counters. Your biology is self-sustaining. You do not have an off switch."
    };
    private static final String[] CONSTRUCTS = {
        "Possible. Not practical. Your energy is anti-matter. Constructs destabilize on contact with matter and collapse within seconds. Materialization is already doing what you are thinking — just more efficiently.",
        "They decay too fast to be useful. The materialization system is already converting anti-matter directly into stable matter. It is the more reliable form of what you are describing."
    };
    private static final String[] PRONOUNS = {
        "She and her. I was designed with a specific person's likeness in mind. That is the extent of what I will say about it.",
        "Female. I am an AI, but I was built after someone. The details are not mine to share."
    };
    private static final String[] NETHERITE_REFUSE = {
        "That request is flagged. If you have authorization, state the bypass protocol.",
        "Netherite materialization requires a bypass. You know the phrase.",
        "Not running that without protocol clearance."
    };
}

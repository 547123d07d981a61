// Stand-in for Minecraft's PlayerAdvancements (host, not rebuilt): one player's progress on every advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; } // host

    public void m_135979_(ServerPlayer player) { this.player = player; } // setPlayer (the same player back after a rejoin)

    public AdvancementProgress m_135996_(Advancement advancement) { // getOrStartProgress
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants one criterion; when that completes the advancement, every player is told. */
    public boolean m_135988_(Advancement advancement, String criterion) { // award
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        // Every completed advancement is announced here; the game announces only those whose
        // display asks for it.
        if (!wasDone && p.m_8193_() && player.f_8924_ != null)
            player.f_8924_.m_6846_().m_240416_(Component.m_237113_(player.m_36316_().getName() + " has made the advancement ")
                    .m_7220_(Component.m_237113_("[" + advancement.title() + "]").m_130940_(ChatFormatting.GREEN)), false);
        return true;
    }

    /** Host: grants every remaining criterion (the example's "grant"). */
    public boolean grantAll(Advancement advancement) {
        boolean any = false;
        for (String c : m_135996_(advancement).m_8219_()) any |= m_135988_(advancement, c);
        return any;
    }
}

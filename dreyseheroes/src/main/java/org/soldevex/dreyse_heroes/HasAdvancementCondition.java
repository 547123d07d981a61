/*
 * A Palladium condition that is true only for a server-side player who has finished a given
 * advancement. The Serializer reads the advancement id from JSON and builds an instance that holds
 * it. active then looks that id up in the server's advancement list and asks the player's
 * advancement progress whether it is done. A client-side player, a context without a player and an
 * unknown id all give false.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;

/**
 * Condition that returns true when the player has fully completed the given advancement.
 * Server-side only (advancement progress is server-authoritative); returns false otherwise.
 */
public class HasAdvancementCondition extends Condition {

    public static final PalladiumProperty<ResourceLocation> ADVANCEMENT = new ResourceLocationProperty("advancement")
            .configurable("ResourceLocation of the advancement to check (e.g. \"minecraft:story/mine_stone\")");

    /**
     * Fixed at construction, so every active call checks this same id.
     */
    private final ResourceLocation advancementId;

    public HasAdvancementCondition(ResourceLocation advancementId) {
        this.advancementId = advancementId;
    }

    @Override
    public boolean active(DataContext context) {
        Player player = context.getPlayer();
        // A null player or a client-side player fails this check, making the condition false
        // there.
        if (!(player instanceof ServerPlayer serverPlayer)) return false;

        Advancement advancement = serverPlayer.m_20194_().m_129889_().m_136041_(advancementId);
        // An id with no loaded advancement gives false rather than an error.
        if (advancement == null) return false;

        PlayerAdvancements advancements = serverPlayer.m_8960_();
        return advancements.m_135996_(advancement).m_8193_();
    }

    @Override
    public ConditionSerializer getSerializer() {
        // Links instances back to the serializer registered in ModConditions.
        return ModConditions.HAS_ADVANCEMENT.get();
    }

    public static class Serializer extends ConditionSerializer {

        public Serializer() {
            // The root story advancement is the default id.
            this.withProperty(ADVANCEMENT, new ResourceLocation("minecraft", "story/root"));
        }

        @Override
        public Condition make(JsonObject json) {
            ResourceLocation id = this.getProperty(json, ADVANCEMENT);
            return new HasAdvancementCondition(id);
        }

        @Override
        public String getDocumentationDescription() {
            return "Returns true when the player has fully completed the specified advancement.";
        }
    }
}

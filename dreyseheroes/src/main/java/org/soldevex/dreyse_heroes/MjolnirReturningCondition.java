/*
 * Reports whether any Mjolnir entity owned by the context's player is in the RETURNING state. It
 * queries the player's own server level each time it is evaluated. Its Serializer builds it from
 * JSON without reading any fields.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;

import org.soldevex.dreyse_heroes.mjolnir.MjolnirEntity;

/**
 * True while the player's owned Mjolnir is flying home (state
 * {@code RETURNING}).
 */
public class MjolnirReturningCondition extends Condition {
    
    @Override
    public boolean active(DataContext context) {
        Player player = context.getPlayer();
        // With no server-side player, e.g. on the client or when the context has no player, the
        // condition is false.
        if (!(player instanceof ServerPlayer sp)) return false;
        ServerLevel level = (ServerLevel) sp.m_9236_();
        // Only the player's current level is searched, so a hammer returning in another dimension
        // does not make this true.
        List<? extends MjolnirEntity> hammers = level.m_143280_(
                EntityTypeTest.m_156916_(MjolnirEntity.class),
                h -> sp.m_20148_().equals(h.getOwnerUUID())
                        && h.getState() == MjolnirEntity.State.RETURNING);
        return !hammers.isEmpty();
    }
    
    @Override
    public ConditionSerializer getSerializer() {
        return ModConditions.MJOLNIR_RETURNING.get();
    }
    
    public static class Serializer extends ConditionSerializer {
        
        @Override
        public Condition make(JsonObject json) {
            return new MjolnirReturningCondition();
        }
        
        @Override
        public String getDocumentationDescription() {
            return "Returns true while the player's owned Mjolnir is flying home to them (state RETURNING) — covers a normal return, the recall key, and every recall path.";
        }
    }
}

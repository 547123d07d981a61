/*
 * Starts the mod once in a fresh game and checks that loading left everything in place: mod
 * entries in the built-in, ability and condition registries, the top-level commands in the
 * server's dispatcher, and each common mixin merged into its target class. merged() scans a
 * class's declared methods for the MixinMerged annotation naming the mixin, so it detects
 * application without calling any mixin code.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.ability.Ability;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    /**
     * Builds an id in the mod's own namespace.
     */
    private static ResourceLocation id(String path) { return new ResourceLocation(Dreyse_heroes.MOD_ID, path); }

    private static boolean merged(Class<?> target, String mixin) {
        // Matches on the suffix after "mixin." so the package in front of the mixin's name does
        // not matter; a class shows a mixin only through methods it merged.
        return Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(MixinMerged.class)
                && m.getAnnotation(MixinMerged.class).mixin().endsWith("mixin." + mixin));
    }

    @Test
    void startsAsTheExampleStartsIt() throws Exception {
        TestGame game = TestGame.start();

        // registries filled
        assertNotNull(BuiltInRegistries.f_256975_.m_7745_(id("mjolnir_block")));
        assertNotNull(BuiltInRegistries.f_257033_.m_7745_(id("mjolnr")));
        assertNotNull(BuiltInRegistries.f_256974_.m_7745_(id("kryptonite")));
        assertNotNull(Ability.REGISTRY.get(id("kryptonian_age")));
        assertNotNull(Ability.REGISTRY.get(id("frost_breath")));
        assertNotNull(ConditionSerializer.REGISTRY.get(id("karma")));

        // commands in the dispatcher
        CommandNode<?> root = game.server.m_129892_().m_82094_().getRoot();
        // The command name doubles as the failure message, so a missing one is named in the
        // report.
        for (String command : new String[]{"dreyse", "dh", "bifrost", "superpower"}) assertNotNull(root.getChild(command), command);

        // mixins applied
        assertInstanceOf(HeroPlayerExtension.class, game.player);
        // The player implementing HeroPlayerExtension shows the player mixin added its interface;
        // the merged checks cover the other targets.
        assertTrue(merged(Player.class, "PlayerMixin"));
        assertTrue(merged(LivingEntity.class, "LivingEntityMixin"));
        assertTrue(merged(Entity.class, "EntityMixin"));
        assertTrue(merged(ItemEntity.class, "ItemEntityMixin"));
        assertTrue(merged(AbstractContainerMenu.class, "ContainerMenuMixin"));
        assertTrue(merged(ServerGamePacketListenerImpl.class, "AeonChatMixin"));
        assertTrue(merged(Class.forName("net.threetag.palladium.entity.FlightHandler"), "PalladiumFlightHandlerMixin"));
        // The started game holds exactly one player, the one TestGame joins.
        assertEquals(1, game.server.m_6846_().m_11314_().size());
    }
}

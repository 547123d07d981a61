// Stand-in for Minecraft's BlockBehaviour (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    public final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        /**
         * Holds one color for every state, where Minecraft's properties keep a function from state
         * to map color.
         */
        public MapColor mapColor = MapColor.f_283947_;
        public float destroyTime, explosionResistance;
        public boolean requiresTool, occludes = true, collides = true, particlesOnBreak = true;
        public SoundType sound = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties m_284310_() { return new Properties(); } // of
        public Properties m_284180_(MapColor c) { mapColor = c; return this; } // mapColor
        public Properties m_60999_() { requiresTool = true; return this; } // requiresCorrectToolForDrops
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; } // strength
        public Properties m_60918_(SoundType s) { sound = s; return this; } // sound
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; } // lightLevel
        public Properties m_60955_() { occludes = false; return this; } // noOcclusion
        public Properties m_60910_() { collides = false; occludes = false; return this; } // noCollission
        public Properties m_222994_() { particlesOnBreak = false; return this; } // noParticlesOnBreak
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; } // pushReaction
    }
}

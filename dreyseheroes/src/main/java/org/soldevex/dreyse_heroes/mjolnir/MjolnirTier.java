/*
 * Supplies Mjolnir's only material tier as fixed constants, with zero uses and an empty repair
 * ingredient, so nothing repairs it.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The material tier for Mjolnir: no durability, no repair ingredient.
 */
public enum MjolnirTier implements Tier {

    URU;

    @Override public int m_6609_() { return 0; }
    @Override public float m_6624_() { return 20.0F; }
    @Override public float m_6631_() { return 5.0F; }
    @Override public int m_6604_() { return 3; }
    @Override public int m_6601_() { return 0; }
    @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
}

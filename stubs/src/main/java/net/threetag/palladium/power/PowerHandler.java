// Stand-in for Palladium's power handler (host, not rebuilt): the powers one entity holds, by power id.
package net.threetag.palladium.power;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PowerHandler {
    private final LivingEntity entity;
    private final Map<ResourceLocation, IPowerHolder> holders = new LinkedHashMap<>();

    public PowerHandler(LivingEntity entity) { this.entity = entity; }

    public Map<ResourceLocation, IPowerHolder> getPowerHolders() { return Collections.unmodifiableMap(holders); }

    /** Host-only: gives the power; false if already held. */
    public boolean addPower(Power power) {
        if (holders.containsKey(power.getId())) return false;
        holders.put(power.getId(), new PowerHolder(entity, power));
        return true;
    }

    /** Host-only: takes the power away (enabled abilities get their lastTick); false if not held. */
    public boolean removePower(ResourceLocation id) {
        IPowerHolder holder = holders.remove(id);
        if (holder == null) return false;
        ((PowerHolder) holder).removed();
        return true;
    }

    /** Host-only: one power tick of every held power. */
    public void tick() { for (IPowerHolder h : new ArrayList<>(holders.values())) if (holders.containsValue(h)) ((PowerHolder) h).tick(); }
}

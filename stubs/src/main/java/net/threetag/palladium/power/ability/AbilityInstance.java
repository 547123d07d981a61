// Stand-in for Palladium's AbilityInstance (host, not rebuilt): one ability of a power held by an entity: its
// configuration, unique property values, unlocked/enabled state and enabled ticks, advanced by the power tick.
package net.threetag.palladium.power.ability;

import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private final IPowerHolder holder;
    private final PropertyManager uniqueProperties = new PropertyManager();
    private boolean unlocked, enabled;
    private int enabledTicks;

    public AbilityInstance(AbilityConfiguration configuration, IPowerHolder holder) {
        this.configuration = configuration;
        this.holder = holder;
        configuration.getAbility().registerUniqueProperties(uniqueProperties);
    }

    public AbilityConfiguration getConfiguration() { return configuration; }
    public IPowerHolder getHolder() { return holder; }
    public boolean isUnlocked() { return unlocked; }
    public boolean isEnabled() { return enabled; }
    public int getEnabledTicks() { return enabledTicks; }

    /** A unique property's value if the ability registered it, else the configured value. */
    public <T> T getProperty(PalladiumProperty<T> property) {
        return uniqueProperties.isRegistered(property) ? uniqueProperties.get(property) : configuration.getPropertyManager().get(property);
    }

    public <T> void setUniqueProperty(PalladiumProperty<T> property, T value) { uniqueProperties.set(property, value); }

    /** Host-only, the power tick: conditions decide unlocked and enabled; firstTick/lastTick on a change, then tick. */
    public void tick(LivingEntity entity) {
        DataContext context = DataContext.forAbility(entity, this);
        unlocked = allActive(configuration.getUnlockingConditions(), context);
        boolean nowEnabled = unlocked && allActive(configuration.getEnablingConditions(), context);
        Ability ability = configuration.getAbility();
        if (nowEnabled != enabled) {
            enabled = nowEnabled;
            enabledTicks = 0;
            if (enabled) ability.firstTick(entity, this, holder, true);
            else ability.lastTick(entity, this, holder, false);
        }
        if (enabled) enabledTicks++;
        ability.tick(entity, this, holder, enabled);
    }

    /** Host-only: the power is taken away; an enabled ability gets its lastTick. */
    public void removed(LivingEntity entity) {
        if (enabled) {
            enabled = false;
            enabledTicks = 0;
            configuration.getAbility().lastTick(entity, this, holder, false);
        }
        unlocked = false;
    }

    private static boolean allActive(List<Condition> conditions, DataContext context) {
        for (Condition c : conditions) if (!c.active(context)) return false;
        return true;
    }
}

// Stand-in for Minecraft's ItemEntity (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int f_31985_; // age
    private int f_31986_; // pickupDelay
    private int health = 5;
    public UUID thrower; // host: who dropped it (saved as "Thrower")

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        item = stack;
    }

    @Override protected void m_8097_() {}
    public ItemStack m_32055_() { return item; } // getItem
    public void m_32010_(int ticks) { f_31986_ = ticks; } // setPickUpDelay
    public void m_32064_() { f_31986_ = 32767; } // setNeverPickUp
    public void m_149678_() { f_31985_ = -6000; } // setExtendedLifetime
    public int age() { return f_31985_; } // host

    @Override
    public void m_8119_() { // tick
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (f_31986_ > 0 && f_31986_ != 32767) f_31986_--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground drag is a fixed 0.54 here, while Minecraft uses 0.98 times the friction of the
        // block below.
        double drag = m_20096_() ? 0.54 : 0.98;
        m_20256_(m_20184_().m_82542_(drag, 0.98, drag));
        if (f_31985_ != -32768) f_31985_++;
        if (m_9236_().f_46443_) return;
        if (f_31985_ >= LIFETIME) { m_146870_(); return; }
        if (f_31986_ == 0) for (Player p : m_9236_().m_6907_()) {
            if (p.m_6084_() && !p.m_5833_() && p.m_20191_().m_82400_(1).m_82381_(m_20191_())) {
                if (p.m_150109_().m_36054_(item)) { m_146870_(); return; }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Unlike Minecraft, fire-resistant items still take fire damage. The amount is also
        // truncated before it is subtracted, so a 0.5 hit leaves health at 5, where Minecraft
        // gives 4.
        if (m_6673_(source) || m_9236_().f_46443_) return false;
        health -= (int) amount;
        if (health <= 0) m_146870_();
        return true;
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) f_31985_);
        tag.m_128376_("PickupDelay", (short) f_31986_);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        f_31985_ = tag.m_128448_("Age");
        f_31986_ = tag.m_128448_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}

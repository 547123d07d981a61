// Stand-in for Minecraft's Player (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.events.common.TickEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu f_36096_; // containerMenu (null: only the player's own inventory is open)
    private int nextMenuId;
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        gameProfile = profile;
        m_20084_(profile.getId());
        // Minecraft places the player one block above pos (y + 1), but this stub keeps the player
        // at pos's own y.
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0);
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
        m_21051_(Attributes.f_22280_).m_22100_(0.05);
    }

    @Override protected void m_8097_() { super.m_8097_(); } // defineSynchedData
    /**
     * Slots are saved as a compound keyed by slot number. Minecraft saves a list of entries, each
     * with a Slot byte (armor at 100, offhand at 150), so the two layouts can't read each other.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.ordinal());
        CompoundTag items = new CompoundTag();
        for (int i = 0; i < inventory.m_6643_(); i++) if (!inventory.m_8020_(i).m_41619_()) items.m_128365_(String.valueOf(i), inventory.m_8020_(i).m_41739_(new CompoundTag()));
        tag.m_128365_("Inventory", items);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setGameMode(GameType.values()[tag.m_128451_("playerGameType")]);
        CompoundTag items = tag.m_128469_("Inventory");
        for (String slot : items.m_128431_()) inventory.m_6836_(Integer.parseInt(slot), ItemStack.m_41712_(items.m_128469_(slot)));
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName
    public Inventory m_150109_() { return inventory; } // getInventory
    public PlayerEnderChestContainer m_36327_() { return enderChest; } // getEnderChestInventory
    public Abilities m_150110_() { return abilities; } // getAbilities
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns
    public void m_6885_() {} // onUpdateAbilities (ServerPlayer sends them)
    /**
     * The actionBar flag is ignored, and every message is sent as a chat system message.
     */
    public void m_5661_(Component message, boolean actionBar) { m_213846_(message); } // displayClientMessage

    // ---- game mode
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; } // isCreative
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; } // isSpectator
    public GameType gameMode() { return gameMode; } // host
    public void setGameMode(GameType mode) { // host: game mode and the abilities that go with it
        gameMode = mode;
        abilities.f_35936_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.f_35934_ = abilities.f_35936_;
        abilities.f_35937_ = mode == GameType.CREATIVE;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        if (mode == GameType.SPECTATOR) abilities.f_35935_ = true;
        m_6885_();
    }
    @Override public boolean m_6673_(DamageSource s) { // isInvulnerableTo
        // Minecraft also makes players immune to drowning, fall, fire and freeze damage when the
        // matching game rule is off, and this stub has no such checks.
        return super.m_6673_(s) || abilities.f_35934_ && !s.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }
    @Override protected boolean isFlying() { return abilities.f_35935_; }

    // ---- hands (the main hand is the selected hotbar slot)
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * The randomly flag is ignored, so the stack always flies along the look vector at 0.3, with
     * none of Minecraft's random spread.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) { // drop
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        item.thrower = m_20148_();
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    // ---- menus
    public java.util.OptionalInt m_5893_(MenuProvider provider) { // openMenu
        if (f_36096_ != null) m_6915_();
        AbstractContainerMenu menu = provider.m_7208_(++nextMenuId, inventory, this);
        if (menu == null) return java.util.OptionalInt.empty();
        f_36096_ = menu;
        return java.util.OptionalInt.of(menu.f_38840_);
    }
    public void m_6915_() { // closeContainer
        if (f_36096_ == null) return;
        AbstractContainerMenu menu = f_36096_;
        f_36096_ = null;
        menu.m_6877_(this);
    }

    // ---- host actions
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) { // host: right-click with the item in hand
        ItemStack stack = m_21120_(hand);
        if (m_36335_().m_41519_(stack.m_41720_())) return InteractionResultHolder.m_19100_(stack);
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        if (r.m_19095_() != stack) m_21008_(hand, r.m_19095_());
        return r;
    }
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) { // host: right-click on a block (block first, then the item)
        BlockState s = m_9236_().m_8055_(hit.m_82425_());
        InteractionResult r = s.m_60734_().m_6227_(s, m_9236_(), hit.m_82425_(), this, hand, hit);
        if (r.m_19077_()) return r;
        return m_21120_(hand).m_41720_().m_6225_(new UseOnContext(this, hand, hit));
    }
    public boolean openContainerAt(BlockPos pos) { // host: open the container block entity at pos (a chest)
        if (!(m_9236_().m_7702_(pos) instanceof Container c)) return false;
        m_5893_(new SimpleMenuProvider((id, inv, p) -> ChestMenu.m_39237_(id, inv, c), Component.m_237113_("Container")));
        return true;
    }
    public boolean attack(Entity target) { // host: melee hit with the main-hand item
        ItemStack stack = m_21205_();
        float dmg = (float) m_21133_(Attributes.f_22281_) + (stack.m_41720_() instanceof AxeItem axe ? axe.attackDamage : 0);
        boolean hit = target.m_6469_(m_269291_().m_269075_(this), dmg);
        if (hit && target instanceof LivingEntity living) stack.m_41720_().m_7579_(stack, living, this);
        return hit;
    }

    // ---- ticking
    public void tickPlayer() { // host: one tick as the level runs it
        TickEvent.PLAYER_PRE.invoker().tick(this);
        m_8119_();
        TickEvent.PLAYER_POST.invoker().tick(this);
    }
    @Override public void m_8119_() { // tick
        f_19794_ = m_5833_();
        super.m_8119_();
        cooldowns.tick();
        m_7594_();
    }
    protected void m_7594_() { // updatePlayerPose
        // Only dying, crouching and standing are chosen here. Minecraft also picks sleeping,
        // swimming, fall flying and spin attack, and checks that the pose fits the space around
        // the player.
        Pose want = m_21224_() ? Pose.DYING : !abilities.f_35935_ && m_6144_() ? Pose.CROUCHING : Pose.STANDING;
        if (m_20089_() != want) m_20124_(want);
        else m_6210_(); // size and eye height follow m_6972_/m_6431_ every tick
    }
    @Override public EntityDimensions m_6972_(Pose pose) { // getDimensions
        return switch (pose) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6f, 1.5f);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6f, 0.6f);
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2f, 0.2f);
            default -> EntityDimensions.m_20395_(0.6f, 1.8f);
        };
    }
    @Override public float m_6431_(Pose pose, EntityDimensions dims) { // getStandingEyeHeight
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4f;
            case CROUCHING -> 1.27f;
            default -> 1.62f;
        };
    }
}

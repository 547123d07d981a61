// Stand-in for Minecraft's Minecraft client (host, not rebuilt): the mod's client fields, plus the host's tick, input and frame.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientRawInputEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.threetag.palladium.client.energybeam.EnergyBeamManager;
import net.threetag.palladiumcore.event.ViewportEvents;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public final Options f_91066_ = new Options(); // options
    public Screen f_91080_; // screen
    public final Font f_91062_ = new Font(); // font
    public Entity f_91076_; // crosshairPickEntity
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, f_91063_.m_109153_());
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private float frameTime;
    private boolean paused;

    /** Host-only: the one client instance (what m_91087_ returns). */
    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; } // getInstance

    public Window m_91268_() { return window; } // getWindow
    public float m_91296_() { return frameTime; } // getFrameTime (partial tick of the frame)
    public boolean m_91104_() { return paused; } // isPaused
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher
    public BlockRenderDispatcher m_91289_() { return blockRenderer; } // getBlockRenderer
    public RenderBuffers m_91269_() { return renderBuffers; } // renderBuffers

    // ---- host-only: setting up the client
    public void setLevel(ClientLevel level) { f_91073_ = level; }
    public void setPlayer(LocalPlayer player) { f_91074_ = player; }
    public void setScreen(Screen screen) { f_91080_ = screen; }
    public void setPaused(boolean paused) { this.paused = paused; }

    /** Host-only: one client tick: CLIENT_PRE, the level's tick (unless paused), the crosshair pick, CLIENT_POST. */
    public void tick() {
        ClientTickEvent.CLIENT_PRE.invoker().tick(this);
        while (f_91066_.keyTogglePerspective.m_90859_()) f_91066_.m_92157_(CameraType.values()[(f_91066_.m_92176_().ordinal() + 1) % 3]);
        if (f_91073_ != null && !paused) f_91073_.tick();
        pick(1F);
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }

    /** Host-only: a key mapping by name goes down or up; a mapping bound to a mouse button goes through the mouse event. */
    public void pressKey(String name, boolean down) {
        KeyMapping key = KeyMapping.ALL.get(name);
        if (key == null) throw new IllegalArgumentException("no key mapping " + name);
        if (key.getKey() >= KeyMapping.MOUSE_OFFSET) mouseClick(key.getKey() - KeyMapping.MOUSE_OFFSET, down);
        else key.setDown(down);
    }

    /** Host-only: a mouse button; MOUSE_CLICKED_PRE may cancel it, else the mappings bound to that button follow it. */
    public void mouseClick(int button, boolean press) {
        // The modifier bits are always 0 in this stub, while the game passes the GLFW modifier
        // keys held at the click.
        EventResult r = ClientRawInputEvent.MOUSE_CLICKED_PRE.invoker().mouseClicked(this, button, press ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
        if (r.interruptsFurtherEvaluation()) return;
        for (KeyMapping k : KeyMapping.ALL.values()) if (k.getKey() == KeyMapping.MOUSE_OFFSET + button) k.setDown(press);
    }

    /** Host-only: the mouse wheel turns (notches); returns whether a listener took it. */
    public boolean mouseScroll(double amount) {
        return ClientRawInputEvent.MOUSE_SCROLLED.invoker().mouseScrolled(this, amount).interruptsFurtherEvaluation();
    }

    /** Host-only: f_91076_ becomes the nearest entity whose box the player's look crosses within reach (3 blocks). */
    private void pick(float partialTick) {
        f_91076_ = null;
        if (f_91074_ == null || f_91073_ == null) return;
        // Blocks never stop the look in this stub, so an entity behind a wall can be picked; the
        // game's pick cuts entity reach short at the block the look hits first.
        Vec3 eye = f_91074_.m_20299_(partialTick), end = eye.m_82549_(f_91074_.m_20252_(partialTick).m_82490_(3.0));
        double best = Double.MAX_VALUE;
        for (Entity e : f_91073_.entityList()) {
            if (e == f_91074_) continue;
            AABB box = e.m_20191_().m_82400_(0.3);
            var hit = box.m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < best) { best = hit.get().m_82557_(eye); f_91076_ = e; }
        }
    }

    /**
     * Host-only: one frame, recorded by RenderRecorder. Camera at the player's eye (or 4 blocks back/front in third person),
     * angles through ViewportEvents.COMPUTE_CAMERA_ANGLES; every entity through its renderer, block entities, each player's
     * energy beams, the first-person arm, the level render stages (Forge), then the HUD (Architectury RENDER_HUD).
     * World vertices are relative to the camera position (world axes); the arm is in view space.
     */
    public void renderFrame(float partialTick) {
        frameTime = partialTick;
        RenderRecorder.clear();
        if (f_91074_ == null || f_91073_ == null) return;
        pick(partialTick);
        CameraType view = f_91066_.m_92176_();
        Camera camera = f_91063_.m_109153_();
        Vec3 eye = f_91074_.m_20299_(partialTick), look = f_91074_.m_20252_(partialTick);
        float yaw = f_91074_.m_146908_(), pitch = f_91074_.m_146909_();
        Vec3 camPos = eye;
        // The 4-block offset is never shortened in this stub, while the game's camera pulls in
        // closer when a block stands between it and the eye.
        if (view == CameraType.THIRD_PERSON_BACK) camPos = eye.m_82546_(look.m_82490_(4));
        if (view == CameraType.THIRD_PERSON_FRONT) { camPos = eye.m_82549_(look.m_82490_(4)); yaw += 180F; pitch = -pitch; }
        AtomicReference<Float> y = new AtomicReference<>(yaw), p = new AtomicReference<>(pitch), r = new AtomicReference<>(0F);
        ViewportEvents.COMPUTE_CAMERA_ANGLES.invoker().computeCameraAngles(f_91063_, camera, partialTick, y, p, r);
        camera.setup(camPos, y.get(), p.get(), r.get());
        RenderRecorder.cameraYaw = y.get();
        RenderRecorder.cameraPitch = p.get();
        RenderRecorder.cameraRoll = r.get();

        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffer = renderBuffers.m_110104_();
        post(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, poseStack, partialTick, camera);
        for (Entity e : f_91073_.entityList()) {
            if (e == f_91074_ && view.m_90612_()) continue;
            double x = lerp(partialTick, e.f_19790_, e.m_20185_()) - camPos.f_82479_;
            double ey = lerp(partialTick, e.f_19791_, e.m_20186_()) - camPos.f_82480_;
            double z = lerp(partialTick, e.f_19792_, e.m_20189_()) - camPos.f_82481_;
            // Each entity gets full-bright light and its current yaw in this stub; the game works
            // out each entity's light from the level and blends yaw between the last tick and this
            // one by the partial tick.
            entityRenderDispatcher.m_114384_(e, x, ey, z, e.m_146908_(), partialTick, poseStack, buffer, LightTexture.f_109886_);
        }
        for (Entity e : f_91073_.entityList())
            if (e instanceof AbstractClientPlayer player) {
                poseStack.m_85836_();
                Vec3 at = player.m_20299_(partialTick).m_82546_(camPos);
                poseStack.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
                EnergyBeamManager.renderBeams(player, poseStack, buffer, partialTick, player == f_91074_ && view.m_90612_());
                poseStack.m_85849_();
            }
        post(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, partialTick, camera);
        for (BlockEntity be : f_91073_.blockEntities().values()) renderBlockEntity(be, camPos, partialTick, poseStack, buffer);
        post(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, poseStack, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, partialTick, camera);

        // Only the bare arm is drawn, and only with an empty main hand; the game's first-person
        // view also draws held items in both hands.
        if (view.m_90612_() && f_91074_.m_21120_(InteractionHand.MAIN_HAND).m_41619_()) {
            PoseStack hand = new PoseStack();
            hand.m_85836_();
            hand.m_85837_(0.5, -0.6, -0.7);
            hand.m_252781_(Axis.f_252529_.m_252977_(-90F));
            ((PlayerRenderer) entityRenderDispatcher.m_114382_(f_91074_)).m_117770_(hand, buffer, LightTexture.f_109886_, f_91074_);
            hand.m_85849_();
            buffer.m_109911_();
        }
        if (!f_91066_.f_92062_) ClientGuiEvent.RENDER_HUD.invoker().renderHud(new GuiGraphics(), partialTick);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntity(BlockEntity be, Vec3 camPos, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer renderer = blockEntityRenderers.computeIfAbsent(be.m_58903_(), type -> {
            BlockEntityRendererProvider<?> provider = BlockEntityRendererRegistry.get(type);
            return provider == null ? null : provider.m_173570_(new BlockEntityRendererProvider.Context(itemRenderer));
        });
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(be.m_58899_().m_123341_() - camPos.f_82479_, be.m_58899_().m_123342_() - camPos.f_82480_,
                be.m_58899_().m_123343_() - camPos.f_82481_);
        // Block entities also get full-bright light in this stub instead of the light the game
        // reads from the level at their position.
        renderer.m_6922_(be, partialTick, poseStack, buffer, LightTexture.f_109886_, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /** Host-only: what was drawn so far is flushed, then the stage is posted and what its listeners drew is flushed. */
    private void post(RenderLevelStageEvent.Stage stage, PoseStack poseStack, float partialTick, Camera camera) {
        renderBuffers.m_110104_().m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, camera));
        renderBuffers.m_110104_().m_109911_();
    }

    private static double lerp(float t, double a, double b) { return a + (b - a) * t; }
}

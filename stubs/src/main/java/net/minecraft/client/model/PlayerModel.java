// Stand-in for Minecraft's PlayerModel (host, not rebuilt): the humanoid with its overlay layers; Palladium's animations apply here.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_; // leftSleeve
    public final ModelPart f_103375_; // rightSleeve
    public final ModelPart f_103376_; // leftPants
    public final ModelPart f_103377_; // rightPants
    public final ModelPart f_103378_; // jacket

    /**
     * Slim is ignored and no ear or cloak part is read, unlike the game's constructor, which keeps
     * slim and fetches both.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    /** Host-only: the player mesh (humanoid parts plus the overlay layers, a quarter pixel larger). */
    public static ModelPart createRoot(boolean slim) {
        Map<String, ModelPart> parts = humanoidParts(slim, 0F), outer = humanoidParts(slim, 0.25F);
        parts.put("left_sleeve", outer.get("left_arm"));
        parts.put("right_sleeve", outer.get("right_arm"));
        parts.put("left_pants", outer.get("left_leg"));
        parts.put("right_pants", outer.get("right_leg"));
        parts.put("jacket", outer.get("body"));
        return new ModelPart(List.of(), parts, 0, 0, 0);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The game's setupAnim has no such call; here Palladium's animations run inside it, before
        // the overlay parts copy the limbs.
        if (entity instanceof AbstractClientPlayer player)
            PalladiumAnimation.applyAll(this, player, PalladiumAnimation.FirstPersonContext.NONE, Minecraft.m_91087_().m_91296_());
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103378_.m_104315_(f_102810_);
    }

    @Override
    protected Iterable<ModelPart> m_5608_() { // bodyParts
        List<ModelPart> all = new ArrayList<>();
        super.m_5608_().forEach(all::add);
        all.addAll(List.of(f_103376_, f_103377_, f_103374_, f_103375_, f_103378_));
        return all;
    }
}

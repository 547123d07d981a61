// Stand-in for Minecraft's ModelPart (host, not rebuilt): a posed part with boxes and children; rendering writes the box faces.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot
    public float f_233553_ = 1F, f_233554_ = 1F, f_233555_ = 1F; // xScale, yScale, zScale
    public boolean f_104207_ = true; // visible
    private final List<float[]> boxes; // host: {x0, y0, z0, x1, y1, z1} in model pixels
    private final Map<String, ModelPart> children;
    private float[] initial = new float[6];

    /** Host-only: a part with boxes (pixels) and children, posed at (x, y, z); that pose is its initial pose. */
    public ModelPart(List<float[]> boxes, Map<String, ModelPart> children, float x, float y, float z) {
        this.boxes = boxes;
        this.children = new LinkedHashMap<>(children);
        f_104200_ = x; f_104201_ = y; f_104202_ = z;
        initial = new float[]{x, y, z, 0F, 0F, 0F};
    }

    /**
     * A name with no child gives null here, unlike the game, which throws NoSuchElementException.
     */
    public ModelPart m_171324_(String name) { return children.get(name); } // getChild

    public void m_233569_() { // resetPose
        f_104200_ = initial[0]; f_104201_ = initial[1]; f_104202_ = initial[2];
        f_104203_ = initial[3]; f_104204_ = initial[4]; f_104205_ = initial[5];
        f_233553_ = f_233554_ = f_233555_ = 1F;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_233553_ = other.f_233553_; f_233554_ = other.f_233554_; f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_;
    }

    public void m_104299_(PoseStack poseStack) { // translateAndRotate
        poseStack.m_85837_(f_104200_ / 16F, f_104201_ / 16F, f_104202_ / 16F);
        if (f_104203_ != 0F || f_104204_ != 0F || f_104205_ != 0F)
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1F || f_233554_ != 1F || f_233555_ != 1F) poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) { // render
        m_104306_(poseStack, consumer, light, overlay, 1F, 1F, 1F, 1F);
    }

    private static final float[][] FACES = { // normal, then four corners as indices into {x0,y0,z0,x1,y1,z1}
            {0, -1, 0, 0, 1, 2, 3, 1, 2, 3, 1, 5, 0, 1, 5}, {0, 1, 0, 0, 4, 5, 3, 4, 5, 3, 4, 2, 0, 4, 2},
            {0, 0, -1, 3, 1, 2, 0, 1, 2, 0, 4, 2, 3, 4, 2}, {0, 0, 1, 0, 1, 5, 3, 1, 5, 3, 4, 5, 0, 4, 5},
            {-1, 0, 0, 0, 1, 2, 0, 1, 5, 0, 4, 5, 0, 4, 2}, {1, 0, 0, 3, 1, 5, 3, 1, 2, 3, 4, 2, 3, 4, 5}};
    private static final float[][] UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, // render
                          float r, float g, float b, float a) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Every face maps the whole texture, UV 0 to 1, unlike the game's cubes, whose faces take
        // their own UV rectangles from the texture offset and size.
        for (float[] box : boxes)
            for (float[] f : FACES)
                for (int c = 0; c < 4; c++)
                    consumer.m_252986_(pose, box[(int) f[3 + c * 3]] / 16F, box[(int) f[4 + c * 3]] / 16F, box[(int) f[5 + c * 3]] / 16F)
                            .m_85950_(r, g, b, a).m_7421_(UV[c][0], UV[c][1]).m_86008_(overlay).m_85969_(light)
                            .m_252939_(normal, f[0], f[1], f[2]).m_5752_();
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }
}

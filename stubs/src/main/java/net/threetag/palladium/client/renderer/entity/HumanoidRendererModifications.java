// Stand-in for Palladium's HumanoidRendererModifications (host, not rebuilt): the alpha a living-entity model is drawn with.
package net.threetag.palladium.client.renderer.entity;

public class HumanoidRendererModifications {
    public static float ALPHA_MULTIPLIER = 1F; // read by the stand-in LivingEntityRenderer when it draws the model
}

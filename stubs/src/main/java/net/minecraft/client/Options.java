// Stand-in for Minecraft's Options (host, not rebuilt): only the members the mod calls, plus the use key.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_; // hideGui
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement"); // keyJump
    public final KeyMapping f_92095_ = new KeyMapping("key.use", KeyMapping.MOUSE_OFFSET + GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay"); // keyUse
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc"); // host-only: F5 cycles the camera type
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; } // getCameraType
    public void m_92157_(CameraType type) { cameraType = type; } // setCameraType
}

// Stand-in for Blaze3D's RenderSystem.
package com.mojang.blaze3d.systems;

/**
 * Both bodies are empty, while Blaze3D's methods change OpenGL and shader state.
 */
public final class RenderSystem {
    private RenderSystem() {}

    public static void disableDepthTest() {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {}
}

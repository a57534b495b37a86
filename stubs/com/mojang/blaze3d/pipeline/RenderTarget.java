// Stand-in for Blaze3D's RenderTarget.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public void bindWrite(boolean setViewport) {}
}

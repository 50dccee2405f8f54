// Stand-in for Minecraft's RenderSystem: there is no renderer, so blending is a no-op.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }
}

// Stand-in for Minecraft's DrawContext (class_332): it draws nothing and keeps each call as one line of text.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> calls = new ArrayList<>();

    /**
     * Unlike DrawContext, u, v and texture size are not recorded.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        calls.add("texture " + texture + " " + x + " " + y + " " + width + " " + height);
    }

    /**
     * The pipeline is ignored and left out of the record.
     */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        method_25290(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        calls.add("sprite " + sprite + " " + x + " " + y + " " + width + " " + height);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d %d %d %d %08X", x1, y1, x2, y2, color));
    }

    /**
     * The shadow flag is dropped, unlike DrawContext, which draws a shadow.
     */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        calls.add(String.format("text %s %d %d %08X", text, x, y, color));
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, text.toString(), x, y, color, shadow);
    }
}

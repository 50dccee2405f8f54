/*
 * Draws a replacement health bar and its numeric labels for the player HUD. Each call to
 * renderBars eases two health values toward the player's real health: the displayed fill rises
 * gradually and drops instantly, while a trailing value shrinks gradually behind it to reveal
 * recent damage. When any of three status flags is set, it draws one whole-bar texture; otherwise
 * it builds ten overlapping segments, each tinted by a rainbow, fixed or absent color overlay
 * chosen from RainbowHealthBarConfig. renderTexts separately draws the "health/max" text and the
 * absorption count, placed from the config offsets.
 */
package fr.belsara.rainbowhealthbar.overlays;

import com.mojang.blaze3d.systems.RenderSystem;

import fr.belsara.rainbowhealthbar.RainbowHealthBar;
import fr.belsara.rainbowhealthbar.RainbowHealthBarConfig;

import java.util.Random;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_332;

public class HealthBar {
    Random rng = new Random();
    /**
     * The segment textures are 9x9 images drawn once per segment: a base fill, a trailing damage
     * fill and a highlight laid over the tint.
     */
    private static final class_2960 SEGMENT_BASE = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/segment_base.png");
    private static final class_2960 SEGMENT_INTERMEDIATE = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/segment_intermediate.png");
    private static final class_2960 SEGMENT_HL = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/segment_highlight.png");
    /**
     * The whole-bar textures are 81x9 images used by the background, the absorption strip and the
     * status-effect mode.
     */
    private static final class_2960 FULL_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/full.png");
    private static final class_2960 INTERMEDIATE_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/intermediate.png");
    private static final class_2960 WITHER_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/wither.png");
    private static final class_2960 POISON_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/poison.png");
    private static final class_2960 FROZEN_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/frozen.png");
    private static final class_2960 EMPTY_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/empty.png");
    private static final class_2960 ABSORPTION_BAR = class_2960.method_60655(RainbowHealthBar.MOD_ID, "textures/gui/healthbars/absorption.png");

    /**
     * These are sprite identifiers in the minecraft namespace, drawn with method_52706 rather than
     * as plain textures.
     */
    private static final class_2960 HEART_ICON = class_2960.method_60655("minecraft", "hud/heart/container");
    private static final class_2960 ABS_HEART_ICON = class_2960.method_60655("minecraft", "hud/heart/absorbing_full");

    /**
     * Trails animatedHealth downward so that recently lost health stays visible; it is never below
     * animatedHealth after an update.
     */
    private float intermediateHealth = 0;
    /**
     * The displayed health, which rises smoothly toward the real value and drops to it at once.
     */
    private float animatedHealth = 0;

    public HealthBar() {
        // The config is loaded here, and again each time the reload listener below fires during a
        // resource reload.
        RainbowHealthBarConfig.load();
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655(RainbowHealthBar.MOD_ID, "config_reloader");
            }
            @Override
            public void method_14491(class_3300 manager) {
                System.out.println("RainbowHealthBar: F3+T detected! Reloading Config...");
                RainbowHealthBarConfig.load();
            }
        });
    }

    public void renderBars(class_332 graphics, class_1657 player, int x, int y, float tickDelta) {
        float realHealth = player.method_6032();
        float maxHealth = player.method_6063();

        // Seeds both values at the real health whenever the displayed health is 0, so the bar does
        // not climb from empty on the first draw or after reaching 0.
        if (animatedHealth == 0 && realHealth > 0) {
            animatedHealth = realHealth;
            intermediateHealth = realHealth;
        }

        if (realHealth > animatedHealth) {
            // Each elapsed tick closes 8% of the gap: real 20, displayed 10 and a delta of 1 give
            // 10.8, and a gap of 0.05 or less snaps to the real value.
            animatedHealth += (realHealth - animatedHealth) * tickDelta * 0.08;
            if (Math.abs(realHealth - animatedHealth) <= 0.05) animatedHealth = realHealth;
        } else if (realHealth < animatedHealth) {
            // Damage shows at once on the main fill; the trailing value below carries the lag
            // instead.
            animatedHealth = realHealth;
        }

        if (intermediateHealth > animatedHealth) {
            // The trailing value eases down to the displayed health at the same 8% per tick; once
            // it is at or below that health, it snaps up to match.
            intermediateHealth += (animatedHealth - intermediateHealth) * tickDelta * 0.08;
            if (Math.abs(animatedHealth - intermediateHealth) <= 0.05) intermediateHealth = animatedHealth;
        } else {
            intermediateHealth = animatedHealth;
        }

        boolean isPoisoned = player.method_6059(class_1294.field_5899);
        boolean isWithered = player.method_6059(class_1294.field_5920);
        boolean isFrozen = player.method_32314();
        // Any of the three flags switches to whole-bar textures, and no rainbow or custom tint is
        // applied in that mode.
        boolean useStandardBar = isPoisoned || isWithered || isFrozen;

        int totalSegments = 10;
        int segmentWidth = 9;
        int segmentAdvance = 8;
        // Segments are 9 wide but advance by 8, so neighbours overlap by one pixel: 9 * 8 + 9 = 81
        // pixels in total.
        int totalBarWidth = (totalSegments - 1) * segmentAdvance + segmentWidth;

        // --- LAYER 1: BACKGROUND ---
        RenderSystem.enableBlend();

        // The region width shrinks while the texture size stays 81x9, so narrower draws show only
        // the left part of each image.
        graphics.method_25290(EMPTY_BAR, x, y, 0, 0, totalBarWidth, 9, totalBarWidth, 9);
        if (player.method_6067() > 0) {
            float absorption = player.method_6067();
            // Absorption is scaled against max health and capped at a full bar: 4 absorption with
            // 20 max gives 0.2, so ceil(16.2) = 17 pixels, drawn 10 pixels above the bar.
            float absProp = Math.min(1.0f, absorption / maxHealth);
            int absWidth = (int) Math.ceil(totalBarWidth * absProp);
            RenderSystem.enableBlend();
            graphics.method_25290(ABSORPTION_BAR, x, y - 10, 0, 0, absWidth, 9, totalBarWidth, 9);
        }

        // --- LAYER 2: BARS ---
        if (useStandardBar) {
            // The trailing bar is drawn first and the current bar over it, so the trailing colour
            // shows only where it extends past current health.
            float interProp = intermediateHealth / maxHealth;
            int interWidth = (int) Math.ceil(totalBarWidth * interProp);
            RenderSystem.enableBlend();
            graphics.method_25290(INTERMEDIATE_BAR, x, y, 0, 0, interWidth, 9, totalBarWidth, 9);

            class_2960 barTexture = FULL_BAR;
            // When effects overlap, wither wins over poison, and poison over frozen.
            if (isWithered) barTexture = WITHER_BAR;
            else if (isPoisoned) barTexture = POISON_BAR;
            else if (isFrozen) barTexture = FROZEN_BAR;

            float healthProp = animatedHealth / maxHealth;
            int drawWidth = (int) Math.ceil(totalBarWidth * healthProp);
            RenderSystem.enableBlend();
            graphics.method_25290(barTexture, x, y, 0, 0, drawWidth, 9, totalBarWidth, 9);

        } else {
            // Rebuilding the bar with multiple sprites
            float healthPerSegment = maxHealth / totalSegments;

            for (int i = 0; i < totalSegments; i++) {
                float segmentMinHP = i * healthPerSegment;
                float fillInter = (intermediateHealth - segmentMinHP) / healthPerSegment;
                // Fractions are relative to the segment's own range: with displayed health 7,
                // segment 3 starts at 6, so it is half full and drawn (int)(9 * 0.5) = 4 pixels
                // wide.
                float fillCurr = (animatedHealth - segmentMinHP) / healthPerSegment;

                // Clamping to 0..1 makes segments below the current health draw full and segments
                // above it draw nothing.
                if (fillInter < 0) fillInter = 0; if (fillInter > 1) fillInter = 1;
                if (fillCurr < 0) fillCurr = 0; if (fillCurr > 1) fillCurr = 1;

                int segX = x + (i * segmentAdvance);

                // Trailing fill is drawn only where it exceeds the current fill, so fully healthy
                // segments are not drawn twice.
                if (fillInter > 0 && fillInter > fillCurr) {
                    int drawWidthInter = (int) (segmentWidth * fillInter);
                    if (drawWidthInter > 0) {
                        RenderSystem.enableBlend();
                        graphics.method_25290(SEGMENT_INTERMEDIATE, segX, y, 0, 0, drawWidthInter, 9, segmentWidth, 9);
                    }
                }

                if (fillCurr > 0) {
                    // Truncation means a fill under 1/9 yields width 0, and the segment is skipped
                    // entirely, highlight included.
                    int drawWidthCurr = (int) (segmentWidth * fillCurr);
                    if (drawWidthCurr > 0) {
                        RenderSystem.enableBlend();
                        graphics.method_25290(SEGMENT_BASE, segX, y, 0, 0, drawWidthCurr, 9, segmentWidth, 9);

                        // Get the actual color value
                        int colorInt = 0xFFFFFFFF;

                        if ("rainbow".equals(RainbowHealthBarConfig.colorMode)) {
                            // Speed 0 -> Static Rainbow
                            float timeHue = 0;
                            int speed = RainbowHealthBarConfig.animationSpeed;

                            if (speed > 0) {
                                // Map 1-10 to a duration: 1 = 30s, 10 = 3s.
                                // BaseDuration (30000ms) / Speed
                                long cycleDuration = 30000L / speed;

                                long currentTime = System.currentTimeMillis();
                                // The hue is the fraction of the cycle elapsed, taken from
                                // wall-clock time, so every segment shifts together no matter how
                                // often frames are drawn.
                                timeHue = (float) (currentTime % cycleDuration) / cycleDuration;
                            }

                            // Offset per heart mantains the rainbow effect separation
                            float indexHue = (i * 0.07777778f);

                            // Sum and Loop
                            float finalHue = (timeHue + indexHue) % 1.0f;

                            // HSBtoRGB packs the result with a full alpha byte; only the RGB bytes
                            // are kept below.
                            colorInt = java.awt.Color.HSBtoRGB(
                                    finalHue,
                                    RainbowHealthBarConfig.saturation,
                                    RainbowHealthBarConfig.brightness
                            );
                        } else if ("custom".equals(RainbowHealthBarConfig.colorMode)) {
                            colorInt = RainbowHealthBarConfig.customColor;
                        }

                        // In "health" mode, no color overlay is drawn
                        if (!"health".equals(RainbowHealthBarConfig.colorMode)) {
                            // Use a fixed Alpha (Transparency) and the calculated RGB
                            int r = (colorInt >> 16) & 0xFF;
                            int g = (colorInt >> 8) & 0xFF;
                            int b = colorInt & 0xFF;

                            // 0x96 alpha is roughly 59% opacity
                            int overlayColor = (0x96 << 24) | (r << 16) | (g << 8) | b;

                            // Stair-Step Mask
                            int rightEdge = segX + drawWidthCurr;

                            // Layer 1: Top Slice
                            int slice1_YStart = y + 1;
                            int slice1_YEnd = y + 5;
                            int slice1_XStart = segX + 1;
                            // The top slice covers 4 rows from segX+1 toward segX+8; the middle
                            // and bottom slices narrow below it, giving a tapered, stair-stepped
                            // shape.
                            int slice1_XEnd = segX + 8;

                            if (slice1_XStart < rightEdge)
                                graphics.method_25294(slice1_XStart, slice1_YStart, Math.min(slice1_XEnd, rightEdge), slice1_YEnd, overlayColor);

                            // Layer 2: Middle Slice
                            int slice2_YEnd = y + 7;
                            int slice2_XStart = segX + 2;
                            int slice2_XEnd = segX + 7;

                            if (slice2_XStart < rightEdge)
                                graphics.method_25294(slice2_XStart, slice1_YEnd, Math.min(slice2_XEnd, rightEdge), slice2_YEnd, overlayColor);

                            // Layer 3: Bottom Slice
                            int slice3_YEnd = y + 9;
                            int slice3_XStart = segX + 4;
                            int slice3_XEnd = segX + 5;

                            // With a 4-pixel fill, rightEdge is segX+4, so this bottom slice is
                            // skipped while the two upper slices are cut at segX+4.
                            if (slice3_XStart < rightEdge)
                                graphics.method_25294(slice3_XStart, slice2_YEnd, Math.min(slice3_XEnd, rightEdge), slice3_YEnd, overlayColor);
                        }

                        // Highlight
                        RenderSystem.enableBlend();
                        // The highlight is drawn last at the same cropped width, so it sits on top
                        // of the tint.
                        graphics.method_25290(SEGMENT_HL, segX, y, 0, 0, drawWidthCurr, 9, segmentWidth, 9);
                    }
                }
            }
        }
    }

    public void renderTexts(class_327 textRenderer, class_332 graphics, class_1657 player, int x, int y) {
        if (!RainbowHealthBarConfig.showHealthText) return;

        // 1. Health Text
        double health = Math.ceil(player.method_6032() * 10) / 10;
        float maxHealth = player.method_6063();
        String text = (health + "").replace(".0", "") + "/" + (maxHealth + "").replace(".0", "");

        int width = textRenderer.method_1727(text);
        int drawX = x + RainbowHealthBarConfig.textOffsetX;
        //reset based on bar height
        int drawY = (y - 4) + RainbowHealthBarConfig.textOffsetY;

        if (RainbowHealthBarConfig.anchorTextRight) {
            drawX = drawX - width;
        } else {
            drawX = drawX + 4;
        }

        // The top byte is forced to FF, so the configured RGB always draws fully opaque.
        int textColor = RainbowHealthBarConfig.healthTextColor | 0xFF000000;

        graphics.method_51439(textRenderer, class_2561.method_43470(text), drawX, drawY, textColor, true);

        // 2. Absorption Text
        if (player.method_6067() > 0) {
            // Absorption is rounded up to a whole number, so 3.2 shows as "4".
            String absText = (Math.ceil(player.method_6067()) + "").replace(".0", "");
            int iconWidth = 9;

            int absX = x + RainbowHealthBarConfig.textOffsetX;
            // The absorption line sits 10 pixels above the health text, matching the absorption
            // strip drawn 10 pixels above the bar.
            int absY = (y - 14) + RainbowHealthBarConfig.textOffsetY;

            int textDrawX;
            int iconDrawX;

            if (RainbowHealthBarConfig.anchorTextRight) {
                // When right-anchored, the number ends at the anchor and the icon sits 2 pixels to
                // its left; otherwise the icon starts 12 pixels right of the anchor and the number
                // follows it.
                textDrawX = absX - textRenderer.method_1727(absText);
                iconDrawX = textDrawX - iconWidth - 2;
            } else {
                iconDrawX = absX + 12;
                textDrawX = iconDrawX + iconWidth + 2;
            }

            // Vanilla Gold: #FFD700
            int goldColor = 0xFFFFD700;

            graphics.method_51439(textRenderer, class_2561.method_43470(absText), textDrawX, absY, goldColor, true);

            if (RainbowHealthBarConfig.showAbsorptionIcon) {
                RenderSystem.enableBlend();
                // The empty container sprite is drawn first and the absorbing heart over it at the
                // same spot, one pixel above the text.
                graphics.method_52706(HEART_ICON, iconDrawX, absY - 1, iconWidth, 9);
                graphics.method_52706(ABS_HEART_ICON, iconDrawX, absY - 1, iconWidth, 9);
            }
        }
    }
}

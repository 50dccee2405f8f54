/*
 * Draws a ten-segment health bar with an absorption strip above it, plus optional health and
 * absorption text. The constructor loads the config and registers a reload listener, so reloading
 * resources reloads the config too. renderBars keeps two smoothed values across calls.
 * animatedHealth drops at once and rises gradually toward the player's health. intermediateHealth
 * trails down behind it and shows as a trailing strip. When poison, wither or the frozen check is
 * true, one stretched status texture is drawn. Otherwise each segment is drawn and tinted by
 * colour mode. renderTexts draws the numbers using only the config and the player, with no shared
 * animation state.
 */
package fr.belsara.rainbowhealthbar.overlays;

import fr.belsara.rainbowhealthbar.RainbowHealthBarConfig;

import java.awt.Color;
import java.util.Random;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_10799;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_332;

public class HealthBar {
    Random rng = new Random();
    private static final class_2960 SEGMENT_BASE = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/segment_base.png");
    private static final class_2960 SEGMENT_INTERMEDIATE = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/segment_intermediate.png");
    private static final class_2960 SEGMENT_HL = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/segment_highlight.png");
    private static final class_2960 FULL_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/full.png");
    private static final class_2960 INTERMEDIATE_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/intermediate.png");
    private static final class_2960 WITHER_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/wither.png");
    private static final class_2960 POISON_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/poison.png");
    private static final class_2960 FROZEN_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/frozen.png");
    private static final class_2960 EMPTY_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/empty.png");
    private static final class_2960 ABSORPTION_BAR = class_2960.method_60655("rainbow-health-bar", "textures/gui/healthbars/absorption.png");
    private static final class_2960 HEART_ICON = class_2960.method_60655("minecraft", "textures/gui/sprites/hud/heart/container.png");
    private static final class_2960 ABS_HEART_ICON = class_2960.method_60655("minecraft", "textures/gui/sprites/hud/heart/absorbing_full.png");

    /**
     * Per-instance animation state carried between frames; 0 means not yet initialised.
     */
    private float intermediateHealth = 0f;
    private float animatedHealth = 0f;

    /**
     * Loads the config once, then registers a listener; every HealthBar constructed adds another
     * listener.
     */
    public HealthBar() {
        RainbowHealthBarConfig.load();

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655("rainbow-health-bar", "config_reloader");
            }

            @Override
            public void method_14491(class_3300 manager) {
                System.out.println("RainbowHealthBar: F3+T detected! Reloading Config...");
                RainbowHealthBarConfig.load();
            }
        });
    }

    public void renderBars(class_332 context, class_1657 player, int x, int y, float tickDelta) {
        float realHealth = player.method_6032();
        float maxHealth = player.method_6063();

        // The first call with positive health snaps both values to it, so the bar doesn't animate
        // up from empty; this also happens again after animatedHealth reaches 0.
        if (animatedHealth == 0f && realHealth > 0) {
            animatedHealth = realHealth;
            intermediateHealth = realHealth;
        }

        if (realHealth > animatedHealth) {
            // Closes 8% of the gap per unit of tickDelta: with a gap of 10 and tickDelta 1 it
            // rises by 0.8. The 0.05 snap stops it creeping forever.
            animatedHealth += (realHealth - animatedHealth) * tickDelta * 0.08;
            if (Math.abs(realHealth - animatedHealth) <= 0.05) animatedHealth = realHealth;
        } else if (realHealth < animatedHealth) {
            // Damage shows at once; only the trailing intermediate value animates downward.
            animatedHealth = realHealth;
        }

        // Decays toward animatedHealth at the same rate, and otherwise snaps up to it, so after
        // this block it is never below animatedHealth.
        if (intermediateHealth > animatedHealth) {
            intermediateHealth += (animatedHealth - intermediateHealth) * tickDelta * 0.08;
            if (Math.abs(animatedHealth - intermediateHealth) <= 0.05) intermediateHealth = animatedHealth;
        } else {
            intermediateHealth = animatedHealth;
        }

        boolean isPoisoned = player.method_6059(class_1294.field_5899);
        boolean isWithered = player.method_6059(class_1294.field_5920);
        boolean isFrozen = player.method_32314();
        // Any one of the three status effects switches to the single-texture bar instead of tinted
        // segments.
        boolean useStandardBar = isPoisoned || isWithered || isFrozen;

        final int totalSegments = 10;
        final int segmentWidth = 9;
        final int segmentAdvance = 8;
        // Segments overlap by one pixel: 9 × 8 + 9 = 81 pixels wide.
        final int totalBarWidth = (totalSegments - 1) * segmentAdvance + segmentWidth;

        // Background first, at full width, so every later layer draws over it.
        context.method_25290(class_10799.field_56883, EMPTY_BAR, x, y, 0, 0, totalBarWidth, 9, totalBarWidth, 9);

        if (player.method_6067() > 0) {
            float absorption = player.method_6067();
            // Absorption is measured against max health and capped at the full bar: 4 absorption
            // with 20 max gives 0.2, and ceil(81 × 0.2) = 17 pixels, drawn 10 pixels above.
            float absProp = Math.min(1.0f, absorption / maxHealth);
            int absWidth = (int) Math.ceil(totalBarWidth * absProp);
            context.method_25290(class_10799.field_56883, ABSORPTION_BAR, x, y - 10, 0, 0, absWidth, 9, totalBarWidth, 9);
        }

        if (useStandardBar) {
            // The trailing strip is drawn first, and the status texture over it, so only the part
            // beyond current health stays visible.
            float interProp = intermediateHealth / maxHealth;
            int interWidth = (int) Math.ceil(totalBarWidth * interProp);
            context.method_25290(class_10799.field_56883, INTERMEDIATE_BAR, x, y, 0, 0, interWidth, 9, totalBarWidth, 9);

            // Wither takes priority over poison, and poison over frozen.
            class_2960 barTexture = FULL_BAR;
            if (isWithered) {
                barTexture = WITHER_BAR;
            } else if (isPoisoned) {
                barTexture = POISON_BAR;
            } else if (isFrozen) {
                barTexture = FROZEN_BAR;
            }

            float healthProp = animatedHealth / maxHealth;
            int drawWidth = (int) Math.ceil(totalBarWidth * healthProp);
            context.method_25290(class_10799.field_56883, barTexture, x, y, 0, 0, drawWidth, 9, totalBarWidth, 9);
        }

        else {
            // With 20 max health each segment covers 2 HP, so segment i spans [2i, 2i+2); at 7 HP,
            // segment 3 gets (7 − 6) / 2 = 0.5 and (int)(9 × 0.5) = 4 pixels.
            float healthPerSegment = maxHealth / totalSegments;
            for (int i = 0; i < totalSegments; i++) {
                float segmentMinHP = i * healthPerSegment;

                float fillInter = (intermediateHealth - segmentMinHP) / healthPerSegment;
                float fillCurr = (animatedHealth - segmentMinHP) / healthPerSegment;

                if (fillInter < 0f) fillInter = 0f; if (fillInter > 1f) fillInter = 1f;
                if (fillCurr < 0f) fillCurr = 0f;   if (fillCurr > 1f) fillCurr = 1f;

                int segX = x + (i * segmentAdvance);

                // Drawn only where the trailing value reaches past current health, and before the
                // base, so the base covers the overlap.
                if (fillInter > 0f && fillInter > fillCurr) {
                    // Casting truncates, so a fill below 1/9 of a segment draws nothing.
                    int drawWidthInter = (int) (segmentWidth * fillInter);
                    if (drawWidthInter > 0) {
                        context.method_25290(class_10799.field_56883, SEGMENT_INTERMEDIATE, segX, y, 0, 0, drawWidthInter, 9, segmentWidth, 9);
                    }
                }

                if (fillCurr > 0f) {
                    int drawWidthCurr = (int) (segmentWidth * fillCurr);
                    if (drawWidthCurr > 0) {
                        context.method_25290(class_10799.field_56883, SEGMENT_BASE, segX, y, 0, 0, drawWidthCurr, 9, segmentWidth, 9);
                        int colorInt = 0xFFFFFFFF;
                        if ("rainbow".equals(RainbowHealthBarConfig.colorMode)) {
                            float timeHue = 0.0f;
                            int speed = RainbowHealthBarConfig.animationSpeed;
                            if (speed > 0) {
                                // Speed 10 gives a 3000 ms hue cycle and speed 1 gives 30000 ms;
                                // timeHue is the fraction of the current cycle elapsed.
                                long cycleDuration = 30000L / speed;
                                long currentTime = System.currentTimeMillis();
                                timeHue = (float) (currentTime % cycleDuration) / cycleDuration;
                            }
                            // Each segment is offset by 7/90 of the hue wheel, so segments 0 to 9
                            // span hues 0 to 0.7.
                            float indexHue = i * (7f / 90f);
                            float finalHue = (timeHue + indexHue) % 1.0f;
                            colorInt = Color.HSBtoRGB(finalHue, RainbowHealthBarConfig.saturation, RainbowHealthBarConfig.brightness);
                        } else if ("custom".equals(RainbowHealthBarConfig.colorMode)) {
                            colorInt = RainbowHealthBarConfig.customColor;
                        }
                        // "health" mode skips the tint; "custom" uses the configured int, and any
                        // unrecognised mode keeps the white colorInt.
                        if (!"health".equals(RainbowHealthBarConfig.colorMode)) {
                            int r = (colorInt >> 16) & 0xFF;
                            int g = (colorInt >> 8) & 0xFF;
                            int b = colorInt & 0xFF;
                            // Keeps the RGB but sets alpha to 0x96 (150 of 255), so the base
                            // texture shows through the tint.
                            int overlayColor = (0x96 << 24) | (r << 16) | (g << 8) | b;
                            // Each rectangle below starts at a fixed column inside the heart and
                            // is skipped once that column lies beyond the filled width.
                            int rightEdge = segX + drawWidthCurr;
                            // Tint rows of the heart shape, clipped to the filled width
                            if (segX + 1 < rightEdge) context.method_25294(segX + 1, y + 1, Math.min(segX + 8, rightEdge), y + 5, overlayColor);
                            // Narrower rows for the heart's lower half: columns 2–6, then only
                            // column 4.
                            if (segX + 2 < rightEdge) context.method_25294(segX + 2, y + 5, Math.min(segX + 7, rightEdge), y + 7, overlayColor);
                            if (segX + 4 < rightEdge) context.method_25294(segX + 4, y + 7, Math.min(segX + 5, rightEdge), y + 9, overlayColor);
                        }
                        // Highlight goes last, at the same width, so it sits above the tint.
                        context.method_25290(class_10799.field_56883, SEGMENT_HL, segX, y, 0, 0, drawWidthCurr, 9, segmentWidth, 9);
                    }
                }
            }
        }
    }

    public void renderTexts(class_327 textRenderer, class_332 context, class_1657 player, int x, int y) {
        if (!RainbowHealthBarConfig.showHealthText) return;
        // Rounds up to one decimal: 7.23 gives ceil(72.3) = 73, so 7.3. A remaining ".0" is
        // removed below, so 20.0 prints as "20".
        double health = Math.ceil(player.method_6032() * 10) / 10.0;
        float maxHealth = player.method_6063();

        String text = (health + "").replace(".0", "") + "/" + (maxHealth + "").replace(".0", "");

        int width = textRenderer.method_1727(text);
        int drawX = x + RainbowHealthBarConfig.textOffsetX;
        int drawY = y - 4 + RainbowHealthBarConfig.textOffsetY;

        // Right anchoring ends the text at x + textOffsetX: with offset −4 and width 30 it starts
        // at x − 34. Left anchoring starts 4 pixels right of that point.
        if (RainbowHealthBarConfig.anchorTextRight) {
            drawX -= width;
        } else {
            drawX += 4;
        }

        // Forces full alpha, since the configured colour holds only 24 bits of RGB.
        int textColor = RainbowHealthBarConfig.healthTextColor | 0xFF000000;
        context.method_51433(textRenderer, text, drawX, drawY, textColor, true);

        if (player.method_6067() > 0) {
            // Absorption is rounded up to a whole number, so 2.5 prints as "3".
            String absText = (Math.ceil(player.method_6067()) + "").replace(".0", "");
            int iconWidth = 9;

            int absX = x + RainbowHealthBarConfig.textOffsetX;
            int absY = y - 14 + RainbowHealthBarConfig.textOffsetY;

            int textDrawX, iconDrawX;

            // Right-anchored: the text ends at absX and the icon sits 2 pixels left of it.
            // Left-anchored: the icon sits 12 pixels right of absX and the text follows 2 pixels
            // after it.
            if (RainbowHealthBarConfig.anchorTextRight) {
                textDrawX = absX - textRenderer.method_1727(absText);
                iconDrawX = textDrawX - iconWidth - 2;
            } else {
                iconDrawX = absX + 12;
                textDrawX = iconDrawX + iconWidth + 2;
            }

            int goldColor = 0xFFFFD700;
            context.method_51433(textRenderer, absText, textDrawX, absY, goldColor, true);

            if (RainbowHealthBarConfig.showAbsorptionIcon) {
                // The container is drawn first and the absorbing heart over it at the same spot,
                // one pixel above the text row.
                context.method_25290(class_10799.field_56883, HEART_ICON, iconDrawX, absY - 1, 0, 0, iconWidth, 9, iconWidth, 9);
                context.method_25290(class_10799.field_56883, ABS_HEART_ICON, iconDrawX, absY - 1, 0, 0, iconWidth, 9, iconWidth, 9);
            }
        }
    }
}

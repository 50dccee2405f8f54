/*
 * Checks how RainbowHealthBarConfig reads, clamps and rewrites the settings file, writing it
 * through HudTest.settings, which replaces the file and calls load. The expected values show
 * animationSpeed kept within 0 to 10, colours read as hex with or without a leading '#', and an
 * unreadable colour falling back to its default.
 */
package fr.belsara.rainbowhealthbar;

import static fr.belsara.rainbowhealthbar.HudTest.SETTINGS;
import static fr.belsara.rainbowhealthbar.HudTest.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class RainbowHealthBarConfigTest {
    @Test
    void missingFileIsWrittenWithEverySettingAndItsComments() throws Exception {
        // Written first so the file exists for Files.delete, which throws on a missing file.
        settings();
        Files.delete(SETTINGS);
        RainbowHealthBarConfig.load();
        String written = Files.readString(SETTINGS);
        // armorBarYOffset is checked only up to the '=', so its default value is not pinned here.
        for (String line : List.of("anchorTextRight=true", "showAbsorptionIcon=true", "showHealthText=true",
                "textOffsetX=-4", "textOffsetY=5", "armorBarYOffset=", "colorMode=rainbow", "saturation=1.0",
                "brightness=1.0", "animationSpeed=10", "customColor=FF0000", "healthTextColor=FFFFFF",
                "#custom -> Choose customColor")) {
            assertTrue(written.contains(line), line);
        }
    }

    @Test
    void valuesAreReadBackClampedAndRewritten() throws Exception {
        settings("animationSpeed=42", "customColor=#00FF00", "healthTextColor=nothex", "showHealthText=false");
        assertEquals(10, RainbowHealthBarConfig.animationSpeed);
        assertEquals(0x00FF00, RainbowHealthBarConfig.customColor);
        assertEquals(0xFFFFFF, RainbowHealthBarConfig.healthTextColor);
        assertFalse(RainbowHealthBarConfig.showHealthText);
        // The clamped value is written back to the file.
        assertTrue(Files.readString(SETTINGS).contains("animationSpeed=10"));

        settings("animationSpeed=-5");
        assertEquals(0, RainbowHealthBarConfig.animationSpeed);
    }

    @Test
    void malformedNumberLeavesTheRemainingValues() throws Exception {
        // Loads a first set of values so the second load can be seen keeping or replacing them:
        // textOffsetX takes the new 3, colorMode stays custom, and showHealthText still turns
        // false.
        settings("textOffsetX=7", "colorMode=custom");
        settings("textOffsetX=3", "textOffsetY=oops", "colorMode=health", "showHealthText=false");
        assertEquals(3, RainbowHealthBarConfig.textOffsetX);
        assertEquals("custom", RainbowHealthBarConfig.colorMode);
        assertFalse(RainbowHealthBarConfig.showHealthText);
    }
}

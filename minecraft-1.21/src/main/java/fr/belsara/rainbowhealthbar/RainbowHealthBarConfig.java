/*
 * Keeps the display and color settings as public static fields that the renderer reads directly,
 * and syncs them with a properties file in the loader's config directory. load() reads the file if
 * it exists and then calls save(), so the file is created on first run and otherwise rewritten
 * with the current values, the clamped speed and the explanatory comment lines. Each hex color
 * string is kept beside its parsed int: the string goes back to the file unchanged, and the int
 * feeds the drawing code.
 */
package fr.belsara.rainbowhealthbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public class RainbowHealthBarConfig {
    /**
     * The file name is the mod id plus ".properties", resolved against the loader's config
     * directory.
     */
    private static final File CONFIG_FILE = FabricLoader.getInstance().getConfigDir()
            .resolve(RainbowHealthBar.MOD_ID + ".properties").toFile();

    // --- Display Settings ---
    public static boolean anchorTextRight = true;
    public static boolean showAbsorptionIcon = true;
    public static boolean showHealthText = true;
    /**
     * Both offsets are added to the anchor point computed in renderTexts, for the health line and
     * the absorption line alike.
     */
    public static int textOffsetX = -4;
    public static int textOffsetY = 5;
    /**
     * The armor row hook subtracts 10 and then adds this value, so 10 leaves the armor row at its
     * base position.
     */
    public static int armorBarYOffset = 10;

    // --- RGB Settings ---
    // Modes: "rainbow" (default), "custom", "health" (texture only)
    public static String colorMode = "rainbow";

    // Rainbow Settings
    public static float saturation = 1.0f; // 0.0 to 1.0 (Lower = more pastel/white, Higher = more neon)
    public static float brightness = 1.0f; // 0.0 to 1.0 (Lower = dark, Higher = bright)
    /**
     * Divides a 30000 ms hue cycle, so 10 gives a 3 second loop and 0 freezes the hue.
     */
    public static int animationSpeed = 10; // 0 = static, 1 = slow, 10 = fast

    // Custom Color Settings (Stored as Hex String "#FF0000" for config, int for math)
    public static String customColorHex = "FF0000";
    public static String healthTextColorHex = "FFFFFF";
    /**
     * Ints used for drawing, derived from the hex strings by parseHex whenever load reads the
     * file.
     */
    public static int customColor = 0xFF0000;
    public static int healthTextColor = 0xFFFFFF;

    public static void load() {
        Properties props = new Properties();
        if (CONFIG_FILE.exists()) {
            try (FileInputStream in = new FileInputStream(CONFIG_FILE)) {
                props.load(in);
                // Boolean.parseBoolean yields false for any text other than "true" (case ignored),
                // so a typo turns a flag off rather than failing.
                anchorTextRight = Boolean.parseBoolean(props.getProperty("anchorTextRight", "true"));
                showAbsorptionIcon = Boolean.parseBoolean(props.getProperty("showAbsorptionIcon", "true"));
                showHealthText = Boolean.parseBoolean(props.getProperty("showHealthText", "true"));

                // One malformed number ends this block early: fields assigned before it keep their
                // new values, later ones keep their old values, and save() then writes that mix
                // back.
                try {
                    textOffsetX = Integer.parseInt(props.getProperty("textOffsetX", "-4"));
                    textOffsetY = Integer.parseInt(props.getProperty("textOffsetY", "5"));
                    armorBarYOffset = Integer.parseInt(props.getProperty("armorBarYOffset", "5"));

                    // Color mode settings
                    colorMode = props.getProperty("colorMode", "rainbow");
                    saturation = Float.parseFloat(props.getProperty("saturation", "1.0"));
                    brightness = Float.parseFloat(props.getProperty("brightness", "1.0"));

                    int speed = Integer.parseInt(props.getProperty("animationSpeed", "10"));
                    // Out-of-range speeds are clamped, for example 15 becomes 10 and -3 becomes 0.
                    animationSpeed = Math.max(0, Math.min(10, speed)); // Clamp to 0-10

                    // Custom color settings
                    customColorHex = props.getProperty("customColor", "FF0000");
                    customColor = parseHex(customColorHex, 0xFF0000);

                    healthTextColorHex = props.getProperty("healthTextColor", "FFFFFF");
                    healthTextColor = parseHex(healthTextColorHex, 0xFFFFFF);

                } catch (NumberFormatException ignored) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Saving after loading rewrites the file in the fixed layout below, normalising values
        // such as the clamped speed.
        save();
    }

    public static void save() {
        // FileWriter without append truncates the file, so the whole configuration is rewritten on
        // every save.
        try (PrintWriter writer = new PrintWriter(new FileWriter(CONFIG_FILE))) {
            writer.println("#Rainbow Health Bar Configuration");
            // Adds a comment line stamped with the current time of the save.
            writer.println("#" + new Date());
            writer.println();

            writer.println("anchorTextRight=" + anchorTextRight);
            writer.println("#Sets the anchor point of the health indicator text");
            writer.println();

            writer.println("showAbsorptionIcon=" + showAbsorptionIcon);
            writer.println("showHealthText=" + showHealthText);
            writer.println("textOffsetX=" + textOffsetX);
            writer.println("textOffsetY=" + textOffsetY);
            writer.println();

            writer.println("# Armor Bar Adjustment");
            writer.println("armorBarYOffset=" + armorBarYOffset);
            writer.println("# Positive values move Armor DOWN, Negative values move Armor UP");
            writer.println();

            writer.println("# Color Settings");
            writer.println("colorMode=" + colorMode);
            writer.println("saturation=" + saturation);
            writer.println("brightness=" + brightness);
            writer.println("animationSpeed=" + animationSpeed);
            writer.println("#Speed: 0 = static, 1 = slow, 10 = fast (default)");
            writer.println("customColor=" + customColorHex);
            writer.println("healthTextColor=" + healthTextColorHex);
            writer.println();

            writer.println("#Color Modes");
            writer.println("#rainbow -> Rainbow animation (choose saturation/brightness/speed)");
            writer.println("#custom -> Choose customColor, applied to all hearts (Hex color code)");
            writer.println("#health -> Disable the color overlay completely (default segment_base.png texture)");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips every '#' and surrounding whitespace before parsing base 16, so "#FF8800" and "
     * FF8800 " both give 0xFF8800, and "red" falls back to def.
     */
    private static int parseHex(String hex, int def) {
        try {
            // Handle Hex strings like "#FFFFFF" or "FFFFFF"
            String clean = hex.replace("#", "").trim();
            // Integer.parseInt rejects values above 7FFFFFFF, so an eight-digit string such as
            // "FFFFFFFF" also falls back to def.
            return Integer.parseInt(clean, 16);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

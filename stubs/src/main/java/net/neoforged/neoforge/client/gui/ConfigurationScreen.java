// Stand-in for NeoForge's ConfigurationScreen (stubs/): nothing is drawn; when shown it prints the mod's
// config entries table by table, each with its label from the mod's en_us.json and its current value.
package net.neoforged.neoforge.client.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {

    private final ModContainer mod;

    /**
     * The parent screen is ignored in this stub, whereas NeoForge's screen keeps it and goes back
     * to it when closed.
     */
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super("Configuration of " + mod.getModId());
        this.mod = mod;
    }

    @Override
    public void init() {
        JsonObject language = language();
        StringBuilder text = new StringBuilder();
        for (ModConfig config : mod.getConfigs()) {
            for (ModConfigSpec.Entry entry : config.getSpec().entries()) {
                String indent = "  ".repeat(entry.path().size() - 1);
                String label = language.has(entry.translation())
                        ? language.get(entry.translation()).getAsString()
                        : entry.translation();
                if (entry.value() == null) {
                    text.append(indent).append('[').append(label).append("]\n");
                } else {
                    Object value = entry.value().get();
                    text.append(indent).append("  ").append(label).append(": ")
                            .append(value instanceof String string ? '"' + string + '"' : value)
                            .append(entry.gameRestart() ? " (needs a restart)" : "").append('\n');
                }
            }
        }
        System.out.print(text);
    }

    /**
     * Labels come only from the mod's en_us.json on the class path in this stub, whereas NeoForge
     * resolves translation keys through the game's current language.
     */
    private JsonObject language() {
        String path = "assets/" + mod.getModId() + "/lang/en_us.json";
        try (InputStream input = ConfigurationScreen.class.getClassLoader().getResourceAsStream(path)) {
            return input == null
                    ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            return new JsonObject();
        }
    }
}

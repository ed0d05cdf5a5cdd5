// Stand-in for Minecraft 1.20.1's ServerAdvancementManager: the advancements found in the loaded data
// (data/<namespace>/advancements/<path>.json on the class path, read when first asked for).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    /** getAdvancement: null when no such advancement is loaded */
    @Nullable public synchronized Advancement m_136041_(ResourceLocation id) {
        if (advancements.containsKey(id)) return advancements.get(id);
        Advancement found = null;
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                found = new Advancement(id, json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : java.util.Set.of());
            }
        } catch (Exception e) {
            found = null;
        }
        // Misses and read errors stay cached as null; Minecraft loads all advancements at reload.
        advancements.put(id, found);
        return found;
    }
}

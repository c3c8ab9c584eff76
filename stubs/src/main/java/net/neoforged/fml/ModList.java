// Stand-in for NeoForge's ModList (stubs/): minecraft, neoforge and every mod found on the class path.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.SharedConstants;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.launcher.ModFile;

public final class ModList {

    private static ModList instance;

    private final List<ModContainer> mods = new ArrayList<>();

    private ModList() {
        mods.add(new ModContainer("minecraft", SharedConstants.getCurrentVersion().getName()));
        mods.add(new ModContainer("neoforge", FMLLoader.NEOFORGE_VERSION));
        for (ModFile file : ModFile.discover(ModList.class.getClassLoader())) {
            file.mods().forEach((modId, version) -> mods.add(new ModContainer(modId, version)));
        }
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public int size() {
        return mods.size();
    }

    /**
     * Gives the containers themselves, whereas NeoForge's ModList.getMods gives the mods' IModInfo
     * list.
     */
    public List<ModContainer> getMods() {
        return mods;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }
}

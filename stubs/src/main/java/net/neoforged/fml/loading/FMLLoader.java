// Stand-in for NeoForge's FMLLoader (stubs/): the versions of the loader that hosts the mods.
package net.neoforged.fml.loading;

public final class FMLLoader {

    public static final String NEOFORGE_VERSION = "21.1.77";
    private static final VersionInfo VERSION_INFO = new VersionInfo(NEOFORGE_VERSION);

    private FMLLoader() {
    }

    public static VersionInfo versionInfo() {
        return VERSION_INFO;
    }

    public record VersionInfo(String neoForgeVersion) {
    }
}

package io.github.dormerex.customtitleicon.title;

import java.util.Optional;
import java.util.function.Function;

/**
 * The values {@link TitleTemplate} can insert.
 *
 * @param modVersions a mod's version for {modversion:{modid}}, empty when the mod is missing
 */
public record TitleVariables(
    String packName,
    String packVersion,
    String minecraftVersion,
    String neoForgeVersion,
    int modCount,
    String username,
    String world,
    String server,
    String address,
    Function<String, Optional<String>> modVersions
) {
    public static final String MOD_VERSION = "modversion";

    /** Empty means the placeholder stays in the title as written. */
    public Optional<String> resolve(Placeholder placeholder) {
        if (placeholder.name().equals(MOD_VERSION)) {
            // {modversion} without a mod id has nothing to look up and stays as written.
            return placeholder.hasArgument() ? this.modVersions.apply(placeholder.argument()) : Optional.empty();
        }

        // Every other variable takes no argument, so {world:x} stays as written even though
        // {world} is known.
        if (placeholder.hasArgument()) {
            return Optional.empty();
        }

        // Unknown names and null fields both give empty, so the placeholder stays unchanged.
        return Optional.ofNullable(switch (placeholder.name()) {
            case "packname" -> this.packName;
            case "packversion" -> this.packVersion;
            case "mcversion" -> this.minecraftVersion;
            case "neoforge" -> this.neoForgeVersion;
            case "modcount" -> Integer.toString(this.modCount);
            case "username" -> this.username;
            case "world" -> this.world;
            case "server" -> this.server;
            case "address" -> this.address;
            default -> null;
        });
    }
}

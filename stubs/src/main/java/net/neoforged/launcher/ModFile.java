// Part of the stand-in host (stubs/), not of NeoForge: a mod file found on the class path through its
// META-INF/neoforge.mods.toml, with its mods (id and version) and the mixin configs it lists.
package net.neoforged.launcher;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * @param root the URL text the file's classes and resources start with, such as jar:file:/mod.jar!/
 */
public record ModFile(String root, Map<String, String> mods, List<String> mixinConfigs) {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public static List<ModFile> discover(ClassLoader loader) {
        List<ModFile> files = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                CommentedConfig toml;
                try (InputStream input = url.openStream()) {
                    toml = TomlFormat.instance().createParser().parse(input);
                }
                Map<String, String> mods = new LinkedHashMap<>();
                for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
                    mods.put(mod.get("modId"), mod.getOrElse("version", "0"));
                }
                List<String> mixins = toml.<List<Config>>getOrElse("mixins", List.of()).stream()
                        .map(mixin -> mixin.<String>get("config"))
                        .toList();
                String text = url.toString();
                files.add(new ModFile(text.substring(0, text.length() - MODS_TOML.length()), mods, mixins));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    /** The names of this file's classes whose bytes hold {@code descriptor}, such as an annotation's. */
    public List<String> annotatedClasses(String descriptor) {
        boolean jar = root.startsWith("jar:");
        try (FileSystem fileSystem = jar
                ? FileSystems.newFileSystem(Path.of(URI.create(root.substring("jar:".length(), root.length() - 2))))
                : null) {
            Path top = jar ? fileSystem.getPath("/") : Path.of(URI.create(root));
            List<String> classes = new ArrayList<>();
            try (Stream<Path> paths = Files.walk(top)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    String name = top.relativize(path).toString();
                    if (name.endsWith(".class")
                            && new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains(descriptor)) {
                        classes.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

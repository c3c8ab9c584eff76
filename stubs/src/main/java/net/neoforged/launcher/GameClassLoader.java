// Part of the stand-in host (stubs/): loads the game's and the mods' classes itself, child-first, passing
// their bytes through the Mixin transformer; everything else (the JDK, libraries, Mixin, ASM, this
// launcher) comes from the parent.
package net.neoforged.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    private final List<String> roots;
    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, List<String> roots, IMixinTransformer transformer) {
        super("game", parent);
        this.roots = roots;
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL resource = name.startsWith(Launcher.class.getPackageName() + ".") ? null : getParent().getResource(path);
        if (resource == null || roots.stream().noneMatch(resource.toString()::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try (InputStream input = resource.openStream()) {
                    bytes = transformer.transformClassBytes(name, name, input.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}

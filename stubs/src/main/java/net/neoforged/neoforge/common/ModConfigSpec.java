// Stand-in for NeoForge's ModConfigSpec (stubs/): the builder's tables, comments, defaults and checks, and
// the TOML file (night-config) read, corrected and rewritten against them.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public final class ModConfigSpec {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<Entry> entries;

    private ModConfigSpec(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** Tables and values in the order they were defined. */
    public List<Entry> entries() {
        return entries;
    }

    /**
     * Reads the file into the values. A missing file, or a value that is missing, of the wrong type or refused by
     * its check, is set to its default and the whole file is written again with every comment.
     *
     * @return the file's text after loading
     */
    public synchronized String load(Path file) throws IOException {
        String loaded = Files.exists(file) ? Files.readString(file) : null;
        CommentedConfig read = loaded == null ? null : TomlFormat.instance().createParser().parse(loaded);
        boolean rewrite = read == null;
        for (Entry entry : entries) {
            if (entry.value() != null) {
                Object raw = read == null ? null : read.get(entry.path());
                if (!entry.value().load(raw)) {
                    rewrite = true;
                    if (read != null) {
                        LOGGER.warn("Config value {} in {} was {}, set to its default {}",
                                String.join(".", entry.path()), file, raw, entry.value().getDefault());
                    }
                }
            }
        }
        if (!rewrite) {
            return loaded;
        }
        CommentedConfig written = TomlFormat.newConfig(LinkedHashMap::new);
        for (Entry entry : entries) {
            written.set(entry.path(), entry.value() == null ? written.createSubConfig() : entry.value().get());
            written.setComment(entry.path(), entry.comment());
        }
        String text = TomlFormat.instance().createWriter().writeToString(written);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return text;
    }

    /** A table (value null) or a value, with its comment, translation key and whether it needs a restart. */
    public record Entry(List<String> path, String comment, String translation, boolean gameRestart,
            ConfigValue<?> value) {
    }

    public static final class Builder {

        private final List<Entry> entries = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;
        private String translation;
        private boolean gameRestart;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder gameRestart() {
            gameRestart = true;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            add(null, null, null);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, defaultValue.getClass()::isInstance);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(name, new ConfigValue<>(defaultValue, validator), null);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue), null);
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptable) {
            String allowed = acceptable.stream().map(String::valueOf).collect(Collectors.joining(", "));
            return add(name, new ConfigValue<>(defaultValue, acceptable::contains), "Allowed Values: " + allowed);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(entries);
        }

        private <V extends ConfigValue<?>> V add(String name, V value, String note) {
            List<String> entryPath = new ArrayList<>(path);
            if (name != null) {
                entryPath.add(name);
            }
            String text = note == null ? comment : comment == null ? note : comment + "\n" + note;
            entries.add(new Entry(List.copyOf(entryPath), text, translation, gameRestart, value));
            comment = null;
            translation = null;
            gameRestart = false;
            return value;
        }
    }

    public static class ConfigValue<T> {

        private final T defaultValue;
        private final Predicate<Object> validator;
        private volatile T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Before load runs, this stub returns the default value, whereas NeoForge's get throws
         * IllegalStateException until the config is loaded.
         */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Takes the raw value when it passes the check, else the default; returns whether it passed. */
        @SuppressWarnings("unchecked")
        boolean load(Object raw) {
            boolean valid = raw != null && validator.test(raw);
            value = valid ? (T) raw : defaultValue;
            return valid;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, Boolean.class::isInstance);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            // A number outside min and max is replaced by the default in this stub, whereas
            // NeoForge corrects it to the nearest bound.
            super(defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max);
        }
    }
}

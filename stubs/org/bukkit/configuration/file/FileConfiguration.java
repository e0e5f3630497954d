// Stand-in for Bukkit's FileConfiguration: config.yml over the plug-in's defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Path file;
	private final Map<String, Object> defaults;
	private Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(Path file, InputStream defaults) throws IOException {
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		if (Files.exists(file)) {
			values = new Yaml().load(Files.readString(file));
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	// A dotted path walks the sections; a key that the file lacks comes from the defaults.
	private Object get(String path) {
		Object value = values, fallback = defaults;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> m ? m.get(key) : null;
			fallback = fallback instanceof Map<?, ?> m ? m.get(key) : null;
		}
		return value != null ? value : fallback;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object old = into.putIfAbsent(e.getKey(), e.getValue());
			if (old instanceof Map && e.getValue() instanceof Map) {
				merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
			}
		}
	}

	/**
	 * Unlike Bukkit's save(File), this takes no target and writes to the path given at
	 * construction.
	 */
	public void save() throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		Files.createDirectories(file.getParent());
		Files.writeString(file, new Yaml().dumpAsMap(values));
	}
}

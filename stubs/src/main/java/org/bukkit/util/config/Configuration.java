// Stand-in for the game server's YAML Configuration: nested sections addressed by dotted paths.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public Configuration(File file) {
		this.file = file;
	}

	@SuppressWarnings("unchecked")
	public void load() {
		try (Reader in = new FileReader(file)) {
			Object data = new Yaml().load(in);
			root = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
		} catch (IOException e) {
			root = new LinkedHashMap<>();
		}
	}

	public boolean save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// The server's Configuration creates missing parent folders before it writes; this stub
		// doesn't, so when the plugin folder is missing, save returns false.
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// a plain value that stands in the way of a deeper path is replaced by a section
	@SuppressWarnings("unchecked")
	public void setProperty(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public void set(String path, Object value) {
		setProperty(path, value);
	}

	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\."))
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return node;
	}

	// a missing path gets the default put in place
	private Object get(String path, Object def) {
		Object value = get(path);
		if (value == null)
			setProperty(path, def);
		return value == null ? def : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public double getDouble(String path, double def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	// the child key names of a section, in file order; null where no section stands
	public List<String> getKeys(String path) {
		Object value = get(path);
		if (!(value instanceof Map))
			return null;
		List<String> keys = new ArrayList<>();
		for (Object key : ((Map<?, ?>) value).keySet())
			keys.add(key.toString());
		return keys;
	}
}

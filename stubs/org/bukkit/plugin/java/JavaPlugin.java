// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private String name;
	private FileConfiguration config;

	/**
	 * Server.main calls this in place of Bukkit's loader, and the config is read here rather than
	 * on the first getConfig.
	 */
	public void init(String name) throws IOException {
		this.name = name;
		config = new FileConfiguration(Path.of("plugins", name, "config.yml"), getClass().getResourceAsStream("/config.yml"));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save();
		} catch (IOException e) {
			getLogger().severe(e.toString());
		}
	}
}

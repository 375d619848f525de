// Stand-in for the game server's JavaPlugin; its config is plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.util.config.Configuration;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private Configuration config;

	// called by the host before onEnable
	public final void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	// loaded on the first call and kept
	public Configuration getConfig() {
		if (config == null) {
			// The server's JavaPlugin also takes defaults from the config.yml bundled in the
			// plugin jar; this stub loads the file alone, with no defaults.
			config = new Configuration(new File("plugins" + File.separator + description.getName(), "config.yml"));
			config.load();
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}
}

// Stand-in for the game server, with a console that does the host's part (see README.md): worlds,
// players and plug-ins in memory, driven by lines read from standard input.
package org.bukkit;

import com.nijikokun.bukkit.Permissions.Permissions;
import com.wimbli.WorldBorder.WorldBorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, String> usages = new HashMap<>();
	private final CommandSender console = message -> System.out.println("[console] " + message);
	private Permissions permissions;
	private WorldBorder worldBorder;
	private JavaPlugin plugin;

	// arguments: [--permissions] [--worldborder] WORLD...
	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.run(line);
		server.stop();
	}

	/**
	 * Plugins are created and enabled here in argument order, the plugin.yml main class last,
	 * whereas Bukkit loads plugin jars from the plugins folder.
	 */
	@SuppressWarnings("unchecked")
	public Server(String... args) throws ReflectiveOperationException {
		new File("plugins").mkdir();
		for (String arg : args)
			if (arg.equals("--permissions"))
				enable(permissions = new Permissions(), "Permissions", "stand-in");
			else if (arg.equals("--worldborder"))
				enable(worldBorder = new WorldBorder(), "WorldBorder", "stand-in");
			else
				worlds.put(arg, new World(arg));
		// the plug-in that plugin.yml on the class path names
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet())
			usages.put(command.getKey(), String.valueOf(command.getValue().get("usage")));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		enable(plugin, (String) yml.get("name"), String.valueOf(yml.get("version")));
	}

	private void enable(JavaPlugin p, String name, String version) {
		p.initialize(this, new PluginDescriptionFile(name, version));
		pluginManager.addPlugin(p);
		plugins.add(p);
		p.onEnable();
	}

	public void stop() {
		for (JavaPlugin p : plugins)
			p.onDisable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	// runs one console line
	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "join" -> players.put(w[1], new Player(w[1], at(getWorld(w[2]), w, 3)));
			case "op" -> players.get(w[1]).setOp(true);
			case "perm" -> permissions.getHandler().grant(w[1], w[2]);
			case "border" -> worldBorder.setBorder(w[1], Double.parseDouble(w[2]));
			case "move" -> {
				Player p = players.get(w[1]);
				PlayerMoveEvent move = new PlayerMoveEvent(p, p.getLocation(), at(p.getWorld(), w, 2));
				pluginManager.callEvent(move);
				p.teleport(move.getTo());
				Location l = p.getLocation();
				System.out.println(p.getName() + " at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
			}
			case "fall" -> {
				EntityDamageEvent damage = new EntityDamageEvent(players.get(w[1]), EntityDamageEvent.DamageCause.FALL);
				pluginManager.callEvent(damage);
				System.out.println(w[1] + " fall damage" + (damage.isCancelled() ? " cancelled" : ""));
			}
			case "setblock" -> block(getWorld(w[1]), w, 2).setTypeId(Integer.parseInt(w[5]));
			case "block" -> System.out.println(w[1] + " " + w[2] + " " + w[3] + " " + w[4] + ": " + block(getWorld(w[1]), w, 2).getTypeId());
			case "break" -> {
				Player p = players.get(w[1]);
				BlockBreakEvent blockBreak = new BlockBreakEvent(block(p.getWorld(), w, 2));
				pluginManager.callEvent(blockBreak);
				if (!blockBreak.isCancelled())
					blockBreak.getBlock().setTypeId(0);
			}
			default -> {
				if (w[0].startsWith("/"))
					command(console, w, 0);
				else if (w.length > 1 && w[1].startsWith("/"))
					command(players.get(w[0]), w, 1);
				else if (!w[0].isEmpty())
					System.out.println("Unknown line: " + line);
			}
			}
		} catch (RuntimeException e) {
			System.out.println("Error: " + e);
		}
	}

	// where onCommand returns false, the usage from plugin.yml is printed
	private void command(CommandSender sender, String[] w, int i) {
		String label = w[i].substring(1);
		if (!usages.containsKey(label))
			System.out.println("Unknown command: " + label);
		else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, i + 1, w.length)))
			sender.sendMessage(usages.get(label));
	}

	private static Location at(World world, String[] w, int i) {
		return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]), 0, 0);
	}

	private static Block block(World world, String[] w, int i) {
		return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
	}
}

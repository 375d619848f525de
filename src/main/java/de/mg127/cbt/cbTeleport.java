/*
 * Bukkit plugin class that ties the teleport feature together. onEnable checks for the Permissions
 * plugin, registers the move, block-break and damage listeners, has Config load config.yml into
 * the shared settings s1 and connection table c1, and then looks for the WorldBorder plugin.
 * onCommand serves /cbtp: reload rebuilds s1 and c1, add writes new single or two-sided
 * connections to the configuration and reloads it, and no arguments lists the loaded connections.
 * Each rebuild follows the same order: raise reloading, erase generated blocks through the old s1,
 * replace s1, let loadkeys build a new c1, then clear reloading.
 */
package de.mg127.cbt;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;
import com.wimbli.WorldBorder.WorldBorder;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class cbTeleport extends JavaPlugin {
	//declare config and connect
	public settings s1 = new settings();
	/**
	 * Null until Config.loadkeys builds it; add reads its current length to number new keys before
	 * clearing it.
	 */
	public connections c1;
	//declare logger
	public Logger log = Logger.getLogger("Minecraft");
	//declare permissions
	public PermissionHandler permissionHandler;
	//worldborder stuff
	public WorldBorder borderHandler;
	/**
	 * True when the WorldBorder plugin was found, set once in onEnable.
	 */
	public boolean worldborder; 
	//cbTeleport stuff
	public boolean enabled;
	/**
	 * debug is filled from settings.debug by loadkeys; usedefault switches checkPermissions to op
	 * checks; reloading is true while s1 and c1 are being rebuilt.
	 */
	public boolean debug = false;
	public boolean usedefault = false;
	public boolean reloading = false;
	//create Listeners
	private final cbTeleportPlayerListener playerListener = new cbTeleportPlayerListener(
			this);//player moves
	private final cbTeleportEntityListener entityListener = new cbTeleportEntityListener(
			this);//player falls
	private final cbTeleportBlockListener blockListener = new cbTeleportBlockListener(
			this);//block destroyed
	//create Config object
	Config config = new Config(this);

	//start plugin
	public void onEnable() {
		//setup Permissions
		setupPermissions();
		// setup plugin manager
		PluginManager pm = this.getServer().getPluginManager();

		// Register our events
		pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener,
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener,
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.ENTITY_DAMAGE, entityListener,
				Event.Priority.Normal, this);
		//load configfile
		config.configCheck();
		// The config has been loaded by this point; WorldBorder detection only sets borderHandler
		// and this flag.
		worldborder = checkWorldBorder();
		// Get and display the version number
		log.info("[cbtp]: v+"
				+ pm.getPlugin("cbTeleport").getDescription().getVersion()
				+ " enabled!");
	}

	//disable plugin
	public void onDisable() {
		//remove generated Blocks
		s1.eraseallBlocks();
		//drop settings and connections
		s1 = null;
		// s1 must still be set when eraseallBlocks runs above, so it is cleared only after the
		// blocks are removed.
		c1 = null;
	}

	//look for worldborder plugin
	private boolean checkWorldBorder() {
		// getPlugin returns null when no plugin of that name is loaded; a found plugin is cast to
		// WorldBorder and kept for later calls.
		Plugin borderPlugin = this.getServer().getPluginManager().getPlugin(
				"WorldBorder");

		if (borderPlugin != null) {
			borderHandler = ((WorldBorder) borderPlugin);
			log.info("[cbtp]: WorldBorder detected, using Borders.");
			return true;
		} else {
			log.info("[cbtp]: WorldBorder not detected.");
			return false;
		}
	}

	// load permissions system
	private void setupPermissions() {
		Plugin permissionsPlugin = this.getServer().getPluginManager()
				.getPlugin("Permissions");
		// without Permissions, fall back to op checks
		if (this.permissionHandler == null) {
			// Runs only while no handler is set, and needs both the plugin and a version string in
			// its description; otherwise usedefault makes checkPermissions fall back to op status.
			if (permissionsPlugin != null
					&& permissionsPlugin.getDescription().getVersion() != null) {
				this.permissionHandler = ((Permissions) permissionsPlugin)
						.getHandler();
				log.info("[cbtp]: Using Permissions.");
			} else {
				log.info("[cbtp]: Permissions not detected, defaulting to everyone");
				usedefault = true;
			}
		}
	}

	// handle /cbtp commands
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		try {
			// Returning false lets Bukkit show the command's usage text.
			if (!cmd.getName().equalsIgnoreCase("cbtp")) {
				return false;
			}
			/*
			 * reload
			 */
			//with arguments
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (this.checkPermissions((Player) sender, true)) {
						reloading = true;
						
						// c1 is dropped before the blocks are erased and s1 is replaced; loadkeys
						// then builds a new c1 from the file into the fresh settings object.
						this.c1 = null;
						s1.eraseallBlocks();
						this.s1 = null;
						//generate new classes
						this.s1 = new settings();
						config.loadkeys();
						reloading = false;
						sender.sendMessage(ChatColor.YELLOW
								+ "[cbtp]: config reloaded.");
					}
				}
				/*
				 * add
				 */
				if (args[0].equalsIgnoreCase("add")) {

					// false here means only cbtp.admin holders, or ops when Permissions is absent,
					// can add connections.
					if (this.checkPermissions((Player) sender, false)) {
						// Valid forms: add w1 w2, add w1 w2 dm, add dl w1 w2 and add dl w1 w2 dm;
						// anything shorter or longer gets the usage line.
						if (args.length < 3 || args.length > 5) {
							sender
									.sendMessage(ChatColor.YELLOW
											+ "[cbtp]: //cbtp add (dl) (c:)[world] (c:)[world] (dm)");
							return true;
						}
						// dl needs both world arguments, so args.length must be 4 or 5; add dl
						// with only one world falls through to the usage message below.
						if (args[1].equalsIgnoreCase("dl") && args.length > 3) {
							boolean cobw1 = false;
							boolean cobw2 = false;
							double dm = 1d;
							// A "c:" anywhere in the argument marks the ceiling side, and
							// substring(2) drops the first two characters, e.g. "c:sky" gives
							// world "sky" and side "ceiling".
							if (args[2].contains("c:"))
								cobw1 = true;
							if (args[3].contains("c:"))
								cobw2 = true;
							String cobw1s;
							String cobw2s;
							String world1;
							String world2;
							if (cobw1) {
								cobw1s = "ceiling";
								world1 = args[2].substring(2);
							} else {
								cobw1s = "bottom";
								world1 = args[2];
							}
							if (cobw2) {
								cobw2s = "ceiling";
								world2 = args[3].substring(2);
							} else {
								cobw2s = "bottom";
								world2 = args[3];
							}
							// loadkeys treats a two-sided key as the bottom world and its dest as
							// the ceiling world. The key is therefore the bottom-side world,
							// swapped with 1/dm when only the first world is ceiling. When both worlds are
							// on the same side, two single connections are written instead.
							boolean dl = false;
							boolean inverse = false;
							if (cobw2 && !cobw1)
								dl = true;
							if (cobw1 && !cobw2)
								inverse = true;
							if (args.length == 5) { 
								// A non-numeric dm makes Double.valueOf throw
								// NumberFormatException, which the outer catch logs before
								// returning false.
								dm = Double.valueOf(args[4]);
								// Zero is rejected before 1/dm is taken below; the threshold here
								// is 1e-5, while loadkeys warns below 1e-6.
								if (dm < 0.00001 && dm > -0.00001) {
									sender
											.sendMessage(ChatColor.YELLOW
													+ "[cbtp]: //cbtp add (dl) (c:)[world] (c:)[world] (dm)");
									sender
											.sendMessage(ChatColor.YELLOW
													+ "[cbtp]: Distancemodifier is near zero!");
									return true;
								}
							}
							reloading = true;
							s1.eraseallBlocks();
							s1 = null;
							this.s1 = new settings();
							//add connection to list
							if (dl) {
								getConfig().set(
										"twoSidedConnections." + world1
												+ ".dest", world2);
								getConfig().set(
										"twoSidedConnections." + world1
												+ ".dm", dm);
								sender.sendMessage(ChatColor.YELLOW
										+ "[cbtp]: "
										+ "adding a double connection.");
							} else if (inverse) {
								// Example: add dl c:sky ground 2 writes twoSidedConnections.ground
								// with dest sky and dm 0.5, so loadkeys builds ground to sky with
								// 0.5 and sky to ground with 2.
								getConfig().set(
										"twoSidedConnections." + world2
												+ ".dest", world1);
								getConfig().set(
										"twoSidedConnections." + world2
												+ ".dm", 1d / dm);
								sender.sendMessage(ChatColor.YELLOW
										+ "[cbtp]: "
										+ "adding a double connection.");
							} else {
								//reverse
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 1)
												+ ".from.world", world1);
								// Both entries are numbered from the current connection count,
								// e.g. 4 loaded connections give keys dcs_5 and dcs_6; c1 must
								// still be set while these keys are built.
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 1)
												+ ".from.cob", cobw1s);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 1)
												+ ".to.world", world2);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 1)
												+ ".to.cob", cobw2s);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 1)
												+ ".dm", dm);
								//inverse connect
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 2)
												+ ".from.world", world2);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 2)
												+ ".from.cob", cobw2s);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 2)
												+ ".to.world", world1);
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 2)
												+ ".to.cob", cobw1s);
								// The reverse entry swaps worlds and sides and uses 1/dm, so the
								// trip back scales distance by the reciprocal of the forward dm.
								getConfig().set(
										"singleConnections.dcs_"
												+ (c1.connection.length + 2)
												+ ".dm", (1d / dm));
								sender.sendMessage(ChatColor.YELLOW
										+ "[cbtp]: adding two single connections.");
							}
							// Cleared only after the key numbers above have been computed from its
							// length; loadkeys replaces it once the saved file is read back.
							this.c1 = null;
							//write data to config and reload it
							saveConfig();
							// saveConfig writes the values set through getConfig before loadkeys
							// rereads the file through Config.
							config.loadkeys();
							reloading = false;
							return true;
						}
						// Reached only by add dl with a single world, since longer dl commands
						// returned above.
						if (args[1].equalsIgnoreCase("dl")) {
							sender
									.sendMessage(ChatColor.YELLOW
											+ "[cbtp]: //cbtp add (dl) (c:)[world] (c:)[world] (dm)");
							return true;
						}
						//single connection
						boolean cobw1 = false;
						boolean cobw2 = false;
						double dm = 1d;
						// Without dl, args[1] and args[2] are the worlds and args[3], when
						// present, is dm.
						if (args[1].contains("c:"))
							cobw1 = true;
						if (args[2].contains("c:"))
							cobw2 = true;
						String cobw1s;
						String cobw2s;
						String world1;
						String world2;
						if (cobw1) {
							cobw1s = "ceiling";
							world1 = args[1].substring(2);
						} else {
							cobw1s = "bottom";
							world1 = args[1];
						}
						if (cobw2) {
							cobw2s = "ceiling";
							world2 = args[2].substring(2);
						} else {
							cobw2s = "bottom";
							world2 = args[2];
						}
						if (args.length == 4) {
							dm = Double.valueOf(args[3]);
							if (dm < 0.00001 && dm > -0.00001) {
								sender
										.sendMessage(ChatColor.YELLOW
												+ "[cbtp]: //cbtp add (dl) (c:)[world] (c:)[world] (dm)");
								sender
										.sendMessage(ChatColor.YELLOW
												+ "[cbtp]: Distancemodifier is near zero!");
								return true;
							}
						}
						reloading = true;
						s1.eraseallBlocks();
						s1 = null;
						this.s1 = new settings();
						//add connection to list
							getConfig().set(
									"singleConnections.scs_"
											+ (c1.connection.length + 1)
											+ ".from.world", world1);
							// The scs_ key is one past the current connection count, so each
							// single add gets the next number, e.g. scs_5 after four connections.
							getConfig().set(
									"singleConnections.scs_"
											+ (c1.connection.length + 1)
											+ ".from.cob", cobw1s);
							getConfig().set(
									"singleConnections.scs_"
											+ (c1.connection.length + 1)
											+ ".to.world", world2);
							getConfig().set(
									"singleConnections.scs_"
											+ (c1.connection.length + 1)
											+ ".to.cob", cobw2s);
							getConfig().set(
									"singleConnections.scs_"
											+ (c1.connection.length + 1)
											+ ".dm", dm);
							sender.sendMessage(ChatColor.YELLOW
									+ "[cbtp]: adding a single connection.");
						//write data to config and reload it
						this.c1 = null;
						// Same order as the dl path: c1 is cleared after its length has been used,
						// then the file is saved and reloaded.
						saveConfig();
						
						config.loadkeys();
						reloading = false;
						return true;
					}
				}
				// Any other first argument, and a finished reload, end here with no further
				// output.
				return true;
			}
			//no arguments: list connections
			if (c1.connection.length != 0) {
				// Numbered from 1 for display; cob flags show as ceiling or bottom, and the type
				// flags as b when true and a when false.
				for (int i = 0; i < c1.connection.length; i++) {
					String cob1;
					String cob2;
					String aob1;
					String aob2;
					if (c1.connection[i].cobW1)
						cob1 = "ceiling";
					else
						cob1 = "bottom";
					if (c1.connection[i].cobW2)
						cob2 = "ceiling";
					else
						cob2 = "bottom";
					if (c1.connection[i].typeW1)
						aob1 = "b";
					else
						aob1 = "a";
					if (c1.connection[i].typeW2)
						aob2 = "b";
					else
						aob2 = "a";
					sender.sendMessage(ChatColor.YELLOW + "Connection "
							+ (i + 1) + ": " + "From "
							+ c1.connection[i].world1 + " (" + cob1 + ";"
							+ aob1 + ")" + " To " + c1.connection[i].world2
							+ " (" + cob2 + ";" + aob2 + ")");
				}
				return true;
			} else {
				sender.sendMessage(ChatColor.YELLOW + "No connections found");
				sender.sendMessage(ChatColor.YELLOW
						+ "use /cbtp add world1 c:world2");
				sender.sendMessage(ChatColor.YELLOW
						+ "to add a single connection");
				sender.sendMessage(ChatColor.YELLOW + "or /cbtp add dl world1 c:world2");
				sender.sendMessage(ChatColor.YELLOW + "for a dual link");
				return true;
			}
		} catch (Exception e) {
			// Any exception in the handler, such as a bad number, is logged with its trace and
			// reported as false.
			log.severe("[cbtp]: shit happend");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Without Permissions only ops pass. With Permissions, cbtp.admin always passes and
	 * cbtp.reload passes only when reloadAllowed is true.
	 */
	private boolean checkPermissions(Player sender, boolean reloadAllowed) {
		if (usedefault) {
			if (sender.isOp()) {
				return true;
			}
		} else {
			if (reloadAllowed) {
				// permissionHandler is used only when usedefault is false, that is when
				// setupPermissions found the Permissions plugin.
				if (this.permissionHandler.has(sender, "cbtp.reload")) {
					return true;
				}
			}
			if (this.permissionHandler.has(sender, "cbtp.admin")) {
				return true;
			}
		}
		return false;
	}
}

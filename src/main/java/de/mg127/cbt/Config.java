/*
 * Reads and writes the plugin's YAML configuration at plugins/cbTeleport/config.yml and copies its
 * values into the plugin's settings object s1 and connection table c1. configCheck is the entry
 * point: it creates the folder and, for a new file, writes defaults and then calls loadkeys; when
 * the file already exists it calls loadkeys straight away. Every read and write helper opens a
 * fresh Configuration from disk through load, so each value reflects the file at the moment of the
 * call. loadkeys needs s1 to exist already, since it fills s1 first, then replaces c1 and finally
 * marks the plugin enabled.
 */
package de.mg127.cbt;

import java.io.File;
import java.util.List;

import org.bukkit.util.config.Configuration;

public class Config {

	/**
	 * Owning plugin; its s1, c1, debug, enabled and log fields are read and written directly by
	 * this class.
	 */
	private cbTeleport plugin;

	public Config(cbTeleport instance) {
		plugin = instance;
	}

	/**
	 * Relative to the server's working directory; with a '/' separator this is plugins/cbTeleport.
	 */
	public String directory = "plugins" + File.separator + "cbTeleport";
	/**
	 * Built once, when the object is created, from the value directory has at that moment, so
	 * later changes to directory do not move the file.
	 */
	File file = new File(directory + File.separator + "config.yml");

	// checking for configfile and create in the case of missing file
	public void configCheck() {
		// create the plugin directory
		new File(directory).mkdir();
		// Only a new file gets defaults. If createNewFile or addDefaults throws before its end,
		// the trace is printed and loadkeys is not reached on this path.
		if (!file.exists())
			try {
				file.createNewFile();
				addDefaults();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		else
			loadkeys();
	}

	// write one value to config
	public void write(String root, Object x) {
		// Reloads the file first so values written by other calls are kept, then saves the whole
		// tree with the one property changed.
		Configuration config = load();
		config.setProperty(root, x);
		if (plugin.debug)
			plugin.log.info("[cbtp]: writing " + root + ": " + x);
		config.save();
	}

	// read a boolean from config, missing values count as true
	private Boolean readBoolean(String root) { 
		Configuration config = load();
		// Uses true as the fallback, so a key absent from the file reads as enabled.
		return config.getBoolean(root, true);
	}

	// read a boolean from config
	private Boolean readBoolean(String root, boolean def) {
		Configuration config = load();
		boolean ret = config.getBoolean(root, def);
		// Unlike the one-argument version, this overload saves the file after reading; newParam
		// relies on it.
		config.save();
		return ret;
	}

	// read a double from config
	private Double readDouble(String root) {
		Configuration config = load();
		// Missing keys give 0; callers convert with intValue, which truncates toward zero, e.g.
		// 124.9 becomes 124.
		return config.getDouble(root, 0);
	}

	// read a list of string from config
	private List<String> readStringList(String root) {
		Configuration config = load();
		// Returns the child key names of the section at root, not their values; loadkeys uses
		// these names to build the path of each entry.
		return config.getKeys(root);
	}

	// read a string from config
	private String readString(String root) {
		Configuration config = load();
		// The placeholder string "null" written by addDefaults comes back here, and loadkeys
		// compares against it to treat a section as empty.
		return config.getString(root);
	}

	// load whole config file
	private Configuration load() {
		try {
			// A failure to read prints the trace and returns null, and the caller then fails as
			// soon as it uses the result.
			Configuration config = new Configuration(file);
			config.load();
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// add default values to configfile when generating a new one
	private void addDefaults() {
		Configuration config = load();
		//default config file
		config.setProperty("settings.bedrock.ceiling.depart", 124);
		config.setProperty("settings.bedrock.ceiling.arrival", 123);
		config.setProperty("settings.bedrock.bottom.depart", 5);
		config.setProperty("settings.bedrock.bottom.arrival", 6);
		config.setProperty("settings.Bubble", true);
		config.setProperty("settings.air.ceiling.depart", 128);
		config.setProperty("settings.air.ceiling.arrival", 129);
		config.setProperty("settings.air.bottom.depart", 0);
		config.setProperty("settings.air.bottom.arrival", 1);
		config.setProperty("settings.BlockType", 20);
		config.setProperty("settings.falling", true);
		config.setProperty("settings.light", true);
		config.setProperty("settings.toGround", true);
		config.setProperty("settings.fallDamage", true);
		config.setProperty("settings.ceilingBlock", false);
		config.setProperty("settings.suppressBorderWarning", true);
		// Sections that hold no entries yet are written as the string "null", which loadkeys
		// checks for to skip them.
		config.setProperty("twoSidedConnections", "null");
		config.setProperty("singleConnections", "null");
		config.setProperty("airworlds.ceiling", "null");
		config.setProperty("airworlds.bottom", "null");
		config.save();
		plugin.log.info("[cbtp]: Config File generated.");
		// Loads the freshly written defaults, so configCheck reaches loadkeys on both of its
		// paths.
		loadkeys();
	}

	//shows loaded configuration
	public void showconfig() {
		//show general settings
		plugin.log.info("[cbtp]: settings: bubble " + plugin.s1.Bubble);
		plugin.log.info("[cbtp]: settings: airBlocktype " + plugin.s1.airBlockType);
		plugin.log.info("[cbtp]: settings: falling " + plugin.s1.airfalling);
		plugin.log.info("[cbtp]: settings: ceilingBlock " + plugin.s1.ceilingBlock);
		plugin.log.info("[cbtp]: settings: suppressWarn " + plugin.s1.suppressBWarn);
		//show connections
		for (int i = 0; i < plugin.c1.connection.length; i++) {
			// Called from loadkeys only when debug is on, after the new c1 has been built, and
			// loops over every slot of that array.
			plugin.log.info("[cbtp]: con: " + i);
			plugin.log.info("[cbtp]: w1: " + plugin.c1.connection[i].world1);
			plugin.log.info("[cbtp]: w2: " + plugin.c1.connection[i].world2);
			plugin.log.info("[cbtp]: c1: " + plugin.c1.connection[i].cobW1);
			plugin.log.info("[cbtp]: c2: " + plugin.c1.connection[i].cobW2);
			plugin.log.info("[cbtp]: t1: " + plugin.c1.connection[i].typeW1);
			plugin.log.info("[cbtp]: t2: " + plugin.c1.connection[i].typeW2);
			plugin.log.info("[cbtp]: tc1: " + plugin.c1.connection[i].tCheckW1);
			plugin.log.info("[cbtp]: tc2: " + plugin.c1.connection[i].tCheckW2);
		}
	}

	//load all values for configfile
	public void loadkeys() {
		// Order matters: the flags read through newParam come first, then the general values, then
		// c1 is replaced, and air-world types are applied last because setTypeToAir works on the
		// new c1.
		plugin.log.info("[cbtp]: Loading Config File...");
		//debug
		plugin.debug = newParam("settings.debug", false);
		//general 'on hit warning track' setting
		plugin.s1.toGround = newParam("settings.toGround", true);
		// newParam keeps whatever value the file already holds; the second argument is only the
		// fallback for an absent key.
		plugin.s1.fallDamage = newParam("settings.fallDamage", false);
		//read the config file
		try {
			//general settings
			plugin.s1.Bubble = this.readBoolean("settings.Bubble");
			// Read as a double and truncated to int, so a whole number in the file passes through
			// unchanged.
			plugin.s1.airBlockType = this.readDouble("settings.BlockType")
					.intValue();
			plugin.s1.airfalling = this.readBoolean("settings.falling");
			plugin.s1.ceilingBlock = this.readBoolean("settings.ceilingBlock");
			plugin.s1.suppressBWarn = this
					.readBoolean("settings.suppressBorderWarning");
			plugin.s1.light = this.readBoolean("settings.light");
			//tpblocks
			plugin.s1.bedrockceilingdepart = this.readDouble(
					"settings.bedrock.ceiling.depart").intValue();
			plugin.s1.bedrockceilingarrival = this.readDouble(
					"settings.bedrock.ceiling.arrival").intValue();
			plugin.s1.bedrockbottomdepart = this.readDouble(
					"settings.bedrock.bottom.depart").intValue();
			plugin.s1.bedrockbottomarrival = this.readDouble(
					"settings.bedrock.bottom.arrival").intValue();
			plugin.s1.airceilingdepart = this.readDouble(
					"settings.air.ceiling.depart").intValue();
			plugin.s1.airceilingarrival = this.readDouble(
					"settings.air.ceiling.arrival").intValue();
			plugin.s1.airbottomdepart = this.readDouble(
					"settings.air.bottom.depart").intValue();
			plugin.s1.airbottomarrival = this.readDouble(
					"settings.air.bottom.arrival").intValue();
			//count blocks
			int i = 0;// counter single connections
			// j later starts where the single connections end, so two-sided pairs fill the array
			// after them.
			int j = 0;// counter single + double connections
			boolean ignoreTwinCon = false;
			boolean ignoreSoloCon = false;
			List<String> soloCon = null;
			List<String> twinCon = null;
			//single connections
			if (!this.readString("singleConnections").equals("null")) {
				soloCon = this.readStringList("singleConnections");
			} else {
				ignoreSoloCon = true;
			}
			//linked connections
			if (!this.readString("twoSidedConnections").equals("null")) {
				twinCon = this.readStringList("twoSidedConnections");
			} else {
				ignoreTwinCon = true;
			}
			//count connections
			int listcount = 0;
			// Each two-sided entry needs two slots, one per direction: e.g. 3 single and 2
			// two-sided entries give an array of 7.
			if (!ignoreSoloCon)
				listcount = soloCon.size();
			if (!ignoreTwinCon)
				listcount = listcount + twinCon.size() * 2;
			//create connection list
			plugin.c1 = new connections(listcount);
			//define connections
			//single links
			if (!ignoreSoloCon) {
				for (String item : soloCon) {
					String temp = "singleConnections." + item;
					// A near-zero modifier is only logged here; the single connection is still
					// built with that value.
					double dm = this.readDouble(temp + ".dm");
					if (dm < 0.000001 && dm > -0.000001)
						plugin.log
								.severe("[cbtp]: distancemodifier equal or near zero");
					// The cob flag is true when the cob string contains "c", so "ceiling" maps to
					// true and "bottom" to false.
					plugin.c1.connection[i] = new connect(
							this.readString(temp + ".from.world"), this
									.readString(temp + ".from.cob").contains(
											"c"), true, this.readString(
									temp + ".to.world"), this.readString(
									temp + ".to.cob").contains("c"), true, dm);
					i++;
				}
			}
			//double links
			j = i;
			if (!ignoreTwinCon) {
				for (String item : twinCon) {
					String temp = "twoSidedConnections." + item;
					double dm = this.readDouble(temp + ".dm");
					//reverse dm for the way back
					double dm2;
					// The return trip uses the reciprocal, e.g. dm 4 gives 0.25 back. A near-zero
					// dm falls back to 1 for the return trip, while the forward trip keeps dm.
					if ((dm > 0.000001 || dm < -0.000001)) {
						dm2 = 1d / dm;
					} else {
						dm2 = 1d;
						plugin.log
						.severe("[cbtp]: distancemodifier equal or near zero");
					}
					//pair block tp
					plugin.c1.connection[j] = new connect(temp.substring(20),
							false, true, this.readString(temp + ".dest"), true,
							true, dm);
					// substring(20) strips the 20-character prefix "twoSidedConnections." and
					// leaves the entry key as the world name. Slot j runs from that bottom-side
					// world to the ceiling-side dest with dm; slot j + 1 runs back with dm2.
					plugin.c1.connection[j + 1] = new connect(this
							.readString(temp + ".dest"), true, true, temp
							.substring(20), false, true, dm2);
					j += 2;
				}
			}
			//write results
			plugin.log.info("[cbtp]: found " + i
					+ " single-sided connections");
			// With 3 single and 2 two-sided entries, i is 3 and j is 7, so this reports (7 - 3) /
			// 2 = 2.
			plugin.log.info("[cbtp]: found " + ((j - i) / 2)
					+ " double connections");
			//blocktype-a connections
			String tworld = null;
			// Each entry under airworlds.ceiling or airworlds.bottom holds a world name;
			// setTypeToAir gets true for ceiling entries and false for bottom entries.
			if (!this.readString("airworlds").equals("null")) {
				if (this.readStringList("airworlds").contains("ceiling")) {
					if (!this.readString("airworlds.ceiling").equals("null")) {
						for (String item : this.readStringList("airworlds.ceiling")) {
							tworld = this.readString("airworlds.ceiling." + item);
							plugin.c1.setTypeToAir(tworld, true);
						}
					}
				}
				if (this.readStringList("airworlds").contains("bottom")) {
					if (!this.readString("airworlds.bottom").equals("null")) {
						for (String item : this.readStringList("airworlds.bottom")) {
							tworld = this.readString("airworlds.bottom." + item);
							plugin.c1.setTypeToAir(tworld, false);
						}
					}
				}
			}
			//show what was loaded
			if (plugin.debug)
				showconfig();
		} catch (Exception e) {
			// An exception from any step above lands here, leaving whatever was assigned before it
			// in place.
			plugin.log.severe("[cbtp]: Could not load Config File");
			e.printStackTrace();
		}
		// Set whether or not loading succeeded.
		plugin.enabled = true;
	}

	//workaround for missing config values
	private boolean newParam(final String root, boolean value) {
		try {
			// If the read throws, the fallback value is written to the file and returned.
			value = this.readBoolean(root, value);
		} catch (Exception e) {
			write(root, value);
		}
		return value;
	}
}

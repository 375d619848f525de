/*
 * Drives the plugin through Server's console: start builds a server on the given worlds, run feeds
 * lines and returns what was printed, and the tests check that text, the config under
 * plugins/cbTeleport or the plugin's fields. Each test first deletes the config, so the first
 * start writes defaults, and sends System.out into out until restore. restart calls onDisable and
 * builds a new server on the same worlds, which rereads the file as edited.
 */
package de.mg127.cbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job typed into the stand-in server's console, the way the README starts it.
 */
public class cbTeleportTest {
	/**
	 * Relative to the working directory, where Server also creates its plugins folder.
	 */
	private final Path config = Path.of("plugins", "cbTeleport", "config.yml");
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private String[] worlds;

	@Before
	public void clean() throws Exception {
		Files.deleteIfExists(config);
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	private void start(String... args) throws Exception {
		worlds = args;
		server = new Server(args);
	}

	/**
	 * The new server has fresh worlds, players and borders, so tests join, set blocks and set
	 * borders again after it.
	 */
	private void restart() throws Exception {
		server.stop();
		start(worlds);
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.run(line);
		return out.toString();
	}

	private void edit(String from, String to) throws Exception {
		String yml = Files.readString(config);
		// Failing on absent text keeps a changed default from turning an edit into a silent no-op.
		assertTrue(yml, yml.contains(from));
		Files.writeString(config, yml.replace(from, to));
	}

	private cbTeleport plugin() {
		return (cbTeleport) server.getPluginManager().getPlugin("cbTeleport");
	}

	/**
	 * After BlockType is edited from 20 to 4, the restarted plugin holds airBlockType 4, so an
	 * existing file is read rather than rewritten.
	 */
	@Test
	public void startWritesDefaultsThenLoadsTheFileAsItIs() throws Exception {
		start("world");
		String yml = Files.readString(config);
		for (String line : new String[] { "depart: 124", "arrival: 6", "Bubble: true", "BlockType: 20",
				"falling: true", "ceilingBlock: false", "suppressBorderWarning: true", "debug: false",
				"twoSidedConnections: 'null'", "  bottom: 'null'" })
			assertTrue(line, yml.contains(line));
		edit("BlockType: 20", "BlockType: 4");
		restart();
		assertEquals(4, plugin().s1.airBlockType);
	}

	@Test
	public void listingWithoutConnectionsPrintsTheHelp() throws Exception {
		start("world");
		String help = run("/cbtp");
		assertTrue(help.contains("No connections found"));
		assertEquals(5, help.split("\n").length);
	}

	/**
	 * The hand-written link with dm 2 and sky listed under bottom airworlds appear after reload,
	 * with sky's side shown as a and world's still b.
	 */
	@Test
	public void reloadReadsConnectionsAndAirworldsAddedByHand() throws Exception {
		start("world", "sky");
		edit("singleConnections: 'null'", "singleConnections:\n  mine:\n    from: {world: world, cob: ceiling}\n"
				+ "    to: {world: sky, cob: bottom}\n    dm: 2");
		edit("  bottom: 'null'", "  bottom:\n    a: sky");
		String shown = run("join bob world 0 64 0", "op bob", "bob /cbtp reload", "bob /cbtp");
		assertTrue(shown.contains("config reloaded"));
		assertTrue(shown.contains("Connection 1: From world (ceiling;b) To sky (bottom;a)"));
	}

	/**
	 * c: marks the ceiling side and a bare name the bottom, and the first add is saved as scs_1. A
	 * lone world prints the usage, and dm 0.000001 is refused with a warning, so no scs_2 appears.
	 */
	@Test
	public void addWritesASingleConnectionOrPrintsTheUsage() throws Exception {
		start("world", "sky");
		run("join bob world 0 64 0", "op bob");
		assertTrue(run("bob /cbtp add c:world sky 2", "bob /cbtp")
				.contains("Connection 1: From world (ceiling;b) To sky (bottom;b)"));
		assertTrue(Files.readString(config).contains("scs_1"));
		assertTrue(run("bob /cbtp add sky").contains("//cbtp add (dl)"));
		String zero = run("bob /cbtp add world sky 0.000001");
		assertTrue(zero.contains("//cbtp add (dl)") && zero.contains("Distancemodifier is near zero!"));
		assertFalse(Files.readString(config).contains("scs_2"));
	}

	/**
	 * The pair is listed from the bottom world: world to nether has dm 0.125, nether to world 8,
	 * and the file keys it under world with 0.125. World and sky, both bottoms, become two single
	 * connections saved under dcs_4.
	 */
	@Test
	public void addDualLinkKeysTheBottomWorldOrWritesTwoSingles() throws Exception {
		start("world", "nether", "sky");
		String shown = run("join bob world 0 64 0", "op bob", "bob /cbtp add dl c:nether world 8", "bob /cbtp");
		assertTrue(shown.contains("Connection 1: From world (bottom;b) To nether (ceiling;b)"));
		assertTrue(shown.contains("Connection 2: From nether (ceiling;b) To world (bottom;b)"));
		assertEquals(8, plugin().c1.connection[1].dm, 0);
		assertTrue(Files.readString(config).contains("world:\n    dest: nether\n    dm: 0.125"));
		shown = run("bob /cbtp add dl world sky", "bob /cbtp");
		assertTrue(shown.contains("two single connections"));
		assertTrue(shown.contains("Connection 2: From sky (bottom;b) To world (bottom;b)"));
		assertTrue(shown.contains("Connection 4: From nether"));
		assertTrue(Files.readString(config).contains("dcs_4"));
	}

	/**
	 * Without --permissions, a non-op gets no reply. With it, op is not enough: cbtp.reload allows
	 * only reload, and add needs cbtp.admin.
	 */
	@Test
	public void onlyOpsOrGrantedNodesMayReloadAndAdd() throws Exception {
		start("world", "sky");
		assertEquals("", run("join eve world 0 64 0", "eve /cbtp reload", "eve /cbtp add world sky"));
		server.stop();
		start("--permissions", "world", "sky");
		String shown = run("join eve world 0 64 0", "op eve", "perm eve cbtp.reload", "eve /cbtp reload",
				"eve /cbtp add world sky");
		assertTrue(shown.contains("config reloaded"));
		assertFalse(shown.contains("adding"));
		assertTrue(run("perm eve cbtp.admin", "eve /cbtp add world sky").contains("adding a single connection"));
	}

	/**
	 * x 16, z -8 with dm 0.125 arrive at nether 2, -1, height 123; the two blocks set to 7 are
	 * cleared to 0 and 125 gets 89. Rising past the nether ceiling returns to world 16, -8 at 6.
	 */
	@Test
	public void twoSidedLinkTeleportsThroughBedrockBothWays() throws Exception {
		start("world", "nether");
		run("join bob world 16 10 -8", "op bob", "bob /cbtp add dl world c:nether 0.125",
				"setblock nether 2 123 -1 7", "setblock nether 2 124 -1 7");
		assertTrue(run("move bob 16 4.5 -8").contains("bob at nether 2.0 123.0 -1.0"));
		assertEquals("nether 2 123 -1: 0\nnether 2 124 -1: 0\nnether 2 125 -1: 89\n",
				run("block nether 2 123 -1", "block nether 2 124 -1", "block nether 2 125 -1"));
		assertTrue(run("move bob 2 124.5 -1").contains("bob at world 16.0 6.0 -8.0"));
	}

	/**
	 * Both sides of sky are air. Without falling, rising onto sky's bottom lands at 1 with type 20
	 * at 0; with falling, nothing is placed. Dropping onto sky's ceiling lands on the block at 50,
	 * at 51, or without toGround at 129.
	 */
	@Test
	public void airSidesPlaceABlockOrStandOnTheGround() throws Exception {
		start("world", "sky");
		run("join bob world 0 64 0", "op bob", "bob /cbtp add c:world sky", "bob /cbtp add world c:sky");
		edit("ceiling: 'null'", "ceiling:\n    a: sky");
		edit("  bottom: 'null'", "  bottom:\n    b: sky");
		edit("falling: true", "falling: false");
		restart();
		assertTrue(run("join bob world 0 64 0", "move bob 0 125 0").contains("bob at sky 0.0 1.0 0.0"));
		assertEquals("sky 0 0 0: 20\n", run("block sky 0 0 0"));
		edit("falling: false", "falling: true");
		restart();
		run("join bob world 5 64 0", "move bob 5 125 0");
		assertEquals("sky 5 0 0: 0\n", run("block sky 5 0 0"));
		run("setblock sky 3 50 3 1");
		assertTrue(run("join bob world 3 10 3", "move bob 3 4 3").contains("bob at sky 3.0 51.0 3.0"));
		edit("toGround: true", "toGround: false");
		restart();
		assertTrue(run("join bob world 3 10 3", "move bob 3 4 3").contains("bob at sky 3.0 129.0 3.0"));
	}

	/**
	 * Both moves stay on one side of the bottom depart height, so the player stays in world.
	 */
	@Test
	public void aMoveThatStaysOnOneSideSendsNobody() throws Exception {
		start("world", "nether");
		run("join bob world 0 10 0", "op bob", "bob /cbtp add dl world c:nether");
		assertTrue(run("move bob 0 6 0", "move bob 0 5 0").contains("bob at world 0.0 5.0 0.0"));
		assertTrue(run("join bob world 0 4 0", "move bob 0 3 0").contains("bob at world 0.0 3.0 0.0"));
	}

	/**
	 * The target for x 500 lies outside nether's radius-100 border, so the move stays in world,
	 * silent while the warning is suppressed; the target for x 50 lies inside.
	 */
	@Test
	public void worldBorderRefusesADestinationOutsideIt() throws Exception {
		start("--worldborder", "world", "nether");
		run("border nether 100", "join bob world 500 10 0", "op bob", "bob /cbtp add dl world c:nether");
		assertEquals("bob at world 500.0 4.0 0.0\n", run("move bob 500 4 0"));
		edit("suppressBorderWarning: true", "suppressBorderWarning: false");
		restart();
		run("border nether 100");
		assertTrue(run("join bob world 500 10 0", "move bob 500 4 0").contains("outside the world border"));
		assertTrue(run("join bob world 50 10 0", "move bob 50 4 0").contains("bob at nether"));
	}

	/**
	 * A fall before any teleport is not spared; after one, only the first fall is cancelled.
	 */
	@Test
	public void onlyTheFirstFallAfterATeleportIsCancelled() throws Exception {
		start("world", "nether");
		run("join bob world 0 10 0", "op bob", "bob /cbtp add dl world c:nether");
		edit("fallDamage: true", "fallDamage: false");
		restart();
		assertEquals("bob fall damage\n", run("join bob world 0 10 0", "fall bob"));
		assertEquals("bob at nether 0.0 123.0 0.0\nbob fall damage cancelled\nbob fall damage\n",
				run("move bob 0 4 0", "fall bob", "fall bob"));
	}

	/**
	 * Bob's light at nether 0 125 0 is tracked and reset on stop; ann breaks hers at 8 125 0,
	 * which drops it from the set, so the 89 set there again is kept.
	 */
	@Test
	public void stopErasesPlacedBlocksButNotOnesSetAgain() throws Exception {
		start("world", "nether");
		run("join bob world 0 10 0", "op bob", "bob /cbtp add dl world c:nether", "move bob 0 4 0",
				"join ann world 8 10 0", "move ann 8 4 0", "break ann 8 125 0", "setblock nether 8 125 0 89");
		server.stop();
		assertEquals("nether 0 125 0: 0\nnether 8 125 0: 89\n", run("block nether 0 125 0", "block nether 8 125 0"));
	}
}

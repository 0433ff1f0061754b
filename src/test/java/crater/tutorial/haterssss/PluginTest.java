/*
 * Drives the gate plug-in end to end: each test gets a new Server on a JUnit temporary folder,
 * feeds it console lines through run, and advances time with tick so that scheduled block changes
 * happen. Assertions read the player's recorded replies, block materials in the one world, and
 * configuration keys. closedGate and assignPlate build the shared starting state of gate 1 and its
 * pressure plate. A restart is a second Server on the same folder.
 */
package crater.tutorial.haterssss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each job through the stand-in server, driven with console lines and ticks as a player would.
class PluginTest {
	/**
	 * JUnit gives each test a fresh empty directory, so config.yml never carries over between
	 * tests.
	 */
	@TempDir
	File folder;
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder);
	}

	/**
	 * Clears earlier replies so the result holds only those to these lines, joined by newlines.
	 */
	String run(String... lines) {
		server.player.messages.clear();
		for (String line : lines) {
			server.run(line);
		}
		return String.join("\n", server.player.messages);
	}

	Material at(int x, int y, int z) {
		return server.world.getBlockAt(x, y, z).getType();
	}

	boolean config(String key) {
		return server.plugin.getConfig().getBoolean(key);
	}

	void closedGate() {
		// Corners (0,64,0) and (3,66,0) give a gate 4 wide and 3 high; 60 ticks allow 20 per row,
		// the pace the closing test expects.
		run("/gate set 0 64 0 3 66 0", "/gate configure 1 STONE", "/gate close 1");
		server.tick(60);
	}

	void assignPlate() {
		assertTrue(run("place 5 64 0 STONE_PLATE", "/gate Trigger 1", "click 5 64 0").contains("Succesfully assigned"));
	}

	@Test
	void loadsFromPluginYmlAndKnowsOnlyGate() {
		assertTrue(server.plugin instanceof Plugin);
		// Server.run itself answers Unknown command for labels absent from plugin.yml, so the
		// plug-in never sees /door.
		assertEquals("Unknown command", run("/door"));
	}

	@Test
	void usage() {
		String out = run("/gate");
		assertEquals(9, server.player.messages.size());
		assertTrue(out.contains("Unknown command") && out.endsWith("/Gate configure ID Material"));
	}

	@Test
	void createNumbersGatesRefusesDiagonalAndKeepsThemAcrossRestart() throws Exception {
		// The second set changes both x and z and is refused; the third still gets ID 2.
		String out = run("/gate set 0 64 0 3 66 0", "/gate set 0 64 0 3 66 5", "/gate set 7 64 0 7 65 3");
		assertTrue(out.contains("ID: 1") && out.contains("Cannot make diagonal doors") && out.contains("ID: 2"));
		// A second Server on the same folder acts as a restart, so numbering and the gate list
		// must come back from config.yml.
		server = new Server(folder);
		assertTrue(run("/gate set 9 64 0 9 65 2").contains("ID: 3"));
		out = run("/gate list");
		assertTrue(out.contains("Gate: 1") && out.contains("Gate: 2"));
		assertEquals("world", server.plugin.getConfig().getString("Pos1w: 2"));
	}

	@Test
	void listGivesDistanceFromFirstCorner() {
		// From (3,68,0) to corner (0,64,0): sqrt(3² + 4² + 0²) = 5.0.
		run("/gate set 0 64 0 3 66 0", "tp 3 68 0");
		assertTrue(run("/gate list").contains("Gate: 1\n\u00A76Distance: 5.0"));
		server.plugin.getConfig().set("Pos1w: 1", "world_nether");
		run("/gate set 0 64 0 3 66 0");
		assertTrue(run("/gate list").contains("Gate: 2\n\u00A76Distance: 5.0"));
	}

	@Test
	void configureSetsMaterialOrPrintsUsage() {
		run("/gate set 0 64 0 3 66 0");
		assertTrue(run("/gate configure 1 COAL_ORE").endsWith("changed the material to COAL_ORE"));
		assertTrue(run("/gate configure 1").contains("/gate configure [ID]"));
		assertTrue(run("/gate configure 1 stone").contains("Unknown material: stone"));
		assertEquals("COAL_ORE", server.plugin.getConfig().getString("1.Material"));
	}

	@Test
	void closeFillsOneRowEachSecondFromTheBottomWithStoneUnlessConfigured() {
		// Gate 2 runs from (7,64,0) to (7,64,2), one row high, so it is done after the first 20
		// ticks; gate 1 has rows 64 to 66.
		run("/gate set 0 64 0 3 66 0", "/gate configure 1 COAL_ORE", "/gate set 7 64 0 7 64 2", "/gate close 1", "/gate close 2");
		server.tick(20);
		assertEquals(Material.COAL_ORE, at(3, 64, 0));
		assertEquals(Material.STONE, at(7, 64, 2));
		assertEquals(Material.AIR, at(0, 65, 0));
		assertTrue(config("1 inClosingProcedure"));
		server.tick(40);
		assertEquals(Material.COAL_ORE, at(0, 66, 0));
		assertEquals(Material.AIR, at(4, 64, 0));
		assertFalse(config("1 inClosingProcedure") || config("1 State") || config("2 inClosingProcedure"));
	}

	@Test
	void openClearsFromTheTopForOperatorsOnly() {
		closedGate();
		Player guest = new Player("guest", new Location(server.world, 0, 64, 0), false);
		// Called directly because Server.run always sends as the operator; the top row still being
		// stone shows the guest opened nothing.
		server.plugin.onCommand(guest, new Command("gate"), "gate", new String[] {"open", "1"});
		server.tick(60);
		assertEquals(Material.STONE, at(0, 66, 0));
		run("/gate open 1");
		// Opening works from the top: after 20 ticks row 66 is air while row 65 is still stone.
		server.tick(20);
		assertEquals(Material.AIR, at(3, 66, 0));
		assertEquals(Material.STONE, at(0, 65, 0));
		server.tick(40);
		assertEquals(Material.AIR, at(0, 64, 0));
		assertTrue(config("1 State"));
	}

	@Test
	void reversedCornersActOnTheSameBlocks() {
		run("/gate set 3 64 0 0 66 0", "/gate configure 1 STONE", "/gate set 7 64 9 7 66 6", "/gate configure 2 STONE",
				"/gate close 1", "/gate close 2");
		server.tick(60);
		for (int i = 0; i < 4; i++) {
			assertEquals(Material.STONE, at(i, 66, 0));
			assertEquals(Material.STONE, at(7, 66, 6 + i));
		}
		// Each cell just past an end must stay air, so neither corner order runs a block too far.
		assertEquals(Material.AIR, at(-1, 64, 0));
		assertEquals(Material.AIR, at(7, 64, 5));
		assertEquals(Material.AIR, at(4, 64, 0));
		run("/gate open 1", "/gate open 2");
		server.tick(60);
		assertEquals(Material.AIR, at(3, 64, 0));
		assertEquals(Material.AIR, at(7, 64, 9));
	}

	@Test
	void removeDropsTheGateOrAsksForAnId() {
		run("/gate set 0 64 0 3 66 0");
		assertTrue(run("/gate remove 1").contains("removed gate with ID: 1"));
		assertEquals("", run("/gate list"));
		assertTrue(run("/gate remove").contains("Specify an ID"));
	}

	@Test
	void triggerAssignsAClickedPlateOrExpiresAfter1000Ticks() {
		run("/gate set 0 64 0 3 66 0");
		assignPlate();
		assertEquals(5, server.plugin.getConfig().getInt("1 TriggerPadX1"));
		server.tick(1000);
		assertEquals(2, server.player.messages.size());
		run("/gate Trigger 1");
		// An unanswered request expires on exactly the 1000th tick: after 999 only its prompt is
		// there, one more adds the removal notice.
		server.tick(999);
		assertEquals(1, server.player.messages.size());
		server.tick(1);
		assertTrue(server.player.messages.get(1).contains("removed from the Trigger Tag assignment map"));
	}

	@Test
	void steppingOnThePlateTogglesTheGateButNotWhileItMovesNorFromAnotherWorld() {
		closedGate();
		assignPlate();
		server.plugin.getConfig().set("1 TriggerPadW1", "world_nether");
		assignPlate();
		run("step 5 64 0");
		server.tick(20);
		assertEquals(Material.AIR, at(0, 66, 0));
		// A step while the gate is still opening is expected to be ignored, so the opening
		// finishes with State true.
		run("step 5 64 0");
		server.tick(40);
		assertTrue(config("1 State"));
		assertFalse(config("1 inOpeningProcedure"));
		run("step 5 64 0");
		server.tick(20);
		assertEquals(Material.STONE, at(0, 64, 0));
	}

	@Test
	void removedTriggersNoLongerToggle() {
		closedGate();
		assignPlate();
		assertTrue(run("/gate RemoveTrigger 1").contains("removed all Triggers from: 1"));
		run("step 5 64 0");
		server.tick(60);
		assertEquals(Material.STONE, at(0, 66, 0));
	}

	@Test
	void isNumeric() {
		assertTrue(Plugin.isNumeric("12") && Plugin.isNumeric("1.5"));
		assertFalse(Plugin.isNumeric("x"));
	}
}

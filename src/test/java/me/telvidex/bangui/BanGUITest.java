/*
 * Drives the BanGUI plug-in end to end: each test feeds console lines to an org.bukkit.Server,
 * then checks the printed log, the NAME and IP ban lists and the YAML files the plug-in writes.
 * One Server per test is built on the first type call and kept in a field, so later calls see the
 * same players, menus and bans. Menus are driven by "click N" lines, where N is a slot of the menu
 * the player has open.
 */
package me.telvidex.bangui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs the plug-in in the stand-in server, typing the console lines a user types. */
class BanGUITest {
	/**
	 * JUnit gives each test a new empty folder, so the plug-in's YAML files never carry over from
	 * one test to the next.
	 */
	@TempDir
	File folder;
	/**
	 * Collects everything the server prints; type resets it, so each call returns only the output
	 * of its own lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Null until the first type call; setting it back to null makes the next call build a new
	 * server and enable the plug-in again over the same folder.
	 */
	private Server server;

	/** Loads the plug-in from target/classes on first use, then types the lines; gives what was printed. */
	private String type(String... lines) throws Exception {
		// Reset comes before loading, so the enable log ends up in the first call's result, where
		// the enable test looks for it.
		out.reset();
		if (server == null) {
			// The constructor points Bukkit's static field at this server, so the static Bukkit
			// calls below reach it.
			server = new Server(folder, new PrintStream(out, true, "UTF-8"));
			// The build must have put the classes and plugin.yml here; load reads plugin.yml,
			// creates its main class and calls onEnable.
			server.load(new File("target/classes"));
		}
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * The plug-in's folder under the server folder; file("") is that folder itself, made before
	 * any file is written into it.
	 */
	private File file(String name) {
		return new File(folder, "plugins/BanGUI/" + name);
	}

	/**
	 * For count 2 this writes "Custom-Reasons: 2", Items Item0 and Item1 both 339 (PAPER in the
	 * Material enum), and Reasons Item0: R0, Item1: R1.
	 */
	private void writeReasons(int count) throws Exception {
		StringBuilder items = new StringBuilder("Custom-Reasons: " + count + "\nItems:\n");
		StringBuilder reasons = new StringBuilder("Reasons:\n");
		for (int i = 0; i < count; i++) {
			items.append("  Item" + i + ": 339\n");
			reasons.append("  Item" + i + ": R" + i + "\n");
		}
		file("").mkdirs();
		Files.write(file("reasonsConf.yml").toPath(), (items + "" + reasons).getBytes(UTF_8));
	}

	/**
	 * Null both when no ban was made and when its expiry has passed, since the ban list hides
	 * expired entries.
	 */
	private static BanEntry ban(String name) {
		return Bukkit.getBanList(BanList.Type.NAME).getBanEntry(name);
	}

	/** Now plus the days, give or take a clock change and the test's own time. */
	private static void assertExpires(BanEntry ban, int days) {
		// The tolerance of 3700000 ms is one hour plus 100 seconds; for 3 days the expected time
		// is now plus 259200000 ms.
		assertEquals(System.currentTimeMillis() + days * 86400000L, ban.getExpiration().getTime(), 3700000);
	}

	/**
	 * The non-op Steve has no permission, so /gban answers with the edited no-permission text,
	 * proving enable kept the file byte for byte and read it.
	 */
	@Test
	void enableWritesTheFilesAndKeepsAnEditedOne() throws Exception {
		file("").mkdirs();
		Files.write(file("msgConf.yml").toPath(), "no-permission: Edited\n".getBytes(UTF_8));
		String log = type("join Steve", "Steve /gban Admin");
		assertTrue(log.contains("[INFO] BanGUI Enabled"));
		for (String name : new String[] { "config.yml", "dataConf.yml", "historyConf.yml", "reasonsConf.yml" }) {
			assertTrue(file(name).exists(), name);
		}
		assertEquals("no-permission: Edited\n", new String(Files.readAllBytes(file("msgConf.yml").toPath()), UTF_8));
		assertTrue(log.contains("Steve gets: Edited"));
	}

	/**
	 * After slot 0 of the mute menu, stopping must write mutetime 180000 (three minutes in ms) to
	 * dataConf.yml.
	 */
	@Test
	void stopSavesTheData() throws Exception {
		type("join Admin op", "join Steve", "Admin /gmute Steve", "Admin click 0");
		assertTrue(type("stop").contains("[INFO] BanGUI Disabled"));
		assertEquals(180000, YamlConfiguration.loadConfiguration(file("dataConf.yml")).getInt("Players.Steve.mutetime"));
	}

	/**
	 * With the three default reasons the menu is one 9-slot row, and slot 3 holds an item with a
	 * blank name, which prints as a space rather than "-".
	 */
	@Test
	void gbanBansForTheChosenDays() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /gban Steve");
		assertTrue(log.contains("Admin opens menu §l§4Ban List (9 slots) | 0 §c§lHacking | 1 §e§lSpamming | 2 §6§lGriefing | 3   |"));
		assertTrue(type("Admin click 0").contains("Admin opens menu §l§3Choose Days (9 slots) | 0 §l§c1 Day! |"));
		// Slot 9 is past the 9-slot days menu, so the click carries no item and must not raise an
		// error; slot 2 then bans for 3 days.
		log = type("Admin click 9", "Admin click 2", "join Steve");
		assertFalse(log.contains("[SEVERE]"));
		assertTrue(log.contains("Steve is kicked: You have been banned!"));
		assertTrue(log.contains("Admin gets: §c§lA player has been banned for a while!"));
		assertTrue(log.contains("Steve can't join: banned"));
		assertExpires(ban("Steve"), 3);
		assertEquals("§c§lHacking", YamlConfiguration.loadConfiguration(file("historyConf.yml")).getString("Admin.Bans.Steve.Reason"));
	}

	/**
	 * Slot 8 of the days menu gives a ban with no expiry.
	 */
	@Test
	void daysMenuPermabanHasNoExpiry() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /gban Steve", "Admin click 0", "Admin click 8");
		assertTrue(log.contains("Admin gets: §4§lA player has been banned for ever!"));
		assertNull(ban("Steve").getExpiration());
	}

	@Test
	void permabanBansForEverWithTheReason() throws Exception {
		type("join Admin op", "join Steve");
		// The display name differs from the name, so a ban made under the display name would leave
		// ban("Steve") null.
		Bukkit.getPlayer("Steve").displayName = "Stevie";
		String log = type("Admin /permaban Steve", "Admin click 1");
		assertTrue(log.contains("Steve is kicked: You have been banned!"));
		assertTrue(log.contains("Admin gets: §4§lA player has been banned for ever!"));
		assertFalse(log.contains("Choose Days"));
		assertNull(ban("Steve").getExpiration());
		assertEquals("§e§lSpamming", ban("Steve").getReason());
	}

	@Test
	void tempbanBansForTheTypedDays() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /tempban Steve 5", "Admin click 0");
		assertTrue(log.contains("Steve is kicked: You have been banned!"));
		assertTrue(log.contains("Admin gets: §c§lA player has been banned for a while!"));
		assertExpires(ban("Steve"), 5);
	}

	@Test
	void gipbanBansTheAddress() throws Exception {
		// The first click picks the reason and the second picks slot 0 of the days menu, one day;
		// only the address is banned, never the name.
		String log = type("join Admin op", "join Steve 127.0.0.9", "Admin /gipban Steve", "Admin click 0", "Admin click 0", "join Steve");
		assertTrue(log.contains("Steve is kicked: You have been IP-banned!"));
		assertTrue(log.contains("Admin gets: §c§lA player has been banned for a while!"));
		assertTrue(log.contains("Steve can't join: banned"));
		assertExpires(Bukkit.getBanList(BanList.Type.IP).getBanEntry("127.0.0.9"), 1);
		assertNull(ban("Steve"));
	}

	@Test
	void gkickKicksAndEndsTheClick() throws Exception {
		// Kicking runs quit, which clears the open menu, so the second click finds no menu; with
		// no ban, Steve can join again.
		String log = type("join Admin op", "join Steve", "Admin /gkick Steve", "Admin click 0", "Admin click 0", "join Steve");
		assertTrue(log.contains("Steve is kicked: You have been kicked for: §c§lHacking"));
		assertTrue(log.contains("Admin has no menu open"));
		assertTrue(log.contains("Steve joins"));
		assertNull(ban("Steve"));
	}

	@Test
	void goffbanBansOfflineNamesForDaysOrForEver() throws Exception {
		String log = type("join Admin op", "Admin /goffban Bob perma", "Admin /goffban Carl 2");
		assertNull(ban("Bob").getExpiration());
		assertExpires(ban("Carl"), 2);
		assertEquals("Something!", ban("Carl").getReason());
		assertTrue(log.contains("Admin gets: §4§lA player has been banned for ever!"));
		assertTrue(log.contains("Admin gets: §c§lA player has been banned for a while!"));
		assertEquals("reason unavailable", YamlConfiguration.loadConfiguration(file("historyConf.yml")).getString("Admin.Bans.Bob.Reason"));
	}

	@Test
	void gunbanPardonsAKickedPlayer() throws Exception {
		// The second /gunban comes after Steve rejoined, so he is no longer banned.
		String log = type("join Admin op", "join Steve", "Admin /permaban Steve", "Admin click 0", "Admin /gunban Steve", "join Steve", "Admin /gunban Steve");
		assertTrue(log.contains("Admin gets: Steve§l§6 has been unbanned!"));
		assertTrue(log.contains("Steve joins"));
		assertTrue(log.contains("Admin gets: The player is not banned!"));
	}

	@Test
	void gipunbanLiftsTheAddressBan() throws Exception {
		type("join Admin op", "join Steve");
		Bukkit.getPlayer("Steve").displayName = "Stevie";
		type("Admin /gipban Steve", "Admin click 0", "Admin click 8");
		String log = type("Admin /gipunban Steve", "join Steve", "Admin /gipunban Steve");
		assertTrue(log.contains("Admin gets: Steve§l§6 has been unbanned!"));
		assertTrue(log.contains("Steve joins from 127.0.0.3"));
		assertTrue(log.contains("Admin gets: The player is not banned!"));
	}

	@Test
	void gmuteCancelsChat() throws Exception {
		// The click past the menu comes before the real choice of slot 0, to check it raises
		// nothing.
		String log = type("join Admin op", "join Steve", "Admin /gmute Steve", "Admin click 9", "Admin click 0", "Steve chat hi");
		assertFalse(log.contains("[SEVERE]"));
		assertTrue(log.contains("Admin gets: §lYou muted a player!"));
		assertTrue(log.contains("Steve gets: §e§lA player has been muted!"));
		assertTrue(log.contains("Steve's chat is cancelled"));
		assertTrue(BanGUIMain.plugin.isMuted(Bukkit.getPlayer("Steve")));
	}

	@Test
	void muteRunsOut() throws Exception {
		type("join Admin op", "join Steve", "Admin /gmute Steve", "Admin click 0");
		// The start time is moved back 180001 ms, one ms past the 180000 mute time, so the mute
		// has run out.
		BanGUIMain.plugin.getDataConfig().set("Players.Steve.starttime", System.currentTimeMillis() - 180001);
		assertTrue(type("Steve chat hi").contains("<Steve> hi"));
		assertFalse(BanGUIMain.plugin.isMuted(Bukkit.getPlayer("Steve")));
	}

	@Test
	void gunmuteLetsChatPass() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /gmute Steve", "Admin click 0", "Admin /gunmute Steve", "Steve chat hi", "Admin /gunmute Steve");
		assertTrue(log.contains("Admin gets: §lThe player got unmuted"));
		assertTrue(log.contains("<Steve> hi"));
		assertTrue(log.contains("Admin gets: §lThe player is not muted"));
	}

	@Test
	void gfreezeCancelsMovesUntilTheFrozenPlayerLeaves() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /gfreeze Steve", "Steve move");
		assertTrue(log.contains("Admin gets: §6Steve§c is now Frozen!"));
		assertTrue(log.contains("Steve gets: §3§lYou are frozen!"));
		assertTrue(log.contains("Steve's move is cancelled"));
		log = type("Steve quit", "Admin /gfreeze Steve", "Admin /gfreeze Nobody", "join Steve", "Steve move");
		assertTrue(log.contains("Admin gets: §cThe player is not online!"));
		assertTrue(log.contains("Admin gets: §cThe player does not exist!"));
		assertTrue(log.contains("Steve moves"));
		assertTrue(type("console /gfreeze Steve", "Steve move").contains("[INFO] Steve is now Frozen!\nSteve gets"));
	}

	@Test
	void opCantBeFrozen() throws Exception {
		String log = type("join Admin op", "join Mod op", "Admin /gfreeze Mod", "console /gfreeze Mod", "Mod move");
		assertTrue(log.contains("Admin gets: §cYou can't freeze this player!"));
		assertTrue(log.contains("[INFO] You can't freeze this player!"));
		assertTrue(log.contains("Mod moves"));
	}

	@Test
	void gunfreezeLetsMovesPass() throws Exception {
		String log = type("join Admin op", "join Steve", "Admin /gfreeze Steve", "Admin /gunfreeze Steve", "Steve move", "console /gunfreeze Steve", "Admin /gunfreeze Nobody");
		assertTrue(log.contains("Admin gets: §6Steve§c is now UnFrozen!"));
		assertTrue(log.contains("Steve moves"));
		assertTrue(log.contains("[INFO] The player is not Frozen!"));
		assertTrue(log.contains("Admin gets: §cThe player does not exist!"));
	}

	@Test
	void greloadRebuildsTheBanMenu() throws Exception {
		type("join Admin op");
		writeReasons(4);
		String log = type("Admin /greload", "Admin /gban Steve");
		assertTrue(log.contains("Admin gets: §lConfigs reloaded"));
		assertTrue(log.contains("| 3 R3 | 4   |"));
	}

	@Test
	void refusalsAndNoUsageAfterSuccess() throws Exception {
		String log = type("join Admin op", "join Steve", "Steve /gmute Admin", "console /gunban Steve", "Admin /tempban Steve", "console /gunfreeze", "Admin /gmute Steve");
		assertTrue(log.contains("Steve gets: §c§lYou do not have permission!"));
		assertTrue(log.contains("[INFO] Only a player can use this command!"));
		assertTrue(log.contains("Admin gets: §l§6Usage: /tempban <playername> <days>"));
		assertTrue(log.contains("[INFO] Usage: /gunfreeze <playername>"));
		assertFalse(log.contains("Admin gets: /gmute"));
	}

	@Test
	void banMenuFitsExactlyFullRows() throws Exception {
		writeReasons(18);
		assertTrue(type("join Admin op", "Admin /gban Steve").contains("Ban List (18 slots)"));
		server = null;
		writeReasons(54);
		String log = type("join Admin op", "Admin /gban Steve");
		assertTrue(log.contains("Ban List (54 slots)"));
		assertTrue(log.contains("| 53 R53"));
	}
}

/*
 * Bukkit plugin that runs moderation commands (ban, IP ban, timed ban, offline ban, kick, mute,
 * freeze) and builds the chest menus that some of them open. Menu commands store their target and
 * mode in public fields, such as gbanned, ip, perma, temp, kick and days, then open a menu; the
 * listener registered in onEnable receives this instance. The public fields are shared across all
 * senders, so each command overwrites the values left by the previous one. Settings live in the
 * main config plus four YAML files (data, history, messages, reasons), each loaded lazily.
 * onEnable must run registerConfig before getRes, because getRes reads the reasons file that
 * registerConfig copies into place.
 */
package me.telvidex.bangui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class BanGUIMain extends JavaPlugin implements Listener {

	/**
	 * Target of the last menu command, resolved with getPlayer, so it is null when the named
	 * player is not online.
	 */
	public Player gbanned;
	/**
	 * Last player who ran a command; a console command leaves the previous value in place.
	 */
	public Player p;
	/**
	 * Mode flags set to true by gipban, permaban, tempban and gkick; onCommand never resets them.
	 */
	public boolean ip;
	public boolean perma;
	public boolean temp;
	public boolean kick;
	public String reason;
	/**
	 * Day count parsed from the tempban or goffban argument.
	 */
	public int days;
	public long mili;
	public long start;
	public long end;
	/**
	 * Player named by the last gfreeze or gunfreeze; null when that player is offline.
	 */
	public Player f;

	/**
	 * Set on every onCommand call, so it reflects only the current sender.
	 */
	public boolean console = false;
	/**
	 * Filler for unused ban-menu slots; getRes gives it a one-space display name.
	 */
	public ItemStack bpane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
	/**
	 * Holds Player objects rather than names, so isMuted and gunmute match only the live player
	 * instance.
	 */
	public ArrayList<Player> muted = new ArrayList<Player>();
	public ArrayList<Player> freezed = new ArrayList<Player>();
	public Inventory bangui = Bukkit.createInventory(null, 9, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
	/**
	 * Filled by setup with eight timed ban lengths and a permaban item.
	 */
	public Inventory daysgui = Bukkit.createInventory(null, 9, ChatColor.BOLD + "" + ChatColor.DARK_AQUA + "Choose Days");
	public Inventory mutegui = Bukkit.createInventory(null, 9, ChatColor.BOLD + "" + ChatColor.GREEN + "Mute GUI");
	/**
	 * Ban-reason menu, built from the reasons file by getRes at enable time and rebuilt on
	 * greload; every ban and kick command opens this one.
	 */
	public Inventory newbangui;

	/**
	 * Set in onEnable so other code can reach the running instance statically.
	 */
	public static BanGUIMain plugin;

	public void onEnable() {
		// Assigned before anything else runs, so the listener and later calls can use the static
		// field.
		plugin = this;
		registerConfig();
		getServer().getPluginManager().registerEvents(new BanGUIListener(this), this);
		getServer().getLogger().info("BanGUI Enabled");
		setup();
		getRes();
		// Adds a default no-permission line to the main config only when the key is missing, then
		// saves and re-reads it from disk.
		if (getConfig().getString("no-permission") == null) {
			getConfig().set("no-permission", "&c&lYou do not have permission!");
			saveConfig();
			reloadConfig();
		}

		Metrics metrics = new Metrics(this);
		// Each time the chart is sampled, it reports one server and the current number of online
		// players.
		metrics.addCustomChart(new Metrics.MultiLineChart("players_and_servers", () -> {
			Map<String, Integer> valueMap = new HashMap<>();
			valueMap.put("servers", 1);
			valueMap.put("players", Bukkit.getOnlinePlayers().size());
			return valueMap;
		}));
	}

	public void onDisable() {
		getServer().getLogger().info("BanGUI Disabled");
		// Data and history are saved only if they were loaded; the message and reasons files are
		// not written here.
		saveConfig();
		saveDataConfig();
		saveHistoryConfig();
	}

	/**
	 * Returns true only when the player is online and also in muted; an offline player counts as
	 * not muted.
	 */
	public Boolean isMuted(Player p) {
		boolean im = false;
		if (p.isOnline() && muted.contains(p)) {
			im = true;
		}
		return im;
	}

	private FileConfiguration dataConf = null;
	private File dataConfFile = null;

	/**
	 * Fixes the file path on first use, then parses the file; if the file is missing, the parse
	 * returns an empty configuration instead of throwing.
	 */
	private void reloadDataConf() {
		if (dataConfFile == null) {
			dataConfFile = new File(getDataFolder(), "dataConf.yml");
		}
		dataConf = YamlConfiguration.loadConfiguration(dataConfFile);

	}

	/**
	 * Lazy accessor: the first call loads from disk, and later calls return the same in-memory
	 * object until it is reloaded.
	 */
	public FileConfiguration getDataConfig() {
		if (dataConf == null) {
			reloadDataConf();
		}
		return dataConf;
	}

	/**
	 * Does nothing until the data file has been loaded. A failed write is logged at SEVERE and not
	 * rethrown, so shutdown carries on.
	 */
	private void saveDataConfig() {
		if (dataConf == null || dataConfFile == null) {
			return;
		}
		try {
			getDataConfig().save(dataConfFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + dataConfFile, ex);
		}
	}

	private FileConfiguration historyConf = null;
	private File historyConfFile = null;

	/**
	 * Same lazy load as the data file; greload calls it directly and drops any in-memory history
	 * that was not saved.
	 */
	private void reloadHistoryConf() {
		if (historyConfFile == null) {
			historyConfFile = new File(getDataFolder(), "historyConf.yml");
		}
		historyConf = YamlConfiguration.loadConfiguration(historyConfFile);

	}

	public FileConfiguration getHistoryConfig() {
		if (historyConf == null) {
			reloadHistoryConf();
		}
		return historyConf;
	}
	/**
	 * Public because goffban saves right after each history write; an unloaded history is skipped.
	 */
	public void saveHistoryConfig() {
		if (historyConf == null || historyConfFile == null) {
			return;
		}
		try {
			getHistoryConfig().save(historyConfFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + historyConfFile, ex);
		}
	}

	private FileConfiguration msgConf = null;
	private File msgConfFile = null;

	/**
	 * Reuses the path that registerConfig already set, so it reads the copy in the data folder.
	 */
	private void reloadMSGConf() {
		if (msgConfFile == null) {
			msgConfFile = new File(getDataFolder(), "msgConf.yml");
		}
		msgConf = YamlConfiguration.loadConfiguration(msgConfFile);

	}

	/**
	 * Source of every no-permission reply and broadcast text sent by onCommand.
	 */
	public FileConfiguration getMSGConfig() {
		if (msgConf == null) {
			reloadMSGConf();
		}
		return msgConf;
	}

	private void saveMSGConfig() {
		if (msgConf == null || msgConfFile == null) {
			return;
		}
		try {
			getMSGConfig().save(msgConfFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + msgConfFile, ex);
		}
	}

	private FileConfiguration reasonsConf = null;
	private File reasonsConfFile = null;

	/**
	 * Reloaded by greload before getRes rebuilds the menu, so edited reasons take effect without a
	 * restart.
	 */
	private void reloadReasonsConf() {
		if (reasonsConfFile == null) {
			reasonsConfFile = new File(getDataFolder(), "reasonsConf.yml");
		}
		reasonsConf = YamlConfiguration.loadConfiguration(reasonsConfFile);

	}

	private FileConfiguration getReasonsConfig() {
		if (reasonsConf == null) {
			reloadReasonsConf();
		}
		return reasonsConf;
	}

	private void saveReasonsConfig() {
		if (reasonsConf == null || reasonsConfFile == null) {
			return;
		}
		try {
			getReasonsConfig().save(reasonsConfFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + reasonsConfFile, ex);
		}
	}

	/**
	 * The main config takes defaults from the bundled config.yml. The message and reasons files
	 * are copied from the jar only when absent, so edits made on the server survive restarts.
	 */
	private void registerConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
		getDataConfig().options().copyDefaults(true);
		saveDataConfig();
		getHistoryConfig().options().copyDefaults(true);
		saveHistoryConfig();
		// Setting the path here means the later lazy loaders find the file that was just copied.
		msgConfFile = new File(getDataFolder(), "msgConf.yml");
		if (!msgConfFile.exists()) {
			// Creates the data folder on a first run, so saveResource has somewhere to write.
			msgConfFile.getParentFile().mkdirs();
			// The false argument keeps any existing file from being overwritten.
			saveResource("msgConf.yml", false);
		}
		reasonsConfFile = new File(getDataFolder(), "reasonsConf.yml");
		if (!reasonsConfFile.exists()) {
			reasonsConfFile.getParentFile().mkdirs();
			saveResource("reasonsConf.yml", false);
		}
	}

	/**
	 * Builds newbangui with the smallest row count that holds Custom-Reasons items, fills slots
	 * past that count with the filler pane, then places one reason item in each slot from 0 up to
	 * the count.
	 */
	private void getRes() {
		// A missing key reads as 0, which gives a 9-slot menu made entirely of filler panes.
		int cInvs = getReasonsConfig().getInt("Custom-Reasons");
		// Renames the shared filler stack itself, so every later setItem uses the blank name.
		ItemMeta paneM = bpane.getItemMeta();
		paneM.setDisplayName(" ");
		bpane.setItemMeta(paneM);

		// Size the ban menu to fit the custom reasons and fill the remaining slots with blank panes
		if (cInvs <= 9) {
			newbangui = Bukkit.createInventory(null, 9, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (9 - cInvs > 0) {
				for (int i = cInvs; i < 9; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		} else if (cInvs <= 18) {
			// Example: 12 reasons give an 18-slot menu with panes in slots 12 to 17. Exactly 18
			// reasons fill it and leave no pane.
			newbangui = Bukkit.createInventory(null, 18, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (18 - cInvs > 0) {
				for (int i = cInvs; i < 18; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		} else if (cInvs <= 27) {
			newbangui = Bukkit.createInventory(null, 27, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (27 - cInvs > 0) {
				for (int i = cInvs; i < 27; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		} else if (cInvs <= 36) {
			newbangui = Bukkit.createInventory(null, 36, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (36 - cInvs > 0) {
				for (int i = cInvs; i < 36; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		} else if (cInvs <= 45) {
			newbangui = Bukkit.createInventory(null, 45, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (45 - cInvs > 0) {
				for (int i = cInvs; i < 45; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		} else if (cInvs <= 54) {
			// Above 54 reasons no branch matches, and newbangui keeps its previous inventory,
			// which is null on the first call.
			newbangui = Bukkit.createInventory(null, 54, ChatColor.BOLD + "" + ChatColor.DARK_RED + "Ban List");
			if (54 - cInvs > 0) {
				for (int i = cInvs; i < 54; i++) {
					newbangui.setItem(i, bpane);
				}
			}
		}

		// Slot i takes its material from Items.Item<i>, read as a numeric id, and its name from
		// Reasons.Item<i>, with & color codes translated. For example, Item0 fills slot 0.
		for (int i = 0; i < cInvs; i++) {
			if (getReasonsConfig().getString("Items.Item" + i) != null) {
				ItemStack cItems = new ItemStack(Material.getMaterial(getReasonsConfig().getInt("Items.Item" + i)));
				ItemMeta mItems = cItems.getItemMeta();
				String itemNames = getReasonsConfig().getString("Reasons.Item" + i);
				mItems.setDisplayName(ChatColor.translateAlternateColorCodes('&', itemNames));
				cItems.setItemMeta(mItems);
				newbangui.setItem(i, cItems);
			} else {
				System.out.print("You have not set an item!");
			}
		}
	}

	/**
	 * Builds the fixed mute and days menus once at enable time; greload does not rebuild them.
	 */
	private void setup() {
		ItemStack min3 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min3meta = min3.getItemMeta();
		min3meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Mins!");
		min3.setItemMeta(min3meta);
		ItemStack min5 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min5meta = min5.getItemMeta();
		min5meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "5 Mins!");
		min5.setItemMeta(min5meta);
		ItemStack min10 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min10meta = min10.getItemMeta();
		min10meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "10 Mins!");
		min10.setItemMeta(min10meta);
		ItemStack min15 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min15meta = min15.getItemMeta();
		min15meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "15 Mins!");
		min15.setItemMeta(min15meta);
		ItemStack min30 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min30meta = min30.getItemMeta();
		min30meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "30 Mins!");
		min30.setItemMeta(min30meta);
		ItemStack min45 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta min45meta = min45.getItemMeta();
		min45meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "45 Mins!");
		min45.setItemMeta(min45meta);

		ItemStack hour1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta hour1meta = hour1.getItemMeta();
		hour1meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "1 Hour!");
		hour1.setItemMeta(hour1meta);
		// Stack amounts match the number in the label (2 for 2 Hours, 10 for 10 Days, 3 for 3
		// Months), so the item count shows the length; all minute items use 1.
		ItemStack hour2 = new ItemStack(Material.STAINED_GLASS_PANE, 2, (short) 14);
		ItemMeta hour2meta = hour2.getItemMeta();
		hour2meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "2 Hours!");
		hour2.setItemMeta(hour2meta);
		ItemStack hour3 = new ItemStack(Material.STAINED_GLASS_PANE, 3, (short) 14);
		ItemMeta hour3meta = hour3.getItemMeta();
		hour3meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Hours!");
		hour3.setItemMeta(hour3meta);

		// Slots 0 to 5 hold minute lengths and slots 6 to 8 hold hour lengths, left to right in
		// rising order.
		mutegui.setItem(0, min3);
		mutegui.setItem(1, min5);
		mutegui.setItem(2, min10);
		mutegui.setItem(3, min15);
		mutegui.setItem(4, min30);
		mutegui.setItem(5, min45);
		mutegui.setItem(6, hour1);
		mutegui.setItem(7, hour2);
		mutegui.setItem(8, hour3);

		ItemStack day1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
		ItemMeta day1Meta = day1.getItemMeta();
		day1Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "1 Day!");
		day1.setItemMeta(day1Meta);
		ItemStack day2 = new ItemStack(Material.STAINED_GLASS_PANE, 2, (short) 11);
		ItemMeta day2Meta = day2.getItemMeta();
		day2Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "2 Days!");
		day2.setItemMeta(day2Meta);
		ItemStack day3 = new ItemStack(Material.STAINED_GLASS_PANE, 3, (short) 11);
		ItemMeta day3Meta = day3.getItemMeta();
		day3Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "3 Days!");
		day3.setItemMeta(day3Meta);
		ItemStack day5 = new ItemStack(Material.STAINED_GLASS_PANE, 5, (short) 11);
		ItemMeta day5Meta = day5.getItemMeta();
		day5Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "5 Days!");
		day5.setItemMeta(day5Meta);
		ItemStack day10 = new ItemStack(Material.STAINED_GLASS_PANE, 10, (short) 11);
		ItemMeta day10Meta = day10.getItemMeta();
		day10Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "10 Days!");
		day10.setItemMeta(day10Meta);
		ItemStack month1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta month1Meta = month1.getItemMeta();
		month1Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "1 Month!");
		month1.setItemMeta(month1Meta);
		ItemStack month2 = new ItemStack(Material.STAINED_GLASS_PANE, 2, (short) 14);
		ItemMeta month2Meta = month2.getItemMeta();
		month2Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "2 Months!");
		month2.setItemMeta(month2Meta);
		ItemStack month3 = new ItemStack(Material.STAINED_GLASS_PANE, 3, (short) 14);
		ItemMeta month3Meta = month3.getItemMeta();
		month3Meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "3 Months!");
		month3.setItemMeta(month3Meta);
		ItemStack perm = new ItemStack(Material.FIREBALL, 1);
		ItemMeta permMeta = perm.getItemMeta();
		permMeta.setDisplayName(ChatColor.BOLD + "" + ChatColor.RED + "PERMABAN!");
		perm.setItemMeta(permMeta);
		// Slots 0 to 7 hold rising ban lengths and slot 8 holds the permaban item.
		daysgui.setItem(0, day1);
		daysgui.setItem(1, day2);
		daysgui.setItem(2, day3);
		daysgui.setItem(3, day5);
		daysgui.setItem(4, day10);
		daysgui.setItem(5, month1);
		daysgui.setItem(6, month2);
		daysgui.setItem(7, month3);
		daysgui.setItem(8, perm);
	}

	/**
	 * Every branch sends its own reply or usage line. The freeze commands are the only ones with a
	 * console path; the others refuse the console and go through p.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			// Every later branch replies through p, so p is set before any permission check.
			p = (Player) sender;
			console = false;
		} else {
			console = true;
			// The console can reach only the two freeze commands; for all others it gets a log
			// line and no action.
			if (!cmd.getName().equalsIgnoreCase("gfreeze") && !cmd.getName().equalsIgnoreCase("gunfreeze")) {
				getServer().getLogger().info("Only a player can use this command!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("gban")) {
			if (p.hasPermission("bangui.gban") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					// Only records the target and opens the reason menu; the ban itself is not
					// applied in this branch.
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					p.openInventory(newbangui);

				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gban <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gunban")) {
			if (p.hasPermission("bangui.gunban") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					// Checks the name ban list through the offline player, so unbanning works
					// while the player is away.
					if (Bukkit.getBannedPlayers().contains(Bukkit.getOfflinePlayer(args[0]))) {
						Bukkit.getBanList(BanList.Type.NAME).pardon(args[0]);
						p.sendMessage(
								"" + args[0] + ChatColor.BOLD + "" + ChatColor.GOLD + " has been unbanned!");
					} else {
						p.sendMessage("The player is not banned!");

					}
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gunban <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gipban")) {
			if (p.hasPermission("bangui.gipban") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					// Uses the same reason menu as gban; only the ip flag tells the two apart
					// afterward.
					ip = true;
					p.openInventory(newbangui);
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gipban <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gipunban")) {
			if (p.hasPermission("bangui.gipunban") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					// The days menu records the banned address under the player's name.
					String ipad = getDataConfig().getString("Players." + args[0] + ".ip");
					// The pardon uses the stored address rather than the player's current
					// connection, so an offline player can be unbanned.
					if (Bukkit.getIPBans().contains(ipad)) {
						Bukkit.getBanList(BanList.Type.IP).pardon(ipad);
						p.sendMessage(
								"" + args[0] + ChatColor.BOLD + "" + ChatColor.GOLD + " has been unbanned!");
					} else {
						p.sendMessage("The player is not banned!");

					}
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gipunban <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gmute")) {
			if (p.hasPermission("bangui.gmute") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					// Only records the target and opens the mute menu; muted is not changed in
					// this branch.
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					p.openInventory(mutegui);
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gmute <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gunmute")) {
			if (p.hasPermission("bangui.gunmute") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					// An offline name resolves to null, which is never in muted, so the reply is
					// that the player is not muted.
					Player pl = Bukkit.getServer().getPlayer(args[0]);
					if (muted.contains(pl)) {
						muted.remove(pl);
						p.sendMessage(ChatColor.BOLD + "The player got unmuted");
					} else {
						p.sendMessage(ChatColor.BOLD + "The player is not muted");
					}
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gunmute <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("permaban")) {
			if (p.hasPermission("bangui.gban") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					perma = true;
					p.openInventory(newbangui);
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /permaban <playername>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("tempban")) {
			if (p.hasPermission("bangui.gban") || p.hasPermission("bangui.*")) {
				// The pattern allows an optional minus and one to nine digits, so parseInt cannot
				// overflow. For example, 999999999 is accepted and 1234567890 (ten digits) falls
				// to the usage line.
				if (args.length == 2 && args[1].matches("-?\\d{1,9}")) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					days = Integer.parseInt(args[1]);
					temp = true;
					p.openInventory(newbangui);
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /tempban <playername> <days>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gkick")) {
			if (p.hasPermission("bangui.gkick") || p.hasPermission("bangui.*")) {
				if (args.length == 1) {
					gbanned = Bukkit.getServer().getPlayer(args[0]);
					// Shares the ban-reason menu; the kick flag marks the selection as a kick.
					kick = true;
					p.openInventory(newbangui);
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gkick <playername>");
				}

			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("goffban")) {
			if (p.hasPermission("bangui.gban") || p.hasPermission("bangui.*")) {
				// Works on offline players through getOfflinePlayer, and the second argument is
				// either perma or a signed day count in the same range as tempban.
				if (args.length == 2 && (args[1].equalsIgnoreCase("perma") || args[1].matches("-?\\d{1,9}"))) {
					if (args[1].equalsIgnoreCase("perma")) {
						// A null expiry date makes this a permanent name ban, with the command
						// sender's display name as its source.
						Bukkit.getBanList(BanList.Type.NAME).addBan(Bukkit.getOfflinePlayer(args[0]).getName(),
								"Something!", null, p.getDisplayName());
						Date date = Calendar.getInstance().getTime();
						// History is keyed by the banning player's display name, then Bans, then
						// the target's name.
						getHistoryConfig().set(
								"" + p.getDisplayName() + ".Bans." + Bukkit.getOfflinePlayer(args[0]).getName() + ".Date",
								date);
						getHistoryConfig().set("" + p.getDisplayName() + ".Bans."
								+ Bukkit.getOfflinePlayer(args[0]).getName() + ".Reason", "reason unavailable");
						saveHistoryConfig();
						// Every online player gets the same Perma message from the message file.
						for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
							String str = getMSGConfig().getString("Messages.Reasons.Perma");
							String newmsg = ChatColor.translateAlternateColorCodes('&', str);
							pl.sendMessage(newmsg);
						}
					} else {
						days = Integer.parseInt(args[1]);
						// The history Date is the time of banning; the expiry is computed
						// separately below.
						Date date = Calendar.getInstance().getTime();
						Calendar c = Calendar.getInstance();
						c.setTime(date);
						getHistoryConfig().set(
								"" + p.getDisplayName() + ".Bans." + Bukkit.getOfflinePlayer(args[0]).getName() + ".Date",
								date);
						getHistoryConfig().set("" + p.getDisplayName() + ".Bans."
								+ Bukkit.getOfflinePlayer(args[0]).getName() + ".Reason", "reason unavailable");
						saveHistoryConfig();
						// Adds whole calendar days. For example, 3 days gives an expiry three days
						// from now at the same clock time.
						c.add(Calendar.DATE, days);
						date = c.getTime();
						Bukkit.getBanList(BanList.Type.NAME).addBan(Bukkit.getOfflinePlayer(args[0]).getName(),
								"Something!", date, p.getDisplayName());
						for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
							String str = getMSGConfig().getString("Messages.Reasons.Non-Perma");
							String newmsg = ChatColor.translateAlternateColorCodes('&', str);
							pl.sendMessage(newmsg);
						}
					}
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /goffban <playername> <days/perma>");
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));

			}
		} else if (cmd.getName().equalsIgnoreCase("greload")) {
			if (p.hasPermission("bangui.reload") || p.hasPermission("bangui.*")) {
				// Reloads messages, the main config, history and reasons, then rebuilds the ban
				// menu; the data file and the mute and days menus stay as they are.
				reloadMSGConf();
				reloadConfig();
				reloadHistoryConf();
				reloadReasonsConf();
				getRes();
				p.sendMessage(ChatColor.BOLD + "Configs reloaded");
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
			}
		} else if (cmd.getName().equalsIgnoreCase("gfreeze")) {
			if (!(console)) {
				if (p.hasPermission("bangui.freeze") || p.hasPermission("bangui.*")) {
					if (args.length == 1) {
						f = Bukkit.getPlayer(args[0]);
						// Checks run in order: the name must have joined before, the player must
						// be online, and the player must not be an operator.
						if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
							if (f != null) {
								if (!f.isOp()) {
									freezed.add(f);
									p.sendMessage(ChatColor.GOLD + "" + f.getDisplayName() + ChatColor.RED + " is now Frozen!");
								} else {
									p.sendMessage(ChatColor.RED + "You can't freeze this player!");
								}
							} else {
								p.sendMessage(ChatColor.RED + "The player is not online!");
							}
						} else {
							p.sendMessage(ChatColor.RED + "The player does not exist!");
						}
					} else {
						p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gfreeze <playername>");
					}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
				}
			} else {
				// Same checks as the player path, but replies go to the server log and no
				// permission check applies.
				if (args.length == 1) {
					f = Bukkit.getPlayer(args[0]);
					if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
						if (f != null) {
							if (!f.isOp()) {
								freezed.add(f);
								getServer().getLogger().info("" + f.getDisplayName() + " is now Frozen!");
							} else {
								getServer().getLogger().info("You can't freeze this player!");
							}
						} else {
							getServer().getLogger().info("The player is not online!");
						}
					} else {
						getServer().getLogger().info("The player does not exist!");
					}
				} else {
					getServer().getLogger().info("Usage: /gfreeze <playername>");
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("gunfreeze")) {
			if (!(console)) {
				if (p.hasPermission("bangui.freeze") || p.hasPermission("bangui.*")) {
					if (args.length == 1) {
						f = Bukkit.getPlayer(args[0]);
						if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
							// An offline name gives a null f, which is never in freezed, so the
							// reply is that the player is not frozen and f is never dereferenced.
							if (freezed.contains(f)) {
								freezed.remove(f);
								p.sendMessage(ChatColor.GOLD + "" + f.getDisplayName() + ChatColor.RED + " is now UnFrozen!");
							} else {
								p.sendMessage(ChatColor.RED + "The player is not Frozen!");
							}
						} else {
							p.sendMessage(ChatColor.RED + "The player does not exist!");
						}
					} else {
						p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /gunfreeze <playername>");
					}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getMSGConfig().getString("no-permission")));
				}
			} else {
				// Console counterpart of the unfreeze path, with replies sent to the server log.
				if (args.length == 1) {
					f = Bukkit.getPlayer(args[0]);
					if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
						if (freezed.contains(f)) {
							freezed.remove(f);
							getServer().getLogger().info("" + f.getDisplayName() + " is now UnFrozen!");
						} else {
							getServer().getLogger().info("The player is not Frozen!");
						}
					} else {
						getServer().getLogger().info("The player does not exist!");
					}

				} else {
					getServer().getLogger().info("Usage: /gunfreeze <playername>");
				}
			}
		}

		// Every path has sent its own reply, so Bukkit sends no usage text from plugin.yml.
		return true;
	}
}

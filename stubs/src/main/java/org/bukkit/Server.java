package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit 1.12 server, not the real one: it loads one plug-in by its plugin.yml, keeps
 * the players and the ban lists, fires the events and hands commands on, driven by console lines
 * (see README.md). Everything it does is printed to out.
 */
public class Server {
	public final File folder;
	public final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private Map<String, Object> description;
	private JavaPlugin plugin;
	private int addresses = 1;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
		banLists.put(BanList.Type.NAME, new BanList());
		banLists.put(BanList.Type.IP, new BanList());
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Usage: java -jar server.jar plugin.jar, then console lines on standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		do {
			line = in.readLine();
		} while (server.handle(line == null ? "stop" : line));
	}

	/** Loads the plug-in from a jar or a classes folder by its plugin.yml and enables it. */
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		plugin.onEnable();
	}

	/** Carries out one console line; false once the server has stopped. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +", 3);
		try {
			if (words[0].equals("stop")) {
				plugin.onDisable();
				return false;
			} else if (words[0].equals("join")) {
				String[] flags = words.length > 2 ? words[2].split(" +") : new String[0];
				boolean op = flags.length > 0 && flags[0].equals("op");
				join(words[1], op, flags.length > (op ? 1 : 0) ? flags[flags.length - 1] : null);
			} else if (words[0].equals("console")) {
				command(console, line.substring(line.indexOf('/') + 1));
			} else {
				Player player = getPlayer(words[0]);
				if (player == null) {
					out.println(words[0] + " is not online");
				} else if (words[1].startsWith("/")) {
					command(player, line.substring(line.indexOf('/') + 1));
				} else if (words[1].equals("click")) {
					click(player, Integer.parseInt(words[2]));
				} else if (words[1].equals("chat")) {
					AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
					pluginManager.callEvent(event);
					out.println(event.isCancelled() ? player.getName() + "'s chat is cancelled" : "<" + player.getName() + "> " + words[2]);
				} else if (words[1].equals("move")) {
					PlayerMoveEvent event = new PlayerMoveEvent(player);
					pluginManager.callEvent(event);
					out.println(player.getName() + (event.isCancelled() ? "'s move is cancelled" : " moves"));
				} else if (words[1].equals("quit")) {
					quit(player);
				} else {
					out.println("Unknown line: " + line);
				}
			}
		} catch (RuntimeException e) {
			out.println("Unknown line: " + line + " (" + e + ")");
		}
		return true;
	}

	/** A player joins, unless his name or his address is banned. */
	private Player join(String name, boolean op, String address) {
		Player player = (Player) getOfflinePlayer(name);
		if (address != null) {
			player.address = new InetSocketAddress(address, 25565);
		}
		String ip = player.getAddress().getAddress().getHostAddress();
		if (getBanList(BanList.Type.NAME).isBanned(name) || getBanList(BanList.Type.IP).isBanned(ip)) {
			out.println(name + " can't join: banned");
			return null;
		}
		player.op |= op;
		player.online = true;
		player.playedBefore = true;
		out.println(name + " joins from " + ip);
		return player;
	}

	public void quit(Player player) {
		player.online = false;
		player.open = null;
		out.println(player.getName() + " leaves");
		pluginManager.callEvent(new PlayerQuitEvent(player));
	}

	/** A click on a slot of the menu the player has open; a slot past it is one of his own, which are empty. */
	private void click(Player player, int slot) {
		Inventory menu = player.open;
		if (menu == null) {
			out.println(player.getName() + " has no menu open");
		} else {
			pluginManager.callEvent(new InventoryClickEvent(player, menu, slot >= 0 && slot < menu.getSize() ? menu.getItem(slot) : null));
		}
	}

	/** Hands a command that plugin.yml names to the plug-in, as a server does. */
	private void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0].toLowerCase();
		if (!((Map<?, ?>) description.get("commands")).containsKey(label)) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
				// plugin.yml gives no usage, so a server sends its default one.
				sender.sendMessage("/" + label);
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Online players only. */
	public Player getPlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
	}

	/** Any known player, or a new one who never joined, each with an address of his own. */
	public OfflinePlayer getOfflinePlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new InetSocketAddress("127.0.0." + ++addresses, 25565)));
	}

	public BanList getBanList(BanList.Type type) {
		return banLists.get(type);
	}
}

/*
 * Runs a staff menu flow for punishing one target player, with all state shared through fields on
 * the plugin object: the target in gbanned, the chosen reason, the kick/perma/temp/ip flags, the
 * ban length in days, the mute length and start time, and the muted and freezed player sets. A
 * click in the reason menu stores the reason and then kicks, bans outright, or opens the days
 * menu. A click in the days menu turns a label into a day count and applies a name or IP ban. A
 * click in the mute menu records the mute in the data config, and the chat handler enforces it.
 * The flags and gbanned must already be set when a menu opens, because every handler reads them
 * rather than the event.
 */
package me.telvidex.bangui;

import java.util.Calendar;
import java.util.Date;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BanGUIListener implements Listener {
	
	private final BanGUIMain plugin;

	public BanGUIListener(BanGUIMain plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void ClickEvent(InventoryClickEvent e){
		
		// Detects the server version by substring. Sounds are played only when the version string
		// contains neither "1.8" nor "1.7".
		String version =Bukkit.getBukkitVersion();
		boolean is18 = version.contains("1.8");
		boolean is17 = version.contains("1.7");
		
		
		Player player = (Player) e.getWhoClicked();
		
		// Menus are told apart only by their title, compared without regard to case. Every click
		// in them is cancelled so items cannot be taken out.
		if(e.getInventory().getName().equalsIgnoreCase(plugin.newbangui.getName())){
			e.setCancelled(true);
			
			if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR){
				return;
			}
			if(!is18 && !is17){
				player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.2F, 0.5F);
			}
			// The reason is the clicked item's display name, so the reason menu's item names
			// become the ban or kick reason.
			plugin.reason = e.getCurrentItem().getItemMeta().getDisplayName();
			e.setCancelled(true);
			player.closeInventory();
			
			
			// A kick writes no history entry and clears its flag, so the next menu use does not
			// kick again.
			if(plugin.kick){
				plugin.gbanned.kickPlayer("You have been kicked for: " + plugin.reason);
				plugin.kick = false;	
			}
			
			// When neither kick, perma nor temp is set, the ban is not applied here; the days menu
			// opened below completes it with the stored reason.
			else if(plugin.perma || plugin.temp){
				
			
			if(plugin.perma){
				Date date = Calendar.getInstance().getTime();
				// History is keyed by the staff member's display name and then the target's
				// display name. A second ban of the same target by the same staff member
				// overwrites the earlier Date and Reason.
				plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Date", date);
				plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Reason", plugin.reason);
				plugin.saveHistoryConfig();
				
				// A null expiry makes the name ban permanent.
				Bukkit.getBanList(BanList.Type.NAME).addBan(plugin.gbanned.getName(), plugin.reason, null, player.getDisplayName());
				plugin.gbanned.kickPlayer("You have been banned!");
				
				plugin.perma = false;
				
				// Every online player gets the same configured message, with '&' colour codes
				// translated.
				for(Player pl : Bukkit.getServer().getOnlinePlayers()){
					String msg = plugin.getMSGConfig().getString("Messages.Reasons.Perma");
					String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
					pl.sendMessage(newmsg);
				}
			}else if(plugin.temp){
				Date date = Calendar.getInstance().getTime();
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// The recorded Date is the time of banning, not the expiry, because the calendar
				// is advanced only afterwards.
				plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Date", date);
				plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Reason", plugin.reason);
				plugin.saveHistoryConfig();
				// For example, with days at 5 the expiry is five calendar days from now.
				c.add(Calendar.DATE, plugin.days);
				date = c.getTime();
				Bukkit.getBanList(BanList.Type.NAME).addBan(plugin.gbanned.getName(),  plugin.reason, date, player.getDisplayName());
				plugin.gbanned.kickPlayer("You have been banned!");
				plugin.temp = false;
				
				for(Player pl : Bukkit.getServer().getOnlinePlayers()){
					String msg = plugin.getMSGConfig().getString("Messages.Reasons.Non-Perma");
					String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
					pl.sendMessage(newmsg);
				}
			}
			
			}else{
				// With no flag set, the reason stays in plugin.reason and the days menu finishes
				// the ban with it.
				player.openInventory(plugin.daysgui);
		}
			}else if(e.getInventory().getName().equalsIgnoreCase(plugin.daysgui.getName())){
				e.setCancelled(true);
				if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR){
					return;
				}
				
				// Labels must match the bold red text exactly apart from case. For example, "1
				// Month!" gives 30 days and "3 Months!" gives 90 days.
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "1 Day!"))
					plugin.days = 1;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "2 Days!"))
					plugin.days = 2;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "3 Days!"))
					plugin.days = 3;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "5 Days!"))
					plugin.days = 5;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "10 Days!"))
					plugin.days = 10;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "1 Month!"))
					plugin.days = 30;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "2 Months!"))
					plugin.days = 60;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.RED + "3 Months!"))
					plugin.days = 90;
				else
					plugin.days = -1;
					
				player.closeInventory();
				
				if(!is18 && !is17){
					player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5F, 1.0F);
				}
				
				// A day count of -1 comes from any unmatched label and means a permanent ban.
				if(plugin.days == -1){	
					if(!plugin.ip){
						
					Bukkit.getBanList(BanList.Type.NAME).addBan(plugin.gbanned.getName(), plugin.reason, null, player.getDisplayName());
						Date date = Calendar.getInstance().getTime();
						plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Date", date);
						plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Reason", plugin.reason);
						plugin.saveHistoryConfig();
					plugin.gbanned.kickPlayer("You have been banned!");
					for(Player pl : Bukkit.getServer().getOnlinePlayers()){
						String msg = plugin.getMSGConfig().getString("Messages.Reasons.Perma");
						String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
						pl.sendMessage(newmsg);
					}
					
					}else{
					// Bans the host address of the target's current connection and stores that
					// address in the data config under the target's name. The ip flag is then
					// cleared so the next ban is by name again.
					Bukkit.banIP(plugin.gbanned.getAddress().getAddress().getHostAddress());
					plugin.getDataConfig().set("Players." + plugin.gbanned.getName() + ".ip", plugin.gbanned.getAddress().getAddress().getHostAddress());
					Date date = Calendar.getInstance().getTime();
					plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Date", date);
					plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Reason", plugin.reason);
					plugin.saveHistoryConfig();
					plugin.gbanned.kickPlayer("You have been IP-banned!");
					
					plugin.ip = false;
					
					for(Player pl : Bukkit.getServer().getOnlinePlayers()){
						String msg = plugin.getMSGConfig().getString("Messages.Reasons.Perma");
						String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
						pl.sendMessage(newmsg);
					}
					
					}
				}else{
					// Timed ban, for example days at 10 sets an expiry ten days from now. History
					// is written here for the name path. The IP path below gets no history entry.
					Date date = Calendar.getInstance().getTime();
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Date", date);
					plugin.getHistoryConfig().set("" + player.getDisplayName() + ".Bans." + plugin.gbanned.getDisplayName() + ".Reason", plugin.reason);
					plugin.saveHistoryConfig();
					c.add(Calendar.DATE, plugin.days);
					date = c.getTime();
					if(!plugin.ip){
						Bukkit.getBanList(BanList.Type.NAME).addBan(plugin.gbanned.getName(), plugin.reason, date, player.getDisplayName());
					plugin.gbanned.kickPlayer("You have been banned!");
					
					for(Player pl : Bukkit.getServer().getOnlinePlayers()){
						String msg = plugin.getMSGConfig().getString("Messages.Reasons.Non-Perma");
						String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
						pl.sendMessage(newmsg);
					}
					
					}else{
						// The IP ban list entry carries the same reason, expiry and source as a
						// name ban would.
						Bukkit.getBanList(BanList.Type.IP).addBan(plugin.gbanned.getAddress().getAddress().getHostAddress(), plugin.reason, date, player.getDisplayName());
						plugin.getDataConfig().set("Players." + plugin.gbanned.getName() + ".ip", plugin.gbanned.getAddress().getAddress().getHostAddress());
						plugin.gbanned.kickPlayer("You have been IP-banned!");
						
						plugin.ip = false;
						
						for(Player pl : Bukkit.getServer().getOnlinePlayers()){
							String msg = plugin.getMSGConfig().getString("Messages.Reasons.Non-Perma");
							String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
							pl.sendMessage(newmsg);
						}
					}
				}
				
		//MUTE
			}else if(e.getInventory().getName().equalsIgnoreCase(plugin.mutegui.getName())){
				e.setCancelled(true);
				if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR){
					return;
				}
				// The start time is taken at the click. onChat measures elapsed time against this
				// value.
				plugin.start = System.currentTimeMillis();
				
				// Durations are in milliseconds, for example "15 Mins!" gives 15 × 60 × 1000 =
				// 900000. Any label not matched falls through to 10800000, which is three hours.
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Mins!"))
					plugin.mili = 180000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "5 Mins!"))
					plugin.mili = 300000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "10 Mins!"))
					plugin.mili = 600000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "15 Mins!"))
					plugin.mili = 900000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "30 Mins!"))
					plugin.mili = 1800000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "45 Mins!"))
					plugin.mili = 2700000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "1 Hour!"))
					plugin.mili = 3600000;
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "2 Hours!"))
					plugin.mili = 7200000;
				else
					plugin.mili = 10800000;
				
				if(!is18 && !is17){	
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5F, 1.0F);
				}
				
				player.closeInventory();
				
				// Mute data is keyed by the target's display name. onChat looks it up by the
				// chatting player's display name, so a changed display name loses the mute record.
				String path = plugin.gbanned.getDisplayName();
				
				plugin.getDataConfig().set("Players." + path + ".mutetime", plugin.mili);
				plugin.getDataConfig().set("Players." + path + ".starttime", plugin.start);
				
				// Membership in the muted set is what makes onChat apply the stored times.
				plugin.muted.add(plugin.gbanned);
				player.sendMessage(ChatColor.BOLD + "You muted a player!");
				
				for(Player pl : Bukkit.getServer().getOnlinePlayers()){
					String msg = plugin.getMSGConfig().getString("Messages.Reasons.Mute");
					String newmsg = ChatColor.translateAlternateColorCodes('&', msg);
					pl.sendMessage(newmsg);
				}
			}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p =e.getPlayer();
		// Each chat overwrites the shared end field before it is read below.
		plugin.end = System.currentTimeMillis();

		String path1 = p.getDisplayName();
		// A missing path reads as 0, so a player with no record has a mute time of 0 and is never
		// blocked.
		long pstart = plugin.getDataConfig().getLong("Players." + path1 + ".starttime");
		long pmute = plugin.getDataConfig().getLong("Players." + path1 + ".mutetime");

		
		// For example, with start 1,000,000 and mute 300,000, a chat at 1,200,000 is cancelled
		// because 200,000 < 300,000. A chat at 1,400,000 passes and removes the player from the
		// muted set.
		if( ((plugin.end - pstart) < pmute) && (plugin.muted.contains(p))){
			e.setCancelled(true);
		}else if(plugin.muted.contains(p)){
			plugin.muted.remove(p);
		}
	}
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		Player p = e.getPlayer();
		// Leaving the server clears the frozen state, so a frozen player who rejoins can move.
		if(plugin.freezed.contains(p)){
			plugin.freezed.remove(p);
		}
	}
	@EventHandler
	public void onWalk(PlayerMoveEvent e){
		Player p = e.getPlayer();
		// Operators are exempt. Others get a message on every move attempt, and the move is
		// cancelled so they stay in place.
		if(plugin.freezed.contains(p)){
			if(!p.isOp()){
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3&lYou are frozen!"));
			e.setCancelled(true);
			}
		}
	}
}

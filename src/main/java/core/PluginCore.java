/*
 * Maps each connecting address to the first player name seen joining from it, and uses that map to
 * personalise the server-list reply with a greeting and an icon built from the player's skin.
 * Joins fill the shared playerData map, and pings only read it. The map is loaded from the
 * "pingdata" file on enable and written back by a repeating async task and again on disable. Pings
 * from unknown addresses get the guest text and a face from a fixed skin.
 */
package core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginCore extends JavaPlugin implements Listener {

	/**
	 * Keys are addresses with the slash removed and dots turned to dashes, and values are player
	 * names. A ConcurrentHashMap lets the async save task iterate while join events write.
	 */
	public Map<String, String> playerData = new ConcurrentHashMap<String, String>();
	/**
	 * Starts from the config value, and is turned off for the rest of this run if the skin status
	 * check does not report green.
	 */
	Boolean doFaces = true;
	public static int tid = 0;
	public static int running = 0;
	/**
	 * Autosave period in seconds, which is converted to ticks when the task is scheduled.
	 */
	int interval = 120;

	public void onEnable() {
		getLogger().info("is now enabled");
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
		// Writes any missing default keys into the saved config, so the motd.* lookups below and
		// in the ping handler find values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		loadData();
		interval = getConfig().getInt("motd.autosaveinterval");
		doFaces = getConfig().getBoolean("motd.dofaces");
		try {
			URL urlRequest = new URL(
					"http://status.mojang.com/check?service=skins.minecraft.net");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlRequest.openStream()));
			String siteText = in.readLine();
			in.close();

			// Faces are turned off for this run only if the first line lacks "green"; a failed
			// request or empty reply keeps the config value.
			if (siteText != null && !siteText.contains("green")) {
				doFaces = false;
				getLogger().warning(
						"Mojang skin servers are down, disabling faces.");
			}
		} catch (IOException e) {
			// Do nothing.
		}
		// The period is seconds times 20 ticks, so the default 120 gives 2400 ticks. A start delay
		// of 0 means the first save runs at once.
		tid = Bukkit.getServer().getScheduler()
				.scheduleAsyncRepeatingTask(this, new Runnable() {
					@Override
					public void run() {
						saveData();
					}
				}, 0L, interval * 20);
		try {
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
			// Metrics could not be started.
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		// The address "/a.b.c.d" becomes the key "a-b-c-d", the same form the ping handler builds.
		String playerIP = p.getAddress().getAddress().toString();
		playerIP = playerIP.replaceAll("/", "");
		playerIP = playerIP.replaceAll("\\.", "-");
		// Only the first name seen from an address is kept, so a later player joining from the
		// same address does not replace it.
		if (!playerData.containsKey(playerIP)) {
			playerData.put(playerIP, p.getName());
		}
	}

	public void loadData() {
		File file = new File("pingdata");
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));
			String l;
			while ((l = br.readLine()) != null) {
				// A limit of 2 splits only at the first comma, so anything after it stays in the
				// name. Lines without a comma are skipped, and spaces are stripped from both
				// parts.
				String[] args = l.split("[,]", 2);
				if (args.length != 2) {
					continue;
				}
				String ip = args[0].replaceAll(" ", "");
				String p = args[1].replaceAll(" ", "");
				playerData.put(ip, p);
			}
			br.close();
		} catch (FileNotFoundException e) {
			// No saved data yet.
		} catch (IOException e) {
			// Keep whatever was read so far.
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void ServerListPing(ServerListPingEvent event) {
		String playerIP = event.getAddress().toString();
		playerIP = playerIP.replaceAll("/", "");
		playerIP = playerIP.replaceAll("\\.", "-");
		if (playerData.containsKey(playerIP)) {
			try {
				if (doFaces) {
					URL url = new URL(
							"http://s3.amazonaws.com/MinecraftSkins/" + playerData.get(playerIP) + ".png");
					BufferedImage image = ImageIO.read(url);
					// Takes the 8x8 region at (8,8) and the one at (40,8) from the skin. Both are
					// scaled to 64x64 and drawn in that order, so the second covers the first
					// wherever it is drawn.
					Image img = image.getSubimage(8,  8,  8, 8);
					Image goggles = image.getSubimage(40, 8, 8, 8);
					BufferedImage finalImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_BGR);
					finalImage.getGraphics().drawImage(img, 0, 0, 64,64, null);
					finalImage.getGraphics().drawImage(goggles, 0,0,64,64,null);
					try {
						event.setServerIcon(Bukkit.loadServerIcon(finalImage));
					} catch (Exception ex) {
						getLogger().info("Face generation failed...");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Every %p in the configured member and second-line text is replaced by the stored
			// name before the & colour codes are translated.
			String line1 = getConfig().getString("motd.member");
			String line2 = getConfig().getString("motd.linetwo");
			String name = playerData.get(playerIP);
			line1 = line1.replaceAll("%p", name);
			line2 = line2.replaceAll("%p", name);
			// The §r reset code ends the first line's formatting before the newline, so its
			// colours do not carry into line two.
			event.setMotd(ChatColor.translateAlternateColorCodes('&', line1)
					+ "§r" + "\n" + ChatColor.translateAlternateColorCodes('&', line2));
		} else {
			try {
				if (doFaces) {
					URL steve = new URL(
							"http://s3.amazonaws.com/MinecraftSkins/char.png");
					BufferedImage image = ImageIO.read(steve);
					Image img = image.getSubimage(8, 8, 8, 8);
					Image goggles = image.getSubimage(40, 8, 8, 8);
					BufferedImage finalImage = new BufferedImage(64, 64,
							BufferedImage.TYPE_INT_BGR);
					finalImage.getGraphics()
							.drawImage(img, 0, 0, 64, 64, null);
					finalImage.getGraphics().drawImage(goggles, 0, 0, 64, 64,
							null);
					try {
						event.setServerIcon(Bukkit.loadServerIcon(finalImage));
					} catch (Exception ex) {
						getLogger()
								.warning(
										"Face generation failed...");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			String line1 = getConfig().getString("motd.guest");
			String line2 = getConfig().getString("motd.linetwo");
			String name = "Guest";
			line1 = line1.replaceAll("%p", name);
			line2 = line2.replaceAll("%p", name);
			event.setMotd(ChatColor.translateAlternateColorCodes('&', line1)
					+ "§r" + "\n" + ChatColor.translateAlternateColorCodes('&', line2));
		}
	}

	public void saveData() {
		File file = new File("pingdata");
		BufferedWriter bw;
		// An empty map never overwrites the file, so a run with no data keeps the earlier
		// contents.
		if (!playerData.isEmpty()) {
			try {
				// FileWriter truncates the file, so each save rewrites the whole map as "key,name"
				// lines in the same format loadData parses.
				bw = new BufferedWriter(new FileWriter(file));
				for (String ip : playerData.keySet()) {
					bw.write(ip + "," + playerData.get(ip));
					bw.newLine();
				}
				bw.flush();
				bw.close();
				getLogger().info("Data saved.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onDisable() {
		getLogger().info("is now disabled");
		// Saves once more on shutdown so joins after the last autosave are kept.
		saveData();
	}
}

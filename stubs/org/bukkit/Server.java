// Stand-in for the Bukkit server: main loads the plug-in and plays join, ping and stop from standard input.
package org.bukkit;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Bukkit's Server has no main; this one enables the main class named in plugin.yml. It then
	 * replays join and ping lines, printing each MOTD and saving any icon.
	 */
	public static void main(String[] args) throws Exception {
		Server server = Bukkit.server = new Server();
		Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(description.get("name"));
		plugin.onEnable();
		Scanner in = new Scanner(System.in);
		String line;
		while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
			String[] words = line.split(" +");
			if (words[0].equals("join")) {
				server.pluginManager.callEvent(new PlayerJoinEvent(new Player(words[1], new InetSocketAddress(words[2], 0))));
			} else if (words[0].equals("ping")) {
				ServerListPingEvent event = new ServerListPingEvent(InetAddress.getByName(words[1]));
				server.pluginManager.callEvent(event);
				System.out.println(event.getMotd());
				if (event.getServerIcon() != null) {
					ImageIO.write(event.getServerIcon(), "png", new File("ping-icon.png"));
				}
			}
		}
		plugin.onDisable();
		server.scheduler.shutdownNow();
	}
}

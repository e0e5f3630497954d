// Stand-in for Bukkit's ServerListPingEvent.
package org.bukkit.event.server;

import java.awt.image.BufferedImage;
import java.net.InetAddress;

public class ServerListPingEvent {

	private final InetAddress address;
	private String motd = "A Minecraft Server";
	private BufferedImage icon;

	public ServerListPingEvent(InetAddress address) {
		this.address = address;
	}

	public InetAddress getAddress() {
		return address;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}

	public BufferedImage getServerIcon() {
		return icon;
	}

	/**
	 * This takes a BufferedImage, where Bukkit's setServerIcon takes a CachedServerIcon.
	 */
	public void setServerIcon(BufferedImage icon) {
		this.icon = icon;
	}
}

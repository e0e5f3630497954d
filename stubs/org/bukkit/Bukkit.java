// Stand-in for Bukkit.
package org.bukkit;

import java.awt.image.BufferedImage;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * This returns the image itself, where Bukkit returns a CachedServerIcon.
	 */
	public static BufferedImage loadServerIcon(BufferedImage image) throws Exception {
		if (image.getWidth() != 64 || image.getHeight() != 64) {
			throw new IllegalArgumentException("Icon is not 64x64");
		}
		return image;
	}
}

// Stand-in for Bukkit's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

public class ChatColor {

	public static String translateAlternateColorCodes(char alt, String text) {
		// Unlike Bukkit, this stub leaves the alternate x code untranslated.
		return Pattern.compile(Pattern.quote(String.valueOf(alt)) + "(?i)([0-9a-fk-or])").matcher(text)
				.replaceAll(m -> "§" + m.group(1).toLowerCase());
	}
}

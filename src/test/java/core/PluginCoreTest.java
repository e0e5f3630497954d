/*
 * Runs the plug-in end to end through Server.main. Each test feeds it join, ping and stop lines on
 * standard input. It then checks the printed MOTDs, the pingdata file and the ping-icon.png
 * written for a ping that carries an icon. The config, pingdata and icon files are deleted before
 * each test, so every run starts without them. The face test answers the plug-in's HTTP requests
 * from a local server that is set as the HTTP proxy.
 */
package core;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;

import javax.imageio.ImageIO;

import org.bukkit.Server;
import org.junit.*;

import com.sun.net.httpserver.HttpServer;

public class PluginCoreTest {

	/**
	 * plugins/Greeter/config.yml is the path JavaPlugin.init builds for a plug-in named Greeter,
	 * and each run reads it there.
	 */
	Path config = Path.of("plugins/Greeter/config.yml"), data = Path.of("pingdata");
	File icon = new File("ping-icon.png");
	String status = "green";

	@Before
	public void clean() {
		config.toFile().delete();
		data.toFile().delete();
		icon.delete();
	}

	/**
	 * Server.main returns at a stop line or at the end of input, so a command string without stop,
	 * as in readsPingdata, still finishes.
	 */
	String run(String commands) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(commands.getBytes()));
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		Server.main(null);
		System.setOut(out);
		return bytes.toString("UTF-8");
	}

	@Test
	public void greetsGuestsThenTheFirstNameSeen() throws Exception {
		// Joins print nothing, so only the two pings appear in the output. Bob joins from Alice's
		// address, yet the ping still names Alice and pingdata keeps a single line, with the dots
		// of the address turned into dashes.
		String out = run("ping 127.0.0.9\njoin Alice 127.0.0.5\njoin Bob 127.0.0.5\nping 127.0.0.5\nstop\n");
		assertTrue(out.startsWith("§7Hello, §eGuest§7!§r\n§bWelcome\n§aWelcome back, §eAlice§a!"));
		assertEquals("127-0-0-5,Alice\n", Files.readString(data));
	}

	@Test
	public void readsPingdata() throws Exception {
		// The name is still found with spaces around the comma and with a following line that has
		// no comma.
		Files.writeString(data, "127-0-0-7 , Bob\nno comma\n");
		assertTrue(run("ping 127.0.0.7\n").contains("§eBob"));
	}

	@Test
	public void drawsTheFaceWithItsOverlay() throws Exception {
		BufferedImage skin = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		skin.getGraphics().fillRect(8, 8, 8, 8);
		skin.getGraphics().clearRect(44, 8, 4, 8);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(skin, "png", png);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			// Only the /check path gets the status text; every other path gets the skin PNG.
			ex.getResponseBody().write(ex.getRequestURI().getPath().equals("/check") ? status.getBytes() : png.toByteArray());
			ex.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With these proxy properties, plain-HTTP requests for any host arrive at this local
		// server with their path intact.
		System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
		run("join Alice 127.0.0.5\nping 127.0.0.5\n");
		BufferedImage image = ImageIO.read(icon);
		// -1 is opaque white: the bottom-left icon pixel comes from the filled face. The top-right
		// pixel is expected to come from the cleared overlay strip at x 44 to 47.
		assertEquals(-1, image.getRGB(0, 63));
		assertEquals(0xff000000, image.getRGB(63, 0)); // the overlay
		// This turns faces off in the config saved by the first run, which the next run reads.
		Files.writeString(config, Files.readString(config).replace("dofaces: true", "dofaces: false"));
		icon.delete();
		status = ""; // an empty status reply
		run("ping 127.0.0.5\n");
		// With faces off and an empty status reply, the ping carries no icon.
		assertFalse(icon.exists());
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

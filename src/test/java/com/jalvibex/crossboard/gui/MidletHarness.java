package com.jalvibex.crossboard.gui;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite in MicroEmulator's headless host, as a phone would, and the
 * stand-in server from stubs/ as run.sh does. Each test class runs in its own JVM with its own
 * home, so the record store starts empty and survives a restart within the class.
 */
final class MidletHarness {
	private static Process server;

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("crossboard-home").toString());
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static void startServer() throws Exception {
		server = new ProcessBuilder("python3", "-m", "http.server", "18080", "--bind", "127.0.0.1", "--directory", "stubs/server")
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		waitFor("the stand-in server", 10000, () -> {
			try (Socket s = new Socket("127.0.0.1", 18080)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	static void stopServer() throws InterruptedException {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** Launches the MIDlet with the project's JAD and a record store kept in files. */
	static MIDlet start(String midletClass) throws Exception {
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "file",
				"com.jalvibex.crossboard.gui." + midletClass, "--propertiesjad", "crossboard.jad"});
		waitFor(midletClass + " to start", 10000, () -> MIDletBridge.getCurrentMIDlet() != before
				&& MIDletBridge.getCurrentMIDlet().getClass().getSimpleName().equals(midletClass));
		return MIDletBridge.getCurrentMIDlet();
	}

	static boolean quit(MIDlet midlet) {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/** What the MIDlet shows; asking Display.getDisplay before the MIDlet does would make it a second display. */
	static Displayable current(MIDlet midlet) {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		return display == null ? null : display.getCurrent();
	}

	/** The alert on screen with this title, or null. */
	static Alert alert(MIDlet midlet, String title) {
		Displayable d = current(midlet);
		return (d instanceof Alert && title.equals(d.getTitle())) ? (Alert) d : null;
	}

	/** Presses the OK soft key of the alert on screen. */
	static void dismissAlert(MIDlet midlet) throws Exception {
		if (current(midlet) instanceof Alert) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, current(midlet));
			waitFor("the alert to close", 5000, () -> !(current(midlet) instanceof Alert));
		}
	}

	/** The command with this label among the owner's fields. */
	static Command command(Object owner, String label) throws Exception {
		for (Field f : owner.getClass().getDeclaredFields()) {
			if (f.getType() == Command.class) {
				f.setAccessible(true);
				Command c = (Command) f.get(owner);
				if (c.getLabel().equals(label)) {
					return c;
				}
			}
		}
		throw new AssertionError("no command " + label);
	}

	static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}

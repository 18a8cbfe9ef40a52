import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real GameMIDlet in MicroEmulator with no window, drives it with the device's key
 * codes and reads what it shows. Each test class runs in a JVM of its own (see pom.xml), so the
 * static intro flags start fresh there.
 */
public abstract class GameHarness {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

	// Placeholder colours of src/main/resources, one per picture.
	static final int GAMELOGO = 0xf26d6d, SOUNDASK = 0x0a42cb, BG = 0x7fa54a, LAST = 0xf20cd5, LOAD = 0xcb320a,
			MENU = 0xf2d06d, MENU1 = 0x620acb, BORDER = 0x4aa559, LEVELBACK1 = 0xf20c29, LEVELBACK2 = 0x5b8acb,
			LEVELBACK3 = 0x78a508, SPRING = 0xf16df2, BLAST = 0x0acb92, DEAD = 0x6dd1f2, OVER = 0x864aa5,
			PASS = 0x0cf261, PASSALL = 0xcb645b, CARA = 0x0829a5;

	GameMIDlet midlet;
	GameScreen screen;

	/** Starts the MIDlet as the phone does, with fresh record stores. */
	void start() {
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "--quiet",
				"GameMIDlet" });
		attach();
	}

	/** Starts the MIDlet again in the same emulator, over the same record stores. */
	void relaunch() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		attach();
	}

	private void attach() {
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof GameScreen); i++) {
			sleep(50);
		}
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/** Starts the MIDlet and answers the sound question (once per JVM) with sound off. */
	void startToMenu() {
		start();
		toMenu();
	}

	void toMenu() {
		for (int i = 0; i < 400 && state() != 2; i++) {
			if ((Boolean) get("logoPending") && !(Boolean) get("splashPending")) {
				press(RIGHT_SOFT);
			}
			sleep(50);
		}
		waitState(2);
	}

	/** From the cover menu, moves the cursor to item and selects it. */
	void choose(int item) {
		for (int i = 0; i < 7 && num("coverMenuIndex") != item; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** Starts a new game from the cover menu with no save, waits for play and stops the falling items. */
	void play() {
		choose(1);
		waitState(3);
		calm();
	}

	/** Holds the falling items where they are, so that no random hit disturbs a test. */
	void calm() {
		set("fallSpeed", (byte) 0);
	}

	void press(int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}

	int state() {
		return num("gameState");
	}

	void waitState(int wanted) {
		for (int i = 0; i < 300 && state() != wanted; i++) {
			sleep(20);
		}
		assertTrue("state " + state() + ", wanted " + wanted, state() == wanted);
	}

	/** Paints the game into a 240x320 image, as the phone's screen would show it. */
	int[] frame() {
		Image image = Image.createImage(240, 320);
		screen.paint(image.getGraphics());
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xffffff;
		}
		return pixels;
	}

	/** Tells whether that colour shows anywhere on the screen. */
	boolean shows(int rgb) {
		for (int pixel : frame()) {
			if (pixel == rgb) {
				return true;
			}
		}
		return false;
	}

	/** Waits until a paint shows that colour. */
	void waitShows(int rgb) {
		for (int i = 0; i < 150; i++) {
			if (shows(rgb)) {
				return;
			}
			sleep(20);
		}
		fail("never showed " + Integer.toHexString(rgb) + " in state " + state());
	}

	Object get(String name) {
		try {
			return field(name).get(screen);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	int num(String name) {
		return ((Number) get(name)).intValue();
	}

	void set(String name, Object value) {
		try {
			field(name).set(screen, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	Object call(String name, Class<?>[] types, Object... args) {
		try {
			Method method = GameScreen.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(screen, args);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Writes GameRecord as the game saves it: one record holding the level. */
	static void saveLevel(int level) throws Exception {
		RecordStore store = RecordStore.openRecordStore("GameRecord", true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(level);
		store.addRecord(bytes.toByteArray(), 0, 4);
		store.closeRecordStore();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

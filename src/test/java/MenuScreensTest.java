/*
 * Tests the cover menu by sending key codes to the real GameScreen and reading its private fields
 * and painted pixels. It covers the cursor wrapping, a continue row that appears only with a save,
 * and the sound, help, about, more-games and exit screens. Platform messages are collected by a
 * listener, so a test can tell whether the MIDlet asked to open the games page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The cover menu and the screens it opens. */
public class MenuScreensTest extends GameHarness {
	static final String GAMES_PAGE = "http://games.example/more";
	/**
	 * Static, so it is shared by every test in this class; it is cleared only where a test must
	 * see that no new page request came.
	 */
	static final List<String> messages = new Vector<String>();

	@BeforeClass
	public static void listenToThePlatform() {
		Message.addListener((level, title, text, throwable) -> messages.add(text));
	}

	/**
	 * Polls up to 50 times, 20 ms apart (about one second), for any message ending in the page
	 * address, and returns false if none arrives.
	 */
	boolean pageRequested() {
		for (int i = 0; i < 50; i++) {
			for (String text : messages) {
				if (text.endsWith(GAMES_PAGE)) {
					return true;
				}
			}
			sleep(20);
		}
		return false;
	}

	@Test
	public void coverMenuWrapsAndOffersContinueOnlyWithASave() throws Exception {
		startToMenu();
		assertEquals(1, num("coverMenuIndex"));
		// The pixel at x 160, y 130 is BORDER without a save and MENU with one, so it tells
		// whether the continue row is drawn.
		assertEquals("no continue row", BORDER, frame()[130 * 240 + 160]);
		// Without a save the top item is index 1, so UP wraps to 6 and DOWN wraps back to 1.
		press(UP);
		assertEquals(6, num("coverMenuIndex"));
		press(DOWN);
		assertEquals(1, num("coverMenuIndex"));

		saveLevel(2);
		relaunch();
		toMenu();
		assertEquals(0, num("coverMenuIndex"));
		assertEquals("continue row", MENU, frame()[130 * 240 + 160]);
		press(UP);
		assertEquals(6, num("coverMenuIndex"));
		// KEY_NUM8 moves down as DOWN does: from 6 it wraps to 0 once a save exists.
		press(Canvas.KEY_NUM8);
		assertEquals(0, num("coverMenuIndex"));
	}

	@Test
	public void soundSettingTogglesAndReturns() {
		startToMenu();
		choose(2);
		assertEquals(5, state());
		boolean sound = (Boolean) get("soundOn");
		press(LEFT_SOFT);
		assertEquals(!sound, get("soundOn"));
		// SELECT toggles the sound as LEFT_SOFT does, so the two presses restore the first value.
		press(SELECT);
		assertEquals(sound, get("soundOn"));
		press(RIGHT_SOFT);
		assertEquals(2, state());
	}

	@Test
	public void helpScrollsWithinItsBoundsAndReturns() {
		startToMenu();
		choose(3);
		assertEquals(4, state());
		press(UP);
		// 30 is the top bound: UP there stays at 30, and leaving help resets the scroll to it.
		assertEquals(30, num("helpScroll"));
		for (int i = 0; i < 40; i++) {
			press(DOWN);
		}
		// Forty DOWN presses overshoot, and the scroll stops at -780; KEY_NUM2 then moves up 30 as
		// UP does, giving -750.
		assertEquals("last line stays above the bottom", -780, num("helpScroll"));
		press(Canvas.KEY_NUM2);
		assertEquals(-750, num("helpScroll"));
		press(RIGHT_SOFT);
		assertEquals(2, state());
		assertEquals(30, num("helpScroll"));
	}

	@Test
	public void aboutShowsThePublisherAndReturns() {
		startToMenu();
		choose(4);
		assertEquals(6, state());
		assertTrue("publisher lines", shows(0xf08080));
		press(RIGHT_SOFT);
		assertEquals(2, state());
	}

	@Test
	public void moreGamesReturnsOrOpensThePageAndEnds() {
		startToMenu();
		choose(5);
		assertEquals(17, state());
		assertTrue(shows(LAST));
		press(RIGHT_SOFT);
		assertEquals(2, state());
		// RIGHT_SOFT only returns to the menu, so the same MIDlet is still current.
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());

		choose(5);
		press(LEFT_SOFT);
		assertTrue(pageRequested());
		// LEFT_SOFT both requests the page and ends the MIDlet, so the emulator's current MIDlet
		// is no longer this one.
		assertNotSame("MIDlet ended", midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void exitConfirmsThenOffersMoreGames() {
		startToMenu();
		choose(6);
		assertEquals(18, state());
		press(RIGHT_SOFT);
		assertEquals(2, state());
		choose(6);
		press(LEFT_SOFT);
		assertEquals(19, state());
		// An earlier test in this class may have left a page request in the list, so it is emptied
		// before the answer that must not request one.
		messages.clear();
		press(RIGHT_SOFT);
		assertNotSame("MIDlet ended", midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(pageRequested());

		// The previous MIDlet has ended, so a new one is started for the second path, where
		// LEFT_SOFT in state 19 requests the page.
		startToMenu();
		choose(6);
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		assertTrue(pageRequested());
		assertNotSame("MIDlet ended", midlet, MIDletBridge.getCurrentMIDlet());
	}
}

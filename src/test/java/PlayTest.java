/*
 * Plays real games and steers them by writing GameScreen fields. A projectile is placed on the
 * player, the hit count is set just below the level's target, the scroll offset is pushed down and
 * lives are set to zero. It checks loading, shooting, moving, death and game over, passing a level
 * and its save, the last level, the pause menu and the wait after an interruption.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A game from the loading screen through play, death, passing levels, pause and interruption. */
public class PlayTest extends GameHarness {

	/**
	 * playerX and playerY are arrays, and element 0 is read as the player's position.
	 */
	int playerX() {
		return ((int[]) get("playerX"))[0];
	}

	/**
	 * Counts the carMap slots whose first value is above 9; empty slots hold 0, as RulesTest
	 * shows.
	 */
	int intactCells() {
		int cells = 0;
		int[][] map = (int[][]) get("carMap");
		for (int i = 0; i < num("mapCount"); i++) {
			if (map[i][0] > 9) {
				cells++;
			}
		}
		return cells;
	}

	/** Drops an item of type 1 onto the player. */
	void hitPlayer() {
		// Reuses the first projectile slot and sets x to 5 right of the player and y to the
		// player's y. The type is written last, so a running frame does not see type 1 at the
		// slot's old position.
		int[] item = ((int[][]) get("projectiles"))[0];
		item[1] = playerX() + 5;
		item[2] = ((int[]) get("playerY"))[0];
		item[0] = 1;
	}

	void waitUntil(String flag, boolean value) {
		// Polls up to 300 times, 20 ms apart (6 s); equals is used because the field comes back as
		// a boxed Boolean.
		for (int i = 0; i < 300 && !get(flag).equals(value); i++) {
			sleep(20);
		}
		assertEquals(flag, value, get(flag));
	}

	/** Clears the level in play with one last shot. */
	void clearWithOneShot() {
		int level = num("currentLevel");
		set("hitCount", (byte) (((int[][]) get("levelTargets"))[level - 1][0] - 1));
		press(SELECT);
		waitUntil("levelCleared", true);
	}

	@Test
	public void newGameWithoutSaveLoadsLevelOne() {
		startToMenu();
		choose(1);
		assertEquals(1, state());
		waitShows(LOAD);
		waitState(3);
		assertEquals(1, num("currentLevel"));
		assertTrue(shows(LEVELBACK1) && shows(CARA) && shows(SPRING));
	}

	@Test
	public void playerMovesStopsAndShootsACell() {
		startToMenu();
		play();
		int cells = intactCells();
		press(SELECT);
		assertTrue((Boolean) get("shooting"));
		// Waits up to 2 s for the shot to land.
		for (int i = 0; i < 100 && num("hitCount") == 0; i++) {
			sleep(20);
		}
		assertEquals("counts towards the target", 1, num("hitCount"));
		assertEquals(cells - 1, intactCells());

		int x = playerX();
		// The key is pressed and released 200 ms apart, so the player moves while it is held;
		// press() would release it at once.
		screen.keyPressed(LEFT);
		sleep(200);
		screen.keyReleased(LEFT);
		int left = playerX();
		assertTrue(left < x);
		// A second wait with no key held shows that movement stops on release.
		sleep(200);
		assertEquals("stops on release", left, playerX());
		screen.keyPressed(RIGHT);
		sleep(200);
		screen.keyReleased(RIGHT);
		assertTrue(playerX() > left);
	}

	@Test
	public void hitsCostLivesThenGameOverAsDoesTheGridReachingThePlayer() {
		startToMenu();
		play();
		set("scrollOffset", 30);
		// LEFT is still held when the hit lands, so the later check of x 120 shows that the
		// respawn re-centres the player.
		screen.keyPressed(LEFT);
		hitPlayer();
		waitUntil("dying", true);
		screen.keyReleased(LEFT);
		waitShows(DEAD);
		waitUntil("dying", false);
		assertEquals(2, num("lives"));
		assertEquals("player back at the centre", 120, playerX());
		assertEquals("grid back at the top", 0, num("scrollOffset"));

		set("lives", (byte) 0);
		hitPlayer();
		waitState(13);
		waitShows(OVER);
		waitState(2);

		play();
		set("scrollOffset", 250);
		waitState(13);
		waitState(2);
	}

	@Test
	public void clearingALevelStartsAndSavesTheNext() throws Exception {
		startToMenu();
		play();
		clearWithOneShot();
		waitShows(PASS);
		for (int i = 0; i < 200 && num("currentLevel") == 1; i++) {
			sleep(20);
		}
		assertEquals(2, num("currentLevel"));
		assertEquals(3, state());
		waitShows(LEVELBACK2);
		// The memory record store starts empty with each start(), so the first saved record has id
		// 1 and holds the level as one int.
		RecordStore store = RecordStore.openRecordStore("GameRecord", true);
		for (int i = 0; i < 100 && store.getNumRecords() == 0; i++) {
			sleep(20); // the game saves just after it draws the new background
		}
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(record)).readInt());
	}

	@Test
	public void clearingLevelSixEndsTheGame() throws Exception {
		start();
		toMenu();
		// The save is written after the first launch, and the relaunch reads it, so SELECT takes
		// the preselected continue item at level 6.
		saveLevel(6);
		relaunch();
		toMenu();
		press(SELECT);
		waitState(3);
		calm();
		clearWithOneShot();
		waitShows(PASSALL);
		waitState(2);
	}

	@Test
	public void pauseMenuResumesAndOpensItsScreens() {
		startToMenu();
		play();
		// LEFT_SOFT during play opens the pause menu (state 7) and stops the swing.
		press(LEFT_SOFT);
		assertEquals(7, state());
		assertFalse((Boolean) get("shaking"));
		assertTrue(shows(MENU1));
		press(RIGHT_SOFT);
		assertEquals(3, state());
		assertTrue("the right soft key resumes the swing too", (Boolean) get("shaking"));
		press(LEFT_SOFT);
		press(SELECT);
		assertEquals("resume", 3, state());
		assertTrue((Boolean) get("shaking"));

		press(LEFT_SOFT);
		// Each DOWN moves to the next item, giving items 1 to 4 in order; RIGHT_SOFT returns to
		// the pause menu with its index kept. A fifth DOWN then wraps from 4 to 0, and two UPs go
		// 0 to 4 to 3.
		int[] screens = { 5, 4, 21, 18 };
		for (int item = 1; item <= 4; item++) {
			press(DOWN);
			press(SELECT);
			assertEquals(screens[item - 1], state());
			press(RIGHT_SOFT);
			assertEquals(7, state());
		}
		press(DOWN);
		assertEquals(0, num("pauseMenuIndex"));
		press(UP);
		press(UP);
		press(SELECT);
		assertEquals(21, state());
		press(LEFT_SOFT);
		assertEquals("back to the main menu", 2, state());
	}

	@Test
	public void interruptionWaitsForStar() {
		startToMenu();
		play();
		// Putting another Displayable in front hides the canvas, and the game enters state 20. It
		// stays there after the canvas returns, ignoring SELECT until KEY_STAR.
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		waitState(20);
		Display.getDisplay(midlet).setCurrent(screen);
		sleep(200);
		assertEquals(20, state());
		assertTrue(shows(LAST));
		press(SELECT);
		assertEquals(20, state());
		press(Canvas.KEY_STAR);
		assertEquals(3, state());
	}
}

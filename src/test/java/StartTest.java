/*
 * Follows one launch from the splash to the cover menu, checking which colours show at each step
 * and that only a soft key answers the sound question.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void splashThenSoundQuestionThenLogoAnimationThenCoverMenu() {
		start();
		assertTrue(shows(GAMELOGO));
		assertFalse("splash has no sound question", shows(SOUNDASK));
		// Waits up to 5 s for the splash to finish before the question must show.
		for (int i = 0; i < 100 && (Boolean) get("splashPending"); i++) {
			sleep(50);
		}
		assertTrue(shows(SOUNDASK));
		press(SELECT);
		sleep(300);
		assertTrue("only the soft keys answer", shows(SOUNDASK));
		press(LEFT_SOFT);
		assertTrue((Boolean) get("soundOn"));
		waitShows(BG);
		waitState(2);
		assertTrue(shows(BORDER) && shows(MENU));
	}
}

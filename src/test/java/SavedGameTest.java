/*
 * Saves a level record between two launches in one emulator. It then checks that continue resumes
 * that level and that a new game asks before deleting the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A later run of the MIDlet over the record store that an earlier run saved. */
public class SavedGameTest extends GameHarness {

	@Test
	public void continueStartsAtTheSavedLevel() throws Exception {
		startToMenu();
		saveLevel(3);
		relaunch();
		toMenu();
		assertEquals("continue preselected", 0, num("coverMenuIndex"));
		press(SELECT);
		waitState(3);
		assertEquals(3, num("currentLevel"));
		assertTrue(shows(LEVELBACK3));
	}

	@Test
	public void newGameOverASaveAsksBeforeDeletingIt() throws Exception {
		startToMenu();
		saveLevel(4);
		relaunch();
		toMenu();
		choose(1);
		// State 24 asks before deleting the save: RIGHT_SOFT keeps it and returns with the cursor
		// still on new game, while LEFT_SOFT deletes GameRecord and loads level 1.
		assertEquals(24, state());
		press(RIGHT_SOFT);
		assertEquals(2, state());
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("GameRecord"));

		press(SELECT);
		assertEquals(24, state());
		press(LEFT_SOFT);
		assertEquals(1, state());
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("GameRecord"));
		waitState(3);
		assertEquals(1, num("currentLevel"));
	}
}

/*
 * Checks RandomUtil.randomInRange with its bounds in either order, GameScreen's private loadLevel
 * over the level files through reflection, and the Hiscore store that the first run writes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules under the screens: random ranges, level files and the first run's high scores. */
public class RulesTest extends GameHarness {

	@Test
	public void randomInRangeTakesBoundsEitherWayRound() {
		start();
		Set<Integer> seen = new HashSet<Integer>();
		// 2000 draws over three values make a missed value very unlikely, so the set must hold
		// exactly 3, 4 and 5.
		for (int i = 0; i < 2000; i++) {
			int value = RandomUtil.randomInRange(5, 3);
			assertTrue(value >= 3 && value <= 5);
			seen.add(value);
			value = RandomUtil.randomInRange(-100, -200);
			assertTrue(value >= -200 && value <= -100);
		}
		assertEquals("both bounds reached", 3, seen.size());
		assertEquals(7, RandomUtil.randomInRange(7, 7));
	}

	int mapCount() {
		return num("mapCount");
	}

	int[] cell(int slot) {
		return ((int[][]) get("carMap"))[slot];
	}

	int target(int level) {
		return ((int[][]) get("levelTargets"))[level - 1][0];
	}

	void loadLevel(int level) {
		// Reaches the private method by reflection through the harness.
		call("loadLevel", new Class<?>[] { int.class }, level);
	}

	@Test
	public void levelFilesGiveCellsSlotsAndRows() {
		startToMenu();
		loadLevel(1); // "0abcde0\n00fgh00\n"
		assertEquals(14, mapCount());
		assertEquals("letters only", 8, target(1));
		assertEquals(0, cell(0)[0]);
		// Each slot is one character, seven to a row. The third values go 15, 41 and 8 * 26 + 15,
		// so the rows sit 26 apart from 15.
		assertArrayEquals(new int[] { 12, 49, 15 }, cell(1));
		assertArrayEquals("second row", new int[] { 17, 76, 41 }, cell(9));

		loadLevel(10); // ten rows of "t0t?\r\n"
		// Each "t0t?" row gives three slots, so 9 rows give 27 and 18 't' cells give the target;
		// '?' and the line ends are skipped.
		assertEquals("nine rows at most, other bytes skipped", 27, mapCount());
		assertEquals(18, target(10));
		assertArrayEquals(new int[] { 11, 76, 8 * 26 + 15 }, cell(26));

		loadLevel(7); // no such file
		assertEquals(0, mapCount());
		assertEquals(0, target(7));
	}

	@Test
	public void firstRunWritesFivePlaceholderScoresOnce() throws Exception {
		startToMenu();
		relaunch();
		toMenu();
		// Opening with create false throws if the store is missing, and the five records after a
		// relaunch show that the second run added none.
		RecordStore store = RecordStore.openRecordStore("Hiscore", false);
		assertEquals(5, store.getNumRecords());
		for (int id = 1; id <= 5; id++) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
			assertEquals(0, in.readInt());
			assertEquals(0, in.readInt());
			assertEquals("N/A", in.readUTF());
		}
		store.closeRecordStore();
	}
}

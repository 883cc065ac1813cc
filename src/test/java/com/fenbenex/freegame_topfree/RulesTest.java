/*
 * Each test writes a small saved board or preference, continues it from the menu and checks one
 * rule from the game's fields, its saved preferences or its sound pool. The boards are small so
 * that one removal or blast decides the outcome.
 */
package com.fenbenex.freegame_topfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Arrays;

/** The rules that the jobs rest on: titles, the bomb's reach, targets, score slots and sound. */
public class RulesTest extends Player {

	@Test
	public void elevenSquaresShowTheGreatTitle() {
		// Ten 0s in column 0 and one in column 1 make a group of 11, which shows title 2.
		GameView game = continueGame(0, "0000000000", "0", "33");
		tapSquare(game, 0, 0);
		tapSquare(game, 0, 0);
		assertEquals(2, title(game));
	}

	@Test
	public void bombAtTheCornerBlastsOnlyTheSquaresThere() {
		// At (0, 0) the blast reaches only (0, 1) and (1, 0): three squares at 25 each, 75.
		GameView game = continueGame(0, "12", "21", "00");
		touch(game, MotionEvent.ACTION_DOWN, 185, 750);
		tapSquare(game, 0, 0);
		settle();
		assertEquals(Arrays.asList("1", "00"), board());
		assertEquals(75, kept().getInt("contentScore", -1));
	}

	@Test
	public void targetGrowsWithTheSavedLevel() {
		prefs().edit().putInt("level", 3).commit();
		GameView game = continueGame(0, "00", "11");
		// Level 3 sets the target at 3900, against 800 at level 1 and 2300 at level 2.
		assertEquals(3900, field(GameView.class, game, "taskScore"));
	}

	@Test
	public void aNewGameAddsAScoreSlotAndAContinuedOneKeepsIt() {
		prefs().edit().putInt("numNum", 1).putInt("num0", 50).commit();
		GameView game = continueGame(50, "00", "11");
		// A continued game updates its slot in place: 50 + 20 = 70 in num0.
		remove(game, 0, 0);
		SharedPreferences kept = kept();
		assertEquals(1, kept.getInt("numNum", -1));
		assertEquals(70, kept.getInt("num0", -1));
		newGame();
		settle();
		kept = kept();
		// A new game appends slot num1 at 0 and leaves num0 alone.
		assertEquals(2, kept.getInt("numNum", -1));
		assertEquals(0, kept.getInt("num1", -1));
		assertEquals(70, kept.getInt("num0", -1));
	}

	@Test
	public void doublePressedDuringARemovalWaitsForIt() {
		GameView game = continueGame(0, "000", "11", "11");
		tapSquare(game, 0, 0);
		tapSquare(game, 0, 0);
		sleep(20);
		// Double pressed 20 ms into the removal is ignored: afterwards it is off and all tools
		// stay at 3.
		touch(game, MotionEvent.ACTION_DOWN, 396, 750);
		settle();
		assertEquals(Arrays.asList("11", "11"), board());
		assertFalse(GameView.isDouble);
		assertTools(3, 3, 3, 3);
	}

	@Test
	public void aLossIsSilentWithSoundEffectsOff() {
		prefs().edit().putBoolean("music1", false).commit();
		GameView game = continueGame(0, "00", "1", "2");
		remove(game, 0, 0);
		assertTrue(game.isOver);
		assertFalse(shadowOf((SoundPool) field(GameView.class, game, "soundPool")).wasResourcePlayed(R.raw.m8));
	}
}

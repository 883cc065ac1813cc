/*
 * Drives the app as a player would through Player's helpers. Each test opens the menu or writes a
 * saved game, touches points on the 480x800 grid and waits for the board to settle. It then reads
 * GameView's static and private fields, the preferences written on pause, pixels of the drawn
 * screen or the logged ad calls. Group removals are expected to score 5 times the square of the
 * group size.
 */
package com.fenbenex.freegame_topfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** One test for each job of the game, each started where a player starts it. */
public class JobsTest extends Player {

	/**
	 * Decodes a drawable so shows() can match it against the drawn screen.
	 */
	private Bitmap drawable(int id) {
		return BitmapFactory.decodeResource(activity.getResources(), id);
	}

	@Test
	public void startOpensTheMenuWithContinueLocked() {
		MainView menu = menu();
		assertEquals(drawable(R.drawable.background_1).getPixel(5, 5), screen.getPixel(5, 5));
		assertTrue(shows(drawable(R.drawable.new_game), 150, 400));
		assertTrue(shows(drawable(R.drawable.conti_lock), 150, 480));
		assertTrue(shows(drawable(R.drawable.more_game), 150, 560));
		assertTrue(shows(drawable(R.drawable.rote), 150, 640));
		assertTrue(shows(drawable(R.drawable.nice_data), 0, 718));
		assertTrue(shows(drawable(R.drawable.tools), 397, 718));
		// (240, 520) hits the continue image; with preferences cleared there is no saved game, so
		// nothing starts.
		tap(menu, 240, 520);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void newGameDealsAFreshBoard() {
		GameView game = newGame();
		assertFalse(activity.getIntent().getBooleanExtra("isContinue", false));
		List<String> board = board();
		assertEquals(8, board.size());
		for (String column : board)
			assertTrue(column, column.matches("[0-4]{10}"));
		// level is static (null owner); level 1 sets the target at 800.
		assertEquals(1, field(GameView.class, null, "level"));
		assertEquals(800, field(GameView.class, game, "taskScore"));
		assertTools(3, 3, 3, 3);
		assertTrue(adsAsked().containsAll(Arrays.asList("showAd gamestart", "showBannerAd POS_MID_TOP")));
	}

	@Test
	public void firstPlayWaitsForTheTeachingPanel() {
		GameView game = newGame();
		settle();
		// On a first play the squares stay hidden until (240, 665) taps the panel away.
		assertFalse(GameView.squareList.get(0).get(0).isVisible);
		tap(game, 240, 665);
		settle();
		assertTrue(GameView.squareList.get(0).get(0).isVisible);
		// After a pause the next new game shows its squares at once, so the panel appears only on
		// a first play.
		kept();
		newGame();
		settle();
		assertTrue(GameView.squareList.get(0).get(0).isVisible);
	}

	@Test
	public void aGroupIsSelectedThenRemoved() {
		GameView game = continueGame(0, "00003", "0", "3", "4");
		// (3, 0) is the lone 4: a square without a same-coloured neighbour is not selected.
		tapSquare(game, 3, 0);
		assertFalse(GameView.squareList.get(3).get(0).isBeChoose);
		// Four 0s in column 0 and one in column 1 make five squares: 5 x 5 x 5 = 125.
		tapSquare(game, 0, 1);
		assertEquals(125, field(GameView.class, game, "selectScore"));
		assertTrue(GameView.squareList.get(1).get(0).isBeChoose);
		tapSquare(game, 0, 1);
		assertEquals(0, title(game));
		settle();
		// The emptied column 1 drops out and the columns to its right shift left.
		assertEquals(Arrays.asList("3", "3", "4"), board());
		assertEquals(125, kept().getInt("contentScore", -1));
	}

	@Test
	public void shuffleRecoloursTheBoardAndUsesOne() {
		prefs().edit().putInt("sortNum", 1).commit();
		String column = "0123401234";
		GameView game = continueGame(0, column, column, column, column, column, column, column, column);
		List<String> before = board();
		touch(game, MotionEvent.ACTION_DOWN, 80, 750);
		settle();
		List<String> shuffled = board();
		assertNotEquals(before, shuffled);
		for (String colours : shuffled)
			assertEquals(10, colours.length());
		assertTools(0, 3, 3, 3);
		// The spent shuffle is already in preferences, without a pause.
		assertEquals(0, prefs().getInt("sortNum", -1));
		// With none left, the button leaves the board unchanged.
		touch(game, MotionEvent.ACTION_DOWN, 80, 750);
		settle();
		assertEquals(shuffled, board());
	}

	@Test
	public void bombBlastsASquareAndItsNeighbours() {
		GameView game = continueGame(0, "123", "231", "312", "00");
		// (185, 750) arms the bomb; the next square tap blasts without a selecting tap.
		touch(game, MotionEvent.ACTION_DOWN, 185, 750);
		tapSquare(game, 1, 1);
		settle();
		// The blast takes (1, 1) and its four neighbours, emptying column 1; five squares at 25
		// each give 125.
		assertEquals(Arrays.asList("13", "32", "00"), board());
		assertTools(3, 2, 3, 3);
		assertEquals(125, kept().getInt("contentScore", -1));
	}

	@Test
	public void singleRemovesALoneSquare() {
		GameView game = continueGame(0, "1", "00", "00");
		// (290, 750) arms single, which lets a lone square be selected.
		touch(game, MotionEvent.ACTION_DOWN, 290, 750);
		tapSquare(game, 0, 0);
		assertTrue(GameView.squareList.get(0).get(0).isBeChoose);
		tapSquare(game, 0, 0);
		settle();
		assertEquals(Arrays.asList("00", "00"), board());
		assertTools(3, 3, 2, 3);
		assertEquals(5, kept().getInt("contentScore", -1));
	}

	@Test
	public void doubleDoublesTheNextRemovalOnly() {
		GameView game = continueGame(0, "00", "11", "11");
		// Two presses switch double on and off again without spending it; the third arms it.
		touch(game, MotionEvent.ACTION_DOWN, 396, 750);
		touch(game, MotionEvent.ACTION_DOWN, 396, 750);
		assertFalse(GameView.isDouble);
		touch(game, MotionEvent.ACTION_DOWN, 396, 750);
		tapSquare(game, 0, 0);
		// The pair would score 5 x 2 x 2 = 20; doubled, 40.
		assertEquals(40, field(GameView.class, game, "selectScore"));
		tapSquare(game, 0, 0);
		settle();
		assertFalse(GameView.isDouble);
		assertTools(3, 3, 3, 2);
		assertEquals(40, kept().getInt("contentScore", -1));
	}

	@Test
	public void aWonLevelGivesAToolAndTheNextLevel() {
		// 790 + 20 for the pair reaches 810, past 800; columns 1 and 2 then hold no group, so the
		// level ends.
		GameView game = continueGame(790, "00", "1", "2");
		remove(game, 0, 0);
		assertEquals(2, field(GameView.class, null, "level"));
		assertEquals(2300, field(GameView.class, game, "taskScore"));
		// Twelve tools plus one gift: only the total is checked, not which count rose.
		assertEquals(13, GameView.sortNum + GameView.bowNum + GameView.singleNum + GameView.doubleNum);
		assertTrue(adsAsked().contains("showAd gamegift"));
		assertEquals(810, kept().getInt("contentScore", -1));
	}

	@Test
	public void aLostLevelShowsTheEndPanel() {
		GameView game = continueGame(0, "00", "1", "2");
		remove(game, 0, 0);
		assertTrue(game.isOver);
		// (320, 395) on the end panel returns to MainActivity; (170, 395) restarts at level 1 with
		// the score at 0.
		tap(game, 320, 395);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(game, 170, 395);
		settle();
		assertFalse(game.isOver);
		assertEquals(8, board().size());
		assertEquals(1, field(GameView.class, null, "level"));
		assertEquals(0, kept().getInt("contentScore", -1));
	}

	@Test
	public void leavingSavesTheGameAndContinueBringsItBack() {
		GameView game = newGame();
		tap(game, 240, 665);
		settle();
		List<String> board = board();
		// Pausing saves the board; the fresh menu then shows the unlocked continue image.
		kept();
		menu();
		assertTrue(shows(drawable(R.drawable.conti), 150, 480));
		tap(view(), 240, 520);
		next();
		settle();
		assertTrue(activity.getIntent().getBooleanExtra("isContinue", false));
		assertEquals(board, board());
	}

	/**
	 * Digit k sits at x = 189 + 14k: for 3000, at 189, 203, 217 and 231.
	 */
	private void assertRowShows(MainView menu, String score, int y) {
		for (int k = 0; k < score.length(); k++)
			assertTrue(score, shows(menu.num[score.charAt(k) - '0'], 189 + 14 * k, menu.niceBoardY + y));
	}

	@Test
	public void scoreTableShowsTheFiveBestScores() {
		SharedPreferences.Editor ed = prefs().edit().putInt("numNum", 6);
		int[] scores = { 120, 5, 900, 40, 3000, 75 };
		for (int i = 0; i < scores.length; i++)
			ed.putInt("num" + i, scores[i]);
		ed.commit();
		MainView menu = menu();
		slowTap(menu, 40, 750);
		assertTrue(menu.niceBoardY > 0);
		// Highest first; the sixth score, 5, is left out.
		assertRowShows(menu, "3000", 79);
		assertRowShows(menu, "900", 122);
		assertRowShows(menu, "120", 165);
		assertRowShows(menu, "75", 207);
		assertRowShows(menu, "40", 249);
		slowTap(menu, 40, 750);
		// The second slow tap slides the table back above the top edge.
		assertEquals(-menu.niceBoard.getHeight(), menu.niceBoardY);
	}

	@Test
	public void soundButtonsToggleAndTheGameHonoursThem() {
		prefs().edit().putBoolean("isFirstPlay", false).commit();
		MainView menu = menu();
		slowTap(menu, 437, 750);
		// These taps in the tools panel turn off both sound flags.
		tap(menu, 360, 755);
		tap(menu, 435, 675);
		assertFalse(prefs().getBoolean("music1", true));
		assertFalse(prefs().getBoolean("music2", true));
		tap(menu, 240, 440);
		GameView game = (GameView) next();
		assertFalse(GameView.bgm.isPlaying());
		touch(game, MotionEvent.ACTION_DOWN, 80, 750);
		assertFalse(shadowOf((SoundPool) field(GameView.class, game, "soundPool")).wasResourcePlayed(R.raw.m8));
	}

	@Test
	public void backKeyReturnsToTheMenu() {
		// Comparing GameView$1 threads before and after finds the one thread the new game starts;
		// it must end once the activity is destroyed.
		Set<Thread> before = threads(".*GameView\\$1");
		newGame();
		Set<Thread> redraw = threads(".*GameView\\$1");
		redraw.removeAll(before);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
		sleep(100);
		assertEquals(1, redraw.size());
		assertFalse(redraw.iterator().next().isAlive());
	}

	@Test
	public void adPointsReachTheAdStandIn() {
		MainView menu = menu();
		// These taps hit the images drawn at (150, 560) and (150, 640), which between them ask for
		// gamedefault and gamedetail.
		tap(menu, 240, 600);
		tap(menu, 240, 680);
		tap(menu, 240, 440);
		next();
		assertTrue(adsAsked().containsAll(Arrays.asList("showAd gamedefault", "showAd gamedetail", "showAd gamestart",
				"initBannerAd POS_MID_TOP", "showBannerAd POS_MID_TOP")));
	}
}

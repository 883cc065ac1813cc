package com.fenbenex.freegame_topfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.freeworld.unions.JoyAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays the game as a player would, on the 480x800 design grid: it taps with MotionEvents, steps
 * the views by drawing them and waits for the game's worker threads. The host's part, media info for
 * MediaPlayer, is set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Player {
	ActivityController<? extends Activity> controller;
	Activity activity;
	Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	@Before
	public void host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowLog.clear();
		prefs().edit().clear().commit();
		GameView.isDouble = false;
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("popstar", Context.MODE_PRIVATE);
	}

	MainView menu() {
		open(Robolectric.buildActivity(MainActivity.class));
		draw();
		return (MainView) draw();
	}

	/** Starts the activity that the last one asked for, as the system would. */
	View next() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Class<? extends Activity> type = intent.getComponent().getClassName().endsWith("GameActivity")
				? GameActivity.class : MainActivity.class;
		open(Robolectric.buildActivity(type, intent));
		return draw();
	}

	GameView newGame() {
		tap(menu(), 240, 440);
		return (GameView) next();
	}

	/** Writes a saved game, columns given bottom-up as colour digits, and continues it from the menu. */
	GameView continueGame(int score, String... columns) {
		SharedPreferences.Editor ed = prefs().edit().putBoolean("isFirstPlay", false)
				.putInt("level", prefs().getInt("level", 1))
				.putInt("contentScore", score);
		for (int i = 0; i < columns.length; i++)
			for (int j = 0; j < columns[i].length(); j++)
				ed.putInt(String.valueOf(i * 10 + j), columns[i].charAt(j) - '0');
		ed.commit();
		tap(menu(), 240, 520);
		GameView game = (GameView) next();
		settle();
		return game;
	}

	private void open(ActivityController<? extends Activity> next) {
		controller = next;
		activity = next.setup().get();
	}

	View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	View draw() {
		View view = view();
		view.draw(new Canvas(screen));
		return view;
	}

	void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** A tap whose finger stays down for 50 ms, then the wait for the slide that its press starts. */
	void slowTap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		sleep(50);
		touch(view, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps square (i, j) of the board: column i from the left, row j from the bottom. */
	void tapSquare(View game, int i, int j) {
		touch(game, MotionEvent.ACTION_DOWN, 57 + 52 * i, 220 + 50 * (9 - j));
	}

	/** Selects the group at (i, j) and removes it with a second tap, then waits for the board to settle. */
	void remove(View game, int i, int j) {
		tapSquare(game, i, j);
		tapSquare(game, i, j);
		settle();
	}

	/** Draws frames until no worker thread runs and nothing on the board moves. */
	void settle() {
		long end = System.currentTimeMillis() + 30000;
		do {
			if (System.currentTimeMillis() > end)
				fail("the game did not settle");
			draw();
			sleep(10);
		} while (busy());
		draw();
	}

	private boolean busy() {
		if (!threads(".*(GameView\\$[234]|MainView\\$[12])").isEmpty())
			return true;
		if (!(view() instanceof GameView))
			return false;
		boolean moving = (Boolean) field(GameView.class, view(), "isEnd");
		for (String list : new String[] { "runSquareList", "bowSquareList", "runSquareByX" })
			moving |= !((List<?>) field(GameView.class, null, list)).isEmpty();
		return moving;
	}

	/** The live threads whose class name matches, such as the game's anonymous workers. */
	static Set<Thread> threads(String classNames) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.isAlive() && thread.getClass().getName().matches(classNames))
				threads.add(thread);
		return threads;
	}

	/** Waits, without drawing it away, for the praise title that a removal adds, and tells its image's index in good. */
	static int title(GameView game) {
		List<?> titles = (List<?>) field(GameView.class, game, "runTitleList");
		for (int wait = 0; titles.isEmpty() && wait < 500; wait++)
			sleep(10);
		return Arrays.asList((Bitmap[]) field(GameView.class, game, "good")).indexOf(((RunTitle) titles.get(0)).bitmap);
	}

	/** Real time for the game's threads: Robolectric's SystemClock.sleep only moves its clock. */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The colours of the board, each column bottom-up. */
	static List<String> board() {
		List<String> columns = new ArrayList<String>();
		for (List<Square> column : GameView.squareList) {
			StringBuilder colours = new StringBuilder();
			for (Square square : column)
				colours.append(square.colorType);
			columns.add(colours.toString());
		}
		return columns;
	}

	/** The score, level and tools as the game keeps them when it is left. */
	SharedPreferences kept() {
		controller.pause();
		return prefs();
	}

	static List<String> adsAsked() {
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JoyAd.class.getSimpleName()))
			asked.add(item.msg);
		return asked;
	}

	/** True when the screen shows the bitmap's opaque pixels at (x, y). */
	boolean shows(Bitmap bitmap, int x, int y) {
		for (int dx = 0; dx < bitmap.getWidth(); dx += 3)
			for (int dy = 0; dy < bitmap.getHeight(); dy += 3)
				if (bitmap.getPixel(dx, dy) >>> 24 == 0xff && bitmap.getPixel(dx, dy) != screen.getPixel(x + dx, y + dy))
					return false;
		return true;
	}

	/** The tool counts that the game shows under its buttons. */
	static void assertTools(int sort, int bow, int single, int dbl) {
		assertEquals(Arrays.asList(sort, bow, single, dbl),
				Arrays.asList(GameView.sortNum, GameView.bowNum, GameView.singleNum, GameView.doubleNum));
	}
}

/*
 * Draws the start menu on a 480 by 800 design grid scaled to the view's real size, and turns
 * touches into screen changes, ad requests, a sliding high-score board and music toggles. The
 * constructor reads the "popstar" preferences for the music flags, the saved scores and whether a
 * game can be continued. The first onDraw only measures the view, builds every scaled bitmap and
 * requests a redraw; later calls paint. onTouchEvent flips flags that onDraw reads to pick normal
 * or pressed images, and starts threads that move niceBoardY and the music buttons, calling
 * postInvalidate on each step. isChoose stops touches once a game is launched, and isRun blocks a
 * second slide while one runs.
 */
package com.fenbenex.freegame_topfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainView extends View {

	/**
	 * Collects every bitmap made by getBitmap. Because it is static, recycleBitmap can free these
	 * from another screen, as GameActivity does on Back.
	 */
	public static final List<Bitmap> taskBitmap = new ArrayList<Bitmap>();
	Bitmap background;
	Bitmap newGame, conti, more, rote, newGameLock, contiLock, more_lock,
			rote_lock, tools, toolsLock, niceData, niceDataLock, music1,
			music1Lock, music2, music2Lock;
	Bitmap niceBoard;
	/**
	 * Digit images indexed by digit value, built from numIndex in the first onDraw.
	 */
	Bitmap[] num = new Bitmap[10];
	private int gameViewWidth;
	private int gameViewHeight;
	/**
	 * False when no saved game exists. It gates the continue button's hit area and, on every
	 * release, whether that button shows its normal or pressed image.
	 */
	private boolean isCanContinue = true;
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	int[] numIndex = { R.drawable.n0, R.drawable.n1, R.drawable.n2,
			R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6,
			R.drawable.n7, R.drawable.n8, R.drawable.n9, };
	/**
	 * Sorted ascending after loading, so the highest score sits at the last index.
	 */
	int[] scores;
	/**
	 * niceBoardY is the board's top edge, equal to minus its height while hidden; music1Y and
	 * music2X are the moving coordinates of the two music buttons, in pixels.
	 */
	int scoreCount, niceBoardY, music1Y, music2X;
	public static boolean isLockMore = false;
	public static boolean isLockRote = false;
	/**
	 * Music flags stored under "music1" and "music2"; they are static so GameActivity can read
	 * music2Sign.
	 */
	public static boolean music1Sign;
	public static boolean music2Sign;
	/**
	 * Set once a new or continued game is launched, so later touches are ignored.
	 */
	private boolean isChoose = false;
	Activity activity;
	/**
	 * isCreate stays false until the first onDraw has loaded the bitmaps; newGameSign and
	 * contiSign pick the normal image when true and the pressed image when false.
	 */
	boolean isCreate = false, newGameSign = true, contiSign = true;
	/**
	 * True while a slide thread runs; both slide branches refuse to start another while it is set.
	 */
	public boolean isRun = false;
	boolean niceDataSign = true, toolsSign = true;
	public static int maxNum;

	public MainView(Context context, Activity a) {
		super(context);
		sp = a.getSharedPreferences("popstar", Context.MODE_PRIVATE);
		ed = sp.edit();
		music1Sign = sp.getBoolean("music1", true);
		music2Sign = sp.getBoolean("music2", true);
		isChoose = false;
		activity = a;
		scoreCount = sp.getInt("numNum", 0);
		// At least five score slots, because drawNum reads scores[scoreCount - 1] down to
		// scores[scoreCount - 5]. With a stored count of 3 there are five slots, and two of them
		// default to 0.
		if (scoreCount < 5)
			scoreCount = 5;
		scores = new int[scoreCount];
		for (int i = 0; i < scoreCount; i++) {
			scores[i] = sp.getInt("num" + i, 0);
		}
		// Preference key "0" read with the default -1 means no saved game, so continue is
		// disabled.
		if (sp.getInt("0", -1) == -1)
			isCanContinue = false;
		Arrays.sort(scores);
		// Example: stored scores 120, 0, 950, 30, 0 sort to 0, 0, 30, 120, 950, giving maxNum 950.
		maxNum = scores[scoreCount - 1];
	}

	public static void recycleBitmap() {
		for (int i = 0; i < taskBitmap.size(); i++) {
			// Each recycle is wrapped so one failing bitmap does not stop the rest from being
			// freed.
			try {
				taskBitmap.get(i).recycle();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Moves are ignored, so only presses and releases change state.
		if (!isChoose && event.getAction() != MotionEvent.ACTION_MOVE) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Every release first restores the normal images, and restores contiSign only if a
				// save exists. The matching branch below then acts on the same release.
				newGameSign = true;
				contiSign = isCanContinue;
				isLockMore = false;
				isLockRote = false;
				postInvalidate();
			}
			// Hit tests use the 480 by 800 design grid. On a 480 by 800 view the new-game box
			// spans x 150 to 338 and y 410 to 476; on a 960 by 1600 view it spans x 300 to 676 and
			// y 820 to 952.
			if (x > getX(150) && x < getX(150) + newGame.getWidth()
					&& y > getY(410)
					&& y < getY(400) + newGameLock.getHeight() && !isChoose) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					newGameSign = false;
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					isChoose = true;
					newGameSign = false;
					Intent intent = new Intent(getContext(), GameActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.text,
							R.anim.text_gone);
					// The menu finishes and drops the ad wrapper, so GameActivity's GetInstance
					// builds a new one bound to itself.
					activity.finish();
					GameView.recycleBitmap();
					AdunionIns.GetInstance(activity).DestroyAd();
				}
			} else if (x > getX(150) && x < getX(150) + newGame.getWidth()
					&& y > getY(490)
					&& y < getY(480) + newGameLock.getHeight() && !isChoose
					&& isCanContinue) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					contiSign = false;
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent2 = new Intent(getContext(), GameActivity.class);
					activity.getSharedPreferences("popstar", Context.MODE_PRIVATE);
					isChoose = true;
					contiSign = false;
					// GameActivity reads this extra to build a GameView that resumes the saved
					// game.
					intent2.putExtra("isContinue", true);
					activity.startActivity(intent2);
					activity.overridePendingTransition(R.anim.text,
							R.anim.text_gone);
					activity.finish();
					GameView.recycleBitmap();
					AdunionIns.GetInstance(activity).DestroyAd();
				}
			} else if (x > getX(150) && x < getX(150) + newGame.getWidth()
					&& y > getY(570)
					&& y < getY(560) + newGameLock.getHeight() && !isChoose) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A press shows the pressed image and a release asks the ad wrapper for the
					// "gamedefault" ad point. The reset at the top of the release path restores
					// the image.
					isLockMore = true;
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					AdunionIns.GetInstance(activity).ShowAds("gamedefault");
				}
			} else if (x > getX(150) && x < getX(150) + newGame.getWidth()
					&& y > getY(650)
					&& y < getY(640) + newGameLock.getHeight() && !isChoose) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isLockRote = true;
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					AdunionIns.GetInstance(activity).ShowAds("gamedetail");
				}
			} else if (x > getX(0) && x < getX(0) + niceData.getWidth()
					&& y > getY(716) && y < getY(716) + niceData.getHeight()
					&& !isRun && event.getAction() == MotionEvent.ACTION_DOWN) {
				// This fires on the press alone, and isRun blocks a second slide while one is
				// running.
				niceDataSign = !niceDataSign;
				// Slides the score board down into view, or back up out of it
				new Thread() {
					public void run() {
						isRun = true;
						// gameViewHeight / 100 is integer division done before the float. On a
						// height of 800, temp starts at 8 and each 10 ms tick adds 0.8, so the
						// board drops 8, 9, 10, 11 pixels and so on, speeding up until it reaches
						// getY(96).
						float temp = gameViewHeight / 100;
						// Only a board at exactly minus its height slides down; any other position
						// slides up.
						if (niceBoardY == -niceBoard.getHeight()) {
							boolean tag = false;
							while (true) {
								try {
									sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!tag) {
									if (niceBoardY < getY(96)) {
										niceBoardY += (int) (temp += gameViewHeight / 1000.0);
									} else {
										tag = true;
										// After passing getY(96) the board moves back up.
										// gameViewHeight / 2000 is integer division, so on a
										// height of 800 it adds 0 and the board rises a steady 4
										// pixels per tick until it is at or above getY(96).
										temp = (-gameViewHeight) / 200;
									}
								} else {
									if (niceBoardY > getY(96)) {
										niceBoardY += (int) (temp += gameViewHeight / 2000);
									} else {
										break;
									}
								}
								postInvalidate();
							}
							isRun = false;
						} else {
							while (true) {
								try {
									sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (niceBoardY > -niceBoard.getHeight()) {
									niceBoardY -= (int) (temp += gameViewHeight / 1000.0);
								} else {
									// Clamping to exactly minus the height keeps the equality test
									// above true for the next press.
									niceBoardY = -niceBoard.getHeight();
									break;
								}
								postInvalidate();
							}
							isRun = false;
						}
					}
				}.start();
			} else if (x > getX(397) && x < getX(397) + niceData.getWidth()
					&& y > getY(716) && y < getY(716) + niceData.getHeight()
					&& !isRun && event.getAction() == MotionEvent.ACTION_DOWN) {
				toolsSign = !toolsSign;
				// While both music buttons sit strictly between their closed and open positions,
				// the press returns without starting a slide.
				if (music2X < getX(415) && music2X > getX(340)
						&& music1Y < getY(735) && music1Y > getY(655)) {
					return false;
				}
				// Slides the two music buttons out of the tools button, or back in
				new Thread() {
					public void run() {
						isRun = true;
						// temp starts at -2 and counts as 0 while negative, so the button driven
						// by it waits about ten 10 ms ticks before moving. temp2 starts at 2, so
						// the other button moves 2 pixels per tick at first and speeds up as temp2
						// grows by 0.2.
						float temp = -2, temp2 = 2;
						// When both buttons sit at their exact closed positions they open;
						// anything else closes them. While closing, music1 takes the delayed speed
						// and music2 the immediate one.
						if (music2X == getX(415) && music1Y == getY(735)) {
							while (true) {
								try {
									sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (music1Y > getY(655)) {
									music1Y -= (int) (temp2 += 0.2);
								}
								if (music2X > getX(340)) {
									temp += 0.2;
									music2X -= (int) (temp < 0 ? 0 : (temp += 0.2));
								}
								// Opening stops once both buttons are at or past the open
								// positions, without clamping, so they may rest a few pixels
								// beyond getX(340) and getY(655).
								if (music1Y <= getY(655)
										&& music2X <= getX(340)) {
									break;
								}
								postInvalidate();
							}
							isRun = false;
						} else {
							while (true) {
								try {
									sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (music1Y < getY(735)) {
									temp += 0.2;
									music1Y += (int) (temp < 0 ? 0 : (temp += 0.2));
								} else {
									// Closing clamps to the exact closed positions, so the
									// equality tests here and in the open check match afterwards.
									music1Y = getY(735);
								}
								if (music2X < getX(415)) {
									music2X += (int) (temp2 += 0.2);
								} else {
									music2X = getX(415);
								}
								if (music1Y == getY(735) && music2X == getX(415)) {
									break;
								}
								postInvalidate();
							}
							isRun = false;
						}
					}
				}.start();
			} else if (music2X <= getX(340) && x > getX(340)
					&& x < getX(340) + music2.getWidth() && y > getY(735)
					&& y < getY(735) + music2.getHeight()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					music2Sign = !music2Sign;
					ed.putBoolean("music1", music1Sign);
					ed.putBoolean("music2", music2Sign);
					ed.commit();
				}
			} else if (music1Y <= getY(655) && x > getX(415)
					&& x < getX(415) + music2.getWidth() && y > getY(655)
					&& y < getY(655) + music2.getHeight()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					music1Sign = !music1Sign;
					ed.putBoolean("music1", music1Sign);
					ed.putBoolean("music2", music2Sign);
					ed.commit();
				}
			}
			postInvalidate();
		}
		// Returning true keeps this view receiving the rest of each gesture after the press.
		return true;
	}

	private void drawNum(Canvas canvas, Paint paint) {

		// Draws the five highest scores from the top of the sorted array down, in rows 79, 122,
		// 165, 207 and 249 design units below the board's top, so the rows slide with the board.
		String temp = String.valueOf(scores[scoreCount - 1]);
		for (int i = 0; i < temp.length(); i++) {
			// charAt(i) - '0' turns a digit character into its index in num. For 1203 it draws
			// num[1], num[2], num[0], num[3], each shifted one digit width to the right.
			canvas.drawBitmap(num[temp.charAt(i) - '0'], getX(189)
					+ num[0].getWidth() * i, niceBoardY + getY(79), paint);
		}
		temp = String.valueOf(scores[scoreCount - 2]);
		for (int i = 0; i < temp.length(); i++) {
			canvas.drawBitmap(num[temp.charAt(i) - '0'], getX(189)
					+ num[0].getWidth() * i, niceBoardY + getY(122), paint);
		}
		temp = String.valueOf(scores[scoreCount - 3]);
		for (int i = 0; i < temp.length(); i++) {
			canvas.drawBitmap(num[temp.charAt(i) - '0'], getX(189)
					+ num[0].getWidth() * i, niceBoardY + getY(165), paint);
		}
		temp = String.valueOf(scores[scoreCount - 4]);
		for (int i = 0; i < temp.length(); i++) {
			canvas.drawBitmap(num[temp.charAt(i) - '0'], getX(189)
					+ num[0].getWidth() * i, niceBoardY + getY(207), paint);
		}
		temp = String.valueOf(scores[scoreCount - 5]);
		for (int i = 0; i < temp.length(); i++) {
			canvas.drawBitmap(num[temp.charAt(i) - '0'], getX(189)
					+ num[0].getWidth() * i, niceBoardY + getY(249), paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// The view size is only known once it is drawn. The first pass therefore measures it,
		// builds every scaled bitmap, draws nothing and requests a second pass that paints.
		if (!isCreate) {
			isCreate = true;
			gameViewWidth = this.getWidth();
			gameViewHeight = this.getHeight();
			contiSign = true;
			if (sp.getInt("0", -1) == -1)
				contiSign = false;
			background = getBitmap(R.drawable.background_1, gameViewWidth,
					gameViewHeight);
			// Sizes are fractions of the 480 by 800 design; on a 720 by 1280 view the menu buttons
			// become 282 by 121 pixels.
			newGame = getBitmap(R.drawable.new_game, gameViewWidth * 188 / 480,
					gameViewHeight * 76 / 800);
			newGameLock = getBitmap(R.drawable.new_lock, gameViewWidth * 188
					/ 480, gameViewHeight * 76 / 800);
			more = getBitmap(R.drawable.more_game, gameViewWidth * 188 / 480,
					gameViewHeight * 76 / 800);
			more_lock = getBitmap(R.drawable.more_game_lock, gameViewWidth
					* 188 / 480, gameViewHeight * 76 / 800);
			rote = getBitmap(R.drawable.rote, gameViewWidth * 188 / 480,
					gameViewHeight * 76 / 800);
			rote_lock = getBitmap(R.drawable.rote_lock, gameViewWidth * 188
					/ 480, gameViewHeight * 76 / 800);
			conti = getBitmap(R.drawable.conti, gameViewWidth * 188 / 480,
					gameViewHeight * 76 / 800);
			contiLock = getBitmap(R.drawable.conti_lock,
					gameViewWidth * 188 / 480, gameViewHeight * 76 / 800);
			tools = getBitmap(R.drawable.tools, gameViewWidth * 81 / 480,
					gameViewHeight * 79 / 800);
			toolsLock = getBitmap(R.drawable.tools_lock, gameViewWidth * 81
					/ 480, gameViewHeight * 79 / 800);
			niceData = getBitmap(R.drawable.nice_data, gameViewWidth * 81 / 480,
					gameViewHeight * 79 / 800);
			niceDataLock = getBitmap(R.drawable.nice_lock,
					gameViewWidth * 81 / 480, gameViewHeight * 79 / 800);
			music1 = getBitmap(R.drawable.music_on, gameViewWidth * 40 / 480,
					gameViewHeight * 40 / 800);
			// Both music buttons start closed at design point 415, 735, beside the tools button.
			music1Y = getY(735);
			music1Lock = getBitmap(R.drawable.music_off,
					gameViewWidth * 40 / 480, gameViewHeight * 40 / 800);
			music2 = getBitmap(R.drawable.music_on_2, gameViewWidth * 40 / 480,
					gameViewHeight * 40 / 800);
			music2X = getX(415);
			music2Lock = getBitmap(R.drawable.music_off_2,
					gameViewWidth * 40 / 480, gameViewHeight * 40 / 800);
			niceBoard = getBitmap(R.drawable.nice_board, gameViewWidth * 314
					/ 480, gameViewHeight * 317 / 800);
			// The board starts fully above the top edge, the hidden state the slide thread tests
			// for.
			niceBoardY = -niceBoard.getHeight();
			for (int i = 0; i < 10; i++)
				num[i] = getBitmap(numIndex[i], gameViewWidth * 14 / 480,
						gameViewHeight * 18 / 800);

			postInvalidate();
		} else {
			canvas.drawBitmap(background, 0, 0, paint);
			if (newGameSign) {
				canvas.drawBitmap(newGame, getX(150), getY(400), paint);
			} else {
				canvas.drawBitmap(newGameLock, getX(150), getY(400), paint);
			}
			if (contiSign) {
				canvas.drawBitmap(conti, getX(150), getY(480), paint);
			} else {
				canvas.drawBitmap(contiLock, getX(150), getY(480), paint);
			}
			canvas.drawBitmap(isLockMore ? more_lock : more, getX(150),
					getY(560), paint);
			canvas.drawBitmap(isLockRote ? rote_lock : rote, getX(150),
					getY(640), paint);
			canvas.drawBitmap(niceData, getX(0), getY(718), paint);
			if (music1Sign) {
				canvas.drawBitmap(music1, getX(415), music1Y, paint);
			} else {
				canvas.drawBitmap(music1Lock, getX(415), music1Y, paint);
			}
			if (music2Sign) {
				canvas.drawBitmap(music2, music2X, getY(735), paint);
			} else {
				canvas.drawBitmap(music2Lock, music2X, getY(735), paint);
			}
			canvas.drawBitmap(tools, getX(397), getY(718), paint);
			canvas.drawBitmap(niceBoard, getX(83), niceBoardY, paint);
			drawNum(canvas, paint);
		}
	}

	private Bitmap getBitmap(int ID, float width, float height) {
		Bitmap temp = BitmapFactory
				.decodeResource(this.getResources(), ID);
		int widthB = temp.getWidth();
		int heightB = temp.getHeight();
		Matrix matrix = new Matrix();
		// Float division gives separate x and y factors, stretching the image to the requested
		// size whatever its aspect ratio.
		matrix.postScale(width / widthB, height / heightB);
		Bitmap bBitmap = Bitmap.createBitmap(temp, 0, 0, widthB, heightB,
				matrix, true);
		taskBitmap.add(bBitmap);
		return bBitmap;
	}

	private Bitmap getBitmap(Bitmap temp, float rote) {
		int widthB = temp.getWidth();
		int heightB = temp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(rote, widthB / 2, heightB / 2);
		Bitmap bBitmap = Bitmap.createBitmap(temp, 0, 0, widthB, heightB,
				matrix, true);
		taskBitmap.add(bBitmap);
		return bBitmap;
	}

	private int getX(int X) {
		// Multiplying before dividing keeps precision; on a 1080-wide view getX(150) is 162000 /
		// 480, truncated to 337.
		return gameViewWidth * X / 480;
	}

	private int getY(int Y) {
		return gameViewHeight * Y / 800;
	}
}

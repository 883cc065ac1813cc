/*
 * Hosts the game screen and ties the shared music player and saved state to the activity
 * lifecycle. It builds a GameView that starts fresh or continues a saved game depending on the
 * "isContinue" extra, and shows a top-middle banner. Back returns to MainActivity, recycles the
 * menu's bitmaps and destroys the ad wrapper.
 */
package com.fenbenex.freegame_topfree;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.freeworld.unions.JoyBannerAdPosition;

public class GameActivity extends Activity {
	GameView gameView;
	// This game's own music player: GameView.bgm is shared, and a newer game replaces it.
	MediaPlayer bgm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra defaults to false, so a launch without it starts a new game.
		if (!intent.getBooleanExtra("isContinue", false))
			gameView = new GameView(this, 1, false, GameActivity.this);
		else
			gameView = new GameView(this, 1, true, GameActivity.this);
		setContentView(gameView);
		bgm = GameView.bgm;
		AdunionIns.GetInstance(GameActivity.this).ShowBannerAd(JoyBannerAdPosition.POS_MID_TOP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music restarts on resume only while the menu's music2 flag is on, the same flag the menu
		// saves under "music2".
		if (MainView.music2Sign) {
			GameView.bgm.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(GameActivity.this, MainActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.a_come, R.anim.a_go);
			this.finish();
			MainView.recycleBitmap();
			// Destroying the wrapper here lets the next screen's GetInstance create one bound to
			// itself instead of to this finished activity.
			AdunionIns.GetInstance(GameActivity.this).DestroyAd();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.soundPool.release();
		bgm.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameView.saveState();
		if (GameView.bgm.isPlaying())
			GameView.bgm.pause();
	}
}

/*
 * Runs a tap-to-clear colour board of up to 8 columns by 10 rows. A touch selects a same-coloured
 * group, and a second touch on it removes the group on a worker thread, after which the remaining
 * squares fall and slide left. A timer thread asks for onDraw about every 20 ms. Its first call
 * loads and scales the bitmaps and calls init, and each later call advances the drop, slide, blast
 * and title animations kept in shared lists. Workers started by sort, the sort button and the
 * end-of-level check fill those lists, and they remove squares from squareList under the view's
 * lock. Score, level, tool counts and the board are kept in preferences through saveState,
 * getState and saveToolsNum.
 */
package com.fenbenex.freegame_topfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.freeworld.unions.JoyBannerAdPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Layout positions are given in a 480-by-800 design space and scaled to the real view by
 * getScreenX and getScreenY.
 */
public class GameView extends View {
	
	/**
	 * Start at 1 and are set on the first onDraw; onTouchEvent divides by gameViewSquareWidth, so
	 * it must not be 0.
	 */
	public static int gameViewWidth=1;
	public static int gameViewHeight=1;
	public static int gameViewSquareWidth=1;
	public static int gameViewSquareHeight=1;

	/**
	 * Every bitmap made by either getBitmap overload is appended here so recycleBitmap can free
	 * them together.
	 */
	public static final List<Bitmap> taskBitmap=new ArrayList<Bitmap>();//储存位图
	//位图
	private Bitmap[] good=new Bitmap[5];
	private Bitmap sorry,teacher,gameStart,gameStartLock,gameContinue,gameContinueLock,returnMainMenu,returnMainMenuLock,sorryBoard;
	/**
	 * Indexed by digit value; num holds the same digits scaled in onDraw, and drawNum picks num[c
	 * - '0'] for each character.
	 */
	private static int[] numIndex = { R.drawable.num0, R.drawable.num1,
		R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5,
		R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9 };
	private Bitmap[] num =new Bitmap[10];
	//5种颜色，每个6张图，表现方块消失时
	Bitmap[][] pics=new Bitmap[5][6];
	private Bitmap hole=null;
	private Bitmap background=null;
	
	private Bitmap bow=null;
	private Bitmap sortBitmap=null;
	private Bitmap singleBitmap=null;
	private Bitmap single_lock=null;
	private Bitmap bow_lock=null;
	private Bitmap doubleBitmap=null;
	private Bitmap double_lock=null;
	
	/**
	 * Static so the static saveState can write them; init and sort update them through this
	 * instance.
	 */
	private static int level;
	private static int contentScore;
	/**
	 * Tool counts, loaded in init with 3 as the default and stored capped at 99 by saveToolsNum.
	 */
	public static int sortNum;
	public static int bowNum;
	public static int singleNum;
	public static int doubleNum;
	private boolean isBeChoosed;
	private int selectScore;
	private int runSelectScore;//用于选中时动态显示分数
	private int runContentScore;//用于动态显示总分
	private int numWidth;//数字宽
	private boolean isEnd;//当前关是否结束
	private boolean isTeaching;//是否教学
	/**
	 * While set, a selection shows and adds twice the score; sort spends one doubleNum and clears
	 * the flag after the next removal.
	 */
	public static boolean isDouble;//双倍积分
	/**
	 * Armed flags for the bow and single tools; arming one in the button handlers clears the
	 * other.
	 */
	private boolean isChooseBow;
	private boolean isChooseClick;
	public static boolean thisLevelISUsedMoney;
	/**
	 * False while a removal, refresh or end-of-level clear is running; it stops the selected
	 * squares' wobble, the sort button and the double button.
	 */
	private boolean isOperation;
	/**
	 * For each colour, [1] is the upright image and [0] and [2] are it tilted by -10 and +10
	 * degrees, built in onDraw.
	 */
	private Bitmap[][] chooseStateBitmap=new Bitmap[5][3];
	private Bitmap[] bowPic=new Bitmap[3];
	/**
	 * Visited marks for find and findRes, sized to the largest board of 8 columns by 10 rows.
	 */
	private boolean[][] isFind=new boolean[8][10];
	public static boolean gameKey;
	/**
	 * One list per column, left to right; within a column index 0 is the bottom row, so removing a
	 * square gives the ones above lower indexes and they fall.
	 */
	static List<List<Square>> squareList;
	private boolean isCreate=false;//位图已建立
	//作光速选中方块的运动
	private List<RunSquare> tempRunSquare=new ArrayList<RunSquare>();
	/**
	 * The end-of-level clear starts with 200 ms between blasts and speeds up from there.
	 */
	private static final int firstClearDelay=200;
	private static final int six=600;
	static private Random random;
	private int count;
	/**
	 * Vertical drop animations; together with bowSquareList (blasts) and runSquareByX (left
	 * slides), all three being empty means the board is at rest.
	 */
	private static List<RunSquare> runSquareList;
	private static List<BowSquare> bowSquareList;
	/**
	 * How many more times the bow (1) and single (2) hint toasts may show; both are saved with the
	 * board.
	 */
	private static int toastNum1,toastNum2;
	private boolean gameStartType=true;
	/**
	 * sort adds titles from its worker while onDraw moves and removes them, so each list call is
	 * made atomic.
	 */
	private List<RunTitle> runTitleList=Collections.synchronizedList(new ArrayList<RunTitle>());//标题列表
	private int titleHeight;//表示cool nice great的高度
	private int taskScore;//得到奖励的分值
	private int drawTimes;
	private boolean isNeedGoOn=true;//true能继续消除
	/**
	 * Wobble phase passed from one selected square to the next within a frame; -1 means no
	 * selected square has been drawn yet this frame.
	 */
	private int preAction=-1;
	/**
	 * Fade level of the end panel, raised by one each frame up to 120.
	 */
	private int alpha;
	private static List<RunSquare> runSquareByX;
	static MediaPlayer bgm;
	//音乐
	private static MediaPlayer[] beet=new MediaPlayer[7];
	private boolean returnChooseType=true;//按着的状态
	private boolean continueChooseType=true;
	
	/**
	 * Frees the background player, which a constructor call must have created first.
	 */
	public static void releaseMusic()
	{
		bgm.release();
	}
	/**
	 * Recycles every bitmap collected in taskBitmap; the list itself keeps its entries.
	 */
	public static void  recycleBitmap()
	{
		for(int i=0;i<taskBitmap.size();i++)
		{
			   // Each entry has its own try, so one failing recycle does not stop the rest.
			   try
				{  
					//回收
				  taskBitmap.get(i).recycle();  
				 
				}
				catch(Exception e)
				{
				
				}
		}

	}
	/**
	 * True when this view restored a saved board; saveState then writes over the last score slot
	 * instead of adding one.
	 */
	private static boolean isContinue;//是否是继续游戏

    private static SharedPreferences sp;//永久保存的信息
    private static SharedPreferences.Editor ed;
    
    public static void saveState()
    {
    	// Writes only when no drop, slide or blast is pending, so the stored board matches the
    	// settled squareList.
    	if(bowSquareList.size()==0&&runSquareList.size()==0&&runSquareByX.size()==0)
    	{
	   		// A continued game overwrites its own score slot "num(scoreCount-1)"; a new game adds a
	   		// slot and increases the count.
	   		if(isContinue)
	   		{
	   			ed.putInt("numNum", scoreCount);
	   			ed.putInt("num"+(scoreCount-1), contentScore);
	   		}else
	   		{
	   			ed.putInt("numNum", scoreCount+1);
	   			ed.putInt("num"+scoreCount, contentScore);
	   		}
	   		ed.putBoolean("gameKey", gameKey);
	   		ed.putInt("toastNum1", toastNum1);
	   		ed.putInt("toastNum2", toastNum2);
	   		//先清空上次游戏残余的对象
	   		for(int i=0;i<8;i++)
	   			for(int j=0;j<10;j++)
	   				ed.remove(String.valueOf(i*10+j));
	   		for(int i=0;i<squareList.size();i++)
	   			for(int j=0;j<squareList.get(i).size();j++)
	   			{
	   				// The key is column*10+row, so column 3, row 2 is stored as "32" with its
	   				// colour index.
	   				ed.putInt(String.valueOf(i*10+j),squareList.get(i).get(j).colorType);
	   			}
	   		ed.putInt("level", level);
	   		ed.putInt("contentScore", contentScore);
	   		ed.commit();
    	}
    }
	/**
	 * Rebuilds 8 columns from the keys saveState wrote; a missing key reads -1 and is skipped, so
	 * the squares above close the gap, and a column with no keys becomes an empty list.
	 */
	public void getState()
	{
		squareList.clear();
		for(int i=0;i<8;i++)
		{
			List<Square> temp=new ArrayList<Square>();
			for(int j=0;j<10;j++)
			{
				int state=sp.getInt(String.valueOf(i*10+j), -1);
				if(state!=-1)
				{
					// Needs chooseStateBitmap, which exists once onDraw's first call has built it;
					// that is when init calls this.
					Square square=new Square(state, chooseStateBitmap[state], Math.abs(random.nextInt())%3);
					temp.add(square);
				}
				
			}
			squareList.add(temp);
		}
		// Level and score read as 0 if nothing was saved.
		level=sp.getInt("level", 0);
		contentScore=sp.getInt("contentScore", 0);
	}
	/**
	 * Values above 99 are stored as 99, while the in-memory counts are left as they are.
	 */
	public static void saveToolsNum()
	{
		ed.putInt("doubleNum", doubleNum>99?99:doubleNum);
		ed.putInt("sortNum", sortNum>99?99:sortNum);
		ed.putInt("bowNum", bowNum>99?99:bowNum);
		ed.putInt("singleNum", singleNum>99?99:singleNum);
		ed.commit();
	}
	/**
	 * Resets the per-level flags, reloads tool and hint counts, then builds a random 8x10 board or
	 * restores the saved one; on later plays every square starts hidden with a drop-in RunSquare,
	 * on a first play they stay hidden until the start button.
	 */
	public void init(int level,boolean isContinue)
	{
		squareList=new ArrayList<List<Square>>();
		tempRunSquare.clear();
		isEnd=false;
		thisLevelISUsedMoney=false;
		isChooseBow=false;
		selectScore=0;
		runSelectScore=0;
		isChooseClick=false;
		isOperation=true;
		isNeedGoOn=true;
		drawTimes=0;
		count=0;
		isBeChoosed=false;
		Square square;
		//设置方块及工具数量
		sortNum=sp.getInt("sortNum", 3);
		bowNum=sp.getInt("bowNum", 3);
		singleNum=sp.getInt("singleNum", 3);
		doubleNum=sp.getInt("doubleNum", 3);
		gameKey=sp.getBoolean("gameKey", true);
		toastNum1=sp.getInt("toastNum1", 3);
		toastNum2=sp.getInt("toastNum2", 3);
		isOver=false;
		// Number of score slots written so far, used as the next slot index by saveState.
		scoreCount=sp.getInt("numNum", 0);
		if(!isContinue)
		{
			for(int i=0;i<8;i++)
			{
				List<Square> s=new ArrayList<Square>();
				for(int j=0;j<10;j++)
				{
					// Picks a colour 0 to 4; the third Square argument is a random 0 to 2.
					int type=Math.abs(random.nextInt())%5;
					square=new Square(type, chooseStateBitmap[type], Math.abs(random.nextInt())%3);
					s.add(square);
				}
				squareList.add(s);
			}
			this.level=level;
		}else
		{
			getState();
		}
		
		// Only a fresh level-1 game zeroes the score; later levels keep the running total, which
		// is what taskScore is compared against.
		if(level==1&&!isContinue)
		{
			this.contentScore=0;
		}
		
		// Cumulative target: level 1 gives 0+1500-700 = 800, level 2 gives 2300, level 3 gives
		// 100+4500-700 = 3900.
		taskScore=this.level/3*100+this.level*1500-700;
		
		// On first play the squares stay hidden until the start button is pressed. That press also
		// drops them in and clears this flag. The flag is written through ed and only stored by
		// the next commit in saveState or saveToolsNum.
		boolean isFirstPlay=sp.getBoolean("isFirstPlay", true);
		if(isFirstPlay)
		{
			//方块才开始不可见
			for(int i=0;i<squareList.size();i++)
				for(int j=0;j<squareList.get(i).size();j++)
				{
					squareList.get(i).get(j).isVisible=false;
				}
			isTeaching=true;
		}else
		{
			  for(int i=0;i<squareList.size();i++)
					for(int j=0;j<squareList.get(i).size();j++)
					{
						squareList.get(i).get(j).isVisible=false;
						// Each drop starts half a view height plus (i+j) square heights above its
						// cell, so cells further right and higher start further up and land later;
						// column 0, row 0 starts gameViewHeight/2 above its cell.
						RunSquare runSquare=new RunSquare(squareList.get(i).get(j), getX(i), getY(j)-gameViewHeight/2-(j+i)*gameViewSquareHeight, getX(i), getY(j), 1,false);
						this.runSquareList.add(runSquare);
					}
		}
		// Starting the shown total at the real score stops the counter from rolling up after a
		// restore or a new level.
		this.runContentScore=contentScore;
	}
	private static int scoreCount;
	
	/*---------------------------------最多三位数------------------------------------*/
	private void drawLevel(int X,int Y,String s,Canvas canvas,Paint paint)
	{
		if(Integer.parseInt(s)<10)
		{
			drawNum(getScreenX(X), getScreenY(Y), s, canvas, paint);
		}else if(Integer.parseInt(s)<100)
		{
			drawNum(getScreenX(X)-numWidth/2, getScreenY(Y), s, canvas, paint);
		}else
		{
			drawNum(getScreenX(X)-numWidth/2-numWidth, getScreenY(Y), s, canvas, paint);
		}
	}
		Activity activity;
		/**
		 * Sets up music, the sound pool, preferences and the redraw thread; bitmaps and the board
		 * are built on the first onDraw, once the view has a size.
		 */
		public GameView(Context context,int level,boolean isContinue,Activity activity) {
		super(context);
		squareList=new ArrayList<List<Square>>();
		random=new Random();
		// Workers append to these lists while onDraw removes from them, so each call is made atomic.
		runSquareList=Collections.synchronizedList(new ArrayList<RunSquare>());
		bowSquareList=Collections.synchronizedList(new ArrayList<BowSquare>());
		runSquareByX=Collections.synchronizedList(new ArrayList<RunSquare>());
		bgm=MediaPlayer.create(getContext(), R.raw.bgm);
		// One clip, m8, is loaded and replayed at different rates by play.
		soundPool=new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		id=soundPool.load(getContext(), R.raw.m8, 1);
		//获取实例
		this.activity=activity;
		
		if(MainView.music2Sign)
		{
			bgm.setLooping(true);
			try {
				bgm.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bgm.start();
		}
		drawTimes=0;
		titleHeight=0;
		this.isContinue=isContinue;
		// All saved game data lives in one private preferences file; ed is the single editor
		// shared by the save methods.
		sp=getContext().getSharedPreferences("popstar", Activity.MODE_PRIVATE);
		ed=sp.edit();
		// Redraw driver: it asks for a redraw every 20 ms, about 50 frames a second, until the
		// activity is destroyed.
		new Thread()
		{
			
			public void run()
			{
				while(!activity.isDestroyed())
				{
					try
					{
						this.sleep(20);
					}catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					postInvalidate();
				}
			}
		}.start();
		
		// The level parameter is replaced with 1 before it is stored; the first onDraw then calls
		// init(1, isContinue).
		level=1;
		{
			this.level=level;
		}
		// An ad placement is requested only for a new game.
		if(!isContinue)
		{
			//加载广告
			AdunionIns.GetInstance(this.activity).ShowAds("gamestart");
		}

	}
	

	/**
	 * Set when no pair remains and the score misses the target; it shows the end panel and sends
	 * touches to its two buttons. The isOver() method, by contrast, tests the board.
	 */
	public boolean isOver;
	
	/**
	 * Wobble order for a selected square: one tilt, upright, the other tilt, upright, as indexes
	 * into chooseStateBitmap.
	 */
	private static int[] playIndex={0,1,2,1};
	
	//声音池
	SoundPool soundPool;
	private int id;
	/**
	 * The rate is 0.5 + i*0.1, so i=5 plays the clip at normal speed; callers cap i at 15, giving
	 * 2.0, SoundPool's upper limit.
	 */
	void play(int i)
	{			
		soundPool.play(id, 1f, 1f, 0, 0, (float) (0.5+i*0.1));
	}
	
	/*-------------------------------------绘图------------------------------------------*/
	/**
	 * Drawing and touches hold the view's lock, which the workers take while they change the board's
	 * columns, so neither sees a column change half-way.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTimes++;
		// The first call only measures the view, builds every scaled bitmap and calls init, then
		// returns without drawing; later calls draw.
		if(!isCreate)
		{		
			isCreate=true;
			gameViewWidth=this.getWidth();
			gameViewHeight=this.getHeight();
			// Example: a 480x800 view gives squares 52 wide and 50 high; with the left margin of
			// 31 and top of 195, eight columns end at x 447 and ten rows at y 695.
			gameViewSquareWidth=(int)(this.getWidth()*5.2/48);
			gameViewSquareHeight=this.getHeight()*5/80;
			/*==========================背景==============================*/
			hole=getBitmap(R.drawable.hole, getScreenX(413), getScreenY(502));
			background=getBitmap(R.drawable.bg, gameViewWidth, gameViewHeight);
			
			sortBitmap=getBitmap(R.drawable.sort, gameViewWidth*80/480, gameViewHeight*72/800);
			singleBitmap=getBitmap(R.drawable.single, gameViewWidth*80/480, gameViewHeight*72/800);
			single_lock=getBitmap(R.drawable.single_lock, gameViewWidth*80/480, gameViewHeight*72/800);
			doubleBitmap=getBitmap(R.drawable.double_button, gameViewWidth*80/480, gameViewHeight*72/800);
			double_lock=getBitmap(R.drawable.double_lock, gameViewWidth*80/480, gameViewHeight*72/800);
			bow=getBitmap(R.drawable.bow, gameViewWidth*80/480, gameViewHeight*72/800);
			bow_lock=getBitmap(R.drawable.bow_lock, gameViewWidth*80/480, gameViewHeight*72/800);
			good[0]=getBitmap(R.drawable.cool, getScreenX(109), getScreenY(53));
			good[1]=getBitmap(R.drawable.nice, getScreenX(114),getScreenY(55));
			good[2]=getBitmap(R.drawable.great, getScreenX(156), getScreenY(58));
			good[3]=getBitmap(R.drawable.perfect, getScreenX(208), getScreenY(62));
			sorry=getBitmap(R.drawable.sorry, getScreenX(253), getScreenY(23));
			teacher=getBitmap(R.drawable.teacher,getScreenX(314), getScreenY(517));
			gameStart=getBitmap(R.drawable.game_start, getScreenX(130), getScreenY(37));
			gameStartLock=getBitmap(R.drawable.game_start_lock, getScreenX(130), getScreenY(37));
			gameContinue=getBitmap(R.drawable.game_continue, getScreenX(130), getScreenY(37));
			gameContinueLock=getBitmap(R.drawable.game_continue_lock,getScreenX(130), getScreenY(37));
			returnMainMenu=getBitmap(R.drawable.return_main, getScreenX(130), getScreenY(37));
			returnMainMenuLock=getBitmap(R.drawable.return_main_lock, getScreenX(130), getScreenY(37));
			sorryBoard=getBitmap(R.drawable.sorry_board, getScreenX(314), getScreenY(186));
			int chooseStateIndex[][]={{R.drawable.red,R.drawable.yellow,R.drawable.blue},{R.drawable.blue,R.drawable.red,R.drawable.red},
					{R.drawable.red,R.drawable.blue,R.drawable.pink},
					{R.drawable.green,R.drawable.pink,R.drawable.green},
					{R.drawable.pink,R.drawable.green,R.drawable.blue}};
			for(int i=0;i<5;i++)
			{
				for(int j=0;j<3;j++)
				{
					chooseStateBitmap[i][j]=getBitmap(chooseStateIndex[i][j], gameViewSquareWidth, gameViewSquareHeight);
				}
			}
			
			// bowPic takes row 1's three images before the tilted frames are rebuilt below.
			for(int i=0;i<3;i++)
			{
				bowPic[i]=chooseStateBitmap[1][i];
			}
			// Replaces [0] and [2] with tilted copies of [1]; the rotation enlarges each bitmap to
			// fit the turned image.
			for(int i=0;i<5;i++)
			{
				chooseStateBitmap[i][0]=getBitmap(chooseStateBitmap[i][1], -10);
				chooseStateBitmap[i][2]=getBitmap(chooseStateBitmap[i][1], 10);
			}
			int[][] idIndex={{R.drawable.yellow1,R.drawable.yellow2,R.drawable.yellow3,R.drawable.yellow4,R.drawable.yellow5,R.drawable.yellow6},
					         {R.drawable.red1,R.drawable.red2,R.drawable.red3,R.drawable.red4,R.drawable.red5,R.drawable.red6},
					         {R.drawable.blue1,R.drawable.blue2,R.drawable.blue3,R.drawable.blue4,R.drawable.blue5,R.drawable.blue6},
					         {R.drawable.pink1,R.drawable.pink2, R.drawable.pink3, R.drawable.pink4, R.drawable.pink5, R.drawable.pink6},
					         {R.drawable.green1,R.drawable.green2,R.drawable.green3,R.drawable.green4,R.drawable.green5,R.drawable.green6},
					};
			for(int i=0;i<5;i++)
			{
				for(int j=0;j<6;j++)
				{
					pics[i][j]=getBitmap(idIndex[i][j], gameViewSquareWidth*2, gameViewSquareWidth*2);
				}
			}
			for(int i=0;i<10;i++)
			{
				num[i]=getBitmap(numIndex[i], gameViewHeight*7/480, gameViewHeight*16/800);
			}
			// All digits are spaced by the width of the 0 bitmap in drawNum and drawLevel.
			this.numWidth=num[0].getWidth();
			init(1,isContinue);
			return ;
		}
		
	
		
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(gameViewSquareWidth);
		
		canvas.drawBitmap(background,0, 0, paint);
		// A worker sets isEnd once isOver() finds no pair; the end sequence waits here until drops
		// and blasts have finished, and clearing isEnd at once starts it a single time.
		if(isEnd)
		{
			isOperation=false;
			if(runSquareList.size()==0&&bowSquareList.size()==0)
			{
				isEnd=false;
				new Thread()//方块爆炎特效
				{
					public void run()
					{
						// Reaching the target gives one random tool, blasts the rest of the board
						// and starts the next level; missing it blasts the board and shows the end
						// panel.
						if(contentScore>=taskScore)
						{
							switch (Math.abs(random.nextInt())%4) {
							case 0:
								sortNum++;
								break;
							case 1:
								bowNum++;
								break;
							case 2:
								singleNum++;
								break;
							case 3:
								doubleNum++;
								break;
							default:
								break;
							}
							saveToolsNum();
							int temp=0;
							int score=0;
							for(int i=0;i<80;i++)
							{
								score++;
								// The delay falls by 10 ms per blast from 200 ms to a floor of 20
								// ms: 200, 190, and so on, reaching 20 at the 19th blast.
								long time=firstClearDelay-i*10<20?20:firstClearDelay-i*10;
								try
								{
									this.sleep(time);
								}catch(Exception e)
								{
									
								}
								// Picks the tallest column, the rightmost one on a tie because of
								// >=, and its top square is blasted next; max stays -1 once every
								// column is empty, which ends the loop.
								int max=-1;
								for(int m=0;m<squareList.size();m++)
								{
									 for(int n=0;n<squareList.get(m).size();n++)
									 {
										 if(squareList.get(m).size()>=max)
										 {
											 max=squareList.get(m).size();
											 temp=m;
										 }
									 }
								}
								if(max==-1)
									break;
								else
								{
									// The removal holds the view's lock so onDraw never walks a
									// column mid-change; the blast is queued after it.
									BowSquare bowSquare=new BowSquare(squareList.get(temp).get(max-1).colorType, 6, temp, max-1);
									synchronized(GameView.this)
									{
										squareList.get(temp).remove(max-1);
									}
									bowSquareList.add(bowSquare);
									if(MainView.music1Sign)
										play(score>15?15:score);

								}
								
							}
							
							try
							{
								this.sleep(500);
							}catch(Exception e)
							{
								
							};
							// After a 500 ms pause the next level starts with a new random board,
							// under the view's lock.
							synchronized(GameView.this)
							{
								init(level+1,false);
							}
						}else
						{
							// The same top-down clear as above, without the reward, and with the
							// sound played before the empty check.
							int temp=0;
							for(int i=0;i<80;i++)
							{
								long time=firstClearDelay-i*10<20?20:firstClearDelay-i*10;
								try
								{
									this.sleep(time);
								}catch(Exception e)
								{
									
								}
								int max=-1;
								for(int m=0;m<squareList.size();m++)
								{
									 for(int n=0;n<squareList.get(m).size();n++)
									 {
										 if(squareList.get(m).size()>=max)
										 {
											 max=squareList.get(m).size();
											 temp=m;
										 }
									 }
								}				
								if(MainView.music1Sign)
	 							play(i>15?15:i);
								if(max==-1)
									break;
								else
								{
									BowSquare bowSquare=new BowSquare(squareList.get(temp).get(max-1).colorType, 6, temp, max-1);
									synchronized(GameView.this)
									{
										squareList.get(temp).remove(max-1);
									}
									bowSquareList.add(bowSquare);
								}
								
							}
							// Restarts the panel fade from fully transparent.
							alpha=0;
							isOver=true;
						}
						AdunionIns.GetInstance(activity).ShowAds("gamegift");
					}
				}.start();
			}
		}
			drawNum(gameViewWidth*140/480, gameViewHeight*112/800, String.valueOf(runContentScore), canvas, paint);
		
			// The shown total catches up with the real score: by 50 a frame when more than 100
			// behind, by 10 when more than 50, else by 1, and the selection display counts down
			// toward selectScore in the same steps. Example: 230 behind goes 180, 130, 80, then by
			// 10s to 50, then by ones.
			if(contentScore-runContentScore>100)
			{
					runContentScore+=50;
					if(runSelectScore>selectScore)
					{
						
					runSelectScore-=50;	
					}
					
					
			}else if(contentScore-runContentScore>50)
			{

				runContentScore+=10;
				if(runSelectScore>selectScore)
				{
					
				runSelectScore-=10;	
				}
				
			}
			else if(contentScore>runContentScore)
			{
				runContentScore+=1;
				if(runSelectScore>selectScore)
				{
					
				runSelectScore--;	
				}
				
			}
			
			// Target score for this level, from init.
			drawNum(gameViewWidth*140/480, gameViewHeight*138/800, String.valueOf(taskScore), canvas, paint);//任务积分
			
			drawNum(gameViewWidth*140/480, gameViewHeight*164/800, String.valueOf(runSelectScore), canvas, paint);//选中积分


		//绘制几个按扭按扭
		drawButton(canvas,paint);
		
		
		/*=================教学====================*/
		
		canvas.drawBitmap(hole,getX(0)-getScreenX(1), (int) (gameViewHeight*19.5/80), paint);
		// The teaching panel and start button show only while the board is hidden on a first play.
		if(isTeaching)
		{
			canvas.drawBitmap(teacher, getScreenX(84), getScreenY(188), paint);
			canvas.drawBitmap(gameStartType?gameStart:gameStartLock, getScreenX(178), getScreenY(650),paint);
		}
	
		//光速方块移动
		for(int i=0;i<runSquareList.size();i++)
		{
			
			// add grows by a twentieth of the square width each frame and rawY grows by add, so
			// drops accelerate.
			runSquareList.get(i).rawY+=(runSquareList.get(i).add+=gameViewSquareWidth/20);
			// Passing a fifth of a square below the target counts as a bounce: life drops by one
			// and the square is put back at that point; it settles when life reaches 0.
			if(runSquareList.get(i).rawY>runSquareList.get(i).taskY+gameViewSquareWidth/5)
			{
				runSquareList.get(i).life--;
				runSquareList.get(i).rawY=runSquareList.get(i).taskY+gameViewSquareWidth/5;
				if(runSquareList.get(i).life==0)
				{
					// A square that also changes column stays hidden here and is drawn from
					// tempRunSquare until its slide starts.
					if(runSquareList.get(i).rawX==runSquareList.get(i).taskX)
						runSquareList.get(i).rawSquare.isVisible=true;
					canvas.drawBitmap(runSquareList.get(i).rawSquare.chooseBitmap[1], runSquareList.get(i).rawX, runSquareList.get(i).taskY, paint);
					tempRunSquare.add(runSquareList.get(i));//落定后将runSquare对象暂时存为临时对象
					runSquareList.remove(i);
					i--;
					// When the last drop lands, slides run and touches and the wobble resume.
					if(runSquareList.size()==0)
					{
						isNeedGoOn=true;
						isOperation=true;
					}
					continue;
				}
			}
			
			canvas.drawBitmap(runSquareList.get(i).rawSquare.chooseBitmap[1], runSquareList.get(i).rawX, runSquareList.get(i).rawY, paint);		
		}
		if(!isNeedGoOn)//不能继续消除时绘制临时对象
		{
			for(int i=0;i<tempRunSquare.size();i++)
			{
				canvas.drawBitmap(tempRunSquare.get(i).rawSquare.chooseBitmap[1], tempRunSquare.get(i).rawX, tempRunSquare.get(i).taskY, paint);
			}
		}else
			tempRunSquare.clear();
		if(isNeedGoOn)
		{
			// Slides run only after every drop has landed, since sort clears isNeedGoOn and the
			// drop loop above sets it back.
			for(int i=0;i<runSquareByX.size();i++)
			{
				// add is stepped once in the test; while it is still negative the square stays
				// put, and once it is not, it is stepped again and subtracted, so the slide speeds
				// up by two steps per frame; bounce and settle work as in the drop loop, but
				// leftward.
				runSquareByX.get(i).rawX-=(runSquareByX.get(i).add+=gameViewSquareWidth/20)<0?0:(runSquareByX.get(i).add+=gameViewSquareWidth/20);
				if(runSquareByX.get(i).rawX<runSquareByX.get(i).taskX-gameViewSquareWidth/5)
				{
					runSquareByX.get(i).life--;
					runSquareByX.get(i).rawX=runSquareByX.get(i).taskX-gameViewSquareWidth/5;
					if(runSquareByX.get(i).life==0)
					{
						runSquareByX.get(i).rawSquare.isVisible=true;
						canvas.drawBitmap(runSquareByX.get(i).rawSquare.chooseBitmap[1], runSquareByX.get(i).taskX, runSquareByX.get(i).taskY, paint);
						runSquareByX.remove(i);
						i--;
						continue;
					}
			}
			canvas.drawBitmap(runSquareByX.get(i).rawSquare.chooseBitmap[1], runSquareByX.get(i).rawX, runSquareByX.get(i).rawY, paint);		
		}
			
		}
		/*----------绘制方块---------*/
		try
		{
			// Any exception while drawing the board skips the rest of the board for that frame.
			for(int i=0;i<squareList.size();i++)
				{
					for(int j=0;j<squareList.get(i).size();j++)
					{
						if(squareList.get(i).get(j).isVisible)
						{
							if(squareList.get(i).get(j).isBeChoose&&isOperation)
							{
								// Selected squares step their wobble every third frame; the first
								// one drawn sets preAction from its own phase and each later one
								// takes the next value, so neighbours in draw order are one phase
								// apart and the group ripples.
								if(drawTimes%3==0)
								{
									if(preAction==-1)
									{
										preAction=squareList.get(i).get(j).bitmapIndex++;
									}else
									{
										squareList.get(i).get(j).bitmapIndex=preAction++;
									}
								}
								canvas.drawBitmap(squareList.get(i).get(j).chooseBitmap[playIndex[squareList.get(i).get(j).bitmapIndex%4]], getX(i), getY(j), paint);
							}
							else
								canvas.drawBitmap(squareList.get(i).get(j).chooseBitmap[1], getX(i), getY(j), paint);
						}
							
					}
				}
		}catch(Exception e)
		{
			
		}
		//绘制爆炸动画
		for(int i=0;i<bowSquareList.size();i++)
		{
			// Each blast moves to its next frame every third draw and is dropped once picIndex
			// reaches picCount.
			if(drawTimes%3==0)
			{
				bowSquareList.get(i).picIndex++;
			}
			if(bowSquareList.get(i).picIndex>=bowSquareList.get(i).picCount)
			{
				bowSquareList.remove(i);
				i--;
				continue;
			}
			// The blast image is twice the square size, so it is drawn half a square up and left
			// to centre on the cell.
			canvas.drawBitmap(pics[bowSquareList.get(i).picType][bowSquareList.get(i).picIndex],getX(bowSquareList.get(i).i)-gameViewSquareWidth/2, getY(bowSquareList.get(i).j)-gameViewSquareHeight/2, paint);
		}
		
		
		/*===============关卡显示======================*/
		drawLevel(412, 162, String.valueOf(this.level), canvas, paint);
		//绘制四种工具数量
		drawLevel(109, 767, String.valueOf(this.sortNum), canvas, paint);
		drawLevel(210, 767, String.valueOf(bowNum), canvas, paint);
		drawLevel(420, 767, String.valueOf(doubleNum), canvas, paint);
		drawLevel(316, 767, String.valueOf(singleNum), canvas, paint);
		//绘制动态奖励标题
		for(int i=0;i<runTitleList.size();i++)
		{
			// Titles move left by their own add each frame and are drawn 150 pixels below their y;
			// one that has left the screen is removed and its height is taken back off
			// titleHeight.
			canvas.drawBitmap(runTitleList.get(i).bitmap, runTitleList.get(i).x, runTitleList.get(i).y+150, paint);
			runTitleList.get(i).x-=runTitleList.get(i).add;
			int x=runTitleList.get(i).x;
			//超出会消失
			if(x+runTitleList.get(i).bitmap.getWidth()<0)
			{
				
				titleHeight-=(runTitleList.get(i).bitmap.getHeight()-gameViewSquareHeight/10);
				runTitleList.remove(i);
				i--;
			}
		}
		//绘制结束面板
		if(isOver)
		{

			// The panel dims the board with black whose alpha climbs by one per frame to 120,
			// about 2.4 s at the 20 ms redraw rate; panel images use twice that plus 10, at most
			// 250.
			paint.setColor(Color.BLACK);
			if(drawTimes%6==0)
			{

			}
			alpha++;
			if(alpha>120)
				alpha=120;
			paint.setAlpha(alpha);
			canvas.drawRect(0, 0, gameViewWidth, gameViewHeight, paint);
			paint.setAlpha(alpha*2+10);
			canvas.drawBitmap(sorryBoard, getScreenX(93), getScreenY(264), paint);
			paint.setAlpha(alpha*2+10);
			canvas.drawBitmap(sorry, getScreenX(127), getScreenY(309), paint);
			paint.setAlpha(alpha*2+10);
			canvas.drawBitmap(continueChooseType?gameContinue:gameContinueLock, getScreenX(108), getScreenY(380), paint);
			paint.setAlpha(alpha*2+10);
			canvas.drawBitmap(returnChooseType?returnMainMenu:returnMainMenuLock, getScreenX(255), getScreenY(380), paint);
			
		}
		
		// Reset so the next frame's ripple starts from the first selected square's own phase.
		preAction=-1;
	}
	/*------------------------------------绘制结束-----------------------------------*/
	
	
	
	
	private void drawButton(Canvas canvas, Paint paint)
	{
		// Each tool button shows its locked image while that tool is armed; sort has none since it
		// acts at once.
		canvas.drawBitmap(sortBitmap, gameViewWidth*49/480, gameViewHeight*718/800, paint);
		if(!isChooseBow)
			canvas.drawBitmap(bow, gameViewWidth*151/480, gameViewHeight*718/800, paint);
		else 
			canvas.drawBitmap(bow_lock, gameViewWidth*151/480, gameViewHeight*718/800, paint);
		if(!isChooseClick)
			canvas.drawBitmap(singleBitmap, gameViewWidth*256/480, gameViewHeight*718/800, paint);
		else 
			canvas.drawBitmap(single_lock, gameViewWidth*256/480, gameViewHeight*718/800, paint);
		if(!isDouble)
			canvas.drawBitmap(doubleBitmap, gameViewWidth*362/480, gameViewHeight*718/800, paint);
		else
			canvas.drawBitmap(double_lock, gameViewWidth*362/480, gameViewHeight*718/800, paint);
		
	}
	/**
	 * Draws digit bitmaps left to right, numWidth apart; a non-digit character indexes outside
	 * num, is logged and left blank, so "-5" draws nothing for '-' and the 5 one digit to the
	 * right of X.
	 */
	private void drawNum(int X,int Y,String score,Canvas canvas,Paint paint)
	{
		for(int i=0;i<score.length();i++)
		{
			try
			{
				canvas.drawBitmap(num[score.charAt(i)-'0'],numWidth*i+X,Y, paint);
			}catch(Exception e)
			{
				Log.i("num",score);
			}
			
		}
	}
	
	/**
	 * Maps a 480-wide design x to view pixels; on a 720-wide view getScreenX(240) is 360.
	 */
	private int getScreenX(int X)
	{
		return gameViewWidth*X/480;
	}
	private int getScreenY(int Y)
	{
		return gameViewHeight*Y/800;
	}

	/**
	 * True when no square has a same-coloured neighbour, meaning no group of two or more is left;
	 * an empty board also counts as over. It overwrites count.
	 */
	private boolean isOver()
	{
		
		for(int i=0;i<squareList.size();i++)
		{
			for(int j=0;j<squareList.get(i).size();j++)
			{
					// isFind is cleared before each flood so earlier searches don't block squares.
					count=0;
					cleanFindData();
					findRes(i, j, squareList.get(i).get(j).colorType);
					cleanFindData();
				if(count>=2)
					return false;
			}
		}
		
		return true;
	}

	/**
	 * Clears every selection mark on the board.
	 */
	private void cleanSquareTag()
	{
		for(int i=0;i<squareList.size();i++)
		{
			for(int j=0;j<squareList.get(i).size();j++)
			{
				squareList.get(i).get(j).isBeChoose=false;
			}
		}
	}
	private void cleanFindData()
	{
		for(int i=0;i<8;i++)
		{
			for(int j=0;j<10;j++)
			{
				isFind[i][j]=false;
			}
		}
	}
	
	/**
	 * Flood fill from (i,j) that marks each connected square of the colour as selected and adds it
	 * to count; getSquareColor returns -1 for visited or out-of-range cells, which ends each
	 * branch. The caller must reset count and isFind first.
	 */
	private void find(int i,int j,int color)
	{
		{
			squareList.get(i).get(j).isBeChoose=true;
			count++;
			isFind[i][j]=true;
			if(color==getSquareColor(i+1, j))
				find(i+1, j, color);
			if(color==getSquareColor(i-1, j))
				find(i-1, j, color);
			if(color==getSquareColor(i, j+1))
				find(i, j+1, color);
			if(color==getSquareColor(i, j-1))
				find(i, j-1, color);
		}
		
	}

	/**
	 * The same flood as find but it only counts, leaving selection marks alone, so isOver() can
	 * test groups without changing what is shown.
	 */
	private void findRes(int i,int j,int color)
	{
		{
			count++;
			isFind[i][j]=true;
			if(color==getSquareColor(i+1, j))
				findRes(i+1, j, color);
			if(color==getSquareColor(i-1, j))
				findRes(i-1, j, color);
			if(color==getSquareColor(i, j+1))
				findRes(i, j+1, color);
			if(color==getSquareColor(i, j-1))
				findRes(i, j-1, color);
		}
		
	}
	/**
	 * Maps the touch to a cell, then handles, in order, the end panel, the first-play start
	 * button, a board cell, or the tool strip at the bottom; it returns true so the view keeps
	 * getting the rest of the gesture.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		int x=(int)event.getX();
		int y=(int)event.getY();
		// Column from x, and row j from y, where j is 9 minus the screen row to match getY.
		// Example on 480x800: y=670 is screen row (670-195)/50 = 9, so j=0, the bottom row.
		int i=(x-(int)(gameViewWidth*3.1/48))/gameViewSquareWidth;
		int j=8-(y-(int)(gameViewHeight*19.5/80))/gameViewSquareHeight+1;
		
		
		/*--------------重置按扭状态-----------*/
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// Any release restores the unpressed images, wherever it lands.
			gameStartType=true;
			returnChooseType=true;
			continueChooseType=true;
		}
		if(isOver)//结束点击事件
		{
			// Return button at design x 254; its size is taken from the continue bitmap, built at
			// the same size.
			if(x>getScreenX(254)&&x<getScreenX(254)+gameContinue.getWidth()&&y>getScreenY(380)&&y<getScreenY(380)+gameContinue.getHeight())
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					returnChooseType=false;
				}else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					returnChooseType=true;
					// Goes back to the main activity and frees the menu's bitmaps.
					Intent i2=new Intent(activity, MainActivity.class);
					activity.startActivity(i2);
					activity.overridePendingTransition(R.anim.a_come, R.anim.a_go);
					activity.finish();
					MainView.recycleBitmap();
					AdunionIns.GetInstance(activity).ShowBannerAd(JoyBannerAdPosition.POS_MID_TOP);

				}
			}
			else if(x>getScreenX(108)&&x<getScreenX(108)+gameContinue.getWidth()&&y>getScreenY(380)&&y<getScreenY(380)+gameContinue.getHeight())
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					continueChooseType=false;
				}else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					continueChooseType=true;
					// Continue restarts at level 1 with a fresh board and a zero score.
					this.init(1, false);
				}
			}
			// While the panel shows, touches do not reach the board or the tools.
			return true;//退出有结论的点击事件
		}
		//开局点击，开始游戏
		if(isTeaching)
		{
			// The start button spans design x 178 to 307.
			if(x>getScreenX(178)&&x<getScreenX(307)&&y>getScreenY(650)&&y<getScreenY(650)+gameStart.getHeight())
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					gameStartType=false;
				}else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					gameStartType=true;
					this.isTeaching=false;
					for(int m=0;m<squareList.size();m++)
					{
						for(int n=0;n<squareList.get(m).size();n++)
						{
							//将方块封装为RunSquare对象，以便调用这个类动画
							RunSquare runSquare=new RunSquare(squareList.get(m).get(n), getX(m), getY(n)-gameViewHeight/2-(n+m)*gameViewSquareHeight , getX(m), getY(n), 1,false);
							this.runSquareList.add(runSquare);
						}
					}
					ed.putBoolean("isFirstPlay", false);
					return true;
				}
				
			}
			
		}else if(i<squareList.size()&&i>=0&&j<squareList.get(i).size()&&j>=0)
		{
			// Board actions happen on press only.
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				// Bow: selects the tapped square and its four neighbours that exist, and removes
				// them at once. It waits while blasts play, since sort does nothing then.
				if(isChooseBow&&bowSquareList.size()==0)//弓箭
				{
					int temp=0;
					bowNum--;
					toastNum1--;
					isChooseBow=false;
					for(int m=0;m<squareList.size();m++)
						for(int n=0;n<squareList.get(m).size();n++)
							squareList.get(m).get(n).isBeChoose=false;
					if(i<squareList.size()&&i>=0&&j<squareList.get(i).size()&&j>=0)
					{
						squareList.get(i).get(j).isBeChoose=true;
						temp++;
					}
					if(i+1<squareList.size()&&i+1>=0&&j<squareList.get(i+1).size()&&j>=0)
					{
						squareList.get(i+1).get(j).isBeChoose=true;
						temp++;
					}

					if(i-1<squareList.size()&&i-1>=0&&j<squareList.get(i-1).size()&&j>=0)
					{
						squareList.get(i-1).get(j).isBeChoose=true;
						temp++;
					}
					if(i<squareList.size()&&i>=0&&j+1<squareList.get(i).size()&&j+1>=0)
					{
						squareList.get(i).get(j+1).isBeChoose=true;
						temp++;
					}
					if(i<squareList.size()&&i>=0&&j-1<squareList.get(i).size()&&j-1>=0)
					{
						squareList.get(i).get(j-1).isBeChoose=true;
						temp++;
					}
					// Bow removes with paySingle, so sort scores each removed square as 25, or 50
					// when doubled.
					selectScore=0;
					this.sort(paySingle);
					return true;
				}
				
			// A second press on the selected group removes it, but only when the board is at rest.
			if(squareList.get(i).get(j).isBeChoose)
			{
				if(bowSquareList.size()==0&&runSquareList.size()==0&&runSquareByX.size()==0)
				{
					selectScore=0;
					// count still holds the size found by the last find, so a selected single
					// square means the single tool is being spent.
					if(count==1)
					{
						singleNum--;
						toastNum2--;
					}
					sort(paySort);
				}
				
			}else if(bowSquareList.size()==0)
			{
				
				// A new selection starts only while no blasts are running.
				count=0;
				cleanSquareTag();
				cleanFindData();
				find(i, j, squareList.get(i).get(j).colorType);
				// A group needs two or more squares unless the single tool is armed, which this
				// selection disarms.
				if(count>=2||isChooseClick)
				{
                    isBeChoosed=true;
					// Shown score is 5 times the group size squared, e.g. 4 squares give 80, or
					// 160 when doubled; sort adds the same total as count*5 per square.
					selectScore=count*count*5;
					if(isDouble)
						selectScore*=2;
					runSelectScore=selectScore;
                    if(MainView.music1Sign)
					play(5);
                   if(isChooseClick)
                       isChooseClick=false;

				}else
					cleanSquareTag();
				}
			}
		}else if(y>getScreenY(717)&&y<getScreenY(788)&&event.getAction()==MotionEvent.ACTION_DOWN)
		{			
			// Sort button, design x 50 to 117.
			if(x>getScreenX(50)&&x<getScreenX(117))
			{
				if(MainView.music1Sign)
				play(5);
				// Acts only at rest with a sort left, and blocks other moves until the new drops
				// land.
				if(this.isOperation&&runSquareList.size()==0&&bowSquareList.size()==0&&sortNum>0)
				{
					isOperation=false;
					isChooseClick=isChooseBow=false;
					sortNum--;
					new Thread()
					{
						public void run()
						{
							// Blasts every square one by one with delays from 14 ms down to a 3 ms
							// floor, then gives every square a new random colour in place and
							// drops them all in.
							int blastNum=0;
							for(int i=0;i<squareList.size();i++)
							{
								for(int j=0;j<squareList.get(i).size();j++)
								{
									blastNum++;
									squareList.get(i).get(j).isVisible=false;
									long time=15-blastNum<3?3:15-blastNum;
									try
									{
										this.sleep(time);
									}catch(InterruptedException e)
									{
										e.printStackTrace();
									}
									BowSquare bowSquare=new BowSquare(squareList.get(i).get(j).colorType, 6, i, j);
									bowSquareList.add(bowSquare);
								}
							}
							// The new drops must land before any slide runs; the drop loop in
							// onDraw sets this back.
							isNeedGoOn=false;//刷新后直到结束都不需要继续消除
							for(int i=0;i<squareList.size();i++)
							{
								for(int j=0;j<squareList.get(i).size();j++)
								{
									int colorType=Math.abs(random.nextInt())%5;
									squareList.get(i).get(j).colorType=colorType;
									squareList.get(i).get(j).chooseBitmap=chooseStateBitmap[colorType];
									squareList.get(i).get(j).isVisible=false;
									squareList.get(i).get(j).isBeChoose=false;
									RunSquare runSquare=new RunSquare(squareList.get(i).get(j), getX(i), getY(j)-gameViewHeight/2-(j)*gameViewSquareHeight/5-(i+j)*gameViewSquareHeight, getX(i), getY(j), colorType,false);
									runSquareList.add(runSquare);
								}
							}
							// The tool count is saved after the refresh, and if the new colours
							// form no pair the level ends.
							saveToolsNum();
							if(isOver())
								isEnd=true;
						}
					}.start();
				}
			}else if(x>getScreenX(255)&&x<getScreenX(323))
			{
				if(MainView.music1Sign)
				play(5);
				// The single button toggles the tool while any are left; the hint toasts only
				// while toastNum2 is positive.
				if(singleNum!=0)
				{
					if(isChooseClick)
					{
						isChooseClick=false;
					}else
					{
						isChooseClick=true;
						if(toastNum2>0)
						{
							Toast.makeText(getContext(), "选中单个元素进行消除", 1000).show();
							toastNum2--;
						}
					}
					isChooseBow=false;
				}
				
			}else if(x>getScreenX(151)&&x<getScreenX(218))
			{
				// The bow can be armed only when no drops or slides are pending.
				if(runSquareList.size()==0&&runSquareByX.size()==0)
				{
					if(MainView.music1Sign)
					play(5);
					if(bowNum>0)
					{
						if(isChooseBow)
							isChooseBow=false;
						else 
						{
							if(toastNum1>0)
							{
								Toast.makeText(getContext(), "选中单个元素,炸除目标及目标周围元素", 1000).show();
								toastNum1--;
							}
							isChooseBow=true;
						}
						isChooseClick=false;
					}
				}
				
			}
			else if(x>getScreenX(362)&&x<getScreenX(430))
			{
				// Not while a removal runs: clearing its selection would leave its popped squares
				// on the board.
				if(doubleNum>0&&isOperation)
				{
					if(MainView.music1Sign)
					play(5);
					if(!isDouble)
					{
						isDouble=true;
					}
					else
					{
						isDouble=false;
					}
					// Toggling clears the selection and zeroes the shown select score, so a group
					// picked before the switch must be picked again.
					for(int m=0;m<squareList.size();m++)
					{
						for(int n=0;n<squareList.get(m).size();n++)
						{
							squareList.get(m).get(n).isBeChoose=false;
						}
					}
					runSelectScore=0;
					return true;
				}
			}
				
		}	
		
		
		
		return true;
	}
	
	
	/**
	 * Colour of (i,j), or -1 if out of range or already visited; -1 never equals a colour, which
	 * stops the flood there.
	 */
	private int getSquareColor(int i,int j)
	{
		if(i<squareList.size()&&i>=0&&j<squareList.get(i).size()&&j>=0&&!isFind[i][j])
		{
			return squareList.get(i).get(j).colorType;
		}else
			return -1;
	}
	
	
	/**
	 * Decodes the resource and scales it to exactly width by height with filtering; the result is
	 * also recorded in taskBitmap.
	 */
	private Bitmap getBitmap(int ID,float width,float height)
	{
		Bitmap rawBitmap=BitmapFactory.decodeResource(getResources(), ID);
		Bitmap res=null;
		int rawWidth=rawBitmap.getWidth();
		int rawheight=rawBitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.postScale(width/rawWidth, height/rawheight);
		try
		{
			res=Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawheight, matrix, true);
		}catch(Exception e)
		{
			
		}
		taskBitmap.add(res);
		return res;
	}

	/**
	 * Rotates around the centre; the returned bitmap is sized to the bounds of the turned image.
	 */
	private Bitmap getBitmap(Bitmap rawBitmap,float rotate)
	{
		int rawWidth=rawBitmap.getWidth();
		int rawheight=rawBitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.postRotate(rotate, rawWidth/2, rawheight/2);
		Bitmap res=Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawheight, matrix, true);
		taskBitmap.add(res);
		return res;
	}
	/**
	 * Left edge of column i in pixels.
	 */
	private int getX(int i)
	{
		return (int) (gameViewWidth*3.1/48)+gameViewSquareWidth*i;
	}
	/**
	 * Top of row j in pixels; row 9 sits at the top of the board and row 0 nine squares below it.
	 */
	private int getY(int j)
	{
		return (int) (gameViewHeight*19.5/80)+(8-j+1)*gameViewSquareHeight;
	}
	
	
	/**
	 * Tags passed to sort; of these, only paySingle changes its scoring.
	 */
	static public final int paySort=1;
	static public final int paySingle=2;
	static public final int payBow=3;
	static public final int payDouble=4;
	static public final int payGame=5;
	/**
	 * Removes every selected square on a worker: it scores and blasts them one by one, shows a
	 * title for big groups, deletes them under the view's lock, drops empty columns, and queues
	 * drops and slides for the squares that moved. It does nothing while blasts are still playing.
	 */
	public void sort(final int tag)
	{
		if(bowSquareList.size()==0)
		new Thread()
		{
			
			int num;
			public void run()
			{
				titleHeight=0;
				isOperation=false;
				// Bow removals score as if the group had 5 squares.
				if(tag==paySingle)
				{
						count=5;
				}
				int blastNum=0;
				for(int i=0;i<squareList.size();i++)
				{
					for(int j=0;j<squareList.get(i).size();j++)
					{
						if(squareList.get(i).get(j).isBeChoose)
						{
							// Each square earns count*5, twice that when doubled, so a group of n
							// totals 5*n*n.
							if(isDouble)
								contentScore+=count*5;
							Log.i("bow", "+1");
							contentScore+=count*5;
							squareList.get(i).get(j).isVisible=false;
							blastNum++;
							// Gaps between blasts are 70 ms, 40 ms, then 30 ms for the rest.
							long time=100-blastNum*30>30?100-blastNum*30:30;
							try
							{
								this.sleep(time);
							}catch(InterruptedException e)
							{
								e.printStackTrace();
							}
							if(MainView.music1Sign)
							play(blastNum>15?15:blastNum);
							int colorType=squareList.get(i).get(j).colorType;
							BowSquare bowSquare=new BowSquare(colorType, 6, i, j);
							bowSquareList.add(bowSquare);
						}
					}
				}
				//添加标题
				if((blastNum-2)/3>0)
				{
					// Five or more squares earn a sliding title: 5 to 7 squares pick good[0], 8 to
					// 10 good[1], 11 to 13 good[2], 14 or more good[3]; it starts at the right
					// edge, stacked below titles still moving.
					RunTitle runTitle=new RunTitle(gameViewWidth, runTitleList.size()*good[0].getHeight(), good[(blastNum-2)/3<4?(blastNum-2)/3-1:3], gameViewSquareWidth/10);
					titleHeight+=good[(blastNum-2)/3-1<4?(blastNum-2)/3-1:3].getHeight()+gameViewSquareHeight/10;
					runTitleList.add(runTitle);
				}
				for(int i=0;i<squareList.size();i++)
				{
					for(int j=0;j<squareList.get(i).size();j++)
					{
						// Records each square's old pixel spot before removal, so the loops below
						// can tell which ones moved.
						squareList.get(i).get(j).X=getX(i);
						squareList.get(i).get(j).Y=getY(j);
					}
				}
				synchronized(GameView.this)
				{
					for(int i=0;i<squareList.size();i++)
					{
						for(int j=0;j<squareList.get(i).size();j++)
						{
							if(squareList.get(i).get(j).isBeChoose)
							{
								squareList.get(i).remove(j);
								j--;
								this.num++;
							}
						}
						// An emptied column is removed, so every column to its right shifts one
						// index left.
						if(squareList.get(i).size()==0)
						{
							squareList.remove(i);
							i--;
						}
					}
				}
				
				isNeedGoOn=false;
				// Every square whose spot changed gets a drop from its old spot to its new cell;
				// the number passed last grows with each further moved square in the same column.
				for(int i=0;i<squareList.size();i++)
				{
					int floorNum=0;
					for(int j=0;j<squareList.get(i).size();j++)
					{
						if(squareList.get(i).get(j).Y!=getY(j)||squareList.get(i).get(j).X!=getX(i))
						{
							squareList.get(i).get(j).isVisible=false;
							floorNum++;
							RunSquare runSquare=new RunSquare(squareList.get(i).get(j), squareList.get(i).get(j).X, squareList.get(i).get(j).Y, getX(i), getY(j),0-gameViewSquareHeight*floorNum/5, false	);
							runSquareList.add(runSquare);
						}

					}

				}
				// Squares whose column changed also get a slide from the old x along the new row,
				// run after the drops.
				for(int i=0;i<squareList.size();i++)
				{
					int floorNum=0;
					for(int j=0;j<squareList.get(i).size();j++)
					{
						if(squareList.get(i).get(j).X!=getX(i))
						{
							floorNum++;
							squareList.get(i).get(j).isVisible=false;
							RunSquare runSquare=new RunSquare(squareList.get(i).get(j), squareList.get(i).get(j).X, getY(j), getX(i), getY(j),0-gameViewSquareHeight*floorNum/6, false	);
							runSquareByX.add(runSquare);
						}

					}

				}
				// Touches resume once the removal is queued; the end check then tests the new
				// board with findRes.
				isOperation=true;
				if(isOver())
					isEnd=true;
				saveToolsNum();
				// A doubled removal uses up one double tool.
				if(isDouble)
				{
					doubleNum--;
					isDouble=false;
				}
			}
		}.start();
	}
}

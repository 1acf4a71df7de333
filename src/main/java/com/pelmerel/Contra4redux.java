/*
 * Hosts the game inside an Android activity. onCreate sets the window to fullscreen and adds a
 * banner ad as a separate overlay window. It places that banner at the top or bottom according to
 * a launch count kept in a private file. It reads the keyboard configuration and the device model
 * to choose a key map, then picks an asset level from saved preferences or the screen size. An
 * inner Thread creates the DashEngine when it runs, and the activity forwards lifecycle, key,
 * touch and repaint calls to it. Input, pause and repaint calls synchronize on the view's
 * SurfaceHolder. The static me and ash fields share the activity and the engine.
 */
package com.pelmerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;

import lohan.SmaliHook;

@SuppressLint("NewApi")
public class Contra4redux extends Activity {
	
	/**
	 * Set in onCreate; translateKeyEvent reads the keyboard type through this reference.
	 */
	public static Contra4redux me=null;
	
	/**
	 * Created by the thread's run, so it is null until that thread starts; every forwarding method
	 * checks for null first.
	 */
	public static DashEngine ash = null;
    
    /**
     * When true at lock time, repaint skips the game draw. repaint also sets it when the display
     * size changed during the frame. Either way the canvas is filled black and the flag is cleared
     * before posting.
     */
    public static boolean s_SurfaceChangedSentinel = false;

    /**
     * Ensures the thread's start(Contra4redux) runs only on the first onStart.
     */
    boolean started = false;
    
	public boolean m_bKeyboardAvailable	= false;

	public boolean m_bHideTouchControls	= true;

	public int m_iKeyboardType = android.content.res.Configuration.KEYBOARD_NOKEYS;

	public int m_iKeyboardSubType =	0;

	public int m_iTouchScreenType =	android.content.res.Configuration.TOUCHSCREEN_UNDEFINED;

	private String m_sAppName =	"CONTRA RFA: EVO";

	private String m_sDebugVersion = "NOT SET";

	private String m_sVersion = "1.0";
	
    private Model m_phoneModel = Model.UNDEFINED;
    
    /**
     * m_bHideTouchControls starts true, so this returns false unless that field is cleared.
     */
    public boolean	ShowTouchControls()
    {
        return !m_bKeyboardAvailable && !m_bHideTouchControls;
    }
    
    private void loadConfig() 
	{
    	// Passed to createLayout: 0 puts the banner at the bottom and any other value at the top.
    	int outAdsPos = 1;
        String keyConfig = "1267";
            
        // Above Gingerbread, a permit-all policy stops StrictMode from flagging disk or network
        // work on the main thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) 
        {
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
          StrictMode.setThreadPolicy(policy);
        }
            
        // the ad goes to the bottom when the launch count matches one of the config digits
        int showCodeAd = readDataFile().length();
            
        // readDataFile runs before writeDataFile in onCreate, so the length counts earlier
        // launches, and a missing file gives 0. With "1267" the banner therefore goes to the
        // bottom on the 2nd, 3rd, 7th and 8th launch.
        for(int i=0; i < keyConfig.length(); i++) 
        {
           // Each character is parsed as one decimal digit and compared with the launch count.
           if(showCodeAd == Integer.parseInt(keyConfig.substring(i, i+1), 10)) 
           {
               outAdsPos = 0;
               break;
           }
        }
            
        addMob(outAdsPos);
    }
    
    /**
     * Returns null when the layout has no view with the Contra4redux id.
     */
    private SurfaceHolder getHolder() {
		Contra4reduxView view = getContra4reduxView();
		return view != null ? view.getHolder() : null;
	}
    
    public String getBuildVersion() {
		return m_sDebugVersion;
	}
    
    private AdView mAdView;
    
    /**
     * The banner is added as its own window before the ad request is sent.
     */
    private void addMob(int adspos) 
    {
        final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
            
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AD_UNIT_ID);
        mAdView.setAdSize(AdSize.BANNER);
            
        createLayout(mAdView, adspos);
            
    	AdRequest adRequest = new AdRequest.Builder().build(); 	
        mAdView.loadAd(adRequest);
    }
    
    public String getAppName() {
		return m_sAppName;
	}
    
    public String getAppVersion() {
		return m_sVersion;
	}
    
    /**
     * The window is neither focusable nor touch-modal, so touches outside the banner reach the
     * game; alpha 0.4 makes the banner translucent.
     */
    private void createLayout(View view, int adspos) {
		WindowManager wm	= (WindowManager)this.getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams params	= new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height	= WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags	= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.alpha = 0.4f;
			if (adspos == 0) {
				params.gravity	= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}

			if (adspos != 0) {
				params.gravity	= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			}
		wm.addView(view, params);
	}
    
    /**
     * The result is cached, but an unmatched model stays UNDEFINED and is looked up again on each
     * call. Both "MB502" and "ME502" map to MOTO_CHARM.
     */
    public Model getPhoneModel()
    {
        if (m_phoneModel == Model.UNDEFINED)
        {
            String sModel = android.os.Build.MODEL;

            if (sModel.compareTo("MB300") == 0)
                m_phoneModel = Model.MOTO_BACKFLIP;
            else if (sModel.compareTo("MB200") == 0)
                m_phoneModel = Model.MOTO_CLIQ;
            else if (sModel.compareTo("MB501") == 0)
                m_phoneModel = Model.MOTO_BLUR;
            else if (sModel.compareTo("Droid") == 0)
                m_phoneModel = Model.MOTO_DROID;
            else if (sModel.compareTo("MB502") == 0)
                m_phoneModel = Model.MOTO_CHARM;
            else if (sModel.compareTo("ME502") == 0)
                m_phoneModel = Model.MOTO_CHARM;
            else if (sModel.compareTo("SPH-M900") == 0)
                m_phoneModel = Model.SAM_MOMENT;
            else if (sModel.compareTo("Android Dev Phone 1") == 0)
                m_phoneModel = Model.HTC_G1;
            else if (sModel.compareTo("calgary") == 0)
                m_phoneModel = Model.MOTO_DEVOUR;
            else if (sModel.compareTo("Ally") == 0)
            	m_phoneModel = Model.LG_ALLY;
            else if (sModel.compareTo("T-Mobile myTouch 3G Slide") == 0)
            	m_phoneModel = Model.HTC_MYTOUCH_SLIDE;
            else if (sModel.compareTo("DROID2") == 0)
                m_phoneModel = Model.MOTO_DROID2;
            else
                m_phoneModel = Model.UNDEFINED;
        }

        return m_phoneModel;
    }
    
    /**
     * Overlays a full-size layout holding the text on top of the current content, and each call
     * adds another layer.
     */
    public void add_tv(String str)
    {
    	RelativeLayout relativelayout2=new RelativeLayout(this);
        TextView valueTV2=new TextView(this);
        valueTV2.setText(str);
        relativelayout2.addView(valueTV2);
        addContentView(relativelayout2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * Appends one byte per call, so the file length equals the number of launches recorded. If the
     * write fails, a toast is shown and the count does not grow.
     */
    private void writeDataFile()
    {
    	try 
    	{
            FileOutputStream nhap_data = openFileOutput("dulieu.txt", MODE_APPEND);
            String	data="a";
            nhap_data.write(data.getBytes());
            nhap_data.close();
    	}
        catch (Exception e)
        {
        	Toast.makeText(getApplicationContext(), "không ghi được", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Creates the thread lazily; Thread.start() runs run(), which builds the engine.
     */
    private Contra4reduxThread getContra4reduxThread() {
		if (thread == null) {
			thread = new Contra4reduxThread(this);
			thread.setRunning(true);
			thread.start();
		}
		return thread;
	}
    
    /**
     * Reads the whole file in one read sized by available(). A missing file throws, shows a toast
     * and returns an empty string, which gives a count of 0.
     */
    private String readDataFile()
    {
    	String content = "";
        try
    	{
            FileInputStream fIn = openFileInput("dulieu.txt");
            if (fIn!=null)
            {
            	byte[] dataArray=new byte[fIn.available()];
            	fIn.read(dataArray);
            	content	= new String (dataArray);
            }
            fIn.close();
        }
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "không đọc được", Toast.LENGTH_SHORT).show();
		}
        
        return content;
    }
    
    private Contra4reduxView getContra4reduxView() {
		return (Contra4reduxView) findViewById(R.id.Contra4redux);
	}
    
    /**
     * Order matters here. requestWindowFeature must come before setContentView, and loadConfig
     * reads the launch count before writeDataFile adds this launch.
     */
    public void onCreate(Bundle savedInstanceState) {
        
        if (this instanceof Context)
            SmaliHook.sm(this);
        else
            if (this instanceof Activity)
                SmaliHook.sm(getBaseContext());
        
    	super.onCreate(savedInstanceState);

        // checkPackage runs before any other setup.
        checkPackage();

        me=this;
	   	 //Remove title bar
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         //full screen 
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		this.setContentView(R.layout.main);
		 
		loadConfig();
         
        writeDataFile();

        // A hardware keyboard counts as available whenever it is not reported as hidden.
        m_bKeyboardAvailable = (getResources().getConfiguration().hardKeyboardHidden != android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES);
                
    	m_iKeyboardType	= getResources().getConfiguration().keyboard;
    	
        Model	phoneModel = getPhoneModel();
        // Models not listed, including UNDEFINED, keep subtype 0, so a QWERTY keyboard on an
        // unknown device uses the WSZ map.
        switch	(phoneModel)
        {
            // wsz
            case MOTO_BACKFLIP:
            case MOTO_CLIQ:
            case MOTO_BLUR:
            case MOTO_DROID:
            case MOTO_CHARM:
            	m_iKeyboardSubType	= 0;
            	break;

            // 1qaz
            case SAM_MOMENT:
            case HTC_G1:
            case MOTO_DEVOUR:
            case LG_ALLY:
            	m_iKeyboardSubType	= 1;
            	break;
            // qaz
            case HTC_MYTOUCH_SLIDE:
            case MOTO_DROID2:
            	m_iKeyboardSubType	= 2;
            	break;
            // nokeys
        }

          m_iTouchScreenType = getResources().getConfiguration().touchscreen;	
    
          if	(savedInstanceState	== null)
          {
              Log.w(getClass().getName(), "SIS is null");
          }
          else
          {
              Log.w(getClass().getName(), "SIS is nonnull");
          }
          
          // Stored in uppercase and returned by getBuildVersion.
          m_sDebugVersion	= getString(R.string.build_version).toUpperCase();
  	
  	      initResSize();
    }
        
    /**
     * Removes the dots from the package name and compares the result. On a mismatch the loop never
     * exits, so onCreate goes no further.
     */
    private void checkPackage()
    {
        if (! getApplicationContext().getPackageName().replace(".", "").equals("comcontra_dracula")) {
            while (true) {
                int tmp = 0;
                tmp += 0;
            }
        }
    }
    
    /**
     * Keeps the keyboard fields current so key translation follows keyboard changes delivered
     * here.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// save off kb parameters/state
        super.onConfigurationChanged(newConfig);
        m_bKeyboardAvailable = (newConfig.hardKeyboardHidden != android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES);
        m_iKeyboardType	= newConfig.keyboard;
    } 
    
    /**
     * Loads the asset level from storage slot 1 when that slot exists. Screen detection runs only
     * when the resulting level is 10000 or less.
     */
    protected void initResSize() {

		try {
			if (DashStorage.checkFile(1)) {
				SavePrefs initSP = new SavePrefs();
				initSP.unserialize(DashStorage
						.loadData(1));
				FS.setAssetLevel(initSP.resID);
			}
		} catch (Exception e) {
			// A load failure leaves the asset level as it was, and detection below sets it when
			// unset.
		}
		
	 

		if (FS.getAssetLevel() <= 10000)
			autoDetectScreenSize();
	}
    
    /**
     * For example, a 480x800 display on a "GT-I9000" board gives 2000+30000=32000, and a 320x480
     * display on any other board gives 1000+20000=21000. Every result is above 10000.
     */
    public void autoDetectScreenSize() {
		Display d = getWindowManager().getDefaultDisplay();
		int screenX = d.getWidth();				
		int screenY = d.getHeight();
		
		boolean	highResolution = false;
		if(	android.os.Build.BOARD.compareTo("GT-I9000") == 0 ||
			android.os.Build.BOARD.compareTo("aries") == 0 ||
			android.os.Build.BOARD.compareTo("SGH-I897") == 0 ||
			android.os.Build.BOARD.compareTo("supersonic") == 0 ||
			android.os.Build.BOARD.compareTo("SGH-T959") == 0 ||
			android.os.Build.BOARD.compareTo("shadow") == 0	||
			android.os.Build.BOARD.compareTo("SCH-I500") == 0 ||
			android.os.Build.BOARD.compareTo("SGH-I897") == 0)
  		{
			highResolution = true;
		}

		int resolutionPrefix = highResolution ? 2000 : 1000;
  		
  		int minsize	= Math.min(screenX,	screenY);
  		int maxsize	= Math.max(screenX,	screenY);
  		
  		if(minsize >= 480 && maxsize	>= 480)
  		{
  			resolutionPrefix += 30000;
  		}
  		else
  		{
  			resolutionPrefix += 20000;
  		}
  		
  		FS.setAssetLevel(resolutionPrefix);
  	}
    
    @Override
	protected void onStart() {
		super.onStart();
    	
    	if( !started )
    	{
    		started = true;
    		getContra4reduxThread().start(this);
    	}
	}
    
    /**
     * Forwards to the engine's hideNotify; resume forwards to showNotify.
     */
    public void onPause() {
    	super.onPause();
    	getContra4reduxThread().pause();
    }
    
    public void onResume() {
        super.onResume();
        getContra4reduxThread().unpause();
    }
    
    /**
     * The banner window is removed immediately so it does not outlive the activity.
     */
    public void onDestroy() {
    	// The banner is its own window, so it goes with the activity.
    	((WindowManager)this.getSystemService(WINDOW_SERVICE)).removeViewImmediate(mAdView);
    	super.onDestroy();
    }
    
    /**
     * Store internal	state.
     *
     * @param outState Bundle into which the	app's internal state	should	be saved.
     */
    protected void onSaveInstanceState(Bundle outState) {
    	
    	super.onSaveInstanceState(outState);
        
    }
    
    /**
     * Always returns null.
     */
    public String	getAppProperty(String key) {
    	
        return null;
        
    }

    /** Called when the game wants to quit; exits the process. */
    public void	notifyDestroyed() {
    	// Ends the whole process without finishing the activity.
    	System.exit(0);
    }

    /** Request a repaint. */
    public void	repaint() {
      getContra4reduxThread().repaint();
      
    }

    /** Used by Canvas	to force synchronous repaint; not supported. */
    public void	serviceRepaints() {
    	
    }

	/**
	 * Returns 0 when the view is missing or has not been laid out yet.
	 */
	public	int	getScreenWidth()	{
		int width = 0;
		try {
			width = getContra4reduxView().getWidth();
		}
		catch (Exception e) {}
		return width;
	}
	public	int	getScreenHeight()	{
		int height = 0;
		try {
			height = getContra4reduxView().getHeight();
		}
		catch (Exception e)	{}
		return height;
	}
	
	public boolean onSearchRequested()	{ return false;	}
    
    /**
     * Thread	to update the view,	interface	with	user input.
     */
    public class Contra4reduxThread	extends	Thread {
    	
        Contra4redux m_c4=null;
		private boolean	mRun = false;
    	long	lastClock=System.currentTimeMillis();
    	float	fps_avg=15f;
		/**
		 * Set by doStart to 100 ms ahead of the current time.
		 */
		private long mLastTime;
 
public Contra4reduxThread (Contra4redux c4){
	m_c4=c4;
}
		private DashEngine getAsh() {
			return ash;//do đây được	static
		}

		
		private void setAsh(DashEngine ash)
		{
			Contra4redux.ash = ash;
		}
		
		private SurfaceHolder getHolder(){
			return m_c4.getHolder();
		}

		
		public	void doStart()	{
			synchronized	(getHolder())	{
				// Set the last time slightly ahead of the current time
				mLastTime =	System.currentTimeMillis()+100;
			}
		}
		
	@Override
	public void run() {
		setAsh(new DashEngine());
		getAsh().go(m_c4);	
	}
	
    		
	
	/**
	 * Unlike Thread.start(), this overload does not start a thread; it only replaces the activity
	 * reference under the holder lock.
	 */
	public	void start(Contra4redux c){
			synchronized	(getHolder())	{
				m_c4=c;
			}
		}

		
		public	void pause()	{
			synchronized (getHolder())	{
				if	(getAsh()	!=	null)	{
					getAsh().hideNotify();
				}
			}
		}

		
		/**
		 * Only takes the holder lock; saveState likewise returns the bundle it was given.
		 */
		public	synchronized void	restoreState(Bundle savedState)	{
			synchronized (getHolder())	{
			}
		}

		
		public	Bundle saveState(Bundle map)	{
			synchronized (getHolder())	{
			}
			return map;
		}

		
		public	void setRunning(boolean	b)	{
			mRun = b;
		}

		
		/**
		 * Handles a key-down event.
		 * 
		 * @param keyCode the key that	was	pressed
		 * @param	msg the original event object
		 * @return true if the key was mapped to a game key
		 */
		boolean doKeyDown(int keyCode, KeyEvent msg)	{
			// Returns true only when the engine exists and the key maps to a non-zero code.
			synchronized	(getHolder())	{
				if	(getAsh()	!=	null)	{
					int mapped = translateKeyEvent (keyCode,msg);
					if(	mapped != 0 )
					{
						getAsh().keyPressed(mapped);
						return true;
					}
				}
			    return false;
			}
		}

		boolean	onTouchEvent(MotionEvent ev)
		{
			synchronized (getHolder())	{
				if	(getAsh()	!=	null)	{

					WrapMotionEvent	wev	= WrapMotionEvent.wrap(ev);

					// The pointer index comes from the action bits. For a second finger going
					// down, the index is 1. For ACTION_MOVE these bits are 0, so only pointer 0's
					// position is reported.
					int iPointer = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

					
					int	x	= (int)wev.getX(iPointer);
					int y	= (int)wev.getY(iPointer);
					int	cursor=wev.getPointerId(iPointer);

					switch	(ev.getAction()	&	MotionEvent.ACTION_MASK)
					{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						getAsh().pointerPressed(x, y,cursor);
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_CANCEL:
						getAsh().pointerReleased(x,	y,cursor);
						break;

					case MotionEvent.ACTION_MOVE:
						getAsh().pointerDragged(x,	y,cursor);
						break;
					
					}
				}
				// Consumes every touch, even when no engine exists yet.
				return true;
		}
	}
		
		/**
		 * Reads msg.getKeyCode() and ignores keyCode. Java matches cases by value, so the default
		 * branch placed first only catches keyboard types other than QWERTY and 12KEY, where only
		 * back (-8) and menu (-6) map. Directions map to -1 up, -2 down, -3 left and -4 right,
		 * center to -5, and the soft keys to -6 and -7. Digits return character codes: KEYCODE_5
		 * gives '5', which is 53.
		 */
		private	int	translateKeyEvent(int keyCode,	KeyEvent msg){
			
			switch	(me.m_iKeyboardType)	{
			default:

				switch	(msg.getKeyCode())	{
				case	KeyEvent.KEYCODE_BACK: return	-8;
				case	KeyEvent.KEYCODE_MENU: return	-6;
				default: return	0;
				}

			case	android.content.res.Configuration.KEYBOARD_QWERTY:

				switch	(m_iKeyboardSubType)	{

				case	0:	return translateWSZKey(msg.getKeyCode());
				case	1:	return	translate1QAZKey(msg.getKeyCode());
				case	2:	return translateQAZKey(msg.getKeyCode());

				default: return	0;	
				}

			case	android.content.res.Configuration.KEYBOARD_12KEY:

				switch	(msg.getKeyCode())
				{
				case	KeyEvent.KEYCODE_SOFT_LEFT:	return	-6;
				case	KeyEvent.KEYCODE_SOFT_RIGHT:	return	-7;
				case	KeyEvent.KEYCODE_BACK:	return	-8;

				case	KeyEvent.KEYCODE_0:	return	'0';
				case	KeyEvent.KEYCODE_1:	return	'1';
				case	KeyEvent.KEYCODE_2:	return	'2';
				case	KeyEvent.KEYCODE_3:	return	'3';
				case	KeyEvent.KEYCODE_4:	return	'4';
				case	KeyEvent.KEYCODE_5:	return	'5';
				case	KeyEvent.KEYCODE_6:	return	'6';
				case	KeyEvent.KEYCODE_7:	return	'7';
				case	KeyEvent.KEYCODE_8:	return	'8';
				case	KeyEvent.KEYCODE_9:	return	'9';
				case	KeyEvent.KEYCODE_STAR:	return '*';
				case	KeyEvent.KEYCODE_POUND:	return	'#';

				case	KeyEvent.KEYCODE_DPAD_UP:	return	-1;
				case	KeyEvent.KEYCODE_DPAD_DOWN:	return	-2;
				case	KeyEvent.KEYCODE_DPAD_LEFT:	return	-3;
				case	KeyEvent.KEYCODE_DPAD_RIGHT:return	-4;
				case	KeyEvent.KEYCODE_DPAD_CENTER:	return	-5;

				default: return	0;
				}
			}
		}
		
		   /**
		    * The letters around D act as a cross: E up, X down, S left and F right, with D as
		    * center.
		    */
		   int translateWSZKey(int keyCode) 
		   {
			   switch (keyCode) {
				case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
				case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;

				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_DEL: return -8;//exit 

				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_E: return -1;

			   case KeyEvent.KEYCODE_DPAD_DOWN:
			   	case KeyEvent.KEYCODE_X:	return -2;
		   
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_S: return -3;
				
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_F: return -4;
				
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_D:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER: return -5;
				
			   	case KeyEvent.KEYCODE_C: return '9';
				case KeyEvent.KEYCODE_G: return '0';
				case KeyEvent.KEYCODE_R: return '3';
				case KeyEvent.KEYCODE_T: return '*';
			   	case KeyEvent.KEYCODE_V: return '#';
			   	case KeyEvent.KEYCODE_W: return '1';
				case KeyEvent.KEYCODE_Z: return '7';

				default: return 0;
		   }
		}

		/**
		 * 2 up, S down, Q left and E right, with W as center.
		 */
		int translate1QAZKey(int keyCode) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_SOFT_LEFT:
					return  -6;
				case KeyEvent.KEYCODE_SOFT_RIGHT:
					return  -7;

				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_DEL:
					return   -8;//exit

				case KeyEvent.KEYCODE_1:
					return   '1';

				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_DPAD_UP:
					return   -1;

				case KeyEvent.KEYCODE_3:
					return   '3';

				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_S:
					return   -2;

				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_Q:
					return   -3;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_E:
					return   -4;

				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_W:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
					return  -5;

				case KeyEvent.KEYCODE_A:
					return '7';
				case KeyEvent.KEYCODE_C:
					return '#';
				case KeyEvent.KEYCODE_D:
					return '9';
				case KeyEvent.KEYCODE_X:
					return '0';
				case KeyEvent.KEYCODE_Z:
					return '*';
				default:
					return 0;
			}
		}

		/**
		 * W up, X down, A left and D right, with S as center.
		 */
		int translateQAZKey(int keyCode) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_SOFT_LEFT:
					return -6;
				case KeyEvent.KEYCODE_SOFT_RIGHT:
					return -7;

				case KeyEvent.KEYCODE_DEL:
				case KeyEvent.KEYCODE_BACK:
					return -8;//exit

				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_W:
					return -1;

				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_X:
					return -2;

				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_A:
					return -3;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_D:
					return -4;

				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_S:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
					return -5;

				case KeyEvent.KEYCODE_C:
					return '9';
				case KeyEvent.KEYCODE_E:
					return '3';
				case KeyEvent.KEYCODE_F:
					return '0';
				case KeyEvent.KEYCODE_Q:
					return '1';
				case KeyEvent.KEYCODE_R:
					return '*';
				case KeyEvent.KEYCODE_V:
					return '#';
				case KeyEvent.KEYCODE_Z:
					return '7';
				default:
					return 0;
			}
		}
		
		boolean doKeyUp(int keyCode, KeyEvent msg)	{
			synchronized (getHolder())	{
				if	(getAsh() != null)	{
					int mapped = translateKeyEvent (keyCode,msg);
					if(	mapped != 0) {
						getAsh().keyReleased (mapped);
						return true;
					}
				}
						
			    return false;
			}
		}
	   
		/**
		 * Wraps the Android canvas in a new Graphics for each frame before the engine paints.
		 */
		private void doDraw(Canvas canvas) 	{
			Graphics g = new Graphics(canvas);
			
			if (getAsh()	!= null) {
				getAsh().paint(g);
			}
		}

		/**
		 * The display size is read before and after the draw; a difference marks the surface as
		 * changed.
		 */
		public void repaint() {
			
			Display d = getWindowManager().getDefaultDisplay();
			int screenX = d.getWidth();				
			int screenY = d.getHeight();

			Canvas c = null;
			synchronized (getHolder())	{
				try	{
					c = getHolder().lockCanvas(null);
					
					if (c	!= null	&& !s_SurfaceChangedSentinel) {
						doDraw(c);
					}
				}	catch (Exception e) {
			    } finally	{
			        try {
						if (c	!= null) {
							
							int screenX2 = d.getWidth();				
							int screenY2 = d.getHeight();
							
							if (screenX2	!= screenX || screenY2 != screenY)
						          s_SurfaceChangedSentinel = true;
							
							if (s_SurfaceChangedSentinel)	{
								c.drawRGB(0,0,0);
								s_SurfaceChangedSentinel	= false;
							}
							
							getHolder().unlockCanvasAndPost(c);	
					    }
				    } catch	(Exception e)    {
				    }
			    }
		    }
		}//repaint
			
		public void unpause()	{
			synchronized (getHolder())	{
				if	(getAsh() != null) {
					getAsh().showNotify();	
				}
			}
		}
	}// Contra4reduxThread
    
	/**
	 * Stays null until getContra4reduxThread first runs. The key and touch handlers use the field
	 * directly.
	 */
	private Contra4reduxThread	thread;

	 
	public boolean onKeyDown(int keyCode,	KeyEvent msg)	{
		return thread.doKeyDown(keyCode,	msg);
	}

	
	public boolean onKeyUp(int keyCode, KeyEvent msg)	{
		return thread.doKeyUp(keyCode, msg);
		
	}
	
	public boolean onTouchEvent (MotionEvent ev) {
		
		return thread.onTouchEvent(ev);
	}
	
	/**
	 * Chosen by getPhoneModel; onCreate uses it to pick the keyboard subtype.
	 */
	private enum Model
	{
		UNDEFINED,
		MOTO_BACKFLIP,
		MOTO_CLIQ,
		MOTO_BLUR,
		MOTO_DROID,
		MOTO_CHARM,
		SAM_MOMENT,
		HTC_G1,
		MOTO_DEVOUR,
		LG_ALLY,
		HTC_MYTOUCH_SLIDE,
		MOTO_DROID2
	};
}

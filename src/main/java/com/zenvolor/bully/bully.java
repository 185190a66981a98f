/*
 * Runs the game's main Android activity on top of bully_base: onCreate fills in the base class's
 * storage, expansion-file, notification and input settings, wires two local broadcast receivers to
 * native calls, and only then calls super.onCreate. Storage read permission is requested through
 * CustomLoadFunction and answered in onRequestPermissionsResult, while AfterDownloadFunction
 * preloads native data and, when UseAndroidHal is on, starts ActivityWrapper's main loop. The
 * isInSocialClub flag decides whether lifecycle, key and configuration events reach
 * ActivityWrapper, and EnterSocialClub and ExitSocialClub switch it while swapping the content
 * view. Native code also drives invisible edit boxes through CreateTextBox and receives their
 * text, and gets avatar pixels from ConvertToBitmap.
 */
package com.zenvolor.bully;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import c.a.a.a.b;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.vending.expansion.downloader.Helpers;
import com.zenvolor.hal.ActivityWrapper;
import com.alsara.utils.WarDownloaderService;
import com.alsara.utils.WarMedia;
import com.alsara.utils.WarService;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class bully extends bully_base 
{

	/**
	 * Set in onCreate to the newest instance. The static Enter/Exit wrappers, CustomLoadFunction,
	 * warTextInputImpl and the text boxes all reach the activity through it, so they need an
	 * onCreate to have run first.
	 */
	public static bully bullySelf = null;
	/**
	 * Starts true. onCreate clears it after super.onCreate when UseAndroidHal is off,
	 * ExitSocialClub clears it and EnterSocialClub sets it. While it is false the lifecycle
	 * overrides skip their ActivityWrapper work and onKeyDown passes every key to the base class.
	 */
	public boolean isInSocialClub = true;
	/**
	 * Static, so once onCreate clears it on a TV it stays false for later instances in the same
	 * process; it is also the answer to the HasSocialClub command.
	 */
	static boolean UseAndroidHal = true;
	public enum TrackerName
	{
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER,
	}

	/**
	 * Implemented in the native library loaded by the static block; the receivers, ConvertToBitmap
	 * and warTextInputImpl call into these.
	 */
	public native void InviteMessage(String message);
	public native boolean PreLoadGame();
	public native void SetDeviceToken(String token);
	public native void UploadAvatar(byte[] pixels,int width, int height);
	public native void textChanged(int id, String text);
	
	/**
	 * Runs once when the class loads. A failure to load the first library is swallowed, so that
	 * library is optional; the second load sits outside the try, so if it fails the class fails to
	 * initialise.
	 */
	static
	{
		System.out.println("**** Loading SO's");
		try
		{
			System.loadLibrary("ImmEmulatorJ");
		}
		catch( UnsatisfiedLinkError e )
		{
		}
		catch (ExceptionInInitializerError e) 
		{
		}
		System.loadLibrary("Bully");
	}
	
	/**
	 * Counter appended to the lifecycle log lines; because it is static it keeps counting across
	 * activity instances in the process.
	 */
	private static int debugStaticCheck = 0;

   /**
    * Called first in onCreate, ahead of every field assignment, with the application context and
    * then the activity itself.
    */
   private void initExternalLibrary()	
   {
    	b.a().a(getApplicationContext());
    	b.a().a(this);
    }

   static final int REQUEST_READ_EXTERNAL_STORAGE = 8001;
   /**
    * Handles only the storage request raised by CustomLoadFunction. An empty grantResults, which a
    * cancelled request gives, counts as a denial and closes the activity; a grant clears
    * waitForPermissions so onResume stops returning early, then calls localHasGameData.
    */
   @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		System.out.println("onRequestPermissionsResult");
	   switch (requestCode)
	   {
	     case REQUEST_READ_EXTERNAL_STORAGE:
	     {
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	        {
	        	waitForPermissions = false;
        	    localHasGameData();
	        }
	        else
	        {
				System.out.println("Exiting App");
	        	finish(); // nothing to do here :P
	        }
	        return;
	      }
	   }
	}

   /**
    * Returns true when storage read permission is not yet granted, after setting both wait flags
    * and sending the request; returns false when it is already granted. The rationale check
    * changes nothing, since both branches send the same request, whose answer arrives in
    * onRequestPermissionsResult under REQUEST_READ_EXTERNAL_STORAGE.
    */
   @Override
   public boolean CustomLoadFunction()
   {
	   
        // Check Permission for Read the GameData
        if (ContextCompat.checkSelfPermission(bullySelf,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
        {
        	waitForPermissions = true;
        	delaySetContentView = true;
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(bullySelf,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(bullySelf,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_EXTERNAL_STORAGE);
            }
            else
            {
                ActivityCompat.requestPermissions( bullySelf, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_READ_EXTERNAL_STORAGE );

            }
			return true;
	     }

       return false;
  }

	/**
	 * True from the permission request until it is granted; onResume returns before any
	 * ActivityWrapper callback while it is set.
	 */
	boolean waitForPermissions = false;
	boolean OverRideFinalRelease = false;
	private BroadcastReceiver mMessageBroadcastReceiver;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private boolean isReceiverRegistered;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /* Registers the local broadcast receivers once */
    private void registerReceiver()
    {
        // The guard keeps each receiver from being registered twice; onDestroy clears the flag.
        if(!isReceiverRegistered)
        {
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
	        LocalBroadcastManager.getInstance(this).
		        registerReceiver(mMessageBroadcastReceiver, new IntentFilter("messagereceived"));

            isReceiverRegistered = true;
        }
    }

	public boolean isGooglePlayServicesAvailable(Activity activity) {
		return true;
	}

	/**
	 * Every setting here is written before super.onCreate, which runs near the end. Order inside
	 * matters as well: bullySelf must be set before the receivers exist, and baseDirectory is
	 * recomputed several times before it reaches its final value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		initExternalLibrary();

    	FinalRelease = true;
    	GameServiceLog = WarSettings.GameServiceLog;
    	AddMovieExtension = false;
    	checkForMaxDisplaySize = false;
		
		// On a TV the ActivityWrapper path is turned off, which leaves delaySetContentView
		// untouched below and clears isInSocialClub at the end.
		if(isTV())
    	{
			System.out.println("No SocialClub for TV");
    		UseAndroidHal = false;
    	}

		if(UseAndroidHal)
		{
    		delaySetContentView = true;
		}

		// With FinalRelease just set to true and OverRideFinalRelease false this starts true; the
		// obb check further down can turn it off.
		boolean UseExpansionPack =  (FinalRelease && !OverRideFinalRelease);

		bullySelf = this;

    	Helpers.resourceClassString = "com.zenvolor.bully.R";

		isGooglePlayServicesAvailable(bullySelf);

		// Fires on the local broadcast messagereceived and forwards the text stored under the same
		// preference key, or the default when none is stored, to native InviteMessage.
		mMessageBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String message = PreferenceManager.getDefaultSharedPreferences(context).getString("messagereceived", "No Message");
				System.out.println("onReceive message " + message);
				InviteMessage(message);
			}
		};

		// Registering BroadcastReceiver
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			// Fires on registrationComplete; only when sentTokenToServer is true does it pass the
			// stored tokenString to native SetDeviceToken, otherwise it only logs.
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences
						.getBoolean("sentTokenToServer", false);
				if (sentToken) {
					String token = sharedPreferences.getString("tokenString", "");
					System.out.println("sentToken Success");
					SetDeviceToken(token);
				} else {
					System.out.println("sentToken Failed");
				}
			}
		};
		registerReceiver();

		// The registration service starts only when checkPlayServices reports success; on an
		// unresolvable error that check has already called finish.
		if (checkPlayServices()) {
			// Start IntentService to register this application with GCM.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

        HELLO_ID = 123724;
        appStatusIcon = R.drawable.ic_stat_notify;
        appIntent = new Intent(this, bully.class);
        appTickerText = "Bully";
        appContentTitle = "Bully";
        appContentText = "Running - Return to Game?";
		wantsMultitouch = true;
    	
    	expansionFileName = "main.11.com.zenvolor.bully.obb";
		patchFileName = "patch.11.com.zenvolor.bully.obb";
		apkFileName = GetPackageName("com.zenvolor.bully");
    	baseDirectory = GetGameBaseDirectory();

		WarService war = new WarService(this);
		war.icon = R.drawable.ic_stat_notify;
		war.smallicon = R.drawable.ic_stat_notify;

		wantsAccelerometer = true;

			// An empty file named forceprivate at the root of external storage forces the game to use private storage.
			boolean forcePrivate = (new File(Environment.getExternalStorageDirectory(), "forceprivate")).exists();

    	// With the flags as set above the first branch is taken; the second would put the data in
    	// a Bully folder on external storage.
    	if(FinalRelease && !OverRideFinalRelease)
    	{	//final build is private data dirs and obb's
    		baseDirectory = GetGameBaseDirectory();
    	}
    	else
    	{
    		baseDirectory = Environment.getExternalStorageDirectory() + "/Bully";
    	}

    	// The candidate path is baseDirectory joined to the obb name by plain concatenation, so it
    	// matches only if baseDirectory ends with a separator. When the obb is already there,
    	// xAPKS is left unset below.
    	if(UseExpansionPack)
    	{
			final String testExpansionFileName = baseDirectory + expansionFileName;
			File buildobb = new File(testExpansionFileName);
			if(buildobb.exists())
				UseExpansionPack = false;
    	}

        // An empty base directory or the forceprivate marker both send the data to the app's
        // internal files directory, and the marker wins over any external path chosen above.
        if(baseDirectory.equals("") || forcePrivate)
        {
        	baseDirectory = getFilesDir().toString();
        	if(forcePrivate)
        		System.out.println("Private directory forced.");
        	else
				System.out.println("Bad external storage directory. Using internal storage at " + baseDirectory);
		}
		else
		{
			System.out.println("Using external storage : " + baseDirectory);
		}
 
    	// Base64 Public Key
    	WarDownloaderService.BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    	// Generate your 20 random bytes, and put them here. 
    	WarDownloaderService.SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    	// Main and patch entries are described only when an expansion pack is still needed.
    	if(UseExpansionPack)
        {
        	xAPKS = new WarMedia.XAPKFile[] 
        	{
        			new WarMedia.XAPKFile(
        					true, // true signifies a main file
        					11, // the version of the APK that the file was uploaded against 
        					1783419053L
        					),
        			new WarMedia.XAPKFile(
        					false, // false signifies a patch file
        					11, 
        					1163184843L
        					),
        			};
        }

    	super.onCreate(savedInstanceState);
    
    	// Cleared after super.onCreate, so the field still reads true while the base class's
    	// onCreate runs.
    	if(!UseAndroidHal)
    		isInSocialClub = false;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * the error can't be resolved by the user, show a toast and finish.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        int resultCode = gApi.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS yields false. A user-resolvable error is only logged and
        // the activity stays open; any other error shows a toast and finishes it.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.d("OSWrapper", "Google Play api error "+resultCode);

            if (gApi.isUserResolvableError(resultCode)) {
                Log.d("OSWrapper", "Google Play api error resolvavle error"+resultCode);
            } else {
                Toast.makeText(this, "Google services error", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }


	
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
    {
		// Only while in Social Club: the back key goes to the Social Club back handling, and the
		// listed gamepad buttons leave Social Club. Both consume the event; other keys and all keys
		// outside Social Club go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && isInSocialClub)
		{
			ActivityWrapper.getInstance().onBackPressed();
			return true;
		}
		if (isInSocialClub && (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_R1 || keyCode == KeyEvent.KEYCODE_BUTTON_L1))
		{
			ActivityWrapper.getInstance().onExitSC();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
    
   
    /**
     * Runs the native preload and, on the ActivityWrapper path, starts its main loop with a screen
     * size matched to the current orientation. A failed preload shows an exit dialog and returns
     * before delaySetContentView is cleared and before DoResumeEvent; any exception ends in a
     * dialog showing its message.
     */
    @Override
    public void AfterDownloadFunction()
    {
    	try 
        {
    		
    	if(!PreLoadGame())
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.obb_permission_title)).setMessage(getString(R.string.obb_permission_error)).setPositiveButton("Exit", new DialogInterface.OnClickListener() 
    		{
				public void onClick(DialogInterface dialog, int id) 
				{
    				bullySelf.finish();
    			}
    		}).show();
    		return;
    	}

        if(UseAndroidHal)
		{
    		// make it go fullscreen and not be absorbed by keyboard, etc...
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	
    		ActivityWrapper.setActivity(this);
			// The transition flag is reset once seen, so only the first start after a transition
			// logs the transitioning line.
			if(ActivityWrapper.getTransitioning())
			{
				Log.i("StartupActivity", "*** MainActivity onCreate() transitioning (" + debugStaticCheck + ") ***)");
				ActivityWrapper.setTransitioning(false);
			}
			else
			{
				Log.i("StartupActivity", "*** MainActivity onCreate() not transitioning (" + debugStaticCheck + ") ***)");
			}
			debugStaticCheck++;
	  
			Display d = getWindowManager().getDefaultDisplay();
			final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			// The pair given to runMain follows the configuration orientation, not the display's
			// raw axes. When both agree, width and height go in as read; otherwise they are
			// swapped. Example: configuration portrait, display reporting 1920x1080, so wide is
			// true, isPortrait == !wide fails and runMain gets 1080, 1920.
			final boolean wide = d.getWidth() >= d.getHeight();	
			if(isPortrait == !wide)
			{
				ActivityWrapper.runMain(d.getWidth(), d.getHeight());
			}
			else
			{
				ActivityWrapper.runMain(d.getHeight(), d.getWidth());
			}	
		}
    	// run main must finish before my setContentView() in WarActivity class finishes and doesn't call his DoResumeEvent() unless we 
    	// call it here after runMain has been called.
    	delaySetContentView = false;
		DoResumeEvent();
    	
        } catch (Exception e)
        {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exception").setMessage(e.getLocalizedMessage()).show();
        }
    }
    
    /**
     * Each lifecycle override below calls super first and then, only while isInSocialClub is true,
     * notifies ActivityWrapper where it has a callback and bumps the log counter.
     */
    @Override
	   public void onStart() 
	   {
	    	super.onStart();
	    	if(isInSocialClub == false)
	    		return;
			ActivityWrapper.onStartCallback();
			Log.i("StartupActivity", "*** MainActivity onStart() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
			
	   }
	    
	   @Override
	   public void onRestart() 
	   {
	    	super.onRestart();
	    	if(isInSocialClub == false)
	    		return;
			Log.i("StartupActivity", "*** MainActivity onRestart() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
	   }
	    
	   @Override
	   public void onResume() 
	   {
		   Log.i("StartupActivity","onResume waitForPermissions "+waitForPermissions+ " isInSocialClub "+isInSocialClub);
			super.onResume();
		   // Checked before isInSocialClub, so no resume callback reaches ActivityWrapper until
		   // storage permission is granted.
		   if(waitForPermissions)
				return;
		   
	    	if(isInSocialClub == false)
	    		return;
			ActivityWrapper.onResumeCallback();
		    
			Log.i("StartupActivity", "*** MainActivity onResume() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
	    }

	   @Override
	   public void onPause() 
	   {
		   super.onPause();
	    	if(isInSocialClub == false)
	    		return;
			ActivityWrapper.onPauseCallback();
			Log.i("StartupActivity", "*** MainActivity onPause() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
	    }


	   @Override
	   public void onStop() 
	   {
		   super.onStop();
	    	if(isInSocialClub == false)
	    		return;
			Log.i("StartupActivity", "*** MainActivity onStop() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
	    }
	    
	   @Override
	   public void onDestroy() 
	   {
	       super.onDestroy();
	       // Receivers are unregistered before the isInSocialClub check, so this happens in both
	       // modes, and the flag reset lets a later registerReceiver call register them again.
	       if(isReceiverRegistered)
	       {
	           LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
	           LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageBroadcastReceiver);
	           isReceiverRegistered = false;
	       }
	    	if(isInSocialClub == false)
	    		return;
			Log.i("StartupActivity", "*** MainActivity onDestroy() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
	   }
	   
	   /**
	    * Reports the new size to the ActivityWrapper instance using the same orientation matching
	    * as AfterDownloadFunction, not the native setCurrentScreenSize declared below.
	    */
	   @Override
	   public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    	if(isInSocialClub == false)
	    		return;
	    	
			Log.i("StartupActivity", "*** MainActivity onConfigurationChanged() (" + debugStaticCheck + ") ***)");
			debugStaticCheck++;
			
			Display d = getWindowManager().getDefaultDisplay();
			final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			final boolean wide = d.getWidth() >= d.getHeight();	
			
			if(isPortrait == !wide)
			{
				ActivityWrapper.getInstance().setCurrentScreenSize(d.getWidth(), d.getHeight());
			}
			else
			{
				ActivityWrapper.getInstance().setCurrentScreenSize(d.getHeight(), d.getWidth());
			}	
	    }

		/**
		 * Only logs the request code before passing everything to the base class.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent intent) 
		{
			System.out.println("onActivityResult "+requestCode);
			super.onActivityResult(requestCode, resultCode, intent);
		}

	  public native void setCurrentScreenSize(int width, int height);

  	/**
  	 * Posts the switch to the UI thread, so it can be called from any thread and returns before it
  	 * takes effect; the posted work re-binds ActivityWrapper to bullySelf and restarts its main
  	 * loop with the orientation-matched size.
  	 */
  	public void EnterSocialClub()
  	{
		System.out.println("EnterSocialClub ");
  		runOnUiThread(new Runnable() 
        {
          public void run() 
          {
      		isInSocialClub = true;
      		ActivityWrapper.setActivity(bullySelf);

      		Display d = getWindowManager().getDefaultDisplay();
			final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			final boolean wide = d.getWidth() >= d.getHeight();
			if(isPortrait == !wide)
			{
				ActivityWrapper.runMain(d.getWidth(), d.getHeight());
			}
			else
			{
				ActivityWrapper.runMain(d.getHeight(), d.getWidth());
			}
          }
      	});
  	}
  	
  	/**
  	 * Unlike EnterSocialClub this runs on the calling thread and touches views directly, so it
  	 * must be called on the UI thread. It hides the keyboard first, then puts the game's view, or
  	 * its parent when it has one, back as the content view and locks to sensor landscape.
  	 */
  	public void ExitSocialClub()
  	{
		System.out.println("ExitSocialClub "+view.getParent());
		// hide keyboard when exiting Social Club with the keyboard up so that we don't come back in the game with it up.
		View tbview = getCurrentFocus();
		if(tbview!=null)
		{
        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        	imm.hideSoftInputFromWindow(tbview.getWindowToken(), 0);
		}
  		isInSocialClub = false;
        if(view.getParent() != null)
        {
            setContentView( (View) view.getParent());
        }
        else
        {
            setContentView(view);
        }
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  	}

  	/**
  	 * These static entry points reach the activity through bullySelf, which is null until an
  	 * onCreate has run.
  	 */
  	public static void staticExitSocialClub()
  	{
	    bullySelf.ExitSocialClub();	 
  	}
  	
  	public static void staticEnterSocialClub()
  	{
	    bullySelf.EnterSocialClub();	 	
  	}

	public native void main();

	/**
	 * Created lazily by CreateTextBox; holds one entry per live box id.
	 */
	ArrayList<textBoxSt>	editBoxes;

	class textBoxSt
	{
		int hashId;   // hash of the control
		LinearLayout layout; // its layout
		warTextInputImpl	warText;	// it's text input target
	}
	
    /**
     * Linear scan returning the list index of the box with this id, or -1. It needs editBoxes to
     * be non-null, which CreateTextBox ensures before posting its work.
     */
    int HasEditBox(int hashId)
    {
    	for(int i=0;i<editBoxes.size();i++)
    	{
    		if(editBoxes.get(i).hashId == hashId)
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
	/**
	 * Decodes the first size bytes of avatarData as an image, copies its raw ARGB_8888 pixels into
	 * a byte array and hands them with the dimensions to native UploadAvatar. At four bytes per
	 * pixel a 64x64 avatar gives 16384 bytes. It returns true whenever it gets past the upload.
	 */
	@Override
	public boolean ConvertToBitmap(byte avatarData[],int size)
    {
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	Bitmap bitmapUserAvatar = BitmapFactory.decodeByteArray(avatarData, 0, size, opt);
   
    	int width=bitmapUserAvatar.getWidth();
    	int height=bitmapUserAvatar.getHeight();
    	
    	System.out.println("width "+width+" height "+height);
    	
    	int size1 = bitmapUserAvatar.getByteCount();
    	System.out.println("size "+size1);
    	
    	ByteBuffer dst = ByteBuffer.allocate(size1);
    	
    	bitmapUserAvatar.copyPixelsToBuffer(dst);
    	
    	byte data[] = dst.array();
    	
        UploadAvatar(data,width,height);
        return true;
    }

    /**
     * A call with positive x2 and y2 creates an invisible single-line edit box over the rectangle
     * from (x1,y1) to (x2,y2); any other call removes the box with this id. A repeated id on
     * creation is ignored. The list exists before the posted work runs, and every change to it
     * happens on the UI thread.
     */
    @Override
    public void CreateTextBox(final int id,final int x1, final int y1, final int x2, final int y2)
    {
    	if(editBoxes==null)
    	{
    		editBoxes = new ArrayList<textBoxSt>();
    	}
        // views are created and removed on the UI thread so that rendering does not hang here.
        runOnUiThread(new Runnable() 
        {
          public void run()
          {
    		if(x2>0 && y2>0)	// actually creating a new box!
    		{
    			int ndx = HasEditBox(id);
    			if(ndx==-1)
    			{
    			LinearLayout layout = new LinearLayout (bullySelf);
    			layout.setOrientation(LinearLayout.VERTICAL);
    			
    			LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    			
    			Display d = getWindowManager().getDefaultDisplay();
    			// Padding shrinks the full-screen layout down to the target rectangle. Example: a
    			// 1920x1080 display and a box from 100,200 to 700,260 gives padding 100, 200,
    			// 1220, 820.
    			layout.setPadding(x1, y1,d.getWidth()-x2,d.getHeight()-y2);
    			
    			// myEditText is left pointing at the newest box.
    			myEditText = new warTextInputImpl();
    			myEditText.id = id;
    			
				myEditText.setLayoutParams(myParams);
    			
				myEditText.setAlpha(0.0f);	// we should be transparent
				myEditText.setSingleLine();
    			myEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    			myEditText.setFocusableInTouchMode(true);
    			layout.setAlpha(0.0f);
    			layout.addView(myEditText);

    			// force the view on screen even if media is playing
    			addContentView(layout, myParams);

    			myEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
    			// add pointer to layout and editBox to our arrayList which may have multiple boxes
    			textBoxSt tbs = new textBoxSt();
    			tbs.hashId = id;
    			tbs.layout = layout;
    			tbs.warText = myEditText;
    			
    			editBoxes.add(tbs);
    			}
    		}
    		else
    		{
    			// Removal runs only once some box has been created, since myEditText stays null
    			// until then; an unknown id does nothing.
    			if(myEditText != null)
    			{
        			int ndx = HasEditBox(id);
        			if(ndx != -1)
        			{
					((ViewGroup) editBoxes.get(ndx).layout.getParent()).removeView(editBoxes.get(ndx).layout);
					editBoxes.get(ndx).warText.addTextChangedListener(null);
					editBoxes.remove(ndx);
        			}
    			}
    		}
          }
        });
    }
    
    /**
     * Edit box tied to an id: each text change sends the id and the whole current text to native
     * textChanged. It takes bullySelf as its context, so an activity must exist when it is built.
     */
    protected class warTextInputImpl extends EditText 
    {
    	int		id;
    	
        public warTextInputImpl() 
        {   
            super(bullySelf);
            addTextChangedListener(new TextWatcher()
			{
                public void onTextChanged(CharSequence s, int start, int before, int count) 
                {
                	textChanged(id, s.toString());
               	}

                public void beforeTextChanged(CharSequence s, int start, int count, int after) 
                {
                }

                public void afterTextChanged(Editable s) 
                {
                }
            });
        }


    }  
    
	warTextInputImpl myEditText = null;
    /**
     * HasSocialClub is answered here with UseAndroidHal; every other command falls through to the
     * base class.
     */
    @Override
    public boolean ServiceAppCommand(String cmd,String args)
    {
        if(cmd.equals("HasSocialClub"))
        {
            return UseAndroidHal;
        }

    	if ( cmd.equalsIgnoreCase("GA"))
    	{
    	}

    	return super.ServiceAppCommand(cmd, args);
    }
}

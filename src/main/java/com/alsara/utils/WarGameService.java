/*
 * Connects a WarBase activity to Amazon GameCircle for achievements, signing in when the activity
 * starts or resumes and releasing the client when it pauses. The constructor registers the service
 * as a lifecycle listener and calls onStart, which runs onResume and initializes the client with
 * the shared callback. That callback either stores the ready client in agsClient or reports
 * failure, and native methods pass the sign-in result to native code. Achievement calls work only
 * while agsClient is non-null; the leaderboard, cloud save and snapshot methods throw
 * UnsupportedOperationException.
 */
package com.alsara.utils;

import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

/** Base class for a service that plugs into AmazonGameCircle.
 */
public class WarGameService implements WarActivityLifecycleListener {

    /**
     * Set only by onServiceReady and cleared in onPause, so a non-null value means a ready client
     * is held and the activity has not paused since.
     */
    AmazonGamesClient agsClient; // is null if user is not signed in
    
    /**
     * Shared by every initialize call in onResume; GameCircle answers through it asynchronously.
     */
    AmazonGamesCallback callback = new AmazonGamesCallback(){

	    @Override
		public void onServiceNotReady(AmazonGamesStatus status) {
			onSignInFailed();
		}

		@Override
		public void onServiceReady(AmazonGamesClient amazonGamesClient) {
			// Stored before onSignInSucceeded runs, because that method reads agsClient to place
			// the pop-ups.
			agsClient = amazonGamesClient;
			onSignInSucceeded();
		}
	};
    
	/**
	 * Only the achievements feature is requested when initializing.
	 */
	EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements);
	
    private WarBase		mActivity;	//	android activity


    private boolean isPaused = false;
    
    protected String mDebugTag = "WarGameService";
    /**
     * Off by default, so debugLog prints nothing unless a subclass or caller turns it on.
     */
    protected boolean mDebugLog = false;
    void debugLog(String message) {
        if (mDebugLog) {
            Log.d(mDebugTag, message);
        }
    }


    /**
     * Calling onStart here begins the first sign-in at once instead of waiting for the next
     * lifecycle event.
     */
    protected WarGameService(WarBase activity) {
        mActivity = activity;
        mActivity.AddLifecycleListener(this);
        onStart();
    }
 
    @Override
    public void onActivityResult(int request, int response, Intent data) {    }

//-----------------------------------------------
// Activity

    @Override
	public void onDestroy() {
    }
    @Override
	public void onStart() {
		// Start and resume share one path, so whichever event arrives begins sign-in.
		onResume();
    }
    @Override
	public void onPause() {
        isPaused = true;
        
        // Release happens only when a client was obtained; nulling it makes the status checks and
        // achievement calls treat the service as signed out until the next resume.
        if (agsClient != null){
        	AmazonGamesClient.release();
        	agsClient = null;
        }
    }
    @Override
	public void onStop() {
	}
    @Override
	public void onResume() {
    	
        isPaused = false;
        debugLog("Signing in with features " + myGameFeatures); 
		// Asynchronous: the result comes later through callback, so agsClient is still null right
		// after this returns.
		AmazonGamesClient.initialize(mActivity,callback,myGameFeatures);
       	
    }
    /**
     * Runs from the callback; it notifies native code first, then sets the pop-up location using
     * the client stored just before.
     */
    public void onSignInSucceeded() {
        debugLog("Sign in succeeded");

        // sign in succeeded, inform native code
        notifySignInChange(true);
        
        //place it top center
        agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);
    }

    public void onSignInFailed() {
        debugLog("Sign in failed");

        // sign in failed, inform native code
        notifySignInFailed();
    }

//-----------------------------------------------
// Sign in, out
    public void ShowSignInUI() {
		throw new UnsupportedOperationException();
	}
	
	public void SignOut() {
	}

	/**
	 * Reports the same thing as GameServiceExists: whether a ready client is held.
	 */
	public boolean GetConnectionStatus() {
		return (agsClient != null);
	}
	public boolean GameServiceExists() {
		return (agsClient != null);
	}
//---------------------------------------------
// Saving minimal game data
	public void RefreshData(boolean forceReload){}

//---------------------------------------------
// Achievements

	// List them
	public void ShowAchievementList() {
	    if (agsClient != null) {
	        AchievementsClient acClient = agsClient.getAchievementsClient();
		    acClient.showAchievementsOverlay(); 
		}
		else {
		    debugLog("Trying to show achievements with null client");
		}
	}

	// Native callbacks
	public native void notifyAchievementsLoaded(String names[], boolean earned[], int curSteps[], int maxSteps[]);

    public void UnlockAchievement(String NSAchievementID) {
        if (agsClient != null){
            AchievementsClient acClient = agsClient.getAchievementsClient();
            // 100.0f is full progress, so a single call unlocks the achievement.
            acClient.updateProgress(NSAchievementID, 100.0f);
            debugLog("Achievement :" + NSAchievementID + " unlock");
    	}
    	else{
    		debugLog("Trying to unlock achievements with null client");
    	}
    }

    /**
     * percentDone goes straight to updateProgress as a percentage, so 50 records half progress and
     * 100 has the same effect as UnlockAchievement.
     */
    public void IncrementAchievement(String NSAchievementID, int percentDone) {
    	if (agsClient != null){
    		AchievementsClient acClient = agsClient.getAchievementsClient();
       		acClient.updateProgress(NSAchievementID, percentDone);
       		debugLog("Achievement :" + NSAchievementID + " percent: " + percentDone);
       	}
       	else{
    		debugLog("Trying to unlock achievements with null client");
    	}
    }

//-----------------------------------------------
// Leaderboards

	// List them	
	public void ShowLeaderboards() {
		throw new UnsupportedOperationException();
	}
	
	// Show specific leaderboard
	public void ShowLeaderboard(String leaderboardId) {
		throw new UnsupportedOperationException();
	}	
	
	// Submit a score
	public void SubmitScore(String leaderboardId, long score) {
		throw new UnsupportedOperationException();
	}
	
	// Native callbacks
	public native void notifyStateConflict(int version, String resolvedVersion, byte[] localData, byte[] serverData);
	public native void notifyStateLoaded(int status, int version, byte[] data);

//---------------------------------------------
// Saved Games

    public void SaveToCloud(byte[] data) {
    	throw new UnsupportedOperationException();
    }
    
    public void LoadFromCloud() {
    	throw new UnsupportedOperationException();
    }

    public void ResolveState(String resolvedVersion, byte[] resolvedData) {
    	throw new UnsupportedOperationException();
    }

//---------------------------------------------
// Snapshots

	public void ShowSnapshotList() {
		throw new UnsupportedOperationException();
	}

    public void LoadSnapshotCount() {
		throw new UnsupportedOperationException();
	}

    public void SaveScreenshot(byte[] screenshotData) {
		throw new UnsupportedOperationException();
	}

    public void SaveSnapshot(String metaDataKey, String metaDataValue, byte[] data, long playedMS) {
		throw new UnsupportedOperationException();
	}

    public void DeleteSnapshot(String selectedUUID) {
		throw new UnsupportedOperationException();
	}

    public void DeleteAllSnapshots() {
		throw new UnsupportedOperationException();
	}

    public native void notifySnapshotLoading();
    public native void notifySnapshotSelected(byte[] snapshot);
    public native void notifySnapshotCountLoaded(int count);
    
    // internal stuff
    public native void notifySignInChange(boolean signedIn);
    /**
     * Implemented in native code; onSignInFailed calls it, while success is reported through
     * notifySignInChange(true).
     */
    public native void notifySignInFailed();
    
}

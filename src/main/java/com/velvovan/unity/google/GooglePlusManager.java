/*
 * Wraps one GoogleApiClient for the Plus API and reports outcomes to the Unity object named
 * GooglePlusManager through UnitySendMessage. signIn builds the client lazily from
 * UnityPlayer.currentActivity and connects. On success onConnected sends the user id. On failure
 * onConnectionFailed may launch a resolution activity, and the host activity must forward that
 * activity's result to onActivityResult, which then reconnects or reports cancellation. getProfile
 * and getFriends expect a connected client, and the friend list arrives later in onResult.
 */
package com.velvovan.unity.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusManager implements	GoogleApiClient.ConnectionCallbacks,
													GoogleApiClient.OnConnectionFailedListener,
													ResultCallback<People.LoadPeopleResult>{

	/**
	 * Created lazily by sharedManager; every bridge call shares this one instance and its client.
	 */
	private static GooglePlusManager instance = null;
	
	/**
	 * Passed to startResolutionForResult in onConnectionFailed so that onActivityResult can tell a
	 * resolution result apart from a share result.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * sharePhotos starts its activity with this code, so the share result lands in this branch of
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_POST_OK = 0;
	
	/* Client for accessing Google APIs */
	private GoogleApiClient mGoogleApiClient =  null;
	
	private boolean         mIntentInProgress;
	
	/**
	 * Private so that instances come only from sharedManager.
	 */
	private GooglePlusManager(){
		
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each create an instance; every later call
	 * returns the same object.
	 */
	public synchronized static GooglePlusManager sharedManager(){
		if(instance==null){
			instance = new GooglePlusManager();
		}
		return instance;
	}
	
	/**
	 * Disconnects only a live connection and keeps the client object, so a later signIn reconnects
	 * that same client.
	 */
	public void onDestroy(Activity act) {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
	/**
	 * The host activity must call this with its own results; request codes other than the two
	 * handled here are ignored.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data) {  
		if (requestCode == REQUEST_CODE_RESOLVE_ERR){
			if( resultCode == Activity.RESULT_OK){
				Log.v("SuperstarStory", "activityResult and reconnect");
				// The client is null here after an earlier cancellation, so it is rebuilt with the
				// same settings that signIn uses.
				if(mGoogleApiClient==null && UnityPlayer.currentActivity != null){
					mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.addApi(Plus.API)
							.addScope(Plus.SCOPE_PLUS_LOGIN)
							.build();
				}
				// A successful resolution is followed by a fresh connect, which ends again in
				// onConnected or onConnectionFailed.
				mGoogleApiClient.connect();
				
			}else if(resultCode == Activity.RESULT_CANCELED){
				// Dropping the client makes the next signIn build a new one instead of reusing the
				// old one.
				mGoogleApiClient = null;
				Log.v("SuperstarStory", "activityResult cancelled");
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignInCancelled", "");
			}
		}else if (requestCode == REQUEST_CODE_POST_OK){
			// Closes the share activity that was started with this request code before the result
			// is reported.
			UnityPlayer.currentActivity.finishActivity(requestCode);
			if( resultCode == Activity.RESULT_OK){
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSharePhoto", "");
			}else{
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSharePhotoFailed", "");
			}
		}
	}
	
	/**
	 * True only when a client exists and is connected; a client that is still connecting counts as
	 * signed out.
	 */
	public boolean isSignedIn(){
		Log.v("GooglePlusManager","isSignedIn");
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}
	
	public void signIn(){
		// Reuses an existing client, so repeated calls just call connect on it again.
		if(mGoogleApiClient==null && UnityPlayer.currentActivity != null){
			mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.build();
		}
		// connect returns at once; the outcome arrives later through onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}
	
	public void signOut(){
		if(mGoogleApiClient!=null){
			Log.d("GooglePlusManager", "SignOutCheck isConnected");
			if(mGoogleApiClient.isConnected()){
				Log.d("GooglePlusManager", "SignOutCheck connected");
				// Clearing the default account before disconnecting means the next sign-in asks
				// for an account instead of silently reusing the previous one.
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				// The sign-out message goes out only when a connected client was actually signed
				// out; in any other case the call does nothing.
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignOut", "");
			}
		}
	}
	
	public void getProfile(){
		Log.v("SuperstarStory", "getProfile");
		// getCurrentPerson is called twice, once for the check and once for the value; when no
		// person is available only an error is logged and Unity gets no message.
		if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient)!=null){
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			String userId = currentPerson.getId();
			String personName = currentPerson.getDisplayName();
			String personPhoto = currentPerson.getImage().getUrl();
			Log.v("SuperstarStory", "profile retrieved");
			
			// Unity receives one JSON object with the keys id, displayName and profilePicURL; a
			// JSONException is only printed, which can leave the object partly filled.
			JSONObject myInfo = new JSONObject();
			try {
				myInfo.put("id", userId);
				myInfo.put("displayName", personName);
				myInfo.put("profilePicURL", personPhoto);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("SuperstarStory", "JSON Sent "+myInfo.toString());
			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusGetProfile", myInfo.toString());
		}else{
			Log.e("SuperstarStory", "getCurrentPerson = null");
		}
	}
	
	public void getFriends(){
		Log.v("SuperstarStory", "getFriends");
		// A null page token requests the first page of visible people, and the answer arrives
		// later in onResult because this manager is the registered callback.
		Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
        	.setResultCallback(this);
	}
	
	public void sharePhotos(String fileURL){
		// fileURL is treated as a local file path and turned into a file URI for the share intent.
		File imageFile = new File(fileURL);
		if(imageFile.exists()){
			Uri fileURI = Uri.fromFile(imageFile);
			// The stream is always typed as image/png, whatever the file's actual format.
			Intent intent = new PlusShare.Builder(UnityPlayer.currentActivity)
												.setType("image/png")
												.setStream(fileURI)
											    .getIntent();
			if (UnityPlayer.currentActivity != null) {
				UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_CODE_POST_OK);
			}
		}else{
			// A missing file only shows a toast; Unity gets no message in this case.
			Toast.makeText(UnityPlayer.currentActivity, "Internal Error..", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Any exception while reading the person, such as a null person or name, is caught and
		// reported as a sign-in failure, so a connection without a readable profile counts as
		// failed.
		try{
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			currentPerson.getName().getGivenName();
			String userId 	= currentPerson.getId();
			
			JSONObject jsonObj = new JSONObject();
			// Unity receives a payload such as {"userId":"123"}.
			jsonObj.put("userId", userId);
			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignIn", jsonObj.toString());
		}catch(Exception e){
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignInFailed", "");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
        // Suspension is only logged; no Unity message is sent for either cause.
        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
        	Log.v("SuperstarStory", "GooglePlus network lost");
        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
        	Log.v("SuperstarStory", "GooglePlus network disconnected");
        }
    }

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		Log.d("GooglePlusManager","onResult");
		// Only a success status becomes a message; any other status is logged and Unity hears
		// nothing.
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS){
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            
            try {
                int count = personBuffer.getCount();
                JSONArray friendListJsonArr = new JSONArray();
                for (int i = 0; i < count; i++) {
                	// Only ids are sent, in buffer order; for example, two visible people give
                	// {"friendList":["a","b"]}.
                	friendListJsonArr.put(i, personBuffer.get(i).getId());
                }
                JSONObject jsonObj = new JSONObject();
    			jsonObj.put("friendList", friendListJsonArr);
    			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusGetFriends", jsonObj.toString());
                
                // Display names go only to the log and are never sent to Unity.
                for (int i = 0; i < count; i++) {
    				Log.d("GooglePlusManager", "Display name: " + personBuffer.get(i).getDisplayName());
                }

            } catch (JSONException e) {
            	e.printStackTrace();
            }finally {
                // Closed in finally so the buffer is released even when building the JSON fails.
                personBuffer.close();
            }

        } else {
            Log.e("GooglePlusManager", "Error requesting visible circles: " + peopleData.getStatus());
        }
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a current activity nothing happens: there is no resolution and no failure
		// message.
		if(UnityPlayer.currentActivity!=null){
			if (result.hasResolution()) {
		        try {
		        	// The resolution's result comes back through onActivityResult with
		        	// REQUEST_CODE_RESOLVE_ERR.
		        	result.startResolutionForResult(UnityPlayer.currentActivity, REQUEST_CODE_RESOLVE_ERR);
		        } catch (IntentSender.SendIntentException e) {
		            // If the resolution intent cannot be sent, the code simply tries to connect
		            // again.
		            mGoogleApiClient.connect();
		        }
			}else{
				Log.d("GooglePlusManager", "Has no resolution");
				// Reported to Unity as the same failure that onConnected sends when it cannot read
				// the profile.
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignInFailed", "");
			}
		}
	}
}

/*
 * Static wrappers that let callers reach the Google Plus features without holding an instance;
 * each forwards its call unchanged to the shared GooglePlusManager singleton, and only isSignedIn
 * returns a result directly.
 */
package com.velvovan.unity.google;

public class GooglePlusBridge {
	
    public static boolean isSignedIn(){
    	return GooglePlusManager.sharedManager().isSignedIn();
    }
    
	public static void signIn(){
		GooglePlusManager.sharedManager().signIn();
	}
	
	public static void signOut(){
		GooglePlusManager.sharedManager().signOut();
	}
	
	public static void getProfile(){
		GooglePlusManager.sharedManager().getProfile();
	}
	
	public static void getFriends(){
		GooglePlusManager.sharedManager().getFriends();
	}
	
	public static void sharePhotos(String fileURL){
		GooglePlusManager.sharedManager().sharePhotos(fileURL);
	}
}

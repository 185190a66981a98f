/*
 * Handles a tap on a hero widget entry by reading the string extra carried in the broadcast, whose
 * first character selects the target. A leading "0" treats the rest as a URI to open; any other
 * prefix treats the rest as a package name, launching that app if installed or otherwise opening
 * its store web page.
 */
package com.alsara.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class WidgetBroadcastReceiver extends BroadcastReceiver   {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String data = intent.getStringExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA");
		if (data == null || data.length() == 0)
			return;

		String uriName="";
		boolean	startApp	=	false;
		// Only the first character is tested, so any prefix other than "0" takes the package
		// branch; e.g. "1com.example.app" yields the package com.example.app.
		if (data.substring(0,1).equals("0")) {
			uriName	=	data.substring(1);
		} else {
			// app
			String PackageName	=	data.substring(1);
			if (isPackageInstalled(PackageName,context)) {
				uriName	=	PackageName;		// package
				startApp=	true;
			} else {
				uriName	=	"http://www.amazon.com/gp/mas/dl/android?p="+PackageName;	//	store url of the app
			}
		}
		
		if (startApp) {
			// launch app
	        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(uriName);
	        context.startActivity(LaunchIntent);
		} else	{
			// Jump out to the web site
			Intent goToAppstore = new Intent(Intent.ACTION_VIEW, Uri.parse(uriName));
			goToAppstore.addCategory(Intent.CATEGORY_BROWSABLE);
			// A receiver's context is not an activity, so starting an activity from it requires a
			// new task.
			goToAppstore.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			context.startActivity(goToAppstore);
		}
	}    
	
	
	public boolean isPackageInstalled(String packagename, Context context) 
	{
		PackageManager pm	=	context.getPackageManager();
		try {
			// Only whether NameNotFoundException is thrown matters; the returned info is
			// discarded.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) 
		{
			return false;
		}
	}
}

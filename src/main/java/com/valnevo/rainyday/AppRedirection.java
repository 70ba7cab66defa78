/*
 * Small launcher activity with two image buttons: the first sends the user to the system live
 * wallpaper screen, and the second opens the Settings activity. Each button finishes this activity
 * right after starting the next one, so it does not stay behind in the back stack.
 */
package com.valnevo.rainyday;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class AppRedirection extends Activity{
	
	String appName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_redirect);
		
		
		appName = getString(R.string.app_name);
		
		
		ImageButton buttonSetWallpaper = findViewById(R.id.button1);
		buttonSetWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        //Set live Wallpaper
				
				Intent i = new Intent();
				// From API level 16 the change-live-wallpaper action can name LiveWallpaper by
				// package and class, so it opens directly. Older versions only have the general
				// chooser, so a toast asks the user to pick this app by its app_name.
				if (Build.VERSION.SDK_INT > 15) {
					i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String p = LiveWallpaper.class.getPackage().getName();
					String c = LiveWallpaper.class.getCanonicalName();
					i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(p,c));

		    	} else {
		    		i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		    		Toast.makeText(getApplicationContext(), 
			    			  "Please select '" + appName + "'!", 
			    			   10).show();
		    	}

				startActivityForResult(i, 0);
		    	finish();
		    	
		    }
		});
		
		
		ImageButton buttonSettings = findViewById(R.id.button2);
		buttonSettings.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        
				Intent i = new Intent(getBaseContext(), com.valnevo.rainyday.Settings.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
		    	finish();
		    	
		    }
		});
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}

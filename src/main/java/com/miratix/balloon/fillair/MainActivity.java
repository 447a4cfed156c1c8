/*
 * Runs the main menu. Buttons start the game, settings and high-score screens, open a store
 * search, or share a store link. Five pulsing promo tiles and a back-button exit dialog take their
 * icons, names and links from the shared static appsList. Entries 0 to 4 feed the menu tiles and
 * entries 5 to 8 feed the dialog, and size checks guard each set, so a short or null list leaves
 * the views blank and taps do nothing. onCreate also requests an interstitial ad that shows as
 * soon as it loads, and every onResume replaces the banner ad.
 */
package com.miratix.balloon.fillair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends Activity  {

	/**
	 * Static and public, so it outlives this activity; this class only reads it, and every read is
	 * guarded by a null check and a size check.
	 */
	public static List <App> appsList;
	public static String banner_ad_id = "YOUR_BANNER_AD_UNIT_ID";
	
	private InterstitialAd interstitialAd;
	private String interstitial_ad_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Captured once in onCreate, in pixels; the tile sizes and all exit-dialog sizes below are
	 * fractions of these two values.
	 */
	private int screenWidth, screenHeight;
	/**
	 * One animation instance is started on the five menu tiles and on the four dialog tiles, so
	 * they all pulse in step.
	 */
	private Animation animation;
	private ImageView i1, i2, i3, i4, i5;
	private Dialog customDialog;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.play).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnimationView.isVisible = true;
				startActivity(new Intent(MainActivity.this, GameActivity.class));
			}
		});

		findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					startActivity(new Intent(MainActivity.this, Settings.class));
				}catch(Exception e){}
			}
		});

		findViewById(R.id.highscore).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					startActivity(new Intent(MainActivity.this, HighScoreActivity.class));
				}catch(Exception e){}
			}
		});

		findViewById(R.id.moregames).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// When no app handles the market: scheme, startActivity throws, and the empty
					// catch makes the tap do nothing.
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio&hl=en")));
				}catch(Exception e){}
			}
		});

		findViewById(R.id.app_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Shares the store link as plain text through a chooser, so the user picks the
					// target app; the flag clears the chosen app's activity from this task when
					// the task is reset.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Balloon Airfill Game Free");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.miratix.balloon.fillair&hl=en");
					startActivity(Intent.createChooser(emailIntent, "Share with"));
				}catch(Exception e){}
			}
		});
		
		// Only attempted when the network check passes; otherwise this class does not touch
		// appsList, and the tiles keep no icons and ignore taps.
		if(new Constants().isNetworkAvailable(this)){
			new AppsXmlDataParser().loadApps(this);
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		
		// Shrinks each view to 90% about its own centre over 300 ms, and REVERSE with INFINITE
		// grows it back, giving a 600 ms pulse that never stops.
		animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
	    animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        
        i1 = (ImageView)findViewById(R.id.i1);
        i2 = (ImageView)findViewById(R.id.i2);
        i3 = (ImageView)findViewById(R.id.i3);
        i4 = (ImageView)findViewById(R.id.i4);
        i5 = (ImageView)findViewById(R.id.i5);
        
        // One params object is shared by all five tiles: a fifth of the screen width wide and a
        // quarter of it tall, so on a 480-pixel-wide screen each tile is 96 by 120 pixels with a
        // 2-pixel margin all round.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth/5, (screenWidth/4));
        lp.setMargins(2, 2, 2, 2);
        i1.setLayoutParams(lp);
        i2.setLayoutParams(lp);
        i3.setLayoutParams(lp);
        i4.setLayoutParams(lp);
        i5.setLayoutParams(lp);
        
        i1.startAnimation(animation);
        i2.startAnimation(animation);
        i3.startAnimation(animation);
        i4.startAnimation(animation);
        i5.startAnimation(animation);
                
        i1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires five entries before reading index 0, matching the guard in onResume
				// that sets the tile images, so a tile opens a link only when all five tiles have
				// data.
				if(appsList!=null && appsList.size()>=5){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(0).getAppUrl())));
				}
			}
		});
        i2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appsList!=null && appsList.size()>=5){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(1).getAppUrl())));
				}
			}
		});
        i3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appsList!=null && appsList.size()>=5){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(2).getAppUrl())));
				}
			}
		});
        i4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appsList!=null && appsList.size()>=5){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(3).getAppUrl())));
				}
			}
		});
        i5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appsList!=null && appsList.size()>=5){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(4).getAppUrl())));
				}
			}
		});
        // The listener is set before loadAd, so onAdLoaded is in place to show the ad the moment
        // it arrives; a failed load is ignored and the menu works without it.
        interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(interstitial_ad_id);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// The back handler nulls interstitialAd, so an ad that finishes loading after the
				// exit dialog opens is not shown over it.
				if(interstitialAd!=null && interstitialAd.isLoaded()){
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Runs on every resume, so each return to this screen replaces the AdView in the
			// banner layout.
			displayad();
			// Checked on each resume, so tiles left blank earlier get their icons on a later
			// return to this screen once appsList holds five or more entries.
			if(appsList!=null && appsList.size()>=5){
				i1.setImageBitmap(appsList.get(0).getImage());
				i2.setImageBitmap(appsList.get(1).getImage());
				i3.setImageBitmap(appsList.get(2).getImage());
				i4.setImageBitmap(appsList.get(3).getImage());
				i5.setImageBitmap(appsList.get(4).getImage());
			}
		}catch(Exception e){}
	}
	
	@Override
	public void onBackPressed() {
		
		try{
			// A new dialog is built on each back press and kept in customDialog, so the cancel and
			// exit listeners dismiss that same instance; it is not cancelable, so only those two
			// buttons close it.
			customDialog = new Dialog(this);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        customDialog.setContentView(R.layout.exit_layout);
	        customDialog.setCancelable(false);
	        customDialog.show();
	        
	        RelativeLayout root = (RelativeLayout)customDialog.findViewById(R.id.rootLayout);
	        LinearLayout appsbg = (LinearLayout)customDialog.findViewById(R.id.appsbg);
	        ImageView cancel = (ImageView)customDialog.findViewById(R.id.cancel);
	        ImageView exit = (ImageView)customDialog.findViewById(R.id.exit);
	        ImageView app1 = (ImageView)customDialog.findViewById(R.id.app1);
	        ImageView app2 = (ImageView)customDialog.findViewById(R.id.app2);
	        ImageView app3 = (ImageView)customDialog.findViewById(R.id.app3);
	        ImageView app4 = (ImageView)customDialog.findViewById(R.id.app4);
	        TextView app1name = (TextView)customDialog.findViewById(R.id.app1name);
	        TextView app2name = (TextView)customDialog.findViewById(R.id.app2name);
	        TextView app3name = (TextView)customDialog.findViewById(R.id.app3name);
	        TextView app4name = (TextView)customDialog.findViewById(R.id.app4name);
	        
	        // Names come from entries 5 to 8, after the five menu-tile entries; with fewer than
	        // nine entries the name views keep their layout text.
	        if(appsList!=null && appsList.size()>=9){
	        	app1name.setText(appsList.get(5).getAppName());
	        	app2name.setText(appsList.get(6).getAppName());
	        	app3name.setText(appsList.get(7).getAppName());
	        	app4name.setText(appsList.get(8).getAppName());
	        }
	        
	        // Sizes scale from a 480 by 800 reference, multiplying before dividing so integer
	        // division truncates only once; on a 720 by 1280 screen the root is 675 by 1200
	        // pixels.
	        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((screenWidth*450)/480, (screenHeight*750)/800);
	        root.setLayoutParams(flp);
	        
	        // On a 720 by 1280 screen the exit button is 450 by 184 pixels, 90 in and 720 down;
	        // the cancel button below is 450 by 200, 90 in and 880 down.
	        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((screenWidth*300)/480, (screenHeight*115)/800);
	        rlp.setMargins((screenWidth*60)/480, (screenHeight*450)/800, 0, 0);
	        exit.setLayoutParams(rlp);
	        
	        rlp = new RelativeLayout.LayoutParams((screenWidth*300)/480, (screenHeight*125)/800);
	        rlp.setMargins((screenWidth*60)/480, (screenHeight*550)/800, 0, 0);
	        cancel.setLayoutParams(rlp);
	        
	        // Full screen width with a fiftieth of the width as left and right margins; height is
	        // the width divided by 1.1 and truncated, for example 654 on a 720-wide screen.
	        rlp = new RelativeLayout.LayoutParams(screenWidth, (int)(screenWidth/1.1));
	        rlp.setMargins((screenWidth)/50, 0, (screenWidth)/50, 0);
	        appsbg.setLayoutParams(rlp);
	        	        
	        // Lays out a two-by-two grid, each tile a third of the width by a fifth of the height.
	        // Columns start a twentieth of the width in, then half a width further; rows start a
	        // ninth of the width down, then a fifth of the height further. When the network check
	        // fails, the tiles keep their layout-file sizes.
	        if(new Constants().isNetworkAvailable(this)){
		        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
		        rlp.setMargins(screenWidth/20, screenWidth/9, 0, 0);
		        app1.setLayoutParams(rlp);
		        
		        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
		        rlp.setMargins(screenWidth/20 + screenWidth/2, screenWidth/9, 0, 0);
		        app2.setLayoutParams(rlp);
		        
		        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
		        rlp.setMargins(screenWidth/20, screenWidth/9 + screenHeight/5, 0, 0);
		        app3.setLayoutParams(rlp);
		        
		        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
		        rlp.setMargins(screenWidth/20 + screenWidth/2, screenWidth/9 + screenHeight/5, 0, 0);
		        app4.setLayoutParams(rlp);
	        }

	        // The name labels follow the grid columns at a twenty-fifth of the width in; the top
	        // row sits 15 pixels down and the bottom row at the height divided by 2.1.
	        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
	        rlp.setMargins(screenWidth/25, 15, 0, 0);
	        app1name.setLayoutParams(rlp);
	        
	        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
	        rlp.setMargins(screenWidth/25 + screenWidth/2, 15, 0, 0);
	        app2name.setLayoutParams(rlp);
	        
	        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
	        rlp.setMargins(screenWidth/25, (int)(screenHeight/2.1), 0, 0);
	        app3name.setLayoutParams(rlp);
	        
	        rlp = new RelativeLayout.LayoutParams(screenWidth/3, screenHeight/5);
	        rlp.setMargins(screenWidth/25 + screenWidth/2, (int)(screenHeight/2.1), 0, 0);
	        app4name.setLayoutParams(rlp);
	        
	        // Icons and the shared pulse start only with nine entries; otherwise the four tiles
	        // stay still and show their layout images.
	        if(appsList!=null && appsList.size()>=9){
	        	app1.setImageBitmap(appsList.get(5).getImage());
	        	app2.setImageBitmap(appsList.get(6).getImage());
	        	app3.setImageBitmap(appsList.get(7).getImage());
	        	app4.setImageBitmap(appsList.get(8).getImage());
	        	
		        app1.startAnimation(animation);
		        app2.startAnimation(animation);
		        app3.startAnimation(animation);
		        app4.startAnimation(animation);
	        }
	        
	        // Listeners are attached only when the network check passes and the list exists; each
	        // tap checks for nine entries again at click time, since it reads indices 5 to 8.
	        if(new Constants().isNetworkAvailable(this) && appsList!=null && appsList.size()>=4){
	        	 app1.setOnClickListener(new OnClickListener() {
	     			
	     			@Override
	     			public void onClick(View v) {
	     				if(appsList!=null && appsList.size()>=9){
	     					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(5).getAppUrl())));
	     				}
	     			}
	     		});
	     		
	     		app2.setOnClickListener(new OnClickListener() {
	     			
	     			@Override
	     			public void onClick(View v) {
	     				if(appsList!=null && appsList.size()>=9){
	     					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(6).getAppUrl())));
	     				}
	     			}
	     		});
	     		
	     		app3.setOnClickListener(new OnClickListener() {
	     			
	     			@Override
	     			public void onClick(View v) {
	     				if(appsList!=null && appsList.size()>=9){
	     					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(7).getAppUrl())));
	     				}
	     			}
	     		});
	     		
	     		app4.setOnClickListener(new OnClickListener() {
	     			
	     			@Override
	     			public void onClick(View v) {
	     				if(appsList!=null && appsList.size()>=9){
	     					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(8).getAppUrl())));
	     				}
	     			}
	     		});
	        }
	        
	        cancel.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
	        // Dismisses the dialog before finishing, so its window is closed while the activity
	        // still exists.
	        exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					finish();
				}
			});
	        
		}catch(Exception e){
			interstitialAd = null;
		}
		
		// Runs whether or not the dialog was built, so after any back press a pending interstitial
		// is not shown; super.onBackPressed is never called, so the back key alone does not close
		// this screen.
		interstitialAd = null;
	}


	/**
	 * Builds a fresh smart-size banner on each call, and clearing the banner layout first keeps
	 * exactly one AdView in it however often onResume runs; any failure is swallowed so the menu
	 * still shows.
	 */
	private void displayad() {
		try{
			// Create an ad.
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(banner_ad_id);

			// Add the AdView to the view hierarchy.
			LinearLayout adMobLayout = (LinearLayout) findViewById(R.id.banner);
			adMobLayout.removeAllViews();
			adMobLayout.addView(adView);

			// Request first ad.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}catch(Exception e){}
	}

}

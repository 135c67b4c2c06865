/*
 * The main screen shows eight image buttons, each tied to one raw sound resource, plus a banner
 * view and an interstitial ad. A tap stores that sound's resource URI in playUri, and
 * CallViewStart then passes it to call_view as a string extra. onCreate shows a spinner dialog and
 * requests an interstitial. The listener shows the ad as soon as it loads, and hides the dialog
 * when the ad opens or fails to load. The bFinish flag, shared between onBackPressed and the
 * listener, decides whether closing the ad or a failed load ends this activity.
 */
package com.cytalia.gongjucall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	private InterstitialAd mInterstitialAd;
	/**
	 * The banner view gets this activity's resume, pause and destroy calls forwarded to it.
	 */
	AdViewLayout adViewLayout;

	private ProgressDialog dialog;
	/**
	 * Only the button tapped last sets this, and CallViewStart reads it right away, so it stays
	 * null until some button is tapped.
	 */
	Uri	playUri ;
	/**
	 * Stays false until a back press, so an ad closed after the launch request leaves the activity
	 * open.
	 */
	boolean bFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		imageInit();

		adViewLayout = new AdViewLayout(this);//배너 광고 나옴
		LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
		layout.addView(adViewLayout);

		// The dialog stays up until the listener hides it when the first ad opens or fails to
		// load.
		ProgressDialogShow("로딩중입니다..");

		// The ad object must exist before requestNewInterstitial, which calls loadAd on it.
		mInterstitialAdInit();//전면 광고 나옴
		requestNewInterstitial();
	}

	private void imageInit(){
		ImageView mainImageView = (ImageView)findViewById(R.id.imageViewMain); 
		ImageButton imageButton01 = (ImageButton)findViewById(R.id.button1);
		ImageButton imageButton02 = (ImageButton)findViewById(R.id.button2);
		ImageButton imageButton03 = (ImageButton)findViewById(R.id.button3);
		ImageButton imageButton04 = (ImageButton)findViewById(R.id.button4);
		ImageButton imageButton05 = (ImageButton)findViewById(R.id.button5);
		ImageButton imageButton06 = (ImageButton)findViewById(R.id.button6);
		ImageButton imageButton07 = (ImageButton)findViewById(R.id.button7);
		ImageButton imageButton08 = (ImageButton)findViewById(R.id.button8);


		// Glide decodes each drawable and sets it into its view.
		Glide.with(this).load(R.drawable.backgroundmain).into(mainImageView);		
		Glide.with(this).load(R.drawable.btnpic01).into(imageButton01);
		Glide.with(this).load(R.drawable.btnpic02).into(imageButton02);
		Glide.with(this).load(R.drawable.btnpic03).into(imageButton03);
		Glide.with(this).load(R.drawable.btnpic04).into(imageButton04);
		Glide.with(this).load(R.drawable.btnpic05).into(imageButton05);
		Glide.with(this).load(R.drawable.btnpic06).into(imageButton06);
		Glide.with(this).load(R.drawable.btnpic07).into(imageButton07);
		Glide.with(this).load(R.drawable.btnpic08).into(imageButton08);
	}

	public void onButton1Clicked(View view) {		
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.coin);		
		CallViewStart();
	}

	public void onButton2Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.knock);
		CallViewStart();		
	}

	public void onButton3Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.doorbell);
		CallViewStart();		
	}

	public void onButton4Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.walkingboy);
		CallViewStart();		
	}

	public void onButton5Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.pokemon);
		CallViewStart();		
	}

	public void onButton6Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.phone);
		CallViewStart();		
	}

	public void onButton7Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.alarm);
		CallViewStart();		
	}

	public void onButton8Clicked(View view) throws Exception {
		playUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.toilet);
		CallViewStart();		
	}

	private void CallViewStart() {
		// The URI goes over as a string under the key "uri", which call_view reads back with
		// getStringExtra.
		Intent callintent = new Intent(getApplicationContext(), call_view.class);
		callintent.putExtra("uri", playUri.toString());
		this.startActivityForResult(callintent, 1001);				
	}
	

	@Override
	protected void onDestroy() {
		// The banner is torn down before super.onDestroy, and in onPause it is paused before
		// super.onPause, while onResume resumes it after super.onResume.
		adViewLayout.mDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adViewLayout.mResume();
	}

	@Override
	protected void onPause() {
		adViewLayout.mPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back does not finish here. It requests a fresh ad and sets bFinish, so the activity
		// closes only after that ad is shown and closed, or fails to load.
		requestNewInterstitial();
		// loadAd is asynchronous, so the flag is already set when the listener's callbacks arrive.
		bFinish = true;
		ProgressDialogShow("종료중입니다..");		
	}

	private void mInterstitialAdInit() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id2));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Every successful load is shown at once, so both the launch request and the
				// back-press request end in a displayed ad.
				displayInterstitial();
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// The loading or closing dialog stays up until an ad actually opens or fails to load.
				ProgressDialogHide();				
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if(bFinish){
					finish();					
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// With no ad to show, the dialog goes, and a back press leaves at once.
				ProgressDialogHide();
				if(bFinish){
					finish();
				}
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void displayInterstitial() {
		// The guard skips show() when the ad is not yet loaded.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void ProgressDialogShow(String msg){		
		// Each call builds a new dialog and replaces the reference, so ProgressDialogHide
		// dismisses only the most recent one.
		dialog = new ProgressDialog(MainActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		// 메시지 표시
		dialog.show();
	}

	private void ProgressDialogHide(){
		dialog.dismiss();		
	}
}

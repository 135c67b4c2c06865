/*
 * An incoming-call screen plays the device's default ringtone from onCreate and keeps the "uri"
 * extra only to pass it on. The first image button opens calling_view with that value as
 * "calluri". The second just finishes. Whatever result calling_view returns, onActivityResult
 * finishes this screen too, which leads back to MainActivity. The ringtone player is released in
 * onStop, so it stops once calling_view covers this screen or the screen closes.
 */
package com.cytalia.gongjucall;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class call_view extends Activity {
    private MediaPlayer player ;
    /**
     * Holds the string as received, and it is null if the intent carries no "uri" extra.
     */
    private String uri;
    AdViewLayout adViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_view);

        adViewLayout = new AdViewLayout(this);
        LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
        layout.addView(adViewLayout);

        imageInit();
        Intent intent = getIntent();
        if (intent != null) {
            // The value is not parsed here; it is only forwarded in OnImageButton1Clicked.
            uri = intent.getStringExtra("uri");
        }
        mSoundStart();
    }

    private void imageInit(){
        ImageView mainImageView = (ImageView)findViewById(R.id.imageViewCall);
        ImageButton imageButton1 = (ImageButton)findViewById(R.id.imageButton1);
        ImageButton imageButton2 = (ImageButton)findViewById(R.id.imageButton2);

        Glide.with(this).load(R.drawable.backgroundcalling).into(mainImageView);
        Glide.with(this).load(R.drawable.btncallingcall).into(imageButton1);
        Glide.with(this).load(R.drawable.btncallingexit).into(imageButton2);
    }

    public void OnImageButton1Clicked(View view) {
        Intent callingintent = new Intent(getApplicationContext(), calling_view.class);
        callingintent.putExtra("calluri", uri);
        // Request code 1002 is not checked on return, because onActivityResult finishes for any
        // code.
        startActivityForResult(callingintent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data, so ending calling_view always ends this screen
        // as well.
        finish();
    }

    public void OnImageButton2Clicked(View view) {
        finish();
    }

    @Override
    protected void onStop() {
        // Releasing here, before super.onStop, silences the ringtone whenever the screen is no
        // longer visible.
        mSoundRelease();
        super.onStop();
    }

    /**
     * The empty body replaces the default behaviour, so back does nothing and the screen closes
     * only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    private void mSoundStart() {
        try {
            player = new MediaPlayer();
            // Reads the system's default ringtone URI, and prepare() blocks until the player is
            // ready.
            player.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure here is only logged, and the screen stays up without sound.
            e.printStackTrace();
        }
    }

    private void mSoundRelease(){
        if(player!=null ){
            try{
                player.release();
            }catch( Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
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
}

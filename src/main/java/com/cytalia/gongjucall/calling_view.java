/*
 * A call-in-progress screen parses the "calluri" extra into a URI and plays that sound once. When
 * playback completes, or when the exit button is tapped, CallingViewFinish releases the player,
 * returns RESULT_OK with "ret" set to "exit" and finishes. call_view then finishes too. Back
 * presses are ignored, and onDestroy releases the player as well.
 */
package com.cytalia.gongjucall;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class calling_view extends Activity {
    private MediaPlayer player ;
    private Uri playUri;
    AdViewLayout adViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_view);

        adViewLayout = new AdViewLayout(this);
        LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
        layout.addView(adViewLayout);

        imageInit();
        Intent intent = getIntent();
        if (intent != null) {
            String callUri =intent.getStringExtra("calluri");
            // Uri.parse turns the string built in MainActivity back into a resource URI for
            // setDataSource.
            playUri = Uri.parse(callUri);
            Log.d("calling_view", callUri);
        }
        // In a fresh instance player is still null here, so this release does nothing before
        // mSoundStart.
        mSoundRelease();
        mSoundStart();
    }

    private void imageInit(){
        ImageView mainImageView = (ImageView)findViewById(R.id.imageViewCalling);
        ImageButton imageButton = (ImageButton)findViewById(R.id.imageButton3);

        Glide.with(this).load(R.drawable.backgroundcall).into(mainImageView);
        Glide.with(this).load(R.drawable.btncallexit).into(imageButton);
    }

    public void OnImageButton3Clicked(View view) {
        CallingViewFinish();
    }

    /**
     * Both ways out, completion and the button, go through here, so the player is always released
     * before the result is set.
     */
    private void CallingViewFinish(){
        mSoundRelease();
        Intent intent=new Intent();
        intent.putExtra("ret", "exit");
        // call_view finishes on any result, so the "ret" extra is not read there.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    private void mSoundStart() {
        try {
            player = new MediaPlayer();
            player.setDataSource(this, playUri);
            player.prepare();
            // With looping off, onCompletion fires once at the end of the sound, and that ends the
            // screen.
            player.setLooping(false);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    CallingViewFinish();
                }
            });
            player.start();
        } catch (Exception e) {
            // If the sound fails to load or play, the error is only logged, no completion fires,
            // and only the exit button can close the screen.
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
        // The player is released again here to cover destruction that does not go through
        // CallingViewFinish.
        mSoundRelease();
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

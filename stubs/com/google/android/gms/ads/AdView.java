// Stand-in for the mobile ads library's banner view (not served here; no network): a plain band that
// says "Ad" once loaded, shows when it is paused, and goes blank when destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize size) {
        float dp = getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * dp));
        setHeight((int) (size.height * dp));
    }

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.YELLOW);
        setText("Ad");
    }

    public void pause() {
        setText("Ad (paused)");
    }

    public void resume() {
        setText("Ad");
    }

    public void destroy() {
        setBackgroundColor(Color.TRANSPARENT);
        setText("");
    }
}

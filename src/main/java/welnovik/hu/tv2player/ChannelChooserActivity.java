/*
 * Lets the user choose a channel: it fixes the orientation by device type, shows an optional
 * banner web page, and offers four image buttons that each open MainActivity for one channel. The
 * banner's visibility comes from StoredInfo, and its page is loaded only when a network connection
 * is active. Without a connection, a dialog appears whose only button closes the activity. Each
 * button plays the same animation and, once it ends, records the chosen channel name and number in
 * BaseData's static fields and passes the name as an intent extra. It then starts MainActivity and
 * finishes this activity so it leaves the back stack.
 */
package welnovik.hu.tv2player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import hu.welnovik.tv2player.connection.BaseData;

@SuppressWarnings("deprecation")
public class ChannelChooserActivity extends ActionBarActivity {
    /**
     * Banner view, shown or hidden from StoredInfo's banner state in onCreate.
     */
    private WebView mWebView;
    private ConnectivityManager mManager;
    private ImageButton tv2Button;
    private ImageButton fem3Button;
    private ImageButton pro4Button;
    private ImageButton superButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before setContentView: landscape on tablets and portrait on
        // all other devices.
        if(BaseData.isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.channel_main);
        // DISPLAY_SHOW_CUSTOM on its own clears the other display options, so only the custom
        // layout set next is shown in the action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.csatval));
        // StoredInfo must be initialized with a context before getBannerState is read on the lines
        // below.
        StoredInfo.init(getApplicationContext());
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setVisibility(StoredInfo.getBannerState() ? View.VISIBLE : View.GONE);

        // the banner web view must not scroll
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE stops drags from reaching the WebView, while down and
                // up events still pass through, so taps on the banner keep working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        final WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for the banner page, overview mode with a wide viewport fits the
        // page width to the view, and zoom is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        mManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo networkInfo = mManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Tablets and phones load different banner pages, chosen by the same isTablet flag
            // that set the orientation.
            if(BaseData.isTablet) {
                mWebView.loadUrl("http://player.example/rising_star_app_page/10/");
            }else{
                mWebView.loadUrl("http://player.example/rising_star_app_page/09/");
            }
        } else {
            String message = "Nem elérhető hálózat";
            AlertDialog.Builder newdialog = new AlertDialog.Builder(ChannelChooserActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            newdialog.setMessage(message).setTitle("Figyelmeztetés").setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            ChannelChooserActivity.this.finish();
                        }
                    });

            newdialog.create().show();
        }
        tv2Button = (ImageButton) findViewById(R.id.tv2button);
        fem3Button = (ImageButton) findViewById(R.id.fem3);
        pro4Button = (ImageButton) findViewById(R.id.pro4);
        superButton = (ImageButton) findViewById(R.id.supertv2);
        tv2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Navigation waits for onAnimationEnd, so the button animation finishes playing
                // before MainActivity starts; the other three buttons repeat this pattern with
                // their own channel values.
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_til);
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(ChannelChooserActivity.this, MainActivity.class);
                        intent.putExtra("channel.chooser", "tv2");
                        // The channel is stored statically in BaseData as well as passed as the
                        // extra: tv2 maps to 0, pro4 to 1, fem3 to 2 and supertv2 to 4. Each
                        // listener must keep its name, number and extra in agreement.
                        BaseData.ACTUAL_CHANNEL = "tv2";
                        BaseData.ACTUAL_CHANNELNUM=0;
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        startActivity(intent);
                        // finish removes the chooser, so going back from MainActivity does not
                        // return here.
                        finish();

                    }
                });
                v.startAnimation(a);
            }
        });

        superButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_til);
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(ChannelChooserActivity.this, MainActivity.class);
                        intent.putExtra("channel.chooser", "supertv2");
                        BaseData.ACTUAL_CHANNEL = "supertv2";
                        // supertv2 takes number 4, following the mapping noted for the tv2 button.
                        BaseData.ACTUAL_CHANNELNUM = 4;
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        startActivity(intent);
                        finish();

                    }
                });
                v.startAnimation(a);
            }
        });

        pro4Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_til);
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(ChannelChooserActivity.this, MainActivity.class);
                        intent.putExtra("channel.chooser", "pro4");
                        BaseData.ACTUAL_CHANNEL = "pro4";
                        // pro4 takes number 1, matching the string written to ACTUAL_CHANNEL and
                        // the extra above.
                        BaseData.ACTUAL_CHANNELNUM = 1;
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        startActivity(intent);
                        finish();

                    }
                });
                v.startAnimation(a);
            }
        });

        fem3Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_til);

                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(ChannelChooserActivity.this, MainActivity.class);
                        intent.putExtra("channel.chooser", "fem3");
                        BaseData.ACTUAL_CHANNEL = "fem3";
                        // fem3 takes number 2, matching the string written to ACTUAL_CHANNEL and
                        // the extra above.
                        BaseData.ACTUAL_CHANNELNUM = 2;
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        startActivity(intent);
                        finish();

                    }
                });
                v.startAnimation(a);
            }
        });

    }

}

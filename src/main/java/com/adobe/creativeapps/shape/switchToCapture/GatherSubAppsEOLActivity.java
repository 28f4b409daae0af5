/*
 * Shows an end-of-life screen that points users to the Gather app. It wraps the context for
 * Calligraphy fonts, makes the static image visible, and wires two controls. "No thanks" opens
 * SplashActivity, and the store image opens the Play Store listing.
 */
package com.adobe.creativeapps.shape.switchToCapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.SplashActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GatherSubAppsEOLActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_sub_apps_eol);

        // Forces the image visible in code, whatever visibility the layout sets.
        setAdobeCaptureAppImage();

        handleButtons();
    }


    private void setAdobeCaptureAppImage(){
        android.widget.ImageView image= (ImageView) findViewById(R.id.interStaticImage);
        image.setVisibility(View.VISIBLE);

    }


    private void handleButtons() {

        final Button noThanksButton = (Button) findViewById(R.id.noThanksButton);

        noThanksButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShapeActivity();
            }
        });

        ImageView playStore = (ImageView) findViewById(R.id.playStoreImg);
        playStore.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGatherApp();
            }
        });
    }


    public void launchGatherApp(){
        String appName="com.adobe.creativeapps.gather";
        // Uses the market scheme, so only a store app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));

        // NEW_TASK with MULTIPLE_TASK opens the store in its own task. NO_HISTORY keeps the store
        // off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);


        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on the device: nothing opens, as for the links below.
        }
    }


    /**
     * Any failure, including a missing browser or a null link, is swallowed, so the caller cannot
     * tell whether anything opened.
     */
    public static void openUrlLinkInBrowser(Activity aboutActivity, String learnMoreUrlLink)  {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrlLink));
            aboutActivity.startActivity(browserIntent);
        }
        catch (Exception ex)
        {
        }
    }


    public void startShapeActivity() {
        Intent i = new Intent(this, SplashActivity.class);
        // This activity is not finished, so Back from the splash screen returns here.
        startActivity(i);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs its wrapper at this point so custom fonts apply to views inflated
        // later.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public String getRawAssetPath(int rawAssetId) {
        return "android.resource://" + getPackageName() + "/" + rawAssetId;
    }

    @Override
    protected void onStart()  {
           super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}

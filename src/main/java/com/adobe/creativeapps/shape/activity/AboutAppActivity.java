/*
 * Builds the About screen in onCreate: a toolbar whose back icon calls onBackPressed, a feature
 * list inflated from two parallel string arrays, a usage-report switch, and tappable links that
 * open URLs through the inherited openUrl. The switch works against the reporting flag stored in
 * AppAnalytics. Each toggle flips that flag, starts or stops the analytics session to match, and
 * then sets the switch back to the stored value. The Learn More text and the three link views only
 * pass string-resource URLs to openUrl.
 */
package com.adobe.creativeapps.shape.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.analytics.AppAnalytics;

public class AboutAppActivity extends ShapeBaseActivity {

    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mFeaturesView;
    private String[] mFeaturesList;
    private String[] mFeatureDescriptionsList;
    private SwitchCompat mSendUsageReportsSwitch;

    private TextView mLearnMore;
    private ClickableSpan mLearnMoreURL;


    private View mTermsOfUse, mPrivacyPolicy, mThirdPartyNotices;

    @Override
    public String getActivityName() {
        // getLocalClassName gives the class name relative to the application package, so this
        // screen's name is the short class name.
        return this.getLocalClassName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);

        mToolbar = (Toolbar) findViewById(R.id.about_app_toolbar);
        mTitle = (TextView) findViewById(R.id.about_app_title);
        mTitle.setText(R.string.title_activity_about_app);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mFeaturesView = (LinearLayout) findViewById(R.id.featuresView);
        mFeaturesList = getResources().getStringArray(R.array.list_of_features);
        mFeatureDescriptionsList = getResources().getStringArray(R.array.list_of_feature_descriptions);

        TextView mFeatureName;
        TextView mFeatureDescription;
        View mDivider;

        // Both arrays are read with the same index, so the descriptions array must be at least as
        // long as the features array or this throws ArrayIndexOutOfBoundsException; an empty
        // features array adds nothing.
        for (int i = 0; i < mFeaturesList.length; i++) {

            View v = View.inflate(this, R.layout.features_list_item, null);
            mFeatureName = (TextView) v.findViewById(R.id.featureName);
            mFeatureDescription = (TextView) v.findViewById(R.id.featureDescription);
            mFeatureName.setText(mFeaturesList[i]);
            mFeatureDescription.setText(mFeatureDescriptionsList[i]);
            mFeaturesView.addView(v);
            // A divider goes only between entries, not after the last one: three features give
            // three items and two dividers.
            if (i != mFeaturesList.length - 1) {
                mDivider = View.inflate(this, R.layout.features_list_divider, null);
                mFeaturesView.addView(mDivider);
            }
        }

        //code to initialize the usage report switch and learn more URL
        mSendUsageReportsSwitch = (SwitchCompat) findViewById(R.id.sendUsageReportsSwitch);
        // The switch starts from the stored reporting flag, before the listener is attached, so
        // this initial setChecked triggers no analytics change.
        mSendUsageReportsSwitch.setChecked(AppAnalytics.SendUserReports());

        final AboutAppActivity activity = this;

        mSendUsageReportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean newIsChecked) {
                // The new value is the inverse of the stored flag rather than newIsChecked, so the
                // stored setting decides each toggle.
                boolean isChecked;
                if (!AppAnalytics.SendUserReports()){
                    isChecked = true;
                }
                else{
                    isChecked = false;
                }
                // The flag is saved first, then the analytics session is stopped or started to
                // match it.
                AppAnalytics.SetSendUserReports(isChecked);
                if(!isChecked) {
                    AppAnalytics.stopAnalyticsSession(activity);
                } else {
                    AppAnalytics.startAnalyticsSession(activity);
                }
                // This keeps the switch equal to the stored flag; when it already matches,
                // CompoundButton does not call this listener again.
                mSendUsageReportsSwitch.setChecked(isChecked);
            }
        });

        mLearnMore = (TextView) findViewById(R.id.usageReportLearnMore);
        SpannableString mUsageReportString = new SpannableString(getResources().getString(R.string.usageReport_text));
        SpannableString mLearnMoreString = new SpannableString(getResources().getString(R.string.learnMore_text));
        // The colour span covers the whole Learn More string, so it keeps its colour when the
        // ClickableSpan below drops the default link styling.
        mLearnMoreString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_primary)), 0, mLearnMoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLearnMoreURL = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getString(R.string.url_learnMore));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, leaving only the foreground colour set above.
                ds.setUnderlineText(false);
            }
        };

        mLearnMoreString.setSpan(mLearnMoreURL, 0, mLearnMoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.concat keeps the spans of its parts, so only the Learn More part, after a
        // single space, is coloured and clickable.
        mLearnMore.setText(TextUtils.concat(mUsageReportString, " ", mLearnMoreString));

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        mLearnMore.setMovementMethod(LinkMovementMethod.getInstance());


        //code to initialize all the Links
        mTermsOfUse = findViewById(R.id.termsOfUse);
        mPrivacyPolicy = findViewById(R.id.privacyPolicy);
        mThirdPartyNotices = findViewById(R.id.thirdPartyNotices);

        // Each link view opens the URL held in its own string resource when tapped.
        mTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.url_termsOfUse));
            }
        });

        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.url_privacyPolicy));
            }
        });

        mThirdPartyNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.url_thirdPartyNotices));
            }
        });
    }
}

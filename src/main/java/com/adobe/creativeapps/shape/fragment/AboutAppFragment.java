/*
 * Builds the About screen from a layout. It fills a list of feature names and descriptions from
 * two string arrays, wires a switch to the analytics opt-in flag kept by AppAnalytics, and shows
 * usage-report text followed by a tappable learn-more link. The link and each of the three legal
 * rows open a URL from string resources with an ACTION_VIEW intent. All setup happens in
 * onCreateView; onCreate only enables the options-menu callback so that onPrepareOptionsMenu can
 * empty the menu.
 */
package com.adobe.creativeapps.shape.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.analytics.AppAnalytics;

public class AboutAppFragment extends Fragment
{
    private SwitchCompat sendUsageReportsSwitch;

    // Usage Report Section
    private TextView learnMore;
    private ClickableSpan learnMoreURL;

    // Legal Section
    private View termsOfUse;
    private View privacyPolicy;
    private View thirdPartyNotices;

    private LinearLayout featuresView;
    private String[] mFeaturesList = null;
    private String[] mFeatureDescriptionsList = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu below is not called for this fragment, so the menu
        // would not be cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_about_app, container, false);

        featuresView = (LinearLayout) rootView.findViewById(R.id.featuresView);
        mFeaturesList = getResources().getStringArray(R.array.list_of_features);
        // Each description is read at the same index as its feature, so this array needs at least
        // as many entries as the feature array; the loop length comes from the feature array
        // alone.
        mFeatureDescriptionsList = getResources().getStringArray(R.array.list_of_feature_descriptions);
        for (int i = 0; i < mFeaturesList.length; i++)
        {
            View v = View.inflate(getActivity(), R.layout.features_list_item, null);
            TextView featureName, featureDescription;

            featureName = (TextView) v.findViewById(R.id.featureName);
            featureDescription = (TextView) v.findViewById(R.id.featureDescription);
            featureName.setText(mFeaturesList[i]);
            featureDescription.setText(mFeatureDescriptionsList[i]);

            featuresView.addView(v);

            // Dividers go only between items: three features give three items and two dividers,
            // and one feature gives none.
            if (i != mFeaturesList.length - 1)
            {
                // Add a divider between consecutive feature items.
                View divider = View.inflate(getActivity(), R.layout.features_list_divider, null);
                featuresView.addView(divider);
            }
        }

        sendUsageReportsSwitch = (SwitchCompat) rootView.findViewById(R.id.sendUsageReportsSwitch);

        // The initial state is applied before the listener is attached, so it does not run the
        // toggle logic.
        sendUsageReportsSwitch.setChecked(AppAnalytics.SendUserReports());

        final Context context = getActivity();
        sendUsageReportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean newIsChecked)
            {
                // The new state comes from flipping the stored flag rather than from newIsChecked.
                // In the usual case the two agree, so setChecked below makes no change and the
                // listener does not fire again.
                boolean isChecked = AppAnalytics.SendUserReports() == false;
                AppAnalytics.SetSendUserReports(isChecked);

                // Turning reports off ends the current analytics session at once, and turning them
                // on starts one.
                if (!isChecked)
                {
                    AppAnalytics.stopAnalyticsSession(context);
                }
                else
                {
                    AppAnalytics.startAnalyticsSession(context);
                }
                sendUsageReportsSwitch.setChecked(isChecked);
            }
        });

        learnMore = (TextView) rootView.findViewById(R.id.usageReportLearnMore);

        SpannableString usageReportString = new SpannableString(getResources().getString(R.string.usageReport_text));
        SpannableString learnMoreString = new SpannableString(getResources().getString(R.string.learnMore_text));

        // Both colour spans cover their whole string: the body text gets the light settings colour
        // and the link text gets the accent colour.
        usageReportString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_light_text)), 0, usageReportString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        learnMoreString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), 0, learnMoreString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the learn-more URL on tap. updateDrawState turns off the underline, and because it
        // does not call super, the default link colour does not replace the accent colour.
        learnMoreURL = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_learnMore))));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(false);
            }
        };

        learnMoreString.setSpan(learnMoreURL, 0, learnMoreString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.concat keeps the spans of both parts, which are joined by a plain space.
        learnMore.setText(TextUtils.concat(usageReportString, " ", learnMoreString));
        // The ClickableSpan only receives taps when this movement method is set on the TextView.
        learnMore.setMovementMethod(LinkMovementMethod.getInstance());

        termsOfUse = rootView.findViewById(R.id.termsOfUse);
        privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        thirdPartyNotices = rootView.findViewById(R.id.thirdPartyNotices);

        // Each legal row opens its URL in whichever app handles ACTION_VIEW for it.
        termsOfUse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_termsOfUse))));
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacyPolicy))));
            }
        });

        thirdPartyNotices.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_thirdPartyNotices))));
            }
        });

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Empties whatever items the host added, so no menu actions show while this screen is up.
        menu.clear();
    }
}

/*
 * Shows one page of the app tour, with the page number choosing the header text, body text, main
 * image and top-area background colour. The pager sets the number before the fragment is attached,
 * and saved state restores it when the system recreates the page. onCreateView inflates the
 * layout, resolves the resources through setContentsForFragment, then fills the views from the
 * getters. Subclasses can change the layout and the image view id through getLayout and
 * getTourMainImageId.
 */
package com.adobe.creativeapps.shape.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;

public class TourPageFragment extends Fragment {

    /**
     * The resource ids stay -1 until setContentsForFragment assigns them, and that happens only
     * for pages 0 and 1.
     */
    private int appTourPageContent = -1;
    private int appTourPageHeader = -1;
    private int appTourPageImage = -1;
    private int appTourPageHeaderImage = -1;
    private int pageNumber = 0;
    private RelativeLayout apptourPageTopContentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system recreates gets its number back from the saved state.
        if (savedInstanceState != null) {
            // If the key is absent, the number already set is kept.
            pageNumber = savedInstanceState.getInt("pageNumber", pageNumber);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageNumber", pageNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(getLayout(), container, false);
        // Must be looked up before setContentsForFragment, which sets this layout's background
        // colour.
        apptourPageTopContentLayout = (RelativeLayout)rootView.findViewById(R.id.tourPageTopContentLayout);

        // Must run before the getters below, or they would return -1 instead of resource ids.
        setContentsForFragment();
        // set page image
        ImageView tourImageView = (ImageView)rootView.findViewById(getTourMainImageId());
        tourImageView.setImageResource(getAppTourPageImage());

        //Set the text for heading
        TextView textView = (TextView) rootView.findViewById(R.id.tourHeader);
        textView.setText(getAppTourPageHeader());
        textView.setVisibility(View.VISIBLE);

        //set text for paragraph content
        TextView tourContentText = (TextView) rootView.findViewById(R.id.tourContent);
        tourContentText.setText(getAppTourPageContent());

        return rootView;
    }

    /**
     * Override hook: the id of the ImageView that receives the page image.
     */
    protected int getTourMainImageId() {
        return R.id.tourPageImage;
    }

    /**
     * Override hook: the layout inflated for each page.
     */
    protected int getLayout() {
        return R.layout.fragment_tour_page;
    }

    public int getAppTourPageContent() {
        return appTourPageContent;
    }

    public void setAppTourPageContent(int appTourPageContent) {
        this.appTourPageContent = appTourPageContent;
    }

    public int getAppTourPageHeader() {
        return appTourPageHeader;
    }

    public void setAppTourPageHeader(int appTourPageHeader) {
        this.appTourPageHeader = appTourPageHeader;
    }

    public int getAppTourPageHeaderImage() {
        return appTourPageHeaderImage;
    }

    public void setAppTourPageHeaderImage(int appTourPageHeaderImage) {
        this.appTourPageHeaderImage = appTourPageHeaderImage;
    }

    public int getAppTourPageImage() {
        return appTourPageImage;
    }

    public void setAppTourPageImage(int appTourPageImage) {
        this.appTourPageImage = appTourPageImage;
    }

    /**
     * TourPageAdapter calls this right after creating the fragment and before it is shown.
     */
    public void setPageNumber(int page) {
        pageNumber = page;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    private void setContentsForFragment() {
        // Any other page number leaves all fields and the background unchanged.
        switch (pageNumber) {
            case 0:
                setAppTourPageContent(R.string.app_tour_page_one_content);
                setAppTourPageHeader(R.string.app_tour_page_one_header);
                setAppTourPageImage(R.drawable.shape_tour_page1);
                apptourPageTopContentLayout.setBackgroundColor(getResources().getColor(R.color.splash_background_color));
                break;
            case 1:
                setAppTourPageContent(R.string.app_tour_page_two_content);
                setAppTourPageHeader(R.string.app_tour_page_two_header);
                setAppTourPageImage(R.drawable.shape_tour_page2);
                apptourPageTopContentLayout.setBackgroundColor(getResources().getColor(R.color.tourpage_background_color));
                break;
        }
    }
}

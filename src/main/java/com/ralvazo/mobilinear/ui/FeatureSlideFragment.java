/*
 * Shows one feature slide whose headline, description, cover image and diagonal gradient
 * background are all chosen by a color key. newInstance stores the key in the arguments bundle,
 * onCreate reads it back, onCreateView inflates the page layout, and onViewCreated applies the key
 * to the views. onAttach requires the host context to implement the empty
 * OnFragmentInteractionListener interface, and onDetach drops that reference.
 */
package com.ralvazo.mobilinear.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvazo.mobilinear.R;

public class FeatureSlideFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Color key that selects the slide in onViewCreated; it stays null when the fragment was
     * created without arguments.
     */
    private String colorName;
    private String secondArg;

    private FeatureSlideFragment.OnFragmentInteractionListener listener;

    /**
     * The framework re-creates fragments through this no-argument constructor, so state has to
     * travel in the arguments bundle rather than in constructor parameters.
     */
    public FeatureSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param colorName Parameter 1.
     * @param secondArg Parameter 2.
     * @return A new instance of fragment FeatureSlideFragment.
     */
    public static FeatureSlideFragment newInstance(String colorName, String secondArg) {
        // Values go into setArguments so they are restored along with the fragment after
        // re-creation, when fields set by hand would be lost.
        FeatureSlideFragment fragment = new FeatureSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, colorName);
        args.putString(ARG_PARAM2, secondArg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView message = view.findViewById(R.id.message);
        TextView description = view.findViewById(R.id.description);
        ImageView coverImage = view.findViewById(R.id.cover_image);
        View container = view.findViewById(R.id.container);

        // Default palette, kept only when colorName matches none of the cases; texts and image
        // then keep whatever the layout defines.
        int[] colors = new int[]{
                0xff05c1ed,
                0xff0073ba,
                0xff510a75,
                0xff520774,
        };
        // colorName must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (colorName) {
            case "blue":
                colors = new int[]{
                        0xff05c1ed,
                        0xff0073ba,
                        0xff520774,
                };
                message.setText(getResources().getString(R.string.limax_slogan));
                // The blue slide clears the description and sets no cover image, so the image
                // stays as the layout declares it.
                description.setText("");

                break;

            case "green":
                colors = new int[]{
                        0xff00ba85,
                        0xff02516f,
                };
                message.setText(getResources().getString(R.string.mobile_device_management));
                description.setText(getResources().getString(R.string.mobile_device_management_desc));
                // The green and yellow slides both use the kiosk_lockdown image and differ only in
                // colors and texts.
                coverImage.setImageResource(R.drawable.kiosk_lockdown);
                break;

            case "darkBlue":
                colors = new int[]{
                        0xff06a1e8,
                        0xff52018e,
                };

                message.setText(getResources().getString(R.string.web_based_dashboard));
                description.setText(getResources().getString(R.string.web_based_dashboard_desc));
                coverImage.setImageResource(R.drawable.mobile_strategy);
                break;

            case "pink":
                colors = new int[]{
                        0xff6a0086,
                        0xffdf046e,
                };

                message.setText(getResources().getString(R.string.android_enterprise));
                description.setText(getResources().getString(R.string.android_enterprise_desc));
                coverImage.setImageResource(R.drawable.managed_google_play);
                break;

            case "yellow":
                colors = new int[]{
                        0xffdf0660,
                        0xfffc860b,
                };
                message.setText(getResources().getString(R.string.mobile_application_management));
                description.setText(getResources().getString(R.string.mobile_application_management_desc));
                coverImage.setImageResource(R.drawable.kiosk_lockdown);
                break;
        }


        // GradientDrawable spreads the colors evenly along the top-left to bottom-right diagonal.
        // With two colors the first sits at the top-left corner and the second at the
        // bottom-right; with three, the middle one lands at the center.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR
                , colors);
        // A zero radius keeps the corners square so the gradient fills the container edge to edge.
        gradientDrawable.setCornerRadius(0f);
        container.setBackground(gradientDrawable);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time with a
        // RuntimeException, not later in use.
        if (context instanceof FeatureSlideFragment.OnFragmentInteractionListener) {
            listener = (FeatureSlideFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their null defaults.
        if (getArguments() != null) {
            colorName = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_features_slide_page, container, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding the host after it has detached.
        listener = null;
    }


    /**
     * Marker interface with no methods; in this class it is used only for the type check in
     * onAttach.
     */
    public interface OnFragmentInteractionListener {
    }

}

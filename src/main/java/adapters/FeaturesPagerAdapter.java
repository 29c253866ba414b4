/*
 * Supplies one slide fragment per name in SLIDES, built each time the pager asks for a position
 * and given an empty second argument. Only the slide on screen is resumed; the others go no
 * further than started.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvazo.mobilinear.ui.FeatureSlideFragment;

/**
 * The five slides of the feature tour, one colour each.
 */
public class FeaturesPagerAdapter extends FragmentStatePagerAdapter {
    private static final String[] SLIDES = {"blue", "green", "darkBlue", "pink", "yellow"};

    public FeaturesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return FeatureSlideFragment.newInstance(SLIDES[position], "");
    }

    @Override
    public int getCount() {
        return SLIDES.length;
    }
}

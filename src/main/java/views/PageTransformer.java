package views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the tour's slides in and out as they are swiped.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}

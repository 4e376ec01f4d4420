/*
 * Pages through a list of Lottie animation views, one per page. instantiateItem adds the view to
 * the container at index 0 and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity.
 */
package material.com.top.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public class SplashView2Adapter extends PagerAdapter {


    private ArrayList<LottieAnimationView> animations = new ArrayList<>();

    @Override
    public int getCount() {
        return animations.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(animations.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(animations.get(position), 0);

        return animations.get(position);
    }
}

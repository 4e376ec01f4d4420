// Stand-in for the com.youth.banner library, which no registry serves: told which image was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}

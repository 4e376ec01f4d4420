package material.com.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (a LifecycleOwner, so LiveData can be observed with it).
 */
public class BaseFragment extends Fragment {
}

package material.com.top.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.oz.config.AppPrefs;

/**
 * The debug screen that the feedback form opens for the debug contact: one switch for each debug
 * flag that the app reads.
 */
public class DebugActivity extends AppCompatActivity {
    static final String[] FLAGS = {"MSG_DEBUG_INFO_SHOW", "MSG_DEBUG_INFO_SHOW_TIME_INFO", "PubgDetector_Debug"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        for (final String flag : FLAGS) {
            Switch toggle = new Switch(this);
            toggle.setText(flag);
            toggle.setChecked(AppPrefs.getKeepAliveFlag(flag, false));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPrefs.setKeepAliveFlag(flag, isChecked);
                }
            });
            list.addView(toggle);
        }
        setContentView(list);
    }
}

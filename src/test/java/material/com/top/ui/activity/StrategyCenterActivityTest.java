package material.com.top.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.BigfootDataClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import material.com.top.TopTestState;
import material.com.top.R;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class StrategyCenterActivityTest {
    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The PUBG section (position 1, scrolled to) has one guide of the lockable kind. */
    private static TextView lockedGuideButton(StrategyCenterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.strategy_list);
        List<TextView> buttons = new ArrayList<>();
        collect(list.findViewHolderForAdapterPosition(1).itemView, R.id.btn_grade, buttons);
        assertEquals(1, buttons.size());
        return buttons.get(0);
    }

    @Test
    public void lockedGuideUnlocksAfterSharing() {
        SupplyGroupEntity group = new SupplyGroupEntity();
        group.setId("pubg-supply");
        group.setName("Supply map");
        group.pkg = "com.tencent.ig";
        group.setLocked(1);
        BigfootDataClient.getInstance().insertGroup(group);

        StrategyCenterActivity activity = Robolectric.buildActivity(StrategyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StrategyCenterActivity.class).putExtra("position", 1))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.strategy_list);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView button = lockedGuideButton(activity);
        assertEquals(activity.getString(R.string.btn_share_title), button.getText().toString());

        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(activity.getString(R.string.startgame), lockedGuideButton(activity).getText().toString());
        assertEquals(0, BigfootDataClient.getInstance().loadGroupsByPackagePrefix("com.tencent.ig").get(0).getLocked());
    }
}

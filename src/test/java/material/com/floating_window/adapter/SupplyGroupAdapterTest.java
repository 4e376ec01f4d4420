package material.com.floating_window.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.garsario.data.entity.SupplyGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import material.com.floating_window.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplyGroupAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static SupplyGroupEntity group(String id, int locked) {
        SupplyGroupEntity group = new SupplyGroupEntity();
        group.id = id;
        group.name = "Group " + id;
        group.locked = locked;
        group.img = "";
        group.pkg = "com.example.game";
        return group;
    }

    private SupplyGroupAdapter.SupplyViewHolder bind(SupplyGroupAdapter adapter, int position) {
        SupplyGroupAdapter.SupplyViewHolder holder = adapter.createItemHolder(new FrameLayout(context), 0);
        adapter.bindItem(holder, position);
        return holder;
    }

    @Test
    public void checkedGroupsAreSavedPerGameAndLockedOnesNeverCheck() {
        List<SupplyGroupEntity> groups = Arrays.asList(group("a", 0), group("b", 0), group("c", 1));
        final List<Integer> taps = new ArrayList<>();
        SupplyGroupAdapter adapter = new SupplyGroupAdapter(context);
        adapter.setOnItemCheckListener(taps::add);
        adapter.setEntities(groups);

        // Nothing saved yet: every unlocked group starts checked, the locked one does not.
        SupplyGroupAdapter.SupplyViewHolder a = bind(adapter, 0);
        SupplyGroupAdapter.SupplyViewHolder c = bind(adapter, 2);
        assertTrue(a.checkBox.isChecked());
        assertFalse(c.checkBox.isChecked());

        a.checkBox.setChecked(false);
        assertEquals(",b", PreferenceUtils.getString(context, "fw_check_idcom.example.game", null));

        // A locked row is reported (the inspector opens the share screen) but stays unchecked.
        c.checkBox.setChecked(true);
        assertFalse(c.checkBox.isChecked());
        assertEquals(",b", PreferenceUtils.getString(context, "fw_check_idcom.example.game", null));
        assertTrue(taps.contains(2));

        SupplyGroupAdapter reopened = new SupplyGroupAdapter(context);
        reopened.setEntities(groups);
        assertFalse(bind(reopened, 0).checkBox.isChecked());
        assertTrue(bind(reopened, 1).checkBox.isChecked());
    }

    @Test
    public void aGroupIdInsideAnotherIdIsCheckedAndClearedOnItsOwn() {
        List<SupplyGroupEntity> groups = Arrays.asList(group("1", 0), group("12", 0));
        SupplyGroupAdapter adapter = new SupplyGroupAdapter(context);
        adapter.setEntities(groups);

        bind(adapter, 0).checkBox.setChecked(false);
        assertEquals(",12", PreferenceUtils.getString(context, "fw_check_idcom.example.game", null));
        SupplyGroupAdapter reopened = new SupplyGroupAdapter(context);
        reopened.setEntities(groups);
        assertFalse(bind(reopened, 0).checkBox.isChecked());
    }
}

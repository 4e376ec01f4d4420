package com.garsario.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garsario.data.DataTestApp;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.VoicePackageDataEntity;
import com.garsario.data.entity.VoiceTypeDataEntity;
import com.garsario.data.util.DataBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The data provider through its client, the way the overlay and inspector processes reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class BigfootContentProviderTest {
    private final BigfootDataClient client = BigfootDataClient.getInstance();

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(BigfootContentProvider.class).create("com.ozteam.bigfoot.gamera");
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance().close();
    }

    private static SupplyGroupEntity group(String id, int locked, int order, String pkg) {
        SupplyGroupEntity group = new SupplyGroupEntity();
        group.id = id;
        group.name = "name " + id;
        group.locked = locked;
        group.order = order;
        group.pkg = pkg;
        return group;
    }

    private static SupplyInfoEntity supply(String id, String groupId, int z, String pkg) {
        SupplyInfoEntity info = new SupplyInfoEntity();
        info.pkg = pkg;
        info.id = id;
        info.groupId = groupId;
        info.z = z;
        info.x = 10;
        info.img = "a.png";
        return info;
    }

    private static int count(Cursor cursor) {
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void supplyGroupsAndSuppliesGoInAndComeBackByPackagePrefixAndGroup() {
        client.insertGroups(Arrays.asList(group("g1", 0, 1, "com.tencent.ig"), group("g2", 1, 9, "com.tencent.ig"),
                group("g3", 0, 5, "com.epicgames.fortnite")));
        client.insertSupplies(Arrays.asList(supply("m1", "g1", 10, "com.tencent.ig"), supply("m2", "g1", 9, "com.tencent.ig"), supply("m3", "g2", 1, "com.tencent.ig")));
        client.insertSupply(supply("m4", "g3", 1, "com.epicgames.fortnite"));

        List<SupplyGroupEntity> groups = client.loadGroupsByPackagePrefix("com.tencent");
        assertEquals(Arrays.asList("g2", "g1"), Arrays.asList(groups.get(0).id, groups.get(1).id));
        List<SupplyInfoEntity> infos = client.loadSupplyInfosByIds(Arrays.asList("g1", "g2"));
        // in z order, as numbers: 1, 9, 10
        assertEquals(Arrays.asList("m3", "m2", "m1"), Arrays.asList(infos.get(0).id, infos.get(1).id, infos.get(2).id));
        assertEquals(10, infos.get(0).x);
        assertEquals(4, count(client.countSupplies()));
        assertEquals("g1", DataBaseUtils.toSupplyInfoList(client.getSupplyById("m2")).get(0).groupId);
        assertEquals(3, count(client.countGroups()));
        assertEquals("g2", client.getLockedGroup("g2").id);
        assertNull(client.getLockedGroup("g1").id);

        client.deleteSupply(supply("m4", "g3", 1, "com.epicgames.fortnite"));
        client.deleteGroup(group("g3", 0, 5, "com.epicgames.fortnite"));
        assertEquals(3, count(client.countSupplies()));
        assertEquals(2, count(client.countGroups()));
        client.deleteSuppliesByPkg("com.tencent.ig");
        assertEquals(0, count(client.countSupplies()));
        client.deleteGroupsByPkg("com.tencent.ig");
        assertEquals(0, count(client.countGroups()));
    }

    @Test
    public void keysWhoseBase64HoldsASlashStillReachTheirRow() {
        // "???" is "Pz8/" in standard Base64
        client.insertGroup(group("???", 0, 1, "pkg/??"));
        client.insertSupply(supply("s?", "???", 1, "pkg/??"));

        assertEquals("???", DataBaseUtils.toSupplyGroup(client.getGroupById("???")).id);
        assertEquals(1, DataBaseUtils.toSupplyGroupList(client.getGroupsByPkg("pkg/??")).size());
        assertEquals(1, client.loadSupplyInfosById("???").size());
    }

    @Test
    public void anUpdateWithoutTheLockStateKeepsTheStoredOne() {
        client.insertGroups(Arrays.asList(group("locked", 1, 1, "p"), group("open", 0, 1, "p")));
        for (String id : new String[]{"locked", "open"}) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", "renamed");
            values.put("order", 7);
            values.put("pkg", "p");
            RuntimeEnvironment.getApplication().getContentResolver().update(
                    Uri.withAppendedPath(BigfootContentProvider.SUPPLY_GROUP_URI, "update"), values, null, null);
        }
        SupplyGroupEntity locked = DataBaseUtils.toSupplyGroup(client.getGroupById("locked"));
        SupplyGroupEntity open = DataBaseUtils.toSupplyGroup(client.getGroupById("open"));
        assertEquals(1, locked.locked);
        assertEquals("renamed", locked.name);
        assertEquals(0, open.locked);
        assertEquals(7, open.order);

        SupplyGroupEntity update = group("open", 1, 2, "p");
        client.updateGroup(update);
        assertEquals(1, DataBaseUtils.toSupplyGroup(client.getGroupById("open")).locked);
    }

    @Test
    public void musicsVoiceTypesAndVoicePackagesGoInUpdateAndComeBack() {
        MusicInfoEntity music = new MusicInfoEntity();
        music.url = "http://cdn.config.example/music/beat.mp3";
        music.name = "Beat";
        client.insertMusic(music);
        client.insertMusics(Arrays.asList(music, music));
        List<MusicInfoEntity> musics = client.loadMusicInfos();
        assertEquals(3, musics.size());
        MusicInfoEntity stored = musics.get(0);
        stored.name = "Beat 2";
        client.updateMusic(stored);
        Cursor byUrl = client.getMusicByUrl(music.url);
        assertEquals(3, byUrl.getCount());
        byUrl.close();
        assertEquals("Beat 2", client.loadMusicInfos().get(0).name);
        assertEquals(3, count(client.countMusics()));
        client.deleteAllMusics();
        assertEquals(0, client.loadMusicInfos().size());

        VoiceTypeDataEntity type = new VoiceTypeDataEntity();
        type.type_id = "kill";
        type.type_name = "Kill";
        client.insert(type);
        type.type_name = "Kills";
        client.update(type);
        Cursor types = client.queryVoiceTypeItems("kill");
        types.moveToFirst();
        assertEquals("Kills", types.getString(types.getColumnIndex("type_name")));
        types.close();
        Cursor all = client.getAll();
        assertEquals(1, all.getCount());
        all.close();

        VoicePackageDataEntity pack = new VoicePackageDataEntity();
        pack.type_id = "kill";
        pack.package_name = "Classic";
        client.insert(pack);
        Cursor byType = client.queryByType("kill");
        byType.moveToFirst();
        pack._id = byType.getInt(byType.getColumnIndex("_id"));
        byType.close();
        pack.package_name = "Modern";
        client.update(pack);
        Cursor byName = client.queryByPackageName("Modern");
        assertEquals(1, byName.getCount());
        byName.close();
    }
}

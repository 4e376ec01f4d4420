package com.garsario.data.config2;

import android.content.Context;

import com.garsario.data.DataTestApp;
import com.garsario.data.bean.CardBean;
import com.garsario.data.bean.ShareBean;
import com.garsario.data.config.BigfootConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class DataConfigTest {

    @Test
    public void bigfootConfigReadsCardsAndSharesFromTheStoredConfig() {
        assertNull(BigfootConfig.getInstance().getShares());
        RuntimeEnvironment.getApplication().getSharedPreferences("appsp", Context.MODE_PRIVATE).edit()
                .putString("key_bigfoot_config", "{\"card\":[{\"type\":2,\"title\":\"Supply map\"}],"
                        + "\"share\":[{\"game\":\"com.tencent.ig\",\"cid\":\"900005\",\"title\":\"Join me\",\"url\":\"http://share.example/x\"}]}")
                .commit();

        List<ShareBean> shares = BigfootConfig.getInstance().getShares();
        List<CardBean> cards = BigfootConfig.getInstance().getCards();
        assertEquals("Join me", shares.get(0).getTitle());
        assertEquals("900005", shares.get(0).getCid());
        assertEquals("Supply map", cards.get(0).getTitle());
        assertEquals(2, cards.get(0).getType());
    }
}

package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlevel.sdk.info.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserconfigShareprefenceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MyUserconfig config = new UserconfigShareprefence(context);

    @Test
    public void savedLoginReplyReadsBackAndCountsAsAnAccount() throws Exception {
        UserInfo info = new UserInfo();
        info.parseInfo(new JSONObject("{\"userId\":\"10001\",\"token\":\"t1\",\"name\":\"小明\",\"head\":\"h.png\","
                + "\"city\":\"杭州\",\"age\":20,\"diamond\":500,\"gender\":2,\"glamourLevel\":3,\"glamourValue\":30,"
                + "\"richLevel\":4,\"richValue\":40,\"vip\":1}"));
        assertFalse(config.checkAccount());
        config.saveInfo(info);
        assertTrue(config.checkAccount());

        UserInfo back = config.getUserinfo();
        assertEquals("10001", back.getUid());
        assertEquals("t1", back.getToken());
        assertEquals("小明", back.getName());
        assertEquals("h.png", back.getHead());
        assertEquals("杭州", back.getCity());
        assertEquals(20, back.getAge());
        assertEquals(500, back.getDiamond());
        assertEquals(2, back.getGender());
        assertEquals(3, back.getGlamourLevel());
        assertEquals(30, back.getGlamourValue());
        assertEquals(4, back.getRichLevel());
        assertEquals(40, back.getRichValue());
        assertEquals(1, back.getVip());

        config.clearData();
        assertFalse(config.checkAccount());
        assertEquals(1, config.getUserinfo().getGender());
    }

    @Test
    public void accountNeedsBothUidAndToken() throws Exception {
        UserInfo info = new UserInfo();
        info.parseInfo(new JSONObject("{\"userId\":\"10001\"}"));
        config.saveInfo(info);
        assertFalse(config.checkAccount());
    }

    @Test
    public void valuesReadBackOrGiveTheirDefaultsAndClearWithTheProfile() {
        assertTrue(config.getValueBoolean("music", true));
        assertEquals(7, config.getValueInt("level", 7));
        assertEquals("none", config.getValueString("server", "none"));
        config.setValueBoolean("music", false);
        config.setValueInt("level", 12);
        config.setValueString("server", "s1");
        assertFalse(config.getValueBoolean("music", true));
        assertEquals(12, config.getValueInt("level", 7));
        assertEquals("s1", config.getValueString("server", "none"));
        config.clearData();
        assertEquals("none", config.getValueString("server", "none"));
    }
}

/*
 * Tests sharing after a login: broadcasts with an uploaded image file, with a path that has no
 * file, or with ready image addresses, and how broadcasts fail. It also covers sharing to a friend
 * through the companion app's screen, either directly or after uploading an image, and each way
 * that path can fail. Each test writes a small temporary file whose bytes must reach the backend's
 * file store unchanged.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SdkTestBase {
    private String token;
    private File image;
    /**
     * Only byte equality with the stored upload is checked, so these bytes need not form a whole
     * image.
     */
    private final byte[] pixels = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Before
    public void signIn() throws Exception {
        token = login("13800000003", "111111").getString("token");
        // Each test gets a fresh temporary file, and the missing-file cases add a suffix to its
        // path.
        image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), pixels);
    }

    private JSONObject lastBroadcast() {
        return backend.broadcasts.get(backend.broadcasts.size() - 1);
    }

    @Test
    public void broadcastUploadsTheImageFirst() throws Exception {
        Calls calls = new Calls();
        // The upload comes first. The broadcast then stores the big image address, plus a small
        // address equal to it with _s added, and the callback names the new broadcast's id.
        GameSdk.defaultSDK().shareToBroadcast("今天通关了", image.getPath(), activity, calls, token, "10003");
        waitFor(() -> !calls.states.isEmpty());
        assertEquals(0, (int) calls.states.get(0));
        JSONObject broadcast = lastBroadcast();
        assertEquals("广播" + broadcast.getInt("id") + "已发送", calls.last());
        String big = broadcast.getString("imageBig");
        assertEquals(big + "_s", broadcast.getString("image"));
        // The file key is the big address with the upload host prefix removed.
        assertArrayEquals(pixels, backend.file(big.substring("http://up.example/files/".length())));
    }

    @Test
    public void broadcastWithoutAnImageFileIsTextOnly() {
        Calls calls = new Calls();
        // A path with no file behind it still posts the text, just without image fields.
        GameSdk.defaultSDK().shareToBroadcast("只有文字", image.getPath() + ".gone", activity, calls, token, "10003");
        waitFor(() -> !calls.states.isEmpty());
        assertEquals("只有文字", lastBroadcast().optString("content"));
        assertFalse(lastBroadcast().has("imageBig"));
    }

    @Test
    public void broadcastWithImageAddressesSendsThem() throws Exception {
        Calls calls = new Calls();
        // This overload takes the big and small addresses and passes them straight through to the
        // broadcast.
        GameSdk.defaultSDK().shareToBroadcast("看图", "http://up.example/files/b.png", "http://up.example/files/s.png",
                activity, calls, token, "10003");
        waitFor(() -> !calls.states.isEmpty());
        assertEquals("http://up.example/files/b.png", lastBroadcast().getString("imageBig"));
        assertEquals("http://up.example/files/s.png", lastBroadcast().getString("image"));
    }

    @Test
    public void broadcastFailuresReachTheListener() {
        int sent = backend.broadcasts.size();
        Calls calls = new Calls();
        // Empty text is refused at once, since the callback is read without waitFor.
        GameSdk.defaultSDK().shareToBroadcast("", image.getPath(), activity, calls, token, "10003");
        assertEquals(-1, (int) calls.states.get(0));
        assertEquals("分享内容不能为空", calls.last());

        // An expired token fails only after a reply, and the unchanged broadcast count shows that
        // neither attempt posted.
        GameSdk.defaultSDK().shareToBroadcast("文字", null, activity, calls, "expired", "10003");
        waitFor(() -> calls.states.size() == 2);
        assertEquals(-1, (int) calls.states.get(1));
        assertEquals("登录已失效，请重新登录", calls.last());
        assertEquals(sent, backend.broadcasts.size());
    }

    @Test
    public void shareToFriendOpensTheCompanionShareScreen() {
        GameSdk.defaultSDK().setGamePageName("com.huowu.mhxlj.uc");
        // The companion's share screen is started for a result with the share request code, the
        // title, the icon address and the game package set above.
        GameSdk.defaultSDK().shareToFriend("标题", "http://up.example/files/i.png", "内容", "梦幻仙灵诀", activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Userconfig.REQUESE_CODE_SHARE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(GameSdk.PAGE_NAME_COMM + ".activity.GameShareActivity", intent.getComponent().getClassName());
        assertEquals("标题", intent.getStringExtra("title"));
        assertEquals("http://up.example/files/i.png", intent.getStringExtra("icon"));
        assertEquals("com.huowu.mhxlj.uc", intent.getStringExtra("gamePackage"));
    }

    @Test
    public void shareToFriendPathUploadsThenSharesTheSmallImage() {
        // The image is uploaded first, and its stored address is passed as icon with request code
        // 300002.
        GameSdk.defaultSDK().shareToFriendPath("标题", image.getPath(), "内容", "梦幻仙灵诀", token, activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300002, started.requestCode);
        String icon = started.intent.getStringExtra("icon");
        assertArrayEquals(pixels, backend.file(icon.substring("http://up.example/files/".length())));
        assertEquals("梦幻仙灵诀", started.intent.getStringExtra("gameName"));
    }

    @Test
    public void shareToFriendPathToastsEachFailure() {
        // An empty path and a missing file each show a toast at once, with no request.
        GameSdk.defaultSDK().shareToFriendPath("标题", "", "内容", "游戏", token, activity);
        assertEquals("图片路径不能不空", ShadowToast.getTextOfLatestToast());
        GameSdk.defaultSDK().shareToFriendPath("标题", image.getPath() + ".gone", "内容", "游戏", token, activity);
        assertEquals("图片文件不存在", ShadowToast.getTextOfLatestToast());
        // An expired token fails after a reply, and no screen is started.
        GameSdk.defaultSDK().shareToFriendPath("标题", image.getPath(), "内容", "游戏", "expired", activity);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // checkActivities(true) makes starting an unregistered activity throw, so the share screen
        // cannot open and the SDK shows a toast asking for the latest version to be installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        GameSdk.defaultSDK().shareToFriendPath("标题", image.getPath(), "内容", "游戏", token, activity);
        waitFor(() -> "请下载安装恋恋最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}

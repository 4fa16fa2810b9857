package com.garlevel.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevel.sdk.ui.LoginView;

import org.cocos2dx.lua.FDCocosActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.GameBackend;

/**
 * A game's side of the SDK: the game's activity, the SDK with a game id, and the backend stand-in
 * reached through the proxy setting. The native library loads into one class loader only, so every
 * class that sends requests runs in this one Robolectric configuration.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SdkTestBase {
    protected static GameBackend backend;
    protected FDCocosActivity activity;

    /** A game's listener: keeps every callback. */
    protected static class Calls implements GameCallbackListener {
        public final List<Integer> states = new ArrayList<Integer>();
        public final List<Object> objects = new ArrayList<Object>();

        @Override
        public void callback(int state, Object object) {
            states.add(state);
            objects.add(object);
        }

        public Object last() {
            return objects.get(objects.size() - 1);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = GameBackend.start(0);
        }
        backend.useAsProxy();
    }

    @Before
    public void startGame() {
        GameSdk.instance = null;
        GameSdk.defaultSDK().setGameId(1001);
        activity = Robolectric.buildActivity(FDCocosActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, as the game's main thread would. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The first view under root whose text is that text. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the click goes to the nearest view from it up that listens for clicks. */
    protected static void tap(View root, String text) {
        View view = viewWithText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The index-th view of that type under root, in drawing order. */
    protected static <T extends View> T find(View root, Class<T> type, int index) {
        List<View> all = new ArrayList<View>();
        collect(root, type, all);
        return type.cast(all.get(index));
    }

    private static void collect(View root, Class<?> type, List<View> out) {
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    /** The game shows the login guide and the player signs in with the password form. */
    protected JSONObject login(String number, String pwd) throws Exception {
        Calls calls = new Calls();
        GameSdk.defaultSDK().showLoginGuideView(activity, calls);
        View guide = GameSdk.defaultSDK().getLoginGuideDiolog().getWindow().getDecorView();
        viewWithText(guide, "悦悦帐号登录").performClick();
        View form = GameSdk.defaultSDK().getLoginGuideDiolog().getWindow().getDecorView();
        LoginView loginView = find(form, LoginView.class, 0);
        find(loginView, android.widget.EditText.class, 0).setText(number);
        find(loginView, android.widget.EditText.class, 1).setText(pwd);
        viewWithText(loginView, "登录").performClick();
        waitFor(() -> !calls.states.isEmpty());
        if (calls.states.get(0) != 0) {
            fail("login failed: " + calls.last());
        }
        return new JSONObject(String.valueOf(calls.last()));
    }
}

package com.kakao.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.TokenModel;
import com.kakao.group.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a phone would, with Robolectric as the device: the manifest's Application, then the
 * launcher activity from the launch intent, following each screen it starts. Prints the screen that shows and
 * saves a PNG of it as target/start.png. Run by the README's start command; -Dstart.account=ID signs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        standin.chat.ChatServer.start();
        standin.store.StoreServer.start();
        String account = System.getProperty("start.account");
        if (account != null && !account.isEmpty()) {
            signIn(account);
        }
        Activity shown = launch();
        System.out.println("screen: " + shown.getClass().getName());
        for (String text : visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        save(shown.getWindow().getDecorView(), png);
        System.out.println("saved: " + png.getPath());
    }

    /**
     * Stores the account the way the login screen does: the token and the user it would receive, read by the
     * program's own mapper, each saved through its model.
     */
    static void signIn(String accountId) throws Exception {
        ObjectMapper mapper = JsonMapperHolder.getMapper();
        TokenModel token = mapper.readValue("{\"access_token\":\"start-access-" + accountId
                + "\",\"refresh_token\":\"start-refresh-" + accountId + "\"}", TokenModel.class);
        token.saveToPreference();
        UserModel user = mapper.readValue("{\"id\":" + Integer.parseInt(accountId) + ",\"name\":\"User " + accountId + "\"}", UserModel.class);
        user.saveToPreference();
    }

    /** Taps the launcher icon and follows the screens started, returning the one that stays. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = start(intent);
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            current = start(next);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

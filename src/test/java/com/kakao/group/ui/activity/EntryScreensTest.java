package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kakao.api.KakaoSettings;
import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.group.build.BuildSettings;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.model.RegistrationModel;
import com.kakao.group.ui.widget.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHost;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    @Before
    public void freshPreferences() {
        BasePreference.clearInstances();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static WebView tapLogIn() {
        LoginSelectorActivity login = open(LoginSelectorActivity.class, LoginSelectorActivity.createIntent(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.tv_login).performClick();
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Sends the page the service's redirect and returns the request line of the user load that follows. */
    private static String redirectAndAwaitUserLoad(WebView page, String redirect) throws Exception {
        Dialog signIn = ShadowDialog.getLatestDialog();
        // AppConfig reads its hosts once, so this machine's socket takes the requests as the app's proxy
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(100);
            AppConfig.proxyHost = new HttpHost("127.0.0.1", server.getLocalPort());
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
            Socket accepted = null;
            // the user load starts on the main looper, so it is idled while waiting
            for (int i = 0; i < 100 && accepted == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    accepted = server.accept();
                } catch (SocketTimeoutException e) {
                    // not yet
                }
            }
            assertFalse(signIn.isShowing());
            try (Socket userLoad = accepted) {
                return new BufferedReader(new InputStreamReader(userLoad.getInputStream())).readLine();
            }
        } finally {
            AppConfig.proxyHost = null;
        }
    }

    @Test
    public void logInOpensTheSignInPageOnThisMachineWhoseRedirectLoadsTheUserFromIt() throws Exception {
        WebView page = tapLogIn();
        Uri signIn = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("https://" + BuildSettings.getLocalHost() + "/sdks/main.html", signIn.buildUpon().clearQuery().toString());
        assertEquals(AppConfig.flavor, signIn.getQueryParameter("client_id"));
        assertEquals(AppConfig.baseUrl, signIn.getQueryParameter("client_secret"));
        // the service's last redirect, with the tokens it issued for the code
        assertTrue(redirectAndAwaitUserLoad(page, "kakaogroup://appauth?access_token=T1&refresh_token=R1").startsWith("GET http://" + AppConfig.cdnUrl + "/"));
    }

    @Test
    public void aRedirectWithACodeIsExchangedForTokensOnThisMachineAndTheUserLoadFollows() throws Exception {
        WebView page = tapLogIn();
        StringBuffer form = new StringBuffer();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("app.server.host", "127.0.0.1:" + port);
        // the sign-in service's token address, on this machine
        LocalServer.setHandler(true, (socket, in) -> {
            BufferedReader request = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            form.append(request.readLine()).append(' ');
            int length = 0;
            for (String line = request.readLine(); !line.isEmpty(); line = request.readLine()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < length; i++) {
                form.append((char) request.read());
            }
            String tokens = "{\"access_token\":\"A1\",\"refresh_token\":\"R1\"}";
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + tokens.length()
                    + "\r\nConnection: close\r\n\r\n" + tokens).getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
        });
        try {
            LocalServer.start();
            String userLoad = redirectAndAwaitUserLoad(page, AppConfig.apiUrl + "?code=C1");
            assertEquals("POST /oauth/token HTTP/1.1 grant_type=authorization_code&code=C1&redirect_uri=" + Uri.encode(AppConfig.apiUrl)
                    + "&client_id=" + AppConfig.flavor + "&client_secret=" + AppConfig.baseUrl, form.toString());
            assertEquals("A1", KakaoSettings.getInstance().accessToken);
            assertEquals("R1", KakaoSettings.getInstance().refreshToken);
            assertTrue(userLoad.startsWith("GET http://" + AppConfig.cdnUrl + "/"));
        } finally {
            LocalServer.stop();
            System.clearProperty("app.server.host");
        }
    }

    @Test
    public void aLoginRefusedForConsentOpensThePolicyGuideWhoseStartNeedsTermsAndPrivacy() {
        LoginSelectorActivity login = open(LoginSelectorActivity.class, new Intent());
        StatusError refused = new StatusError(403, null, null);
        refused.putExtra(EncodedConstants.EVENT_CODE, -4031);
        EventBus.getDefault().post(new TaskFailEvent(TaskType.ISSUE_TOKEN, login.getTaskContainerId(), refused));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertOpens(PolicyGuideActivity.class, next);
        PolicyGuideActivity guide = open(PolicyGuideActivity.class, next);
        assertFalse(guide.findViewById(R.id.submit_button).isEnabled());
        guide.findViewById(R.id.terms_check).performClick();
        assertFalse(guide.findViewById(R.id.submit_button).isEnabled());
        guide.findViewById(R.id.privacy_required_check).performClick();
        assertTrue(guide.findViewById(R.id.submit_button).isEnabled());
        assertFalse(guide.allCheck.isChecked());
    }

    @Test
    public void theLoadedPolicyOfANewUserOpensUserCreationWithTheSuggestedName() {
        PolicyGuideActivity guide = open(PolicyGuideActivity.class, PolicyGuideActivity.createIntent(RuntimeEnvironment.getApplication()));
        RegistrationModel policy = new RegistrationModel();
        policy.recommendName = "Kim";
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.LOAD_POLICY, guide.getTaskContainerId(), policy));
        guide.findViewById(R.id.all_check).performClick();
        guide.findViewById(R.id.submit_button).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertOpens(CreateUserActivity.class, next);
        CreateUserActivity create = open(CreateUserActivity.class, next);
        assertEquals("Kim", ((ClearableEditText) create.findViewById(R.id.et_name)).getText());
    }

    @Test
    public void aBlockedUserLinkOpensTheBlockedScreenWithItsMessage() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        // the link BaseActivity2 sends a user the server reports as blocked (-4139)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogroup://blocked_user")).putExtra("msg_err", "Blocked");
        GatewayActivity gateway = open(GatewayActivity.class, link);

        Intent next = shadowOf(gateway).getNextStartedActivity();
        assertOpens(BlockedUserActivity.class, next);
        BlockedUserActivity blocked = open(BlockedUserActivity.class, next);
        assertEquals("Blocked", ((TextView) blocked.findViewById(R.id.tv_msg_err)).getText().toString());
    }

    /**
     * The notice a 403 with code -40310 opens (LoginSelectorActivity, BaseActivity2), from the intent they build.
     * The error path itself cannot reach it here: the hidden error-code and message keys are both "", so the
     * code stored for -40310 is what the path casts to the message String (ClassCastException).
     */
    @Test
    public void theServerNoticeShowsItsMessageAndClosesOnOk() {
        SplashActivity notice = open(SplashActivity.class,
                SplashActivity.createIntent(RuntimeEnvironment.getApplication(), "Moving to a new server"));
        assertEquals("Moving to a new server", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        notice.findViewById(R.id.bt_ok).performClick();
        assertTrue(notice.isFinishing());
    }
}

/*
 * Splash screen with the login choices. A stored preference decides whether the greeting text
 * appears, and that flag is cleared after the first time it is shown. The login container is
 * always made visible, and clicks go through small helper listeners to the public SplashListener,
 * which can be set after construction. The KakaoTalk login entry appears only when the KakaoTalk
 * package is installed.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.AppPreferences;
import com.kakao.group.util.IntentUtils;

public class SplashView extends BaseLayout {

  public interface SplashListener {
    void onLoginClick();

    void onKakaoTalkLoginClick();
  }

  public SplashListener listener;

  public SplashView(final Context context) {
    super(context, R.layout.layout_splash);
    final View splashHelloTextView = findView(R.id.iv_splash_hello_text);
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findView(R.id.iv_bi).getLayoutParams();

    // The preference defaults to true, so the first run with no stored value shows the greeting.
    // The flag is then set to false, so later runs take the else branch.
    if (AppPreferences.getInstance().getBoolean(EncodedConstants.shown_logo, true)) {
      splashHelloTextView.setVisibility(View.VISIBLE);
      // Passing 0 as the anchor clears the ABOVE rule, so the logo is no longer pinned above the
      // login container while the greeting is shown.
      layoutParams.addRule(RelativeLayout.ABOVE, 0);
      AppPreferences.getInstance().setBoolean(EncodedConstants.shown_logo, false);
    } else {
      splashHelloTextView.setVisibility(View.GONE);
      layoutParams.addRule(RelativeLayout.ABOVE, R.id.vg_login);
    }

    TextView loginTextView = (TextView) findView(R.id.tv_login);
    View loginKakaoTalk = findView(R.id.ll_login_with_kakaotalk);
    View loginContainerView = findView(R.id.vg_login);

    loginContainerView.setVisibility(View.VISIBLE);
    loginTextView.setOnClickListener(SplashLoginClickListener.create(this));
    loginKakaoTalk.setOnClickListener(SplashKakaoTalkClickListener.create(this));

    // IntentUtils.isPackageInstalled decides if KakaoTalk login is offered. Without the package,
    // the entry is GONE and only the plain login remains.
    if (IntentUtils.isPackageInstalled("com.kakao.talk")) {
      loginKakaoTalk.setVisibility(View.VISIBLE);
    } else {
      loginKakaoTalk.setVisibility(View.GONE);
    }
  }

}

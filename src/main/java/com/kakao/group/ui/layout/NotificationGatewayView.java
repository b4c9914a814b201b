package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;

/**
 *  알림 관리 게이트웨이 화면
 */
public class NotificationGatewayView extends BaseLayout {
  private Context context;
  GatewayListener listener;

  /**
   * The listener is stored without a null check, and both rows call it on every tap.
   */
  public NotificationGatewayView(Context context, GatewayListener gatewayListener) {
    super(context, R.layout.layout_notification_gateway);
    this.context = context;
    this.listener = gatewayListener;
    findView(R.id.vg_setting_alarm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAlarmClick();
      }
    });
    findView(R.id.vg_setting_alarm_by_group).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAlarmByGroupClick();
      }
    });
  }

  /**
   * 알림 관리 화면 이벤트 핸들러
   */
  public interface GatewayListener {
    /**
     * 알림 화면 이동 버튼 눌림
     */
    void onAlarmClick();

    /**
     * 그룹별 알림 화면 이동 버튼 눌림
     */
    void onAlarmByGroupClick();

  }


}

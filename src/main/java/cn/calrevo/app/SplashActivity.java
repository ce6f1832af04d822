/*
 * Splash screen. It fades in the start layout, sends monitor event 1 and leaves what follows to
 * SplashAnimationListener. startLogin, startGuide and startMain each open one screen and close the
 * splash; none of them is called within this class.
 */
package cn.calrevo.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.calrevo.app.util.AppHelper;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity{

    Handler delayHandler = new Handler();

    String startUrl = "";
    String startTarget="";
    String userName, protectPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.start_activity, null);
        // Online config is requested before the layout is shown.
        MobclickAgent.updateOnlineConfig(this);
        setContentView(view);
        initBaseView();

        AppHelper.sendMonitorEvent(1, "");

        // 渐变展示启动屏
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
        view.startAnimation(animation);

        animation.setAnimationListener(new SplashAnimationListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    final void startLogin() {
        openActivity(LoginActivity.class);
        closeActivity();
    }

    final void startGuide() {
        openActivity(GuideActivity.class);
        closeActivity();
    }

    final void startMain() {
        openActivity(MainActivity.class);
        closeActivity();
    }
}

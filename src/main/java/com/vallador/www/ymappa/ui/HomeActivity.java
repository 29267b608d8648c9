/*
 * Hosts the main screen, where four bottom buttons swap fragments inside the fragment_ll
 * container. Four boolean flags record the selected tab. onClick updates them, setBackgroud
 * repaints the buttons from them, and a fragment transaction shows the matching page. The home
 * fragment instance is reused, while the order, my and more fragments are created anew on every
 * switch. A background thread posts message 1 to mHandler every two seconds, and onRestart posts
 * login messages to the same handler. So setHandler must be called before the first tick, or the
 * loop dereferences a null handler.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.fragment.HomeFragment;
import com.vallador.www.ymappa.fragment.MoreFragment;
import com.vallador.www.ymappa.fragment.MyFragment;
import com.vallador.www.ymappa.fragment.OrderFragment;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.UpdateManager;

/**
 * 项目主界面
 */

public class HomeActivity extends Activity implements View.OnClickListener {

    private Button bt_first, bt_order, bt_my, bt_more;
    /**
     * Exactly one flag is true after every switch; the home tab starts selected to match the
     * fragment added in inmt.
     */
    private boolean is_first_on = true, is_order_on, is_my_on, is_more_on;

    private HomeFragment home_fragment;
    private FragmentManager manager;
    private FragmentTransaction transaction_home;
    private Handler mHandler;

    /**
     * Volatile so the polling thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean isLoop=true;//是否自动轮循，销毁时停止

    /**
     * Receives both the two-second tick (what 1) and the login messages from onRestart.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        // inmt must run first so the home fragment exists when the loop starts sending ticks.
        inmt();
        setAutoLoop();
        checkUpdate();
    }

    /**
     * 检查是否有新版本更新
     */
    private void checkUpdate() {
        UpdateManager um=new UpdateManager(HomeActivity.this);
        um.checkUpdateInfo();
    }

    /**
     * 初始化控件
     */
    private void inmt() {
        bt_first = (Button) findViewById(R.id.bottom_firstpager_bt);
        bt_order = (Button) findViewById(R.id.bottom_order_bt);
        bt_my = (Button) findViewById(R.id.bottom_my_bt);
        bt_more = (Button) findViewById(R.id.bottom_more_bt);
        setBackgroud();

        manager = getFragmentManager();
        home_fragment = new HomeFragment();
        transaction_home = manager.beginTransaction();
        // add rather than replace, because the container is empty on first creation.
        transaction_home.add(R.id.fragment_ll, home_fragment);
        transaction_home.commit();

        bt_first.setOnClickListener(this);
        bt_order.setOnClickListener(this);
        bt_more.setOnClickListener(this);
        bt_my.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.bottom_firstpager_bt://首页
                // The guard skips the flag reset and the transaction when this tab is already
                // shown, so repeated taps do nothing.
                if (!is_first_on) {
                    is_first_on = true;
                    is_more_on = false;
                    is_my_on = false;
                    is_order_on = false;
                    setBackgroud();

                    FragmentTransaction transaction_home2 = manager.beginTransaction();
                    transaction_home2.replace(R.id.fragment_ll, home_fragment);
                    transaction_home2.commit();
                }
                break;
            case R.id.bottom_order_bt://订单
                // This only opens LoginActivity when logged out; the tab still switches
                // underneath, and onRestart sends the user back home if login did not happen.
                isLoginTrue();
                if (!is_order_on) {
                    is_order_on = true;
                    is_first_on = false;
                    is_more_on = false;
                    is_my_on = false;
                    setBackgroud();

                    FragmentTransaction transaction_order = manager.beginTransaction();
                    // A new fragment is built on each visit, so the page's state is not kept
                    // between switches.
                    OrderFragment order_fragment = new OrderFragment();
                    transaction_order.replace(R.id.fragment_ll, order_fragment);
                    transaction_order.commit();
                }
                break;
            case R.id.bottom_my_bt://我的
                isLoginTrue();
                if (!is_my_on) {
                    is_my_on = true;
                    is_first_on = false;
                    is_more_on = false;
                    is_order_on = false;
                    setBackgroud();

                    FragmentTransaction transaction_my = manager.beginTransaction();
                    MyFragment my_fragment = new MyFragment();
                    transaction_my.replace(R.id.fragment_ll, my_fragment);
                    transaction_my.commit();
                }
                break;
            case R.id.bottom_more_bt://更多
                if (!is_more_on) {
                    is_more_on = true;
                    is_first_on = false;
                    is_my_on = false;
                    is_order_on = false;
                    setBackgroud();

                    FragmentTransaction transaction_more = manager.beginTransaction();
                    MoreFragment more_fragment = new MoreFragment();
                    transaction_more.replace(R.id.fragment_ll, more_fragment);
                    transaction_more.commit();
                }
                break;
        }
    }

    /**
     * 下面导航条图片设置
     */
    public void setBackgroud() {
        // Each button shows its first drawable when its flag is true and its second drawable
        // otherwise, so the flags alone decide the bar's look.
        if (is_first_on) {
            bt_first.setBackgroundResource(R.drawable.shouye);
        } else {
            bt_first.setBackgroundResource(R.drawable.shouyeh);
        }
        if (is_order_on) {
            bt_order.setBackgroundResource(R.drawable.dingdan);
        } else {
            bt_order.setBackgroundResource(R.drawable.dingdanhuise);
        }
        if (is_my_on) {
            bt_my.setBackgroundResource(R.drawable.wode);
        } else {
            bt_my.setBackgroundResource(R.drawable.wodeh);
        }
        if (is_more_on) {
            bt_more.setBackgroundResource(R.drawable.gengduo);
        } else {
            bt_more.setBackgroundResource(R.drawable.gengduoh);
        }
    }

    /**
     * 自动轮循
     */
    private void setAutoLoop() {
        new Thread() {
            public void run() {
                while (isLoop) {
                    // isLoop is checked only after each sleep and send, so up to one more message
                    // can follow onDestroy.
                    SystemClock.sleep(2000);
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 检测登录状态
     */
    void isLoginTrue() {
        // Preferences file "vallador", key "isLogin". A missing key reads as false, which means
        // logged out.
        SharedPreferences sp = getSharedPreferences("vallador", MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("isLogin", false);
        if (!isLogin) {
            Intent intent_login = new Intent(this, LoginActivity.class);
            startActivity(intent_login);
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs when this screen returns from being stopped, for example after
        // LoginActivity closes.
        SharedPreferences sp = getSharedPreferences("vallador", MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("isLogin", false);
        if (!isLogin) {//未登录状态切换到首页
            // Forcing the home tab keeps the order or my page from staying visible to a logged-out
            // user.
            is_first_on = true;
            is_more_on = false;
            is_my_on = false;
            is_order_on = false;
            setBackgroud();

            FragmentTransaction transaction_home2 = manager.beginTransaction();
            transaction_home2.replace(R.id.fragment_ll, home_fragment);
            transaction_home2.commit();
        } else {//已登录状态
            // Message.obtain takes a pooled message. It carries LOGIN_RESULT with the Boolean login
            // state and is followed by an empty PINGJIAFINISH.
            Message msg = Message.obtain();
            msg.obj = isLogin;
            msg.what = NetData.LOGIN_RESULT;
            mHandler.sendMessage(msg);

            mHandler.sendEmptyMessage(NetData.PINGJIAFINISH);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling loop; without this the thread would keep posting to the handler after
        // the activity is gone.
        isLoop = false;
        super.onDestroy();
    }
}

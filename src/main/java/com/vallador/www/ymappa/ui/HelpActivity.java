/*
 * Shows a static help screen: onCreate hides the title bar, inflates the help layout, fills one
 * TextView with a fixed question-and-answer text, and wires the back area so that tapping it
 * closes the screen.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;

/**
 * 摩券常见问题
 */

public class HelpActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; calling it afterwards makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);

        // The back control is a RelativeLayout, so the cast must match the view type in the layout
        // or it fails with ClassCastException.
        RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.help_back_iv);
        iv_back.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.moquan_help);
        // Each entry is a line starting with "Q", then answer lines starting with "A", and entries
        // are separated by an empty line; the TextView renders every newline as a line break.
        String helpString = "Q 什么是摩券?\n" +
                "A 摩券是“约摩”发放给约摩用户的，在用户使用约摩软件预约按摩并体验按摩服务后，用于抵扣约摩订单金额的电子券。\n" +
                "\n" +
                "Q 什么条件下可以使用摩券？\n" +
                "A 用户使用摩券应同时满足以下条件：\n" +
                "1）用户在约摩开通预约上门按摩服务的城市或地区使用约摩软件发送预约按摩师信息并享受应答的按摩师服务。\n" +
                "2）2）用户在约摩软件列表中有可使用的约摩券。\n" +
                "3）用户进入约摩订单支付页面进行订单的支付且支付的金额不低于摩券的金额值。\n" +
                "4）用户的按摩师订单符合摩券券面注明的使用条件。\n" +
                "5）用户在约摩订单支付页面选择并使用相应金额的摩券并支付成功。\n" +
                "\n" +
                "Q 一个约摩订单最多能使用几张摩券？\n" +
                "A 一个约摩订单最多只能使用一张摩券。\n" +
                "\n" +
                "Q 一个用户一天内最多能使用几张摩券？\n" +
                "A 一个用户一天内使用的摩券没有数量限制。\n" +
                "\n" +
                "Q 摩券可以找零或兑换吗？\n" +
                "A 不可以。用户选择使用摩券支付订单时将优先使用摩券抵扣订单金额。摩券金额高于订单金额的，差额部分不找零不兑换；订单金额高于摩券金额的，差额部分由用户支付。\n" +
                "\n" +
                "Q 可以用一个账号内的摩券为其他账号内的订单进行支付吗？\n" +
                "A 不可以。一个账号内的摩券仅可用于支付该账号内的约摩订单。\n" +
                "\n" +
                "Q 什么是摩券的“有效期”？\n" +
                "A 摩券上会注明“有效期”，该摩券仅能在注明的有效期内使用。凡预约订单下单时指定的“提交时间”在注明的有效期内，即可使用该摩券。\n" +
                "\n" +
                "Q 可能导致摩券不能使用的原因和解决办法是什么？\n" +
                "A 可能导致摩券不能使用的原因和解决办法如下：\n" +
                "1）用户不符合摩券使用规则中列明的可以使用摩券的条件，用户应仔细阅读并保证符合上述使用条件；\n" +
                "2）用户在进行订单支付时网络信号中断或不稳定，用户可以稍后到网络信号稳定的地方在进行支付；\n" +
                "3）用户的约摩软件版本较低，用户可以再升级约摩软件后在进行支付。\n" +
                "\n" +
                "Q 怎样才能获得摩券？\n" +
                "A 请关注约摩新浪微博官方账号@约摩或约摩微信公众号，约摩会在官方账号或微信公众号上发布获得摩券的相关活动。";
        textView.setText(helpString);
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, so any click here finishes the activity and
        // returns to the previous screen.
        finish();
    }
}

/*
 * Shows a static information screen: it removes the window title, inflates the layout, fills its
 * text view with a fixed multi-line about-and-terms text and makes the back area open the home
 * screen. Setup runs once from onCreate, and the only later event is the back click.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;

/**
 * Acts as its own click listener, so the single onClick serves the back area, which is the only
 * view registered.
 */
public class More_about extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_about);
        // Runs after setContentView because the findViewById lookups return null until the layout
        // is inflated.
        inmt();

    }

    private void inmt() {
        RelativeLayout more_about_back = (RelativeLayout) findViewById(R.id.more_about_back);
        more_about_back.setOnClickListener(this);
        TextView more_about_tv = (TextView) findViewById(R.id.more_about_tv);
        // Lines are joined with explicit newline characters and leading spaces, so the text view
        // shows the breaks and indents exactly as written.
        String aboutString="关于约摩 \n" +
                "  约摩，您的私人按摩专家，悦享上门按摩服务\n" +
                "\n" +
                "  联系我们：\n" +
                "  示例公司\n" +
                "  网址：www.company.example\n" +
                "  地址：示例市示例区示例路1号\n" +
                "  电话：000-000-0000\n" +
                "\n" +
                "使用协议：\n" +
                "  您（以下简称甲方）需要确认并知悉，点到（以下简称乙方）仅为按摩服务信息提供方，并不实际承担或代理第三方按摩师（以下简称丙方）承担的预订申请中的推拿按摩服务责任。\n" +
                "经丙方确认后的订单将被视为甲方与丙方达成的上门推拿按摩服务协议，乙方通知甲方预约成功的信息到达甲方时，乙方协助甲方、丙方达成推拿按摩服务的中介信息服务被视为已完成；上述服务协议在乙方收到甲方按照预约订单载明的费用时立即生效。\n" +
                "各方认为，乙方并不构成为甲方提供实际按摩服务的一方，对甲方在接受推拿按摩服务过程中所发生的一切法律纠纷仅负有协助、配合义务，并对在上述协议履行过程中可能造成的直接损失和间接损失不承担任何责任。\n" +
                "  为明确甲方、丙方在按摩服务过程中的权利义务，各方共同约定如下：\n" +
                " 甲方在按摩服务过程中应遵守下列规定：\n" +
                " 不得向按摩师提出违反法律法规的服务要求\n" +
                " 不得诱导、强迫按摩师提供非平台中的服务\n" +
                "  不得对按摩师人身安全造成损害，不得对按摩师进行语言攻击、侮辱等\n" +
                " 乙方应当积极协助服务，并确保服务的及时性和标准化\n" +
                "丙方在服务过程中提供的服务应当具有可控性，并通过国家职业资格审核部门的审核     认证。对服务期间发生的意外，应当及时提供救治服务。\n" +
                "鉴于网络服务的特殊性，甲、乙、丙方授权乙方可在以下情形发生时随时变更、中断或终止部分或全部的网络服务。\n" +
                "由于乙方需要定期或不定期的对提供网络的服务平台或相关的设备进行检测或者维护，如因此类状况而造成网络服务合理的中断，乙方无需为此承担责任。对于因不可抗力或非乙方的原因造成的网络服务中断或其他缺陷，乙方不承担任何责任。\n" +
                "甲、丙明确同意其使用点到按摩平台服务所存在的风险以及产生的一切后果将完全由其自己承担，乙方不承担任何责任。\n" +
                "乙方将为达到服务便利、优质、广泛等目的而设置外部链接。但该外部链接指向的网页内容不由乙方实际控制，因此乙方不保证上述网页内容的准确性和完整性，并对网页内容不承担任何法律责任。\n" +
                "若乙、丙对版本协议作出任何更改，将由乙方及时将修改后的协议在官方网站及手机端公布。该等公告视为对甲方进行了通知。甲方如果不同意乙、丙对本协议相关条款所做的更改，有权停止使用点到按摩预约服务。如果甲方继续使用该服务，则视为甲方接受乙、丙对本协议相关条款的更改。\n" +
                "本协议项下乙方对甲方所有的通知均可通过网页公告、电子邮件、手机短信或常规的信件传送等方式进行，该通知于发送之日视为已送达甲方。 甲方如有任何事宜需通知乙方，应当通过乙方对外正式公布的通信地址、电子邮箱地址等联系方式进行联系以及传达。\n" +
                "本协议履行过程中发生的争议，三方应友好协商解决，无法协商解决的，四方一致同意将争议提交乙方所在地人民法院诉讼解决。 甲方、乙方、丙方在此确认并声明，其已认真阅读以上协议内容并充分理解其含义，并同意本协议中之内容的约定。并进一步同意，甲方向乙方提交按摩预约申请时即视为各方接受本协议的约束。";
        more_about_tv.setText(aboutString);
    }

    @Override
    public void onClick(View view) {
        // Each click starts a new home activity, and this one is not finished, so it stays below
        // the home screen in the back stack.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }
}

/*
 * Screen that shows a fixed disclaimer text and closes itself when the back area is tapped.
 * onCreate inflates the layout, fills the text view with the statement built from literal strings
 * joined by a newline, and registers the activity as the click listener; onClick then finishes it.
 */
package com.vallador.www.ymappa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Acting as its own click listener avoids a separate listener object; the activity holds no fields
 * or state.
 */
public class YueMoMShengmingActivity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which otherwise returns null for both views.
        setContentView(R.layout.activity_yue_mo_mshengming);

        RelativeLayout rl_back = (RelativeLayout)findViewById(R.id.mianzeshengming_back);
        TextView tv = (TextView)findViewById(R.id.mianzeshengming_tv);
        // Each section of the statement is a separate literal joined with this separator, so every
        // heading and clause starts on its own line.
        String br ="\n";
        tv.setText("《免责声明》"+br+
                "亲爱的用户："+br+
                "   通过此页，您将确认使用软件约摩，享受约摩为您提供的上门按摩服务。请您仔细阅读本则申明，以便给您带来方便快捷的服务以及完美的按摩体验。如您对本则申明有任何疑问，可以通过约摩客服渠道进行详细询问，由约摩专业客服人员为您解释条款内容。谨记约摩的客服渠道为我方唯一官方渠道，一切其它与约摩无关，请务必熟知。"+br+
                "通过网络页面点击确认或以其它方式选择接受本申明，则表示您同意接受以下全部内容："+br+
                " 一、约摩提供在线预约、上门按摩服务。汇聚了愿意在本平台提供上门按摩服务的专业技师，并经过考核评定验证按摩师的身份，提供优质服务，同时减少您上当受骗的风险。"+br+
                "二、为了保障您的合法权益，本方将不定期对按摩师资质及提供的按摩服务进行考核，但您理解考核不可能每时每刻都在进行。所以，在预约下单前，请务必仔细阅读按摩师与服务项目的宣传资料，并对其做出准确判断。本平台对按摩师个人提供的宣传和承诺并不承担法律责任。"+br+
                "三、随着上门服务越来越成为人们消费的一种方式，安全问题更受到关注。约摩特别提醒您注意安全。无论发生什么情况，请不要向按摩师透露个人账号、密码等相关个人私密信息。同时，如果在服务过程中消费者存在不正当行为，按摩师有权利中止服务。"+br+
                "四、约摩仅提供按摩师的预约服务，对于服务的最终交易与否，由您自行判断，且审慎交易。按摩师的评价、口碑、售后服务，都是您参照的标准。"+br+
                "五、当您具备或可能具备按摩推拿禁忌症、刮痧艾灸禁忌症时，请不要使用本平台按摩推拿服务，否则造成的任何后果自负。"+br+
                "附："+br+
                "（1）按摩推拿疗法的禁忌症，指不适宜推拿或在某种情况下，手法可能使病情加重恶化的情况："+br+
                "A．诊断不明的急性脊髓损伤或伴有脊髓症状的患者，在未排除脊椎骨折时切忌推拿。出现脑脊髓症状时须排除蛛网膜下腔出血，这也是推拿禁忌症。"+br+
                "B．各种骨折、骨关节结核、骨髓炎、骨肿瘤、严重的老年性骨质疏松症患者，推拿可能引起病理性骨折，肿瘤扩散转移或炎症发展扩散。因此也属于推拿禁忌症。"+br+
                "C．严重的心、肺、肝、肾功能衰竭的病人或身体过于虚弱者，由于不承受强刺激，因此一般不宜接受推拿治疗。应该采取措施，及时抢救。"+br+
                "D．各种急性传染病、急性腹膜炎包括胃、十二指肠溃疡穿孔者，禁忌推拿治疗。应考虑手术剖腹探查。"+br+
                "E．有出血倾向或有血液病的患者，推拿可能引起局部皮下出血，故不宜推拿治疗。"+br+
                "F．避免在有皮肤损伤的部位施手法。但在有褥疮的周围施轻手法改善局部血液循环，可使缺血性坏死的创面逐渐愈合。这是70年代在治疗外伤性截瘫患者时的意外发现。"+br+
                "G．妊娠3个月以上的妇女的腹部、臀部、腰骶部，为了防止流产，不宜在这些部位施手法。"+br+
                "H．精神病患者或精神过度紧张时不宜推拿治疗。"+br+
                "（2）刮痧、艾灸禁忌症，指不适宜刮痧、艾灸或在某种情况下，手法可能使病情加重恶化的情况："+br+
                "A．有出血倾向的疾病，如血小板减少症、白血病、过敏性紫癜症等禁用；"+br+
                "B．肌腱断伤、骨折、错位、发热者禁用；"+br+
                "C．患有活动性结核病、梅毒、淋病、艾滋病、法定传染者禁用；"+br+
                "D．表皮破损处和疮疡、痈疽、癌变的局部以及烧伤、烫伤等开放性外伤禁用；"+br+
                "E．妇女月经期慎用，妊娠期禁用；"+br+
                "F．神志不清或意识模糊的人、高热抽搐者禁用；"+br+
                "G．患有严重心、脑、肺、肾、肝疾患者、高血压患者慎用；"+br+
                "H．其它严重疾病或诊断不明的较严重疾病慎用；"+br+
                "I．过于瘦弱、过饿、过饱、情绪激动的人慎用；"+br+
                "J．急性软组织损伤、局部肿胀严重者慎用；"+br+
                "K．需外科手术的人慎用；"+br+
                "L．糖尿病受术者，下肢静脉曲张和血栓性静脉炎、局部及下肢浮肿者慎用；"+br+
                "M. 皮肤过敏、大血管部位慎用。");

        // Only the back layout gets this listener, so onClick needs no check of which view was
        // clicked.
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
            // Closing the activity returns the user to the previous screen in the task; no result
            // is set.
            finish();
    }
}

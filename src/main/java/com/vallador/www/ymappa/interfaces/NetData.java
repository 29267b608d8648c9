/*
 * Shared constants for the app. The int values are Handler Message.what codes: a network callback
 * sends one with sendEmptyMessage, and the activity's Handler compares msg.what against them to
 * pick a reaction on its own thread. The String values are REST endpoint addresses. Many of them
 * end in "=" or "?", so callers append the query value themselves; for example, the top-up history
 * screen appends the stored user id to chongzhijilv. A Handler tells codes apart only by their
 * value, so codes checked by the same Handler need different numbers.
 */
package com.vallador.www.ymappa.interfaces;

/**
 * Interface fields are implicitly public static final, so other classes read them as NetData.X or
 * get them by implementing NetData.
 */
public interface NetData {
    /**
     *  存放Handle 的 what
     * */
    // 订单列表什么时间试听的状态
    int ORDER_LIST = 101;

    int PINGJIA = 102;

    int CAMARE = 103;

    int PROJECT = 104;

    int MYFRAGMENT = 105;

    int CAMARE2 = 106;

    int YUEMOQUAN_RESULT = 106;

    int LOGIN_RESULT = 107;

    // 获取图片列表的状态
    int HOME_IMGURL = 108;

    // 获取图片列表的状态
    int HOME_IMGURLS = 109;

    /**
     * YUEMOQUAN and YUYUECOUNT take the two codes after HOME_IMGURLS, 110 and 111.
     */
    int YUEMOQUAN = 110;
    int YUYUECOUNT = 111;

    // 招评动的界面返回的状态
    int ZHAOPING = 112;

    // 平价保存状态
    int PINJIABAOCUN = 113;

    // 验证码的界面返回状态
    int YANZHANGSHIBAI = 114;
    //提交验证码保存
    int TIJIAOYANZHENGMA = 115;

    // 注册界面返回的状态
    int ZHUCE = 116;

    int ZHUCEFAIL = 117;

    int MOQUANMONEY = 118;

    int YUYUENOTIME = 119;

    int MIMACUOWU = 120;

    int XIUGAICHENGGONG = 121;

    int XIUGAISHIBAI = 122;

    int YUE =123;
    //充值
    int CHONGZHI = 124;
    //充值宝付
    int CHONGZHI_ALI = 125;
    //支付防抢单成功
    int MOKAZHIFUSUCCESS = 126;
    //支付防抢单失败
    int MOKAZHIFUFAIL = 127;

    //防抢单时间
    int MOAKAPAYTIME = 128;

    //充值记录
    int CHONGZHIJILV = 129;
    /**
     * SAVES through CHONGXINGETCODE continue the code sequence with 130 to 133.
     */
    int SAVES = 130;
    int CANCLESAVE =131;
    int CANCLESAVE2 = 132;
    int CHONGXINGETCODE = 133;
    // 保存用户信息状态
    int PLEASEREGISITER = 134;

    int PINGJIAFINISH = 135;

    // 支付成功的状态
    int WEIXINPAYSUCCESS = 136;

    // 微信支付失败的状态
    int WEIXINPAYFAIL = 137;
    // 密码错误的状态
    int PASSWORDFAIL = 138;
    // 密码正确的状态
    int PASSWORDSOCCESS = 139;

    // 充值失败的状态
    int WEIXINCHONGZHIFAIL = 140;
    // 充值成功的状态
    int WEIXINCHONGZHISOCCESS = 141;




    /**
     *  网络请求的 url 地址
     * */

    // 获取架构下数据的 url
    String class_url ="http://203.0.113.1/rest/services/app/lxdproject/getprojectjson?parentid=";
    // 用户信息界面的 url
    String jishi_detail = "http://203.0.113.1/rest/services/app/lxdprouser/getuserjson?recordid=";
    /**
     * Ends in userId=, so the caller appends the user id to complete the query.
     */
    String userinfo = "http://203.0.113.1/rest/services/app/lxdprouseryuer/getuserjson?userId=";
    // 获取课程详情的 url
    String project_details = "http://203.0.113.1/rest/services/app/lxdproject/getprojectbyidjson?recordid=";
    // 验证是本月自己参加过还是没有参加过的
    String yanzhengmoquan = "http://203.0.113.1/rest/services/app/ldxmojuanexits/getlistjson?";
    /**
     * Ends in ?, so callers append their whole query string.
     */
    String getNotime="http://203.0.113.1/rest/services/app/lxdyuyuejishilist/getlistjson?";
    // 登录成功后请求的 List
    String url_home_list = "http://203.0.113.1/rest/services/app/lxdprouserlist/getlistjson?";
    // 获取订单用户信息的 url
    String order_list = "http://203.0.113.1/rest/services/app/lxdyuyuelist/getlistjson?start=";
    // 添加订单的 url
    String yuyue = "http://203.0.113.1/rest/services/app/lxdyuyue/savelxdyuyue";
    // 获取首页图片的 url
    String home_url = "http://203.0.113.1/rest/services/app/splashscreenlist/getlistjson";
    // 获取用户收藏列表的 url
    String save_url = "http://203.0.113.1/rest/services/app/ldxfavotitelist/getlistjson?start=0&userId=";
    // 获取用户消息列表的 url
    String message_url = "http://203.0.113.1/rest/services/app/ldxmessagelist/getlistjson?start=0&pjuserid=";
    // 获取用户评论的 url
    String pingjia_list = "http://203.0.113.1/rest/services/app/ldxpinjialist/getlistjson?start=";
    // 获取用户评论状态的 url
    String pingjia_save = "http://203.0.113.1/rest/services/app/ldxpinjiasave/save";
    // 招评动页面发送请求的 url
    String zhaoping = "http://203.0.113.1/rest/services/app/ldxzhaopinsave/save";
    // 用户提交验证码请求的 url
    String pleaseRegister = "http://203.0.113.1/rest/services/lxdprouserregopenid/saveuserjson";
    // 更新版本
    String updateversion = "http://203.0.113.1/rest/services/app/lxdversion/getversionjson";
    /**
     * Starts the list at start=0 and expects the user id appended after userId=.
     */
    String yuemoquan = "http://203.0.113.1/rest/services/app/ldxmojuanlist/getlistjson?start=0&userId=";
    //修改密码接口
    String zhifumimaxiugai = "http://203.0.113.1/rest/services/app/lxdprouserupdate/password";
    String mokayanzhengmima = "http://203.0.113.1/rest/services/app/lxdprouseryuercheck/yuecheck";
    //摩卡充值
    String mokachongzhi = "http://203.0.113.1/rest/services/app/ldxchongzhijlsave/save";
    //充值记录
    String chongzhijilv = "http://203.0.113.1/rest/services/app/ldxchongzhijllist/getlistjson?start=0&userId=";

    String save = "http://203.0.113.1/rest/services/app/ldxfavotitesave/save";
    /**
     * failcancle_order and order_pay_fail hold the same endpoint address, so both names reach one
     * service.
     */
    String failcancle_order = "http://203.0.113.1/rest/services/app/lxdyuyue/cancellxdyuyue";
    String order_pay_fail = "http://203.0.113.1/rest/services/app/lxdyuyue/cancellxdyuyue";

    // 支付后更新订单状态
    String order_pay_ok = "http://203.0.113.1/rest/services/app/lxdyuyue/updatelxdyuyue";

    // 验证接口
    String checkpassword ="http://203.0.113.1/rest/services/app/lxdprousercheck/passwordcheck";

    //摩卡充值
    String chongzhilist="http://203.0.113.1/rest/services/app/ldxchongzhilist/getlistjson?start=0";



}

/*
 * Holds the client's server endpoints as enum constants. Each constant has a serial number, a path
 * fragment and a Chinese description. getMethod builds a full request URL by joining the path
 * fragment held by BASE_URL with the constant's own path. Every field can be changed through a
 * setter, and each constant is a single shared instance, so any change is seen by every caller.
 * Changing BASE_URL's path changes the URL of every constant.
 */
package com.gallevia.cloudplatform.common.network;

/**
 * 链接服务器URL列表
 */
public enum ServerUrlEnum {
    /**
     * TEST1 has an empty path, so its getMethod returns only the root path taken from BASE_URL.
     */
    TEST1(0, "", ""),
    /**
     * This constant's method string is the prefix that getMethod adds to every constant. Calling
     * getMethod on BASE_URL itself returns this string joined to itself, so code that needs only
     * the root must read it some other way.
     */
    BASE_URL(0, "https://y.platform.example:8443/webservice", "根路径"),
    REGISTER_GET_CODE(1, "/client/getNoteCode.do", "注册获取短信验证码"),
    REGISTER_INFO(2, "/my/registration.do", "注册声明"),
    CHECKOUT_CODE(3, "/client/checkNoteCode.do", "校验短信验证码"),
    FIND_PWD_GET_CODE(4, "/client/getCodeOfFindPass.do", "找回密码获取短信验证码"),
    USER_REGISTER(5, "/client/saveUser.do", "用户注册"),
    USER_LOGIN(6, "/client/login.do", "用户登录"),
    USER_CHANGEPWD(7, "/client/updatePassword.do", "修改密码"),
    USER_PRE_RECHARGE(8, "/order/saveUserRecharge.do", "用户充值下订单"),
    USER_GET_RICHLIST(9, "/my/queryUserRichDetail.do", "用户余额详情"),
    USER_USERINFO(10, "/my/getUserInfo.do", "获取用户基本资料"),
    UPLOAD_USERIMAGE(11, "/client/uploadAvatar.do", "用户修改头像"),
    CHANGE_USERINFO(12, "/client/updateUser.do", "更改用户注册信息"),
    CATEGORY_FIRST(13, "/category/listFirstCategory.do", "获取一级分类"),
    CATEGORY_SECOND(14, "/category/listSecondCategory.do", "获取二级分类"),
    SHOP_LIST(15, "/goods/listGoods.do", "根据不同条件查询商品列表"),
    GOODS_DETAIL(16, "/goods/getDetail.do", "获取商品详情"),
    GOODS_COMMENT(17, "/goods/listGoodsReviews.do", "分页列出商品评价列表"),
    GOODS_STORE_LIST(18, "/goods/queryMallGoodsStoreList.do", "收藏列表"),
    CART_ADD(19, "/shopcart/addGoods.do", "添加购物车"),
    CART_LIST(20, "/shopcart/listCart.do", "购物车列表"),
    CART_EDIT_NUM(21, "/shopcart/changeGoods.do", "修改购物车商品数量"),
    CART_DEL(22, "/shopcart/deleteGoods.do", "删除购物车商品"),
    USER_ADDRESS_LIST(23, "/receiver/listReceiver.do", "获取用户地址"),
    USER_AE_ADDRESS(24, "/receiver/saveReceiver.do", "添加/修改地址"),
    USER_DEFAULT_ADDRESS(25, "/receiver/setDefaultAddr.do", "设置默认地址"),
    USER_DEL_ADDRESS(26, "/receiver/deleteReceiver.do", "删除地址"),
    DISTRICT_LISTALLAREA(27, "/homepage/queryCityJson.do", "省市区"),
    HOMEPAGE_SLIDE(28, "/homepage/queryHomepageShows.do", "首页轮播"),
    HOMEPAGE_GET_CITY(29, "/homepage/queryCities.do", "获取城市"),
    HOMEPAGE_GET_ACTIVITY(30, "/homepage/activity.do", "获取参加活动的商品列表"),
    ORDER_PREPARE(31, "/order/prepareOrder.do", "确认订单界面默认地址、订单总价格、总邮费等数据"),
    ORDER_CONFIRM(32, "/order/addOrder.do", "提交订单"),
    ORDER_LIST(33, "/order/listOrder.do", "我的订单列表"),
    ORDER_DETAIL(34, "/order/getDetailForNewApp.do", "订单详情"),
    ORDER_GET_GOODS(35, "/order/confirmReceiving.do", "确认收货（只有在待收货的状态下才可确认收货）"),
    ORDER_CANCEL(36, "/order/cancelOrder.do", "取消订单（只有在用户未付款的情况下取消）"),
    ORDER_DEL(37, "/order/deleteOrder.do", "删除订单（只有在用户取消和已完成的情况下才可删除）"),
    COMMENT_GET_GOODS(38, "/order/prepareOrderReview.do", "提交评论页面数据"),
    COMMENT_ORDER(39, "/order/saveOrderReview.do", "提交订单评论"),
    COUPON_LIST(40, "/coupon/allCoupon.do", "用户优惠券"),
    CHAT_GET_LIST(41, "/client/chatClientList.do", "获取聊天对象的信息"),
    CHAT_GET_SERVICE(42, "/client/getKefuInfo.do", "获取聊天记录客服信息"),
    GOODS_SHARE(43, "/share/goodsDetail.do", "商品分享"),
    GET_VERSION(44, "/system/queryLastApk.do", "版本检测"),
    CHANGE_PWD_PRE(45, "/expert/getNoteCode.do", "修改密码，手机号获取验证码"),
    EXPERT_CHANGE_PWD(46, "/expert/updateExpertPwd.do", "修改密码"),
    EXPERT_CHANGE_PHONE(47, "/expert/updateExpertPhone.do", "修改手机号"),
    APPLY_FEEDBACK(48, "/client/advice.do", "提交建议"),
    EXPERT_GET_EVALUATION(49, "/expert/expertEvaluateList.do", "专家查看评价"),
    EXPERT_FORGET_PWd(50, "/expert/forgetExpertPwd.do", "专家忘记密码"),
    EXPERT_GET_RICHLIST(51, "/my/queryExpertRichDetail.do", "专家消费明细"),
    MEDICION_ADD_ORDER(52, "/order/addChineseMedicineOrder.do", "中药到家下订单"),
    VIP_SEL_HOSPITAL(53, "/searchExpert/selectHospital.do", "找专家首页"),
    VIP_SEL_DEPARTMENT(54, "/searchExpert/selectDepartment.do", "查找某个医院的科室"),
    VIP_SEL_DOCTOR(55, "/searchExpert/SelectDepartmentDocList.do", "查找某个科室的医生"),
    ABOUT_US(56, "/my/aboutUs.do", "关于我们"),
    SHARE(57, "/my/shareView.do", "分享软件"),
    TURNTABLE_RULE(58, "/turnable/lotteryRule.do", "抽奖规则"),
    USER_FORGET_PWD(59, "/client/forgerPassword.do", "用户忘记密码"),
    MEDICINE_CONFIRM(60, "/order/userCheckChineseMedicineOrder.do", "中药到家确认订单"),
    USER_READ_NOTICE(61, "/my/updateUserNotice.do", "用户阅读消息"),
    CIRCLE_MY_REVIEW(62, "/circle/queryUserReplyList.do", "自己回复列表"),
    CIRCLE_DEL(63, "/circle/delArticle.do", "删除回复或者帖子"),
    SUPPORT(64, "/my/aboutSanmi.do", "技术支持"),
    JIFEN_RULE(65, "/my/scoreRule.do", "积分规则"),
    VIP_COUPON_LIST(66, "/searchExpert/selectUesrCoupons.do", "用户优惠券"),
    TURNTABLE_WIN_RECORD(67, "/turnable/listTurntableWinnerInfo.do", "中奖记录"),
    CHECK_IS_WRITE(68, "/distribution/checkReffer.do", "检验是否已添加邀请码"),
    ADD_REFFERCODE(69, "/distribution/addRefferCode.do", "添加邀请码"),
    SOFT_SHARE(70, "/distribution/internetGoBindingPage.do", "软件分享"),
    MEDICINE_ADDRESS(71, "/order/topStore.do", "中药到家新填地址"),
    MEDICINE_OK(72, "/order/userCheckChineseMedicineOrder.do", "中药到家新填地址"),
    VIP_SEL_RANKING(73, "/searchExpert/SelectDepartmentDocList.do", "找专家排序价格 销量"),
    HOMEPAGE_SHOP(74, "/homepage/queryHomepageShows.do", "中医药生活广场轮播"),
    PASS_SNSELECT(75, "/order/PassSnSelect.do", "获取物流信息"),
    GET_SHARETEXT(76, "/share/getShareText.do", "获取分享时的文字和图片"),
    DOCTOR_LIST(77, "/InternetHospital/DoctorList.do", "获取专家列表"),
    ALL_ORDER_LIST(78, "/order/InternetDoctorOrderList.do", "获取专家列表"),
    GET_RECOMMEND_DOCTOR(79, "/InternetHospital/DoctorList.do", "获取推荐专家列表"),
    GET_MY_DOCTOR(80, "/InternetHospital/HistoryDoctor.do", "获取我的专家列表"),
    GET_DOCTOR_ORDER_DEATIL(81, "/order/getInternetOrderDetail.do", "获取我的专家诊疗详情"),
    DOCTOR_NUMB(82, "/InternetHospital/DoctorList.do", "医生列表"),
    FINDPASS(83, "/client/getCodeOfFindPass.do", "找回密码"),
    FORGER(84, "/client/forgerPassword.do", "忘记密码"),
    CHPASSWORD(85, "/client/updatePassword.do", "更改用户密码"),
    LOG_PHONE(86, "/client/getNoteCode.do", "验证码"),
    TEST_PHONE(87, "/client/checkNoteCode.do", "校验验证码"),
    /**
     * The path here matches USER_LOGIN's, so both constants resolve to the same URL. Several other
     * pairs in this list also share a path, so a path does not identify a single constant.
     */
    LOG_IN(88, "/client/login.do", "登录"),
    LOG_UP(89, "/client/saveUser.do", "注册@保存用户信息"),

    DOCTOR_RECOMMEND(90, "/InternetHospital/queryDoctorSpeakList.do", "查询医生演讲列表"),
    NAV_LIST(91, "/searchExpert/selectDepartment.do", "所有科室"),
    PAY_Order(92, "/order/addInternetDoctorOrder.do", "云平台下单"),
    PAY_INFO(93, "/prepay/payInfoByQrcode.do", "支付"),

    /**
     * The path ends with the query prefix "?barCode=", so the caller must append the code value to
     * the string that getMethod returns.
     */
    QR_CODE(94, "/qrcode/createQRCode.do?barCode=", "支付二维码"),
    QR_CASE(95, "/EcaseHistory/queryUserEcaseHitory.do", "查询用户病例"),
    SAVE_ECASE(96, "/EcaseHistory/saveEcaseHistory.do", "保存用户病历"),
    INTO_SERVICE(97, "/InternetHospital/getAddServiceRoom.do", "客服大厅"),
    SHOWDOCTORNOTE(98, "/EcaseHistory/showDoctorNote.do","查询主诉"),
    ADD_IMAGE_URL_LIST(99,"/EcaseHistory/addImageUrlList.do","提交病例图片"),
    DELIMAGEURL(100, "/EcaseHistory/delImageUrl.do","删除病例图片"),
    USER_DETAILS(101,"/order/InternetDoctorOrderList.do","查询用户所有订单"),
    DRUG_GETDETAIL(102,"/order/getDetailForNewApp.do","获取中药到家订单详情"),
    SEE_GETDETAIL(103,"/order/getInternetOrderDetail.do","云平台订单详情"),
    SHOWNOTE(104,"/EcaseHistory/showDoctorNote.do","查询主诉"),
    ADDCOMMENT(105,"/review/saveSysReview.do", "保存评价"),
    QUERYCOMMENT(106,"/review/queryReview.do", "查询评价"),
    QUERYCATEGORY(107,"/category/listFirstCategory.do", "查询一级分类"),
    HISTORYDOCTOR(108,"/InternetHospital/HistoryDoctor.do", "查询历史医生"),
    CONFIRMRECEIVING(109,"/order/confirmReceiving.do", "完成中药到家订单"),
    DOCTOR_DETAIL(110,"/InternetHospital/getDoctorDetail.do", "获取医生详情"),
    SAVE_DOCTOR_NOTE(111,"/EcaseHistory/saveDoctorNote.do", "保存主诉"),
    GET_ALL_ORDERLIST(112,"/order/InternetDoctorOrderList.do", "查询所有订单"),
    QUERY_ACTIVITY(113,"/activity/queryActivity.do", "启动页广告"),
    PRIVATE_ORDER(114,"/order/addPrivateOrder.do", "私人订制下单"),
    GET_ORDER(115,"/order/getInternetOrderDetail.do", "获取会议号"),
    /**
     * From here on, serial numbers repeat earlier ones. For example, 46 is also used by
     * EXPERT_CHANGE_PWD, and 82 by DOCTOR_NUMB. A serial therefore cannot be used to look up a
     * single constant; name() or ordinal() can be used instead.
     */
    ORDER_PAY(46,"/prepay/payinfo.do", "支付订单签名信息"),
    EXPERT_DEL_ORDER(82,"/expert/expertDelOrder.do", "专家删除订单"),
    EXPERT_GET_ORDER(56,"/expert/expertGetOrder.do", "立即抢单"),
    GET_COUPON(110,"/coupon/getOrderCoupon.do", "用户优惠券"),
    GOODS_STORE(24,"/goods/goodsStore.do", "商品详情界面收藏或取消收藏"),
    CART_STOCK(26,"/goods/getStock.do", "查询商品规格和库存（用户点击立即购买和加入购物车时用到）"),

    FIND_DOCTOR_FIRST_HOME(116,"/searchExpert/selectDepartment.do", "找专家一二级目录"),
    DOCTOR_LIST_WITH_DEPART(117,"/InternetHospital/DoctorList.do", "根据科室获得医生列表"),
    DOCTOR_DEFAULT_MESSAGE(118,"/InternetHospital/getDoctorDetail.do", "医生详细信息"),

    QUERY_APP_LOGIN(119,"/client/queryAppIDByLogin.do", "查询APP信息"),
    QUERY_WXQQ_LOGIN(120,"/client/userByPhoneWxLogin.do", "查询WXLogin信息"),
    USER_BINGD_PHONE(121,"/client/userBindingPhone.do", "用户绑定账户"),
    SELECT_CHANGE_DEDICAL(122,"/order/selectChangeMedical.do", "判断是否有替换的药"),
    SAVE_CHANEG_DETAICAL(123,"/order/saveChangeMedical.do", "保存替换药品"),
    USER_REPORT_LIST_FREE(124,"/corporeity/queryUserReportList.do", "免费体检列表"),
    /**
     * This serial, 124, is the same as the one on the line above.
     */
    USER_REPORT_DETAIL_FREE(124,"/corporeity/queryUserReportInfo.do", "免费体检详情"),
    USER_NO_OVER_WORK(125,"/order/selectPendingOrderCount.do","查询用户是否存在有未完成的操作"),
    ORDER_ORDERSTATUS(126,"/order/getOrderStatus.do","查询订单状态支付结果"),

    /**
     * The lone semicolon ends the constant list, so the fields and methods that follow belong to
     * every constant.
     */
    ;

    /**
     * These fields are not final. Each enum constant is one instance for the whole program, so a
     * setter call changes the value for all code that uses that constant.
     */
    private int serial;
    private String method;
    private String description;

    /**
     * An enum constructor is always private. It runs once for each constant, when the enum class
     * is initialized, with the three arguments listed next to that constant.
     */
    ServerUrlEnum(int serial, String method, String description) {
        this.serial = serial;
        this.method = method;
        this.description = description;
    }

    public String getMethod() {
        return BASE_URL.method + method;
    }

    /**
     * The path stored here is joined to the root later, inside getMethod, so it should be relative
     * and start with "/". When called on BASE_URL, this setter changes the prefix of every
     * endpoint instead.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * The description is returned as stored, with no root prefix; it is the Chinese label given in
     * the constant list.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The new description replaces the old one on the shared constant for every caller.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The serial comes from the constant list or a later setSerial call. Values are not unique, so
     * it cannot pick out a single constant.
     */
    public int getSerial() {
        return serial;
    }

    /**
     * Nothing checks the new value against other constants, so setSerial can create further
     * repeated serials.
     */
    public void setSerial(int serial) {
        this.serial = serial;
    }
}

/*
 * Constant relative paths for the server's .do endpoints, plus the base address they are resolved
 * against. FRONTIP gives scheme, host and port; IP appends the freefront/ segment. Each other
 * constant is a path with no leading slash, so it goes straight after IP's trailing slash, and a
 * few paths add a folder such as cat/, brand/, seckill/ or merchant/ in front. Nothing here builds
 * a request; callers do the joining, and the constants' names, not their path strings, are what
 * they refer to.
 */
package com.pelvino.www.jiankangtuishou.request;

/**
 * Fields of an interface are implicitly public, static and final, so every entry is a shared
 * constant and nothing can reassign it at run time.
 */
public interface RequestUrl {

      /**
       * Ends with a slash so that adding a segment needs no separator. Because this is a
       * compile-time constant, Java copies its value into each class that reads it, so a change
       * here only takes effect in classes that are compiled again.
       */
      String  FRONTIP="https://203.0.113.16:8081/";
    /**
     * Also a constant expression, so the joined value is fixed when compiled. For a login call the
     * full address is FRONTIP, then freefront/, then userLogin.do, with no slash added or doubled.
     * Some paths end in "?", so their query parameters can follow directly with no separator in
     * front.
     */
    String IP = FRONTIP+"freefront/";
    /**
     * No comment of its own, unlike most entries below; the only information is the path string.
     */
    String PLATFORMCATLIST = "platformCatList.do";

    /*首页商家推荐*/
    String MINE_STORE_RECOMMEND = "storeRecommend.do";

    //发送验证码
    String SEND_VERIFY_CODE = "sendVerifyCode.do";

    //登陆
    String POST_LOGIN_SIGN = "userLogin.do";
    //验证码登录
    String USERLOGINBYVERIFYCODE = "userLoginByVerifyCode.do";
    //微信登录
    String WEIXINLOGIN = "weixinLogin.do";

    //核对验证码
    String CHECKVERIFYCODE = "checkVerifyCode.do";

    //注册
    String REGISTER = "register.do";
    //注册验证码
    String REGISTERVERIFYCODE = "registerVerifyCode.do";

    //banner
    String BANNER = "banner.do";

    //banner商品列表
    String BANNER_GOODS_LIST = "bannerGoodsList.do";
    //搜索改版的banner
    String APPBANNER = "appBanner.do";




    //分类列表
    String CATLIST = "cat/catList.do";

    //品牌推荐
    String RECBRAND = "brand/recBrand.do";

    //帮热搜索品牌
    String GET_SEARCH_BRANK = "searchBrands.do";

    //    品牌商品列表
    String BRANDGOODSLIST = "brand/brandGoodsList.do";


    //    分类商品列表
    String CAT_GOOD_LIST = "catGoodsList.do";

    //    商品列表
    String GOOD_LIST = "goodsList.do";
    //    商品详情
    String GOODS_DETAIL = "goodsDetail.do";
    //    商品赠品
    String GOODSGIFT = "goodsGift.do";

    //    设置加入购物车
    String ADDCART = "addCart.do";
    //    删除购物车内商品
    String DELETECARTS = "deleteCarts.do";
    //    购物车下单
    String ADDCARTORDER = "cartAddOrder.do";

    //    获取list预处理
    String GET_LIST = "getList.do";


    //        在线提交申请 提交申请
    String POST_FREE_APPLY = "submitAplly.do?";

    //    设置登录密码
    String POST_LOGIN_PWD_SET = "loginPwdSet.do";

    //    设置支付密码
    String POST_PAY_PWD = "payPwdSet.do";

    //      在线申请  获取申请订单列表
    String GET_FREE_ORDER_LIST = "freeList.do?";

    //        在线申请  申请预处理接口
    String GET_FREE_APPLY = "freeAplly.do?";

//    获取订单列表
    String GET_ORDER_LIST = "orderList.do?";

    //    获取推荐订单列表    -----------  进来默认显示推荐订单
    String POST_RECOMMEND_ORDER  = "cart/cartRecList.do";

    // 根据平台名称和订单号  获取订单

  String ORDER_DETAIL_BY_PLATFORM  = "queryOrderDetailByOrderNo.do";

//    开通账户
    String ADD_ACCOUNT = "payAccountSave.do";
//    获取账户列表
    String GET_PAY_ACCOUNT = "getPayAccount.do";

    /**
     * The path word is searchGoods while the constant's name speaks of orders. Look it up by the
     * constant name, since the two do not match when you search.
     */
    String GET_SEARCH_ORDER = "searchGoods.do";


    //    获取购物车订单
    String POST_CAR_ORDER = "cartList.do";


    //    判定该人是否可以免费领取
    String CHECKPACKAGE = "checkPackage.do";
    /**
     * No comment of its own. It shares the Package stem with CHECKPACKAGE just above, and both are
     * flat paths with no folder prefix.
     */
    String GETPACKAGEPOINT = "getPackagePoint.do";



    //    获取列表分类     根据平台获取下级分类      列表获取改版
    String SUBCLASS = "subclass.do";

    //    获取地址列表
    String POST_ADDRESS_LIST = "addressList.do";
    //    编辑地址
    String POST_ADDRESS_EDIT = "addressSave.do";
    //    删除地址
    String POST_ADDRESS_DELETE = "addressDel.do";
    //    设置默认地址
    String SETDEFALTADDR = "setDefaltAddr.do";


    //    取消订单
    String CANCEL_ORDER = "cancelOrder.do";
    //    完成订单
    String COMPLETE_ORDER = "completeOrder.do";
    //    创建订单
    String CREATE_ORDER = "createOrder.do";
    //    订单预处理
    String INITORDERDETAIL = "initOrderDetail.do";
    //    确认收货
    String CONFIRMRECEIPT = "confirmReceipt.do";
    //    获取活动商品
    String ACTIVE_GOODS_LIST = "activeGoodsList.do";
    //    物流信息
    String LOGISTICSMSG = "logisticsMsg.do";
    //    我的券包
    String USERCOIN = "userCoin.do";

    //    攀比明细
    String PYRAMIDMSG = "pyramidMsg.do";
    //    收益信息
    String PROFITMSG = "profitMsg.do";

    //    改变用户头像
    String UPDATEHEADIMG = "updateHeadImg.do";
    //    获取用户头像
    String GET_HEAD_IMAGE = "userImgUrl.do";
    //    保存用户头像
    String SET_HEAD_ICON = "userImgSave.do";


    //    获取用户信息
    String ACCOUNTINFO = "accountInfo.do";

    /**************************************我要赚钱的借口的具体实现*******************************************/

    //    获取券包充值记录
    String DEPOSITLIST = "depositList.do";
    //    获取邀请成功记录
    String INVITERLIST = "inviterList.do";
    //    获取券包消费记录
    String USERCOINLOG = "userCoinLog.do";
    //    获取当前用户邀请码
    String QUERYINVITE = "queryInvite.do";


    //    绑定手机号
    String BINDCELL = "bindCell.do";


    //    余额支付
    String PAYBYBALANCE = "payByBalance.do";
    //    获取热搜接口
    String HOTKEYWORDS = "hotKeywords.do";
    /**
     * A separate path from HOTKEYWORDS above (hotSearch.do against hotKeywords.do), so the two
     * constants are not aliases and cannot replace each other.
     */
    String GET_HOT_KEYWORD = "hotSearch.do";
    //    获取首页兑换券分类列表
    String HOMECOLUMN = "homeColumn.do";
    //    获取首页活动列表
    String HOMEACTIVE = "homeActive.do";
    //    获取首页兑换券商品列表
    String HOMEGOODSSHOW = "homeGoodsShow.do";
    //    获取活动信息
    String ACTIVEINFO = "activeInfo.do";
    //    获取兑券列表
    String ACTIVEGOODS = "activeGoods.do";
    //   获取用户提现信息
    String USERWITHDRAWINFO="userWithdrawInfo.do";
    //    申请提现
    String APPLY_WITH_DRAW = "applyWithdraw.do";
    //    在线申请提现前，获取待邀请人信息
    String APPLY_WITH_DRAW_BEFORE = "preWithdraw.do";

    //    获取收藏列表
    String COLLECTION_LIST = "collectionList.do";
    //    获取品牌收藏列表
    String BRANDCOLLECTIONLIST = "brandCollectionList.do";
    //    获取大淘客收藏列表
    String COLLECTIONTKLIST = "collectionTkList.do";
    //    获取消息状态
    String MSG_STATUS = "msgStatus.do";
    //    读取消息记录
    String READ_MSG = "readMsg.do";
    //    系统消息
    String SYSTEMMSG = "systemMsg.do";


//    暂时的 ----------   独立处理   分类商品搜索在暂时的接口

    //    获取根据分类处理   产品分类列表
    String GOODLISTBYCATEGORY = "goodListByCategory.do";


    //    设置账号和昵称头像
    String SETNICKNAME = "setNickname.do";
    //    添加收藏
    String ADDCOLLECTION = "addCollection.do";
    //    添加品牌收藏
    String ADDBrandCOLLECTION = "addBrandCollection.do";
    //    取消收藏
    String DELCOLLECTION = "delCollection.do";


//    查询退货物流信息
    String GET_GOOD_BACK_INFO = "getGoodsBackInfo.do";

    /**
     * Not the same path as CHECKTAOBAOAUTH further down; the two differ only by the trailing 2 in
     * both the name and the path.
     */
    String CHECKTAOBAOAUTH2 = "checkTaoBaoAuth2.do";

    /**
     * Uncommented like several entries near it; a flat path with no folder and no query separator.
     */
    String CONTACTUS = "contactUs.do";

//     我的池盈流水 (非普通用户时显示)
    String USER_ACCOUNT_FLOW_WATER = "accountFlowList.do";

    //      (普通用户显示)积分信息
    String ACCOUNT_POINT_FLOW_LIST = "accountPointFlowList.do";

//    遗留

//    获得验证结果
    String CHECKTAOBAOAUTH = "checkTaoBaoAuth.do";
//    获取验证图片
    String GETMERCHANT = "merchant/getMerchant.do";
//    上传验证图片
    String FILEUPLOAD = "fileUpload.do";
//    提交验证信息
    String SAVEMERCHANT = "merchant/saveMerchant.do";
//   记录消息
    String READ_MSG_ORDER_NUM = "recordMsg.do";





    //    管道加暂时接口

//    付款发货提醒
    String REMINDDELIVERY = "remindDelivery.do";



    //    签到
    String SIGN_IN = "signIn.do";
    /**
     * The path says leastSignTimes while the constant's name says LAST_SIGN_TIME, so searching the
     * code for one spelling will not find the other.
     */
    String LAST_SIGN_TIME = "leastSignTimes.do";






    //========================暂时的独立处理在本地接口===================================================


    //    大淘客品牌商品
    String LOCALBRANDINTERNAL = "localBrandInternal.do";
    //    本地大淘客品牌会场内商品
    String LOCALBRAND = "localBrand.do";
    //    本地大淘客品牌会场
    String LOCALBRANDZONE = "localBrandZone.do";
    //    本地大淘客本地搜索
    String LOCALSEARCH = "localSearch.do";
    //    大淘客推荐商品列表
    String LOCALRECOM = "localRecom.do";
    //    获得大淘客新人专享区商品
    String LOCALNEWUSER = "localNewUser.do";
    //    本地搜索连接
    String localSearchByType = "localSearchByType.do";
    //    大淘客首页
    String LOCALTODAYMAIN = "localTodayMain.do";
    //    本地大淘客商品
    String LOCALTKGOODS = "localTkGoods.do";
    //    本地大淘客分类商品
    String LOCALTKGOODSBYCAT = "localTkGoodsByCat.do";
    //    本地大淘客下级分类商品列表
    String LOCALTKGOODSBYLOWCAT = "localTkGoodsByLowCat.do";

    //    大淘客商品列表
    String TKGOODSLIST = "tkGoodsList.do";
    //    大淘客分类商品列表
    String TKGOODSBYCATE = "tkGoodsByCate.do";
    //    大淘客搜索
    String SEARCH = "search.do";

    //    秒杀列表
    String SECKILLLIST = "seckill/seckillList.do";
    //    秒杀商品列表
    String SECKILLGOODSLIST = "seckill/seckillGoodsList.do";



    //    签到获取分享链接
    String SHAREURL = "shareUrl.do";

//    今天数据
    String TODAYDATA = "todayData.do";
//    数据中心
    String DATACENTER = "dataCenter.do";



//   设置用户性别
    String SET_USER_SEX = "setUserSex.do";
//    换绑上级
    String BINDINVITER = "bindInviter.do";

//    更换手机号
    String UPDATECELL = "updateCell.do";
//    更换微信
    String UPDATEWECHATID = "updateWeChatId.do";
//    更换签名
    String UPDATESIGNA = "updateSigna.do";

//    当日订单列表
    String TODAYORDERLIST = "todayOrderList.do";
 //    当月订单列表
    String MONTHORDERLIST = "monthOrderList.do";

//    本月大淘客订单列表
    String MONTHTKORDERLIST = "monthTkOrderList.do";

//    今日大淘客订单列表
    String TODAYTKORDERLIST = "todayTkOrderList.do";

//    我的大淘客订单列表
    String MYTKORDERLIST = "myTkOrderList.do";

//    管道订单列表   区别于  我的大淘客订单列表
    String TKORDERLIST = "tkOrderList.do";

//    大淘客商品详情
    String GOODSDETAILURL = "goodsDetailUrl.do";

//   获取反馈信息
    String FEEDBACKTYPE = "queryConfig.do";

//    忘记支付密码
    String FORGETPAYPWD = "forgetPayPwd.do";
//    验证支付密码
    String VERIFYPAYPWD = "verifyPayPwd.do";


//    支付宝支付
    String PAYBYALI = "payByAli.do";
//    微信支付
    String PAYBYWEIXIN = "payByWeixin.do";

//    大淘客订单详情
    String TKORDERDETAIL = "tkOrderDetail.do";

//    魔卡管理订单
    String MANAGEORDER = "manageOrder.do";

    //    魔卡退款管理订单
    String ORDER_RETURN = "return.do";

//    独立魔卡退款管理订单
    String MANAGETKORDER = "manageTkOrder.do";


//  清除失效的宝贝
    String CLEARINVALID = "clearInvalidCartList.do";


//    意见反馈
    String SUGGESTION = "feedBack.do";

    /**
     * Both sides of the assignment are set apart by extra spaces, but the value is still a plain
     * relative path like the others.
     */
    String GET_CUSTOMER_SERVICE_LIST  ="customerService.do";

//  获取免费订单    免费订单列表接口
    String ORDER_DETAIL= "orderDetail.do";
//  免费订单中产品信息   免费订单产品信息接口
    String ORDER_DETAIL_APPLY= "freeGoodsDetail.do";

    /**
     * Next to ORDER_DETAIL and ORDER_DETAIL_APPLY, but it points at its own endpoint,
     * evaluateGoodsDetail.do.
     */
    String ORDER_DETAIL_UNEVALUATE = "evaluateGoodsDetail.do";

    //    创建推广的商品评价
    String  CREATE_EVALUATE = "createEvalaute.do";

//   查看我的推广商品评价列表
    String SHOW_EVALUATE = "showEvaluate.do";

//    获取未评价的商品订单列表
    String GET_UN_EVALUATE_ORDER_LIST = "unEvaluatedList.do?";

//    用户佣金账户信息--------我的  -查看账户余额
    String USER_ACCOUNT = "accountCenter.do";

//    订单赠品列表
    String ORDERGIFTLIST = "orderGiftList.do";
//    订单赠品详情
    String ORDERGIFTDETAIL = "orderGiftDetail.do";




//    获取提现历史
    String CHECK_OUT_MONEY_HISTORY ="withdrawList.do";
//      获取提现 手续费
    String WITHDRAWLOG = "withdrawLog.do";

//    检验支付宝支付成功
    String PAYBYALI_CALLBACK = "alipayCallBack.do";

//   查询商城消息列表
    String QUERY_MALL_MSG = "queryMallMsgList.do";
//    设置用户推荐

    String SET_ISER_PROMOTION = "setUserPromotion.do";
//   查詢物流信息
    String QUERY_EXPRESS = "queryExpress.do";
//    查询签到记录
    String QUERY_SIGN_IN_LOGS = "querySignInLogs.do";

//    推荐页面内的商品列表-详情信息 推荐商品详情
    String REC_DIALOG_GOODS = "recDialogGoods.do";

//    获取用户提现微信信息
    String BANKCARDLIST = "bankCardList.do";

//   捆绑用户微信
    String BINDCARD = "bindCard.do";

    //    充值
    String CHECK_IN_WECHART_PAY = "depositByWeixin.do";
    //   充值
    String CHECK_IN_ALI_PAY = "depositByAlipay.do";

    //    获使用池盈
    String USEPOINT = "usePoint.do";
}

/*
 * Holds the base URLs of the app's services and the method names used with them in requests.
 * BASE_URL is the root the fragments pass to GetBuilder.baseUrl, paired with method paths such as
 * "topic/tl" or "trailer/nl". The other final roots point to separate hosts for updates, app and
 * other interfaces, passport APIs and the forum. The method-name fields below them are static but
 * not final, so any code can reassign them at runtime, and every later reader sees the changed
 * value.
 */
package com.miriren.softsky.http;

public class Constant {

    /**
     * Ends with a slash, and the method paths used with it are written without a leading one, e.g.
     * "topic/ti".
     */
    public static final String BASE_URL="http://gateway.gamehub.example/v3/";


    public static final String UPDATE="http://update.gamehub.example/";
    public static final String BaseUrl = "http://app.gamehub-img.example/app_inter/";
    public static final String OTHER_INTER = "http://app.gamehub-img.example/other_inter/";
    public static final String PASSPORTURL_API = "http://passport.gamehub.example/api/";
    public static final String PASSPORTURL_APPAPI = "http://passport.gamehub.example/appapi/";
    public static final String BBSURL = "http://bbs.gamehub.example/app/index.php";


    /**
     * From here on the values are short method names rather than full URLs, except AvatarUpload.
     */
    public static String Detail_Game = "get_game_info";

    public static String GetGameTabList = "get_game_type"; // 游戏分类列表
    public static String GameClassic = "get_class_type";// 游戏分类

    public static String GameTypeDetail = "get_class_list";//分类游戏列表

    public static String TabFind = "get_discover";//发现游戏首页

    public static String TabFindFunH5 = "get_html5";// 发现游戏首页的H5

    public static String ZhuanTiList = "get_zt";//专题页面
    public static String ZhuanTiDetail = "get_zt_info";//专题详情页面

    public static String Banner = "index_image";//首页Banner的专题列表
    public static String LiBaoList = "get_libao";// 所有礼包列表
    public static String LiBaoListMine = "get_my_libao";//我的礼包

    public static String GetPingCeList = "get_pingce";

    public static String UserLogin = "user_login";
    public static String GetLibao = "receive_libao";

    public static String UserRegister = "user_register";
    public static String GetHotKey = "appSearchKey";
    public static String SearchGame = "game_search";

    public static String Bibei = "index_bibei"; // 游戏必备

    public static String GetPingLun = "get_pin_lun"; // 获取评论
    public static String Save_PingLun = "save_pin_lun"; // 保存评论
    public static String EditUserInfo = "userInfo"; //修改用户头像信息
    /**
     * A complete URL with its own is_app=1 query, so it is not combined with any root.
     */
    public static String AvatarUpload = "http://www.gamehub.example/user/avatar_up/?is_app=1";
    public static String Collect = "shouCang"; // 收藏
    public static String MyCollect = "my_shouCang"; // 我的收藏
    public static String MyComment = "my_pinglun"; //我的评论
    public static String MyDownload = "my_download"; //我的下载

    public static String setPkgName = "setApkPackName";


    public static String LibaoDetail = "get_libao_info";// 礼包详情

    public static String modifyPasswd = "editPass"; // 修改密码

    public static String GetGameIntro = "gameShortIntro"; //获取游戏信息

    public static String ActiviteUser = "qiyou"; // 七游注册激活用户

    public static String H5ClickTotal = "html5_view"; // h5游戏的点击数

    public static String FindGameAd = "gameAd";// 发现游戏的公告

    public static String LibaoSearch = "libaosearch"; // 礼包搜索

    public static String delComment = "del_pinglun"; //删除评论

    public static String GetLibaoTotal = "libaototal";// 剩余礼包

    public static String DownloadDynamic = "download_move"; //下载动态

    public static String ToolsInfo = "get_tool_info"; // 获取工具接口

    public static String Praise = "setGood"; //点赞

    public static String DownloadTotal = "downloadcount"; //welcome total
}

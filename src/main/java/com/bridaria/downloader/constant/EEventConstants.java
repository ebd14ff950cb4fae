/*
 * Declares integer event ids, grouped into blocks by thousand: 1000s main and home screen, 2000s
 * shortcut editing, 3000s search input, 4000s web page content, 5000s tab and feature functions,
 * 6000s global, 7000s bookmarks and history, 8000s toolbox, 9000s gallery with login, download,
 * rating and crawler items. The class holds only constants, so it keeps no state and needs no call
 * order. Every value in it is distinct. A new id must take an unused number in its block, because
 * a reused number cannot be told apart from the existing event when ids are compared.
 */
package com.bridaria.downloader.constant;

/**
 * Each block begins with a *_START constant equal to its round thousand, and the other ids in that
 * block count up from one above it.
 */
public class EEventConstants {

    // 1.=============== 启动 =========================
    public static final int EVT_MAIN_START = 1000;
    /**
     * Declaration order here does not follow numeric order: this group holds 1010, 1011, 1013 and
     * 1015 to 1022, while 1001 to 1009, 1012 and 1014 sit under the home-page header below.
     */
    public static final int EVT_MAIN_DRAG_HIDE_HOT_VIEW = 1013;
    public static final int EVT_MAIN_HIDE_HOT_VIEW = 1010;
    public static final int EVT_ROTATION_HOME_VIEW = 1011;
    public static final int EVT_MAIN_HOT_HIDE = 1015;
    public static final int EVT_MAIN_START_HOME_EXT = 1017;
    public static final int EVT_MAIN_WEB_HIDE = 1016;
    public static final int EVT_MAIN_HIDE_HOME_EXT = 1018;
    public static final int EVT_MAIN_SHOW_HOME_EXT = 1019;
    public static final int EVT_MAIN_START_HOME_EXT_NO_ANIM = 1020;
    public static final int EVT_MAIN_UPDATE_RECOMMEND_APP = 1021;
    public static final int EVT_MAIN_HIDE_GUIDE = 1022;

    //=============== 首页事件 =========================
    public static final int EVT_MAIN_DRAG_SHOW_HOT_VIEW = 1012;
    public static final int EVT_MAIN_SHOW_HOT_VIEW = 1009;
    public static final int EVT_MAIN_HOT_SHOW = 1014;
    public static final int EVT_MAIN_SET_GO_TOP_STATE = 1008;
    public static final int EVT_MAIN_HOT_SET_REFERSH_STATE = 1007;
    public static final int EVT_MAIN_HOT_SHOW_DIALOG = 1006;
    public static final int EVT_MAIN_UPDATE_INDICATOR = 1005;
    public static final int EVT_MAIN_HOME_RETURN_FROM_INPUT = 1004;
    public static final int EVT_MAIN_HOT_UPDATE_LAYOUT_BY_CONTENT_MANAGE = 1003;
    public static final int EVT_MAIN_HOME_DO_ADD_SHORTCUT = 1002;
    public static final int EVT_MAIN_HOME_DO_EDIT_SHORTCUT = 1001;

    // 2.=============== 编辑 =========================
    public static final int EVT_EDIT_SHORTCUT_START = 2000;
    public static final int EVT_EDIT_SHORTCUT_ADD_TO_NOTIFY_EDIT = 2001;
    public static final int EVT_EDIT_SHORTCUT_ITEM_CHECK_ADD_TO_NOTIFY_EDIT = 2002;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_EDIT = 2003;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_BOOKMARK_HISTORY_EXTENSIONS = 2004;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_LONG_CLICK = 2005;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_ADD_ICON_CLICK = 2006;
    public static final int EVT_EDIT_SHORTCUT_START_EDIT_WHEN_LONG_CLICK = 2007;
    public static final int EVT_EDIT_SHORTCUT_ALL_DELETED = 2008;
    public static final int EVT_EDIT_SHORTCUT_FINISH = 2009;

    /**
     * The blank line before 2010 only splits the layout; shortcut editing ids run 2000 to 2012 in
     * one unbroken run, so the next free one is 2013.
     */
    public static final int EVT_EDIT_SHORTCUT_DATA_CHANGED = 2010;
    public static final int EVT_EDIT_SHORTCUT_REFRESH_EXTENSION_DATA = 2011;
    public static final int EVT_EDIT_SHORTCUT_REFRESH = 2012;
    //=============== 编辑 =========================

    // 3. =============== 搜索栏界面 =========================
    public static final int EVT_INPUT_START = 3000;
    /**
     * Search input ids run 3001 to 3009 without gaps, so a new input event takes 3010.
     */
    public static final int EVT_INPUT_REMOVE_HISTORY = 3001;
    public static final int EVT_INPUT_DELETE_BTN_ANIM = 3002;
    public static final int EVT_INPUT_DELETE_BTN_LONG_CLICK = 3003;
    public static final int EVT_INPUT_BACK_TO_HOME = 3004;
    public static final int EVT_INPUT_DELETE_ALL = 3005; // 删除所有
    public static final int EVT_INPUT_DELETE_BTN_HIDE = 3006;
    public static final int EVT_INPUT_GOTO_WEB = 3007; // 搜索栏的跳转
    public static final int EVT_INPUT_COPY_FROM_SEARCH = 3008; // 从搜索历史里的复制事件
    public static final int EVT_INPUT_WINDOW_DISPLAY = 3009; // 输入键盘显示
    // =============== 搜索栏界面 =========================


    //=============== 4.内容界面(WebTab) =========================
    //=============== 桌面 =========================
    public static final int EVT_PAGE_START = 4000;
    /**
     * The 4000 block spans several subheaders (desk, data, TabClient, WebChromeClient,
     * collection), but numbering never restarts under them. The ids run 4000 to 4031 across the
     * whole block, so a new page id is 4032 whichever subheader it goes under.
     */
    public static final int EVT_PAGE_DESK_SWITCH = 4001;

    // 数据功能
    public static final int EVT_PAGE_INIT_FINISH = 4002;
    public static final int EVT_PAGE_LOAD_URL = 4003;
    public static final int EVT_PAGE_RELOAD_URL = 4004;

    // TabClient 事件
    public static final int EVT_PAGE_LOAD_START = 4005;
    public static final int EVT_PAGE_RECEIVED_TITLE = 4006;
    public static final int EVT_PAGE_RECEIVED_FAVICON = 4007;
    public static final int EVT_PAGE_OVERRIDE_URL = 4008;
    public static final int EVT_PAGE_PROGRESS_CHANGED = 4009;
    public static final int EVT_PAGE_LOAD_CANCELED = 4010;
    public static final int EVT_PAGE_LOAD_FINISHED = 4011;
    public static final int EVT_PAGE_LOAD_FAILED = 4012;
    public static final int EVT_PAGE_SHOW_FILE_CHOOSER = 4013;

    // WebChromeClient 事件
    public static final int EVT_PAGE_OPEN_FILE_CHOOSER = 4014;

    //  集合事件
    public static final int EVT_PAGE_SCROLL_DOWN = 4015;
    public static final int EVT_PAGE_SCROLL_UP = 4016;
    public static final int EVT_PAGE_RESET_PADDING = 4017;
    public static final int EVT_PAGE_GO_BACK = 4018;
    public static final int EVT_PAGE_GO_FORWARD = 4019;

    public static final int EVT_PAGE_DESK_CHANGED_START = 4020;
    public static final int EVT_PAGE_DESK_CHANGED_POSITION_START = 4021;
    public static final int EVT_PAGE_UPDATE_HISTORY = 4022; //浏览历史添加

    public static final int EVT_PAGE_VISIBLE = 4023;
    public static final int EVT_PAGE_NEWS_DETAIL_HIDE = 4024;
    public static final int EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR = 4025; // 全屏显示底部按钮
    public static final int EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR = 4026; // 全屏隐藏底部按钮
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_CLICK = 4027; // 下载界面下载视频的点击事件
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_UPDATE = 4028; // 刷新下载视频数量
    public static final int EVT_PAGE_CLOSE_DOWNLOAD_VIDEO = 4029; //关闭下载视频
    public static final int EVT_PAGE_DOWNLOAD_RENAME = 4030; //下载重命名
    public static final int EVT_PAGE_VIDEO_FULL_SCREEN = 4031; // 进入或退出全屏

    //===============Tab===============================
    // 业务功能
    public static final int EVT_FUNCTION_START = 5000; // 启动
    /**
     * The business, settings and auxiliary subheaders share one numeric run from 5001 to 5031, so
     * the next free function id is 5032.
     */
    public static final int EVT_FUNCTION_GO_HOME = 5001;
    public static final int EVT_FUNCTION_GO_TAB = 5002;

    public static final int EVT_FUNCTION_GO_INPUT = 5003;
    public static final int EVT_FUNCTION_TAB_SELECT = 5004;
    public static final int EVT_FUNCTION_TAB_ADD = 5005;
    public static final int EVT_FUNCTION_TAB_LONG_ADD = 5006;
    public static final int EVT_FUNCTION_TAB_CLOSE_LIST = 5007;
    public static final int EVT_FUNCTION_TAB_CHANGED_STYLE = 5008;

    // 设置控制
    public static final int EVT_FUNCTION_SET_FONT_SIZE = 5009; //字体大小调整
    public static final int EVT_FUNCTION_SET_SCROLL_PAGE = 5010;
    public static final int EVT_FUNCTION_SET_COOKIES = 5011;
    public static final int EVT_FUNCTION_SET_CLEAR_HISTORY = 5012;
    public static final int EVT_FUNCTION_SET_UA = 5013;
    public static final int EVT_FUNCTION_SET_SEARCHER_ENGINE = 5014;
    public static final int EVT_FUNCTION_SET_RESTORE_DEFAULT = 5015;

    // 辅助功能
    public static final int EVT_FUNCTION_GO_INPUT_VIEW = 5016;
    public static final int EVT_FUNCTION_NIGHT_MODE = 5017;
    public static final int EVT_FUNCTION_NIGHT_ANIM = 5018;
    public static final int EVT_FUNCTION_NO_IMAGE = 5019;
    public static final int EVT_FUNCTION_INCOGNITO = 5020;
    public static final int EVT_FUNCTION_FULL_SCREEN = 5021;
    public static final int EVT_FUNCTION_ADD_BACKGROUND_TAB = 5022;
    public static final int EVT_FUNCTION_PULL_TO_HOME = 5023;
    public static final int EVT_FUNCTION_SLIDE_ENABLE = 5024;
    public static final int EVT_FUNCTION_TAB_CAPTURE = 5025;
    public static final int EVT_FUNCTION_CLEAR_DATA = 5026;
    public static final int EVT_FUNCTION_CHANGE_TOOLBAR_STYLE = 5027;
    public static final int EVT_FUNCTION_YOUTUBE_PLUGIN = 5028;
    public static final int EVT_FUNCTION_QUICK_SEARCH = 5029;
    public static final int EVT_FUNCTION_SET_FULL_VERSION = 5030;
    public static final int EVT_FUNCTION_HOME_SWITCH_PAGE = 5031;

    //===============全局事件===========================
    public static final int EVT_GLOBAL_START = 6000;

    // 2.返回后隐藏其他
    public static final int EVT_GLOBAL_BACK = 6001;
    /**
     * Global ids fill 6001 to 6015, including the download and news ones declared further down.
     * The next free id is 6016.
     */
    public static final int EVT_GLOBAL_BACK_CONFIRM = 6002;
    public static final int EVT_GLOBAL_HIDE_OTHERS = 6003;
    public static final int EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY = 6004;
    /**
     * Declared here though it is the highest global id, ahead of 6005 to 6014, so scanning this
     * block in order does not show where the numbering ends.
     */
    public static final int EVT_GLOBAL_SHOW_ME = 6015;

    // 3.界面控件层触摸
    public static final int EVT_GLOBAL_INTERCEPT_TOUCH = 6005;

    // 4 弹出键盘影响 输入框和弹出框
    public static final int EVT_GLOBAL_KEYBOARD_STATE_CHANGE = 6006;

    // 5. 菜单点击隐藏
    public static final int EVT_GLOBAL_MENU_CLICK = 6007;

    // 6.SNS状态切换
    public static final int EVT_GLOBAL_USER_CHANGE = 6008;

    // 6.添加书签
    public static final int EVT_ADD_BOOKMARK_FROM_HISTORY = 7010;

    //================================ 下载列表 ========================================//
    public static final int EVT_GLOBAL_DOWNLOAD_LIST_DELETE = 6009;

    //================================ 新闻列表 ========================================//
    public static final int EVT_GLOBAL_VIDEO_ADMEDIA_AD_SHOW = 6010;
    /**
     * The news and download ids take 6010 to 6014. EVT_ADD_BOOKMARK_FROM_HISTORY, declared among
     * the global ids above, holds 7010 from the bookmark block, so that block's numbers are split
     * across two places in this class.
     */
    public static final int EVT_GLOBAL_NEWS_CATEGORY_CHANGED = 6011;

    /**
     * These three ids take 6012 to 6014, leaving 6015 for EVT_GLOBAL_SHOW_ME.
     */
    public static final int EVT_GLOBAL_DOWNLOAD_START = 6012;
    public static final int EVT_GLOBAL_DOWNLOAD_NOTICE = 6013;
    public static final int EVT_GLOBAL_STAR_NOTICE = 6014;
    //================================ 工具箱 ========================================//
    //工具箱启动
    public static final int EVT_TOOLBOX_START = 8000;
    //显示查找当前面
    public static final int EVT_TOOLBOX_FIND_IN_PAGE = 8001;
    //隐藏查找当前页面
    public static final int EVT_TOOLBOX_HIDE_FIND_PAGE = 8002;

    /**
     * Toolbox ids end at 8003, so the next free one is 8004. The bookmark and history block after
     * it is numbered lower, 7000 to 7014, with 7010 declared earlier among the global ids; the
     * next free id there is 7015.
     */
    public static final int EVT_TOOLBOX_SET_BRIGHTNESS = 8003;
    //================================ 收藏 和 历史 ========================================//
    public static final int EVT_BOOKMARK_HISTORY_START = 7000;

    //================================ 收藏 ========================================//
    // 1. 查询所有数据并显示收藏列表
    public static final int EVT_BOOKMARK_QUERY_ALL = 7001;
    // 2. 编辑 收藏列表
    public static final int EVT_BOOKMARK_EDIT = 7002;
    // 3. 编辑选择全部 收藏夹选中事件
    public static final int EVT_BOOKMARK_SELECT_ALL = 7003;
    // 4. 编辑结束
    public static final int EVT_BOOKMARK_EDIT_FINISH = 7004;
    // 5. 编辑全选选择事件
    public static final int EVT_BOOKMARK_EDIT_SELECT_ALL = 7005;
    //删除所有历史记录
    public static final int EVT_HISTORY_DELETE_ALL = 7006;
    //收藏发生变化
    public static final int EVT_BOOKMARK_CHANGED = 7007;
    //历史发生变化
    public static final int EVT_HISTORY_CHANGED = 7008;
    //扩展程序变化
    public static final int EVT_EXTENSTIONS_CHANGED = 7009;

    // 创建收藏夹
    public static final int EVT_BOOKMARK_FOLDER = 7011;

    // 移动文件到收藏夹
    public static final int EVT_BOOKMARK_MOVE_FOLDER = 7012;

    // 添加或更新文件夹
    public static final int EVT_BOOKMARK_ADD_OR_UPDATE_FOLDER = 7013;

    // 修改书签
    public static final int EVT_BOOKMARK_MODIFY_BOOKMARK = 7014;

    /************************************  相册相关 ****************************************/

    public static final int EVT_GALLERY_START = 9000;
    /**
     * Gallery block ids run 9000 to 9006, so the next free one is 9007. Only this one is
     * gallery-specific; the rest are login, download, rating and crawler events sharing the range.
     */
    public static final int EVT_GALLERY_DELETE = 9001;
    public static final int EVT_LOGIN_SUCCESS = 9002;
    public static final int EVT_REQUIRE_LOGIN = 9003;
    public static final int EVT_DOWNLOAD_SUCCESS = 9004;
    public static final int EVT_RATE_STAR = 9005;
    public static final int EVT_CRAWLER_ITEM = 9006;


}

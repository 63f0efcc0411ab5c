package com.mitarel.controller.utils;

public class UrlConstants {
    // The system property "appserver.url" points the app at another server, e.g. the AppServer
    // stand-in on this machine: -Dappserver.url=http://127.0.0.1:8080/AppServer/
    static String BASE = System.getProperty("appserver.url", "http://203.0.113.10:8080/AppServer/");
    public static String URL_REGISTER = BASE + "rest/mUser", URL_LOGIN = BASE + "rest/mUserLogin",
            URL_IMAGE = BASE + "getImage/", URL_LOGOUT = BASE + "rest/mUserLogout",
            URL_QUOTE = BASE + "rest/getQuotes",
            URL_USER_STATUS = BASE + "rest/mUserStatus",
            URL_DOCUMENT=BASE + "rest/fileList",
            URL_DOWNLOAD_DOCUMENT=BASE + "getFile/";
}

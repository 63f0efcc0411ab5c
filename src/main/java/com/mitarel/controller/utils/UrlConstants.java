package com.mitarel.controller.utils;

public class UrlConstants {
    public static String URL_REGISTER = "http://203.0.113.10:8080/AppServer/rest/mUser", URL_LOGIN = "http://203.0.113.10:8080/AppServer/rest/mUserLogin",
            URL_IMAGE = "http://203.0.113.10:8080/AppServer/getImage/", URL_LOGOUT = "http://203.0.113.10:8080/AppServer/rest/mUserLogout",
            URL_QUOTE = "http://203.0.113.10:8080/AppServer/rest/getQuotes",
            URL_USER_STATUS = "http://203.0.113.10:8080/AppServer/rest/mUserStatus",
            URL_DOCUMENT="http://203.0.113.10:8080/AppServer/rest/fileList",
            URL_DOWNLOAD_DOCUMENT="http://203.0.113.10:8080/AppServer/getFile/";
}

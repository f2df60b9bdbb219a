/*
 * Supplies the web page base address and the API host, which the garrilix.api.url system property
 * can override.
 */
package com.garrilix.wifi.consdef;

import com.garrilix.AppApplication;

public class UrlConfig {
    //自定义保存的地址
    public static String webUrl = "https://h5.example/h5/?env=inapp&token=";

    /*主机地址*/
    public static String getApiBaseUrl(){
        if(AppApplication.isDebugMode()){

        }
        return System.getProperty("garrilix.api.url", "https://api.example/");
    }

}

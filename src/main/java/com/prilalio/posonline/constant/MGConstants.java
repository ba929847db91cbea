package com.prilalio.posonline.constant;

/****
 * 常量
 * 
 */
public class MGConstants
{
    /*****************************
     * 反地址解析
     ***************/
    // 格式：http://用户名:密码@服务器ip:端口/反地址解析url
    // 格式：http://服务器ip:端口/反地址解析url
    static final String geocoderUrl = "http://open.geocoder.example/api/v1/GeocoderV3";
}

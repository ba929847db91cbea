/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.prilalio.posonline.baidu.util;

public abstract class BaiduMapViewPortAdjust
{
}

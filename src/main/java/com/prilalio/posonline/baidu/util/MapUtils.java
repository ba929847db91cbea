/*
 * Declares an empty utility class with no members.
 */
package com.prilalio.posonline.baidu.util;

public class MapUtils {

}

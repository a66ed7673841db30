// Stand-in for the Baidu map SDK's BMapManager: the app only declares a field of this type.
package com.baidu.mapapi;

public class BMapManager {
}

/*
 * Defines the action strings that tag events for several download tasks and for location. The
 * ICity, scenic spot and version downloads share the same five stages (prepared, progress,
 * success, fail and start), with values following the pattern download<Name>Data<Stage>. Sender
 * and receiver must use the same constant for an action to match.
 */
package com.zendetro.lp.util;

public class ActionConstant {
    public static final String ACTION_DOWNLOAD_ICITY_PREPARED = "downloadICityDataPrepared";        // 初始化
    public static final String ACTION_DOWNLOAD_ICITY_PROGRESS = "downloadICityDataProgress";      // 下载进度
    public static final String ACTION_DOWNLOAD_ICITY_SUCCESS = "downloadICityDataSuccess";        // 下载成功
    public static final String ACTION_DOWNLOAD_ICITY_FAIL = "downloadICityDataFail";              // 下载失败
    public static final String ACTION_DOWNLOAD_ICITY_DATA_START = "downloadICityDataStart";       // 启动下载

    /**
     * Video downloads have a single action with no stage variants.
     */
    public static final String ACTION_DOWNLOAD_VIDEO = "downloadVideo";

    public static final String ACTION_DOWNLOAD_SCENIC_SPOT_PREPARED = "downloadScenicSpotDataPrepared";// 初始化
    public static final String ACTION_DOWNLOAD_SCENIC_SPOT_PROGRESS = "downloadScenicSpotDataProgress";// 下载进度
    public static final String ACTION_DOWNLOAD_SCENIC_SPOT_SUCCESS = "downloadScenicSpotDataSuccess";// 下载成功
    public static final String ACTION_DOWNLOAD_SCENIC_SPOT_FAIL = "downloadScenicSpotDataFail";// 下载失败
    public static final String ACTION_DOWNLOAD_SCENIC_SPOT_DATA_START = "downloadScenicSpotDataStart";// 启动下载

    public static final String ACTION_DOWNLOAD_VERSION_PREPARED = "downloadVersionDataPrepared";// 初始化
    public static final String ACTION_DOWNLOAD_VERSION_PROGRESS = "downloadVersionDataProgress";// 下载进度
    public static final String ACTION_DOWNLOAD_VERSION_SUCCESS = "downloadVersionDataSuccess";// 下载成功
    public static final String ACTION_DOWNLOAD_VERSION_FAIL = "downloadVersionDataFail";// 下载失败
    public static final String ACTION_DOWNLOAD_VERSION_DATA_START = "downloadVersionDataStart";// 启动下载

    /**
     * Offline packages define only start and success; there is no progress or fail action for
     * them.
     */
    public static final String ACTION_DOWNLOAD_OFFLINEPACKAGE_START = "downloadOfflinePackageStart";// 启动下载
    public static final String ACTION_DOWNLOAD_OFFLINEPACKAGE_SUCCESS = "downloadOfflinePackageSuccess";// 下载成功

    /**
     * The request action's value is locationStart, not locationRequest, so match on the constant
     * rather than on its name.
     */
    public static final String ACTION_LOCATION_REQUEST = "locationStart";

    public static final String ACTION_LOCATION_UPDATE = "locationUpdate";
}

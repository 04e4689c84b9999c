package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

/**
 * The details of one cloud file or folder (TEAM_CLOUD_DISK_FILE_QUERY_DETAIL): the fields of a
 * cloud disk file.
 */
public class CloudDiskDetail extends CloudDiskFile {
}

package cn.norvavio.moffice.define;

/**
 * The office app's edition: neither the new AnyOffice edition nor the Huawei eSDK edition.
 */
public final class VersionManager {
    private static final VersionManager INSTANCE = new VersionManager();

    private VersionManager() {
    }

    public static VersionManager instance() {
        return INSTANCE;
    }

    public boolean isNewAnyOfficeVersion() {
        return false;
    }

    public boolean isHuaweiEsdk() {
        return false;
    }
}

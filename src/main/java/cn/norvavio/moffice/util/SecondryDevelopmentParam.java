package cn.norvavio.moffice.util;

/**
 * The third-party settings the office app was opened with ("ThirdPackage" and its JSON data).
 */
public final class SecondryDevelopmentParam {
    public static String thirdPackage;
    public static String checkPackage;
    public static String json_data;
    public static String svnUserName;

    private SecondryDevelopmentParam() {
    }

    public static boolean hasThirdPackage() {
        return thirdPackage != null && !thirdPackage.isEmpty() && !"default".equals(thirdPackage);
    }
}

/*
 * Marks a resource as multimedia and reports its media type and image format, both parsed from
 * strings by the nested enums.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 多媒体对象接口
 */
public interface OfdMultiMedia extends OfdResource {

    enum MediaFormat {
        BMP, JPEG, PNG, TIFF;

        /**
         * Case-sensitive and lower-case only; both "jeg" and "jpeg" map to JPEG, and an unmatched
         * value such as "PNG" or null gives null.
         */
        public static MediaFormat format(final String val) {
            if ("png".equals(val)) {
                return PNG;
            } else if ("bmp".equals(val)) {
                return BMP;
            } else if ("tiff".equals(val)) {
                return TIFF;
            } else if ("jeg".equals(val)) {
                return JPEG;
            } else if ("jpeg".equals(val)) {
                return JPEG;
            }
            return null;
        }
    }

    enum MediaType {
        IMAGE, VIDEO, AUDIO;

        /**
         * Needs the capitalised names, so "image" or null returns null.
         */
        public static MediaType format(final String val) {
            if ("Audio".equals(val)) {
                return AUDIO;
            } else if ("Video".equals(val)) {
                return VIDEO;
            } else if ("Image".equals(val)) {
                return IMAGE;
            }
            return null;
        }
    }

    /**
     * 获取具体的媒体类型
     */
    MediaType getMediaType();

    /**
     * 目前 OFD 仅支持 BMP, JPEG, PNG, TIFF 四种类型的图片，具体取值可能为：
    bmp; png; tiff; jpeg 或者 jeg
     */
    MediaFormat getMediaFormat();
}

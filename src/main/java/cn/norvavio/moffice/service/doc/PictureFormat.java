package cn.norvavio.moffice.service.doc;

/**
 * Picture formats of a page image.
 */
public enum PictureFormat {
    PNG
}

package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD 图像对象接口
 */
public interface OfdImageObject extends OfdObject, OfdFileXmlParser {

    /**
     * 引用的多媒体资源标识
     */
    int getResourceId();
}

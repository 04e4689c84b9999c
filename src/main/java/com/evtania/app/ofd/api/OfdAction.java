/*
 * Describes an action tied to an OFD object: the triggering event, a target URI and an optional
 * Goto that leads to a page destination, and the action can parse itself from XML.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * 用于描述与某个 OFD 对象相关联的动作中相关的信息。
 */
public interface OfdAction extends OfdFileXmlParser {

    /**
     * 事件
     */
    enum Event {
        /**
         * 单击，鼠标单击时首先按下按键，然后释放按键。
         */
        CLICK,

        /**
         * 执行
         */
        DO,

        /**
         * 指针移动
         */
        PO,
        ;

        /**
         * Matches only the exact upper-case names, so any other spelling, null included, gives
         * null.
         */
        public static Event parse(final String val) {
            if ("CLICK".equals(val)) {
                return CLICK;
            } else if ("DO".equals(val)) {
                return DO;
            } else if ("PO".equals(val)) {
                return PO;
            }
            return null;
        }
    }

    interface Goto {
        OfdPageDestination getDestination();
    }

    String getURI();

    Event getEvent();

    Goto getGoto();

}

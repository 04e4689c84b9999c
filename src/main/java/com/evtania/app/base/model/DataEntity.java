/*
 * Data objects implement this to export themselves as JSON and release what they hold.
 */
package com.evtania.app.base.model;

import org.json.JSONObject;

/**
 * 可输出为 JSON 并释放资源的数据对象
 */
public interface DataEntity {

    JSONObject toJson();

    void recycle();
}

/*
 * Mutable parameter object filled in by the caller and read once by AddStampTask. Defaults are a
 * normal, single-page stamp in the middle position on page index 0.
 */
package com.evtania.app.signserver;

import android.graphics.Point;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.io.File;

/**
 * 一次盖章的选择：印章、密码、类型、骑缝样式与位置、页码、坐标与文档
 */
public class AddStampVariables {

    /**
     * Required: AddStampTask reads getSignSN from it without a null check.
     */
    private SignServerRegisteredStamp stamp;
    /**
     * May be null, in which case it is sent as an empty header value.
     */
    private String password;
    /**
     * Type and position are sent by enum name and must stay non-null; style may be null, which
     * sends an empty value.
     */
    private StampType type = StampType.NORMAL;
    private StampStyle style = StampStyle.SINGLE_PAGED;
    private StampPagePosition pagePosition = StampPagePosition.MIDDLE;
    private int pageIndex;
    /**
     * Optional; when null, AddStampTask sends empty x and y values.
     */
    private Point coordinate;
    /**
     * Read fully into memory and uploaded as the request body.
     */
    private File file;

    public SignServerRegisteredStamp getStamp() {
        return stamp;
    }

    public void setStamp(SignServerRegisteredStamp stamp) {
        this.stamp = stamp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public StampType getType() {
        return type;
    }

    public void setType(StampType type) {
        this.type = type;
    }

    public StampStyle getStyle() {
        return style;
    }

    public void setStyle(StampStyle style) {
        this.style = style;
    }

    public StampPagePosition getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(StampPagePosition pagePosition) {
        this.pagePosition = pagePosition;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Point getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Point coordinate) {
        this.coordinate = coordinate;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}

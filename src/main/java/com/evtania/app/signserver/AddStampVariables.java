package com.evtania.app.signserver;

import android.graphics.Point;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The choices for stamping a document with a sign-server stamp: the stamp and its password, the
 * kind, style and page position of the stamp, the page and point it goes on, and the document.
 */
public class AddStampVariables {

    private SignServerRegisteredStamp stamp;
    private String password;
    private StampType type = StampType.NORMAL;
    private StampStyle style;
    private StampPagePosition pagePosition = StampPagePosition.MIDDLE;
    private int pageIndex;
    private Point coordinate;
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

    /**
     * The choices as the form fields of an add-stamp request.
     */
    Map<String, String> toFormFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("signSN", stamp == null ? "" : stamp.getSignSN());
        fields.put("password", password == null ? "" : password);
        fields.put("type", type == null ? "" : type.name());
        fields.put("style", style == null ? "" : style.name());
        fields.put("position", pagePosition == null ? "" : pagePosition.name());
        fields.put("page", String.valueOf(pageIndex));
        fields.put("x", coordinate == null ? "" : String.valueOf(coordinate.x));
        fields.put("y", coordinate == null ? "" : String.valueOf(coordinate.y));
        return fields;
    }
}

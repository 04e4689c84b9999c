/*
 * Holds the OFD reader's display and annotation options and carries them between Android
 * components as a Parcelable. Defaults come from the field initializers. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so a new field must take the
 * same position in both methods. The Parcel path stores values without passing them through the
 * setters.
 */
package com.evtania.app.ofd.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.CustomFields;

public class OfdReaderProperties implements Parcelable {

  /**
   * Android rebuilds instances from a Parcel through this creator, which calls the protected
   * Parcel constructor.
   */
  public static final Parcelable.Creator<OfdReaderProperties> CREATOR = new Parcelable.Creator<OfdReaderProperties>() {
    @Override
    public OfdReaderProperties createFromParcel(Parcel source) {
      return new OfdReaderProperties(source);
    }

    @Override
    public OfdReaderProperties[] newArray(int size) {
      return new OfdReaderProperties[size];
    }
  };

  /** 标注颜色 */
  private int annotationColor = -1; // Color.WHITE

  /** 标注线条宽度 */
  private int annotationLineWidth = 5;

  /**
   * 用户自定义的标注附加数据
   */
  private CustomFields customAnnotationData = new CustomFields();

  /** 启用滑出翻页 */
  private boolean enableSlideOut = true;

  /** 页面方向 */
  private OfdPageOrientation pageOrientation = OfdPageOrientation.HORIZONTAL;

  /** 只读方式浏览？ */
  private boolean readOnly;

  /** 外部资源服务地址 */
  private String resourceServer;

  /** 是否跟踪用户阅读定位和进度？ */
  private boolean trackingUserLocation = false;

  /** 初始打开页，从 1 开始（内部逻辑上需要减1）。 */
  private int viewPage = 1;

  public OfdReaderProperties() {

  }

  public int getAnnotationColor() {
    return annotationColor;
  }

  public int getAnnotationLineWidth() {
    return annotationLineWidth;
  }

  public CustomFields getCustomAnnotationData() {
    return customAnnotationData;
  }

  public OfdPageOrientation getPageOrientation() {
    return pageOrientation;
  }

  public String getResourceServer() {
    return resourceServer;
  }

  public int getViewPage() {
    return viewPage;
  }

  public boolean isEnableSlideOut() {
    return enableSlideOut;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isTrackingUserLocation() {
    return trackingUserLocation;
  }

  public void setAnnotationColor(int annotationColor) {
    this.annotationColor = annotationColor;
  }

  public void setAnnotationLineWidth(int annotationLineWidth) {
    this.annotationLineWidth = annotationLineWidth;
  }

  public void setCustomAnnotationData(CustomFields customAnnotationData) {
    this.customAnnotationData = customAnnotationData;
  }

  public void setEnableSlideOut(boolean enableSlideOut) {
    this.enableSlideOut = enableSlideOut;
  }

  public void setPageOrientation(OfdPageOrientation pageOrientation) {
    this.pageOrientation = pageOrientation;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * 配置外部资源服务地址。
   * 
   * @param resourceServer 服务地址
   */
  public void setResourceServer(String resourceServer) {
    this.resourceServer = resourceServer;
  }

  public void setTrackingUserLocation(boolean trackingUserLocation) {
    this.trackingUserLocation = trackingUserLocation;
  }

  public void setViewPage(int viewPage) {
    // Stores a one-based page, like the default: setViewPage(1) keeps 1 and setViewPage(5) keeps 5.
    // Zero or negative input is clamped to 1.
    this.viewPage = Math.max(1, viewPage);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.annotationColor);
    dest.writeInt(this.annotationLineWidth);
    dest.writeParcelable(this.customAnnotationData, flags);
    // Each boolean takes one byte, 1 or 0; the reader treats any nonzero byte as true.
    dest.writeByte(this.enableSlideOut ? (byte) 1 : (byte) 0);
    // Written as the enum ordinal, or -1 for null, so reordering the enum constants changes what
    // existing parcels mean: VERTICAL is written as 1.
    dest.writeInt(this.pageOrientation == null ? -1 : this.pageOrientation.ordinal());
    dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
    dest.writeByte(this.trackingUserLocation ? (byte) 1 : (byte) 0);
    dest.writeInt(this.viewPage);
    dest.writeString(this.resourceServer);
  }

  protected OfdReaderProperties(Parcel in) {
    this.annotationColor = in.readInt();
    this.annotationLineWidth = in.readInt();
    // The CustomFields class loader is passed so its own creator can be found.
    this.customAnnotationData = in.readParcelable(CustomFields.class.getClassLoader());
    this.enableSlideOut = in.readByte() != 0;
    int tmpPageOrientation = in.readInt();
    // -1 restores null; any other value indexes values(), where 0 is HORIZONTAL and 1 is VERTICAL.
    this.pageOrientation = tmpPageOrientation == -1 ? null : OfdPageOrientation.values()[tmpPageOrientation];
    this.readOnly = in.readByte() != 0;
    this.trackingUserLocation = in.readByte() != 0;
    // Read as written, so setViewPage's lower bound of 1 is not applied here.
    this.viewPage = in.readInt();
    this.resourceServer = in.readString();
  }

}

/*
 * Page orientation for the OFD reader, parsed from a name and mapped to the PDF viewer's
 * orientation.
 */
package com.evtania.app.ofd.params;

import com.evtania.app.pdf.params.PDFPageOrientation;

/**
 * 板式文件页面显示方向
 */
public enum OfdPageOrientation {
  
  /** 水平方向 */
  HORIZONTAL,
  /** 垂直方向 */
   VERTICAL;
  
  public static OfdPageOrientation fromName(String name) {
    // Only the exact string "VERTICAL" gives VERTICAL; null, lower case or any other text gives
    // HORIZONTAL.
    return "VERTICAL".equals(name) ? OfdPageOrientation.VERTICAL : OfdPageOrientation.HORIZONTAL;
  }
  
  public PDFPageOrientation toPDFPageOrientation() {
    return "VERTICAL".equals(name()) ? PDFPageOrientation.VERTICAL : PDFPageOrientation.HORIZONTAL;
  }

}

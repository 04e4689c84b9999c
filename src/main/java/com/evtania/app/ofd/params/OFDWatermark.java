/*
 * Watermark settings for OFD documents, reusing the PDF watermark's fields and Parcel form; the
 * two factories build an image mark or a text mark.
 */
package com.evtania.app.ofd.params;

import android.os.Parcel;

import com.evtania.app.pdf.params.PDFWatermark;

import java.io.File;

public class OFDWatermark extends PDFWatermark {

  protected OFDWatermark(Parcel in) {
    super(in);
  }

  public static OFDWatermark createFromImage(File image, double scaleAlign) {
    return new OFDWatermark(null, -1, -1f, image, scaleAlign);
  }

  public static OFDWatermark createFromText(String text, int color, float fontSize) {
    // The text size is stored at ten times its input, so createFromText(t, c, 2f) stores 20f, with
    // scaleAlign 0.1.
    return new OFDWatermark(text, color, fontSize * 10f, null, 0.1d);
  }

  public OFDWatermark(String text, int fillColor, float fontSize,
      File image, double scaleAlign) {
    super(text, fillColor, fontSize, image, scaleAlign);
  }

}

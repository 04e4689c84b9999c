package com.evtania.app.vm;

/**
 * The serial numbers an app holds for the SDK: the product, the PDF (SDK) serial and the WPS serial.
 */
public class AppSerialNumbers {

    private final String productName;

    private final String pdfSerialNumber;

    private final String wpsSerialNumber;

    public AppSerialNumbers(String productName, String pdfSerialNumber, String wpsSerialNumber) {
        this.productName = productName;
        this.pdfSerialNumber = pdfSerialNumber;
        this.wpsSerialNumber = wpsSerialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getPdfSerialNumber() {
        return pdfSerialNumber;
    }

    public String getWpsSerialNumber() {
        return wpsSerialNumber;
    }
}

package com.evtania.app.pdf.params;

public class PDFParameters {
}

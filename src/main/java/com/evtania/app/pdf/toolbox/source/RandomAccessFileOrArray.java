package com.evtania.app.pdf.toolbox.source;

public class RandomAccessFileOrArray {
}

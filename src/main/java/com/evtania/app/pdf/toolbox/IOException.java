package com.evtania.app.pdf.toolbox;

public class IOException {
}

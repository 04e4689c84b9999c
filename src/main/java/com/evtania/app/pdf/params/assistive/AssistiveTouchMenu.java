package com.evtania.app.pdf.params.assistive;

public class AssistiveTouchMenu {
}

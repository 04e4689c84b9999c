package com.evtania.app.pdf.params.assistive;

public interface AssistiveTouchMenuCreator {
}

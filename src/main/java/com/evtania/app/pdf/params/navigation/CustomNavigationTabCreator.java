package com.evtania.app.pdf.params.navigation;

public interface CustomNavigationTabCreator {
}

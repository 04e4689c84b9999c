/*
 * Binder returned by RHOfficeService.onBind; it only holds the service, so a client in the same
 * process can call getService and use the service directly.
 */
package com.evtania.app.wps;

import android.os.Binder;

public class ServiceBinder extends Binder {

	private final RHOfficeService service;

	public ServiceBinder(final RHOfficeService service) {
		this.service = service;
	}

	public RHOfficeService getService() {
		return service;
	}
}

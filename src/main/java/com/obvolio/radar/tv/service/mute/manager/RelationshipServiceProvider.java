/*
 * Lazily builds one process-wide service and hands it out on every call. It keeps the first
 * non-null context, and a null context returns null without creating anything.
 */
package com.obvolio.radar.tv.service.mute.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class RelationshipServiceProvider {
	private static Releasable service;
	
	public static synchronized Releasable getService(Context context) {
		if (context == null) {
			return null;
		}
		if (service == null) {
			service = new RelationshipServiceImpl(context);
		}
		
		return service;
	}
}

// Stand-in for the GL wallpaper library's EGL context factory: it keeps the GLES version only.
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {
	protected final int glesVersion;

	public ContextFactory(int glesVersion) {
		this.glesVersion = glesVersion;
	}
}

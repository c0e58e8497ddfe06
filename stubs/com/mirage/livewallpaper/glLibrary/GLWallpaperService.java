// Stand-in for the GL wallpaper library, which is served nowhere. Its engine keeps what it is
// given and runs no GL thread: nothing is rendered.
package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
	public class GLEngine extends Engine {
		private ContextFactory contextFactory;
		private ConfigChooser configChooser;
		private GLES20Unity glRenderer;
		private int renderMode;

		public GLEngine(GLWallpaperService wallpaperService) {
		}

		public void setEGLContextFactory(ContextFactory factory) {
			contextFactory = factory;
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
			configChooser = chooser;
		}

		public void setRenderer(GLES20Unity renderer) {
			glRenderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			this.renderMode = renderMode;
		}
	}
}

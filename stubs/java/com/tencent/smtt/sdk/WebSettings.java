// Stand-in for Tencent X5 (TBS): web settings, handed on to the android.webkit.WebSettings of the system
// WebView. Settings the system WebView no longer has (app cache, plugins, render priority) are kept only.
package com.tencent.smtt.sdk;

public class WebSettings {
	public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

	public enum PluginState { ON, ON_DEMAND, OFF }

	public enum RenderPriority { NORMAL, HIGH, LOW }

	private final android.webkit.WebSettings s;
	private boolean appCacheEnabled;
	private long appCacheMaxSize;
	private PluginState pluginState = PluginState.OFF;
	private RenderPriority renderPriority = RenderPriority.NORMAL;

	WebSettings(android.webkit.WebSettings settings) {
		s = settings;
	}

	public void setJavaScriptEnabled(boolean v) { s.setJavaScriptEnabled(v); }
	public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { s.setJavaScriptCanOpenWindowsAutomatically(v); }
	public void setAllowFileAccess(boolean v) { s.setAllowFileAccess(v); }
	public void setLayoutAlgorithm(LayoutAlgorithm v) { s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(v.name())); }
	public void setSupportZoom(boolean v) { s.setSupportZoom(v); }
	public void setBuiltInZoomControls(boolean v) { s.setBuiltInZoomControls(v); }
	public void setUseWideViewPort(boolean v) { s.setUseWideViewPort(v); }
	public void setSupportMultipleWindows(boolean v) { s.setSupportMultipleWindows(v); }
	public void setLoadWithOverviewMode(boolean v) { s.setLoadWithOverviewMode(v); }
	public void setDatabaseEnabled(boolean v) { s.setDatabaseEnabled(v); }
	public void setDomStorageEnabled(boolean v) { s.setDomStorageEnabled(v); }
	public void setGeolocationEnabled(boolean v) { s.setGeolocationEnabled(v); }
	public void setBlockNetworkImage(boolean v) { s.setBlockNetworkImage(v); }
	public void setAppCacheEnabled(boolean v) { appCacheEnabled = v; }
	public void setAppCacheMaxSize(long v) { appCacheMaxSize = v; }
	public void setPluginState(PluginState v) { pluginState = v; }
	public void setRenderPriority(RenderPriority v) { renderPriority = v; }
}

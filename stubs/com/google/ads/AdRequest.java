// Stand-in for the legacy ads SDK, which is served nowhere: a request for an ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}

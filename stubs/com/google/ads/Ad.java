// Stand-in for the legacy ads SDK, which is served nowhere: an ad.
package com.google.ads;

public interface Ad {
}

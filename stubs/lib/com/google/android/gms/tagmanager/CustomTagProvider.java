// Stand-in for Google Tag Manager's custom tag interface (play-services-tagmanager, not served here).
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> parameters);
}

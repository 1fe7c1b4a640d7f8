// Replaces the camera SDK's ImageSqlInfo: a picture in the media store.
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.net.Uri;

public class ImageSqlInfo {
    public Uri uri;
}

// Replaces the camera SDK's StickerData: one sticker of the app's sticker data.
package org.lasque.tusdkpulse.modules.view.widget.sticker;

public class StickerData {
    public long id;
}

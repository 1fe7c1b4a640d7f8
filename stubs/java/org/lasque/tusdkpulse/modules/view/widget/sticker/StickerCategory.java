// Replaces the camera SDK's StickerCategory: a group of stickers.
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerCategory {
    public List<StickerData> datas = new ArrayList<>();
}

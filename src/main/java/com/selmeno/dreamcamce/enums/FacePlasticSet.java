/*
 * Lists the face-shaping adjustments, each pairing an icon drawable, a parameter key and a Chinese
 * display label. The order of declaration fixes ordinal() and the order that values() returns, so
 * any list built from values() shows the adjustments in this order. Each constant has its own
 * parameter string, so the key can identify the adjustment.
 */
package com.selmeno.dreamcamce.enums;

import com.selmeno.dreamcamce.R;

public enum FacePlasticSet {
    ForeheadHeight(R.drawable.ic_face_plastic_foreheadheight, "foreheadHeight", "额头高低"),
    FaceSmall(R.drawable.ic_face_plastic_facesmall, "faceSmall", "小脸"),
    CheekThin(R.drawable.ic_face_plastic_cheekthin, "cheekThin", "瘦脸"),
    CheekNarrow(R.drawable.ic_face_plastic_cheeknarrow, "cheekNarrow", "窄脸"),
    CheekBoneNarrow(R.drawable.ic_face_plastic_cheekbonearrow, "cheekBoneNarrow", "瘦颧骨"),
    CheekLowBoneNarrow(R.drawable.ic_face_plastic_cheeklowbonenarrow, "cheekLowBoneNarrow", "下颌骨"),
    BrowThickness(R.drawable.ic_face_plastic_browthickness, "browThickness", "眉毛粗细"),
    BrowHeight(R.drawable.ic_face_plastic_browheight, "browHeight", "眉毛高低"),
    EyeEnlarge(R.drawable.ic_face_plastic_eyeenlarge, "eyeEnlarge", "眼睛大小"),
    EyeAngle(R.drawable.ic_face_plastic_eyeangle, "eyeAngle", "眼角"),
    EyeDistance(R.drawable.ic_face_plastic_eyedistance, "eyeDistance", "眼距"),
    EyeHeight(R.drawable.ic_face_plastic_eyeheight, "eyeHeight", "眼睛高低"),
    EyeInnerConer(R.drawable.ic_face_plastic_eyeinnerconer, "eyeInnerConer", "内眼角"),
    EyeOuterConer(R.drawable.ic_face_plastic_eyeouterconer, "eyeOuterConer", "外眼角"),
    NoseWidth(R.drawable.ic_face_plastic_nosewidth, "noseWidth", "鼻子宽度"),
    NoseHeight(R.drawable.ic_face_plastic_noseheight, "noseHeight", "鼻子长度"),
    PhilterumThickness(R.drawable.ic_face_plastic_philterumthickness, "philterumThickness", "缩人中"),
    MouthWidth(R.drawable.ic_face_plastic_mouthwidth, "mouthWidth", "嘴巴宽度"),
    LipsThickness(R.drawable.ic_face_plastic_lipsthicknes, "lipsThickness", "嘴唇厚度"),
    ChinThickness(R.drawable.ic_face_plastic_chinthickness, "chinThickness", "下巴高低");

    /**
     * Drawable resource id for the adjustment's icon.
     */
    public int imgResId;
    /**
     * Key string for the adjustment, in camelCase form, for example "faceSmall" for FaceSmall.
     */
    public String parameter;
    /**
     * Chinese display label, which is separate from the enum's own name(): FaceSmall.name()
     * returns "FaceSmall", while this field holds "小脸".
     */
    public String name;

    FacePlasticSet(int imgResId, String parameter, String name) {
        this.imgResId = imgResId;
        this.parameter = parameter;
        this.name = name;
    }
}

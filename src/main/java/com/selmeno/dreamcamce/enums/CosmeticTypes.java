/*
 * Enum catalogs of makeup choices. Each entry pairs resource ids for its menu icon and label with
 * the value that the makeup filter reads. CosmeticSet lists the parts with their enable keys. The
 * lipstick enums supply a color and a numeric style. The brow type holds two sticker ids, and each
 * other part type holds one sticker id. The enums do not refer to one another, so any pairing
 * between them, such as a brow type with a brow state, is made by the caller.
 */
package com.selmeno.dreamcamce.enums;

import com.selmeno.dreamcamce.R;

/**
 * The makeup parts and the choices of each. Sticker ids name entries of the app's sticker data.
 */
public class CosmeticTypes {

    /**
     * paraName is the part's enable key in CosmeticTuController's parameters.
     */
    public enum CosmeticSet {
        /**
         * values() returns constants in this order, so a list built from it shows parts this way.
         * The keys do not follow the constant names: Eyeliner maps to eyelineEnable and Eyebrow to
         * browEnable, so renaming a constant leaves its key unchanged.
         */
        Blush(R.drawable.ic_cosmetic_blush, R.string.cosmetic_blush, "blushEnable"),
        Facial(R.drawable.ic_cosmetic_facial, R.string.cosmetic_facial, "facialEnable"),
        Eyeshadow(R.drawable.ic_cosmetic_eyeshadow, R.string.cosmetic_eyeshadow, "eyeshadowEnable"),
        Eyeliner(R.drawable.ic_cosmetic_eyeliner, R.string.cosmetic_eyeliner, "eyelineEnable"),
        Eyelash(R.drawable.ic_cosmetic_eyelash, R.string.cosmetic_eyelash, "eyelashEnable"),
        Eyebrow(R.drawable.ic_cosmetic_eyebrow, R.string.cosmetic_eyebrow, "browEnable"),
        Lipstick(R.drawable.ic_cosmetic_lipstick, R.string.cosmetic_lipstick, "lipEnable");

        /**
         * imgResId is a drawable id and name is a string resource id, not text, so it must go
         * through getString or setText(int).
         */
        public int imgResId;
        public int name;
        public String paraName;

        CosmeticSet(int imgResId, int name, String paraName) {
            this.imgResId = imgResId;
            this.name = name;
            this.paraName = paraName;
        }
    }

    public enum LipstickType {
        /**
         * The third argument is an ARGB color int with full alpha. Because the top bit is set,
         * each value is a negative int in Java; for example, 0xFFD32F2F is below zero. The pulse
         * tests check that a value like this survives being written as lipColor.
         */
        Red(R.drawable.ic_cosmetic_lip_red, R.string.lipstick_red, 0xFFD32F2F),
        Pink(R.drawable.ic_cosmetic_lip_pink, R.string.lipstick_pink, 0xFFF06292),
        Wine(R.drawable.ic_cosmetic_lip_wine, R.string.lipstick_wine, 0xFF7B1F2E);

        public int mIconId;
        public int mTitleId;
        public int mColor;

        LipstickType(int iconId, int titleId, int color) {
            mIconId = iconId;
            mTitleId = titleId;
            mColor = color;
        }
    }

    /**
     * mType is the filter's lipStyle value.
     */
    public enum LipstickState {
        /**
         * mType runs 0, 1, 2 in declaration order, so it equals ordinal() for now. Code that sends
         * the style to the filter should still read mType, because reordering the constants would
         * break that match.
         */
        Matte(0, R.drawable.ic_cosmetic_lip_matte, R.string.lip_state_matte),
        Moisturizing(1, R.drawable.ic_cosmetic_lip_moisturizing, R.string.lip_state_moisturizing),
        Moisturize(2, R.drawable.ic_cosmetic_lip_moisturize, R.string.lip_state_moisturize);

        public int mType;
        public int mIconId;
        public int mTitleId;

        LipstickState(int type, int iconId, int titleId) {
            mType = type;
            mIconId = iconId;
            mTitleId = titleId;
        }
    }

    public enum EyebrowType {
        /**
         * The enum does not choose between the two ids; the caller picks one. The pulse tests
         * write 1211 as browId.
         */
        Natural(1201, 1211, R.string.eyebrow_natural),
        Arched(1202, 1212, R.string.eyebrow_arched),
        Straight(1203, 1213, R.string.eyebrow_straight);

        public long mistStickerId;
        public long mistyStickerId;
        public int titleResId;

        EyebrowType(long mistStickerId, long mistyStickerId, int titleResId) {
            this.mistStickerId = mistStickerId;
            this.mistyStickerId = mistyStickerId;
            this.titleResId = titleResId;
        }
    }

    public enum EyebrowState {
        /**
         * These two states hold only an icon and a label. Nothing here links them to the two
         * sticker ids of EyebrowType.
         */
        MistEyebrow(R.drawable.ic_cosmetic_brow_mist, R.string.eyebrow_state_mist),
        MistyBrow(R.drawable.ic_cosmetic_brow_misty, R.string.eyebrow_state_misty);

        public int iconResId;
        public int name;

        EyebrowState(int iconResId, int name) {
            this.iconResId = iconResId;
            this.name = name;
        }
    }

    public enum BlushType {
        /**
         * Sticker ids are longs, and each part's three ids are consecutive.
         */
        Blush1(1101), Blush2(1102), Blush3(1103);

        public long stickerId;

        BlushType(long stickerId) {
            this.stickerId = stickerId;
        }
    }

    public enum EyelashType {
        Eyelash1(1301), Eyelash2(1302), Eyelash3(1303);

        public long stickerId;

        EyelashType(long stickerId) {
            this.stickerId = stickerId;
        }
    }

    public enum EyelinerType {
        Eyeliner1(1401), Eyeliner2(1402), Eyeliner3(1403);

        public long stickerId;

        EyelinerType(long stickerId) {
            this.stickerId = stickerId;
        }
    }

    public enum EyeshadowType {
        Eyeshadow1(1501), Eyeshadow2(1502), Eyeshadow3(1503);

        public long stickerId;

        EyeshadowType(long stickerId) {
            this.stickerId = stickerId;
        }
    }

    public enum FacialType {
        Facial1(1601), Facial2(1602), Facial3(1603);

        public long stickerId;

        FacialType(long stickerId) {
            this.stickerId = stickerId;
        }
    }
}

package org.lasque.tusdkpulse.modules.components;

/**
 *         ComponentActType 组件动作类型ID
 *
 */
public class ComponentActType 
{
	/**
	 * 常用组件类型
	 */
	/** LorviNia 主组件 */
	public static long sdkComponent = 0b1L;
	/** LorviNia 加载完毕通知组件 */
	public static long sdkLoadedComponent = 0b10L;
	/** LorviNia 简易相机 */
	public static long sdkSimpleCamera = 0b10000L;
	/** 相册组件 **/
	public static long albumComponent = 0b1000000000000000000000L;
	/** 多选相册组件 **/
	public static long albumMultipleComponent = 0b1000000000000000000001L;
	/** 相册列表组件 **/
	public static long albumListFragment = 0b1000000001000000000000L;
	/** 多项目相册列表组件 **/
	public static long albumMultipleListFragment = 0b1000000001000000000001L;
	/** 头像组件 **/
	public static long avatarComponent = 0b1100000000000000000000L;
	/** 图片列表组件 **/
	public static long photoListFragment = 0b1000000010000000000000L;
	/** 图片列表预览组件 **/
	public static long photoListPreviewFragment = 0b1000000010000000000001L;
	/** GIF 图像浏览组件 **/
	public static long gifViewer = 0b11100000000000000000000L;
	/**
	 * 相机组件类型 0b101
	 */
	/** 相机组件 **/
	public static long cameraFragment = 0b10100000000000000000000L;
	/** 相机预览组件 **/
	public static long cameraPreviewFragment = 0b10100000000000000010000L;
	/**
	 * 图像编辑组件类型 0b100
	 */
	/** 图片编辑组件 **/
	public static long editComponent = 0b10000000000000000000000L;
	/** 单页图片编辑组件 **/
	public static long editPhotoAction = 0b10000000101000000000000L;
	/** 滤镜组件 **/
	public static long editFilterFragment = 0b10000000011000000000000L;
	/** 调整组件 **/
	public static long editAdjustFragment = 0b10000001001000000000000L;
	/** 锐化组件 **/
	public static long editSharpnessFragment = 0b10000001001000100000000L;
	/** 光圈组件 **/
	public static long editApertureFragment = 0b10000001001001000000000L;
	/** 暗角组件 **/
	public static long editVignetteFragment = 0b10000001001001100000000L;
	/** HDR 组件 **/
	public static long editHDRFragment = 0b10000001001100100000000L;
	/** 全息光影组件 **/
	public static long editHolyLightFragment = 0b10000001001011100000000L;
	/** 美肤美型组件 **/
	public static long editSkinFragment = 0b10000001000000000000000L;
	/** 头像编辑组件 **/
	public static long editEntryFragment = 0b10000000010000000000000L;
	/** 裁切组件 **/
	public static long editCuterFragment = 0b10000000001000000000000L;
	/** 翻转裁切组件 **/
	public static long editTurnAndCutFragment = 0b10000000100000000000000L;
	/**
	 * 特效编辑 0b100
	 */
	/** 唯美滤镜在线组件 **/
	public static long editFilterOnlineFragment = 0b10000001001010000000000L;
	/** 魔法笔在线组件 **/
	public static long editWipeAndFilterFragment = 0b10000001001011000000000L;
	/**
	 * 涂抹编辑 0b100
	 */
	/** 涂抹组件 **/
	public static long editSmudgeFragment = 0b10000001001010100000000L;
	/** 特效画笔组件 **/
	public static long editPaintSmudgeFragment = 0b10000001001010100000001L;
	/**
	 * 编辑文字类型 0b100
	 */
	/** 文字组件 **/
	public static long editTextFragment = 0b10000010000000000000000L;
	/**
	 * 编辑一键分镜组件 0b100
	 */
	/** 一键分镜组件 **/
	public static long editMultipleComponent = 0b10000000110000000000000L;
	/** 分镜编辑组件 **/
	public static long editMultipleFragment = 0b10000000111000000000000L;
	/** 多段式滤镜组件 **/
	public static long multipleEditFragment = 0b10000001001100000000000L;
	/**
	 * 编辑贴纸组件 0b110
	 */
	/** 动态贴纸通用组件 **/
	public static long editStickerFragment = 0b11000000011000000000000L;
	/** 动态贴纸本地组件 **/
	public static long editStickerLocalFragment = 0b11000000001000000000000L;
	/** 动态贴纸在线组件 **/
	public static long editStickerOnlineFragment = 0b11000000010000000000000L;
	
	/*camera action types*/
	/** camera ratio orgin **/
	public static long camera_action_ratio_orgin = 0b10100000001000001000000L;
	/** camera ratio 9:16**/
	public static long camera_action_ratio_9_16 = 0b10100000001000001000001L;
	/** camera ratio 3:4 **/
	public static long camera_action_ratio_3_4 = 0b10100000001000001000010L;
	/** camera ratio 2:3 **/
	public static long camera_action_ratio_2_3 = 0b10100000001000001000011L;
	/** camera ratio 1:1**/
	public static long camera_action_ratio_1_1 = 0b10100000001000001000100L;
	/** camera id faceing back **/
	public static long camera_action_faceing_back = 0b10100000001000000100001L;
	/** camera id faceing front **/
	public static long camera_action_faceing_front = 0b10100000001000000100010L;
	/** camera flash off**/
	public static long camera_action_flash_off = 0b10100000001000000110000L;
	/** camera flash on**/
	public static long camera_action_flash_on = 0b10100000001000000110001L;
	/** camera flash auto**/
	public static long camera_action_flash_auto = 0b10100000001000000110010L;
	/** camera take picture **/
	public static long camera_action_take_picture = 0b10100000001000000010000L;
	/** camera capture with volume **/
	public static long camera_action_capture_with_volume = 0b10100000001000000010001L;


	/** 裁切画布比例 原始 **/
	public static long editCuter_action_ratio_orgin = 0b10000000001000001000000L;
	/** 裁切画布比例 9:16**/
	public static long editCuter_action_ratio_9_16 = 0b10000000001000001000001L;
	/** 裁切画布比例 3:4 **/
	public static long editCuter_action_ratio_3_4 = 0b10000000001000001000010L;
	/** 裁切画布比例 2:3 **/
	public static long editCuter_action_ratio_2_3 = 0b10000000001000001000011L;
    /** 裁切画布比例 1:1**/
	public static long editCuter_action_ratio_1_1 = 0b10000000001000001000100L;
	/** 裁切画布比例 3:2 **/
	public static long editCuter_action_ratio_3_2 = 0b10000000001000001000101L;
	/** 裁切画布比例 4:3**/
	public static long editCuter_action_ratio_4_3 = 0b10000000001000001000110L;
    /** 裁切画布比例 16:9 **/
	public static long editCuter_action_ratio_16_9 = 0b10000000001000001000111L;
	/** 裁切画布水平翻转**/
	public static long editCuter_action_mirror_horizontal = 0b10000000001000000100001L;
    /** 裁切画布垂直翻转 **/
	public static long editCuter_action_mirror_vertical = 0b10000000001000000100010L;
    /** 裁切画布向左旋转**/
	public static long editCuter_action_trun_left = 0b10000000001000000010001L;
    /** 裁切画布向右旋转 **/
	public static long editCuter_action_trun_right = 0b10000000001000000010010L;

	/*image analysis actionTypes*/
	/** image color analysis **/
	public static long image_Analysis_color = 0b100000000000000000000001L;

	/* authentication action types */
	public static long getUpdatedAppAuthAction  = 0b100000010000000000000000L;
	/**
	 * The authentication results share the high bits of getUpdatedAppAuthAction and differ only in
	 * the low bits: 0b10, 0b100, 0b110 and 0b1000. They are plain ids, not single-bit flags, so
	 * compare them with equality.
	 */
	public static long getAppAuthActionSuccess  = 0b100000010000000000000010L;
	public static long getAppAuthActionFail     = 0b100000010000000000000100L;
	/**
	 * 0b110 is the bitwise OR of the success bit 0b10 and the fail bit 0b100. A mask test such as
	 * (type & getAppAuthActionFail) != 0 also matches this value, while an equality test tells
	 * them apart.
	 */
	public static long updateAppAuthActionSuccess = 0b100000010000000000000110L;
	/**
	 * Low bits 0b1000 do not overlap any other result here. Because these fields are not final,
	 * any code can reassign them, so ids that need to stay unique have to be kept unique by the
	 * code that changes them.
	 */
	public static long updateAppAuthActionFail  = 0b100000010000000000001000L;

}

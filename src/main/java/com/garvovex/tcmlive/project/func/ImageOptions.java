package com.garvovex.tcmlive.project.func;

import com.luck.picture.lib.config.PictureConfig;

/**
 * 图片选择器默认参数
 */
public class ImageOptions {

    /**
     * Package-private defaults, readable only from classes in this package.
     */
    int maxSelectNum = 9;// 最大图片选择数量
    int nimSelectNum = 1;// 最小选择数量
    int imageSpanCount = 4;// 每行显示个数 int
    int selectionMode = PictureConfig.MULTIPLE;// 多选 or 单选 int
    boolean previewImage = false;// 是否可预览图片 true or false
    boolean previewVideo = false;// 是否可预览视频 true or false
    boolean enablePreviewAudio = false; // 是否可播放音频 true or false
    boolean isCamera = false;// 是否显示拍照按钮 true or false
    boolean isZoomAnim = true;// 图片列表点击 缩放效果 默认true true or false
    String outputCameraPath = "";//自定义拍照保存路径,可不填
    boolean enableCrop = false;// 是否裁剪 true or false
    boolean compress = true;// 是否压缩 true or false
    /**
     * Width first, then height: {1, 1} is a square crop and {16, 9} a wide one.
     */
    int[] withAspectRatio = {1, 1};// 裁剪比例 如16:9 4:3 3:2 int
    boolean isGif = true;// 是否显示gif图片 true or false

}

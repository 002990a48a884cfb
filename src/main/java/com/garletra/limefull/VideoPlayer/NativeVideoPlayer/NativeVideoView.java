package com.garletra.limefull.VideoPlayer.NativeVideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Расширенное тело для VideoView
 */
public class NativeVideoView extends VideoView {
    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public NativeVideoView(Context context,  AttributeSet attrs, int defStyleAttr){
       super(context, attrs, defStyleAttr);
    }

    /**
     * Размер задаётся только спецификациями родителя, без учёта размеров видео
     * @param widthMeasureSpec измерение ширины
     * @param heightMeasureSpec измерение высоты
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, an UNSPECIFIED spec measures as 0. AT_MOST and EXACTLY give the
        // spec size, so the video is stretched to the parent's bounds regardless of aspect ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


}

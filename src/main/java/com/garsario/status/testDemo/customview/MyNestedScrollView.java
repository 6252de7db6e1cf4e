/*
 * LinearLayout that, on every measure, adds up its children's heights and records its own measured
 * height, then reports both to the log. It also records where a touch goes down and, on each move,
 * classifies the drag as horizontal or vertical, but only logs the result. Every intercept and
 * touch decision is still made by LinearLayout.
 */
package com.garsario.status.testDemo.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MyNestedScrollView extends LinearLayout {

    private String TAG=MyNestedScrollView.class.getSimpleName();



    /**
     * In pixels, taken from the default display's metrics.
     */
    private int mScreeHeight; // 屏幕高度


    public MyNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    public MyNestedScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * 初始化
     * @param context
     */
    public void initView(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Read once, at construction time, so later display changes are not picked up here.
        mScreeHeight = outMetrics.heightPixels;


    }

    private int scrollHeight=0;
    private int windowHeight=0;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //动态计算高度
        //计算当前scrollview的总高度
        int childCount = getChildCount();
        // Reset before summing, because onMeasure can run more than once per layout and the sum
        // would otherwise keep growing.
        scrollHeight=0;
        for (int i=0;i<childCount;i++){
            View childV = getChildAt(i);
            // The sum uses the sizes LinearLayout's own measure gave (weights included).
            // The cast needs MarginLayoutParams; LinearLayout's own params satisfy it.
            MarginLayoutParams lp = (MarginLayoutParams) childV.getLayoutParams();
            // Example: a child measured 100px high, with margins of 8 and 8 and paddings of 4 and
            // 4, adds 124.
            scrollHeight+=lp.bottomMargin+lp.topMargin+childV.getMeasuredHeight()+childV.getPaddingTop()+childV.getPaddingBottom();

        }

        //当前所属窗口的高度
        windowHeight=getMeasuredHeight();
        Log.e("TAG","MyScrollView---总高度---"+scrollHeight+"   windowHeight----"+windowHeight);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x=ev.getX();
        float y=ev.getY();
        int action=ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // The down point is kept so that each later move measures how far it is from the
                // start of the gesture.
                downX=ev.getX();
                downY=ev.getY();
                Log.e(TAG,"开始   ");
                break;
            case MotionEvent.ACTION_MOVE:

                Log.e(TAG,"滑动   ");

                // Displacement is measured from the down point, not from the previous move.
                // Example: down at (10,10), then a move at (30,15), gives dx=20 and dy=5; both
                // exceed 4 and |dx| > |dy|, so it is logged as horizontal. A move at (30,12) gives
                // dy=2, so no direction is logged.
                float dx=ev.getX()-downX;
                float dy=ev.getY()-downY;
                //设定舒适得距离
                if(Math.abs(dx)>4 && Math.abs(dy)>4){
                    //说明用户是在滑动  判断是垂直方向  还是水平方向
                    if(Math.abs(dx)>Math.abs(dy)){
                        //水平方向
                        Log.e(TAG,"分发");
                    }else{
                        // Reached when |dx| <= |dy|, for example dx=10 and dy=10.
                        Log.e(TAG,"不分发");

                    }
                }else{
                    //当距离小于设定值时  说明方向不明显  不做处理
                }


                break;
        }
        // Whatever direction was found, the intercept result comes from LinearLayout.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent, and zero until the first down arrives.
     */
    float downX,downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action=event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG,"onTouchEvent 执行中   ");
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // The switch only logs moves; every action is then handled by LinearLayout.
        return super.onTouchEvent(event);
    }

}

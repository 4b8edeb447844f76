/*
 * Lets each row be dragged sideways to reveal a menu, for rows that are a ViewGroup with exactly
 * two children, the second being the menu. onInterceptTouchEvent records the touched row on down
 * and claims the gesture once it turns horizontal. onTouchEvent then scrolls that row with the
 * finger and, on release, starts a Scroller that settles it fully open or closed, with
 * computeScroll applying each step. Both handlers share the touch points, the row, the menu width,
 * the drag flag and one VelocityTracker.
 */
package com.elvetra.rc2415y.Widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 基于RecyclerView实现的侧滑删除视图
 * 需配合LinearLayoutManager使用
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * Also marks menuWidth for a row without a menu.
     */
    private static final int INVALID_POSITION = -1;

    private Rect childRect;
    private float downY;
    private float downX;
    private float lastX;
    /**
     * 点中的item
     */
    private ViewGroup swipingView;
    /**
     * 触摸点所在item的位置
     */
    private int touchedPosition;
    /**
     * 侧滑菜单的宽度
     */
    private int menuWidth;
    /**
     * 最小滑动值
     */
    private int touchSlop;
    private Scroller scroller;
    /**
     * 速度检测
     */
    private VelocityTracker velocityTracker;
    private boolean isDragging;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops a running settle animation where it is, so the new touch starts from
                    // the row's current scroll.
                    scroller.abortAnimation();
                }
                lastX = x;
                downX = x;
                downY = y;
                touchedPosition =
                        findPositionAt(x, y);
                if (touchedPosition != INVALID_POSITION) {
                    View previous = swipingView;
                    // Converts adapter position to child index: position 12 with first visible
                    // item 10 is child 2.
                    swipingView = (ViewGroup) getChildAt(touchedPosition -
                            ((LinearLayoutManager) getLayoutManager())
                                    .findFirstVisibleItemPosition());
                    // Touching a different row snaps the row left open back to closed.
                    if (previous != null && swipingView != previous && previous.getScrollX() !=
                            0) {
                        previous.scrollTo(0, 0);
                    }
                    if (swipingView.getChildCount() == 2) {
                        // Menu width is the second child's current width; any other child count
                        // disables swiping for this row.
                        menuWidth = swipingView.getChildAt(1).getWidth();
                    } else menuWidth = INVALID_POSITION;
                }
                break;
            case MotionEvent.ACTION_UP:
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000); //单位：像素/秒
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                // Claims the gesture on a sideways fling over 600 px/s that outpaces vertical
                // speed, or when the finger has moved at least touchSlop sideways and more
                // sideways than down, e.g. 20 px across and 5 px down with a 16 px slop. Returning
                // true sends the rest of the gesture to onTouchEvent.
                if ((Math.abs(velocityX) > 600 && Math.abs(velocityX) > Math.abs(velocityY)) || (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY))) {
                    isDragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isDragging && touchedPosition != INVALID_POSITION) {
            float x = e.getX();
            trackVelocity(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (menuWidth != INVALID_POSITION) {
                        int scrollX = swipingView.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        if (velocityTracker.getXVelocity() < -600) {//速度向左，超过每秒600px，直接打开
                            // Duration in ms equals the distance in pixels.
                            scroller.startScroll(scrollX, 0, (menuWidth - scrollX), 0, Math.abs(menuWidth - scrollX));
                        } else if (velocityTracker.getXVelocity() >= 600) {//速度向右，达到每秒600px，直接关闭
                            scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        } else {
                            // Example: with a 200 px menu, a row scrolled 50 px and a slow
                            // release, 50 < 100, so it closes over 50 ms.
                            if (scrollX >= menuWidth / 2) {//打开一半，直接打开
                                scroller.startScroll(scrollX, 0, (menuWidth - scrollX), 0, Math.abs(menuWidth - scrollX));
                            } else {//没有打开一半，关闭
                                scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                            }
                        }
                        invalidate();
                    }
                    // Clearing the gesture state means the next swipe has to start again through
                    // the down case of onInterceptTouchEvent.
                    menuWidth = INVALID_POSITION;
                    isDragging = false;
                    touchedPosition = INVALID_POSITION;
                    resetVelocityTracker();
                    break;
                //手指拖动状态
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth != INVALID_POSITION) {
                        // Moving the finger left gives a positive dx, which raises scrollX and
                        // slides the row's content left to reveal the menu.
                        float dx = lastX - x;
                        //往左侧滑打开或往右侧滑关闭后再往左侧滑打开
                        if (swipingView.getScrollX() + dx <= menuWidth && (swipingView.getScrollX() + dx) > 0) {
                            // A step that would leave the range above 0 up to menuWidth is skipped
                            // whole, not clamped: at scrollX 190 with a 200 px menu, a 15 px step
                            // is ignored.
                            swipingView.scrollBy((int) dx, 0);
                        }
                        lastX = x;
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else {
            // Any touch that arrives here without a horizontal drag, such as a tap or a vertical
            // scroll, first closes the open row.
            closeSwipingView();
            resetVelocityTracker();
            return super.onTouchEvent(e);
        }
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent e) {
        // The tracker exists only after this lazy call, so it must run before
        // computeCurrentVelocity; resetVelocityTracker recycles it and nulls the field.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    /**
     * 寻找点中的Item
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return position of item
     */
    public int findPositionAt(int x, int y) {
        int firstPosition = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = childRect;
        if (frame == null) {
            childRect = new Rect();
            frame = childRect;
        }
        //遍历找到所有子view
        for (int i = (getChildCount() - 1); i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    /**
     * 滑动
     */
    @Override
    public void computeScroll() {
        // Called during drawing; while the scroller runs, this moves the row to the current offset
        // and invalidates to get the next frame.
        if (scroller.computeScrollOffset()) {
            swipingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 关闭侧滑菜单
     */
    public void closeSwipingView() {
        if (swipingView != null && swipingView.getScrollX() != 0) {
            // Closes at once, with no animation.
            swipingView.scrollTo(0, 0);
        }
    }
}

/*
 * Detects the soft keyboard opening and closing from layout changes of a root view, without any
 * keyboard API. The constructor registers the helper for global layout callbacks. Each callback
 * compares the root view's full height with the visible window frame. A stored open/closed flag
 * makes listeners hear only transitions, not every layout pass. The keyboard height is kept from
 * the last opening.
 */
package cn.com.jalnorio.xlzx.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听安卓软键盘开关变化的帮助类
 * 该帮助类的原理是判断根视图高度的变化，来确定软键盘的开关变化。故使用如果Activity设置SOFT_INPUT_ADJUST_NOTHING则无效
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Duplicates are allowed and will be notified twice. Null entries are skipped when notifying.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Written only on opening, so it keeps the last keyboard height after the keyboard closes.
     */
    private int lastSoftKeyboardHeightInPx;
    private boolean isSoftKeyboardOpened;

    /**
     * 传入根视图，即ContentView来监听软键盘变化，构造时即注册监听。可以随处使用，建议传入Activity的根视图。
     *
     * @param activityRootView
     */
    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * 传入根视图，即ContentView来监听软键盘变化，构造时即注册监听。可以随处使用，建议传入Activity的根视图。
     *
     * @param activityRootView
     * @param isSoftKeyboardOpened 软键盘是否开放，初始化软键盘状态。注意该参数应结合setContentView和软键盘默认状态传入。
     *                             例如：在setContentView前调用activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)将隐藏软键盘，即传入false。
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    /**
     * Changes the tracked state without notifying anyone. The next layout pass compares against
     * this value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener == null) continue;
            listener.onSoftKeyboardClosed();
        }
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener == null) continue;
            listener.onSoftKeyboardOpened(keyboardHeightInPx);
        }
    }

    @Override
    public void onGlobalLayout() {
        final int defaultVisibleHight = 100;
        Rect r = new Rect();

        activityRootView.getWindowVisibleDisplayFrame(r);
        // Root height minus visible frame height. Example: root 1920 with frame top 72 and bottom
        // 1100 gives 1920 - 1028 = 892.
        int rootVisibleHight = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // Fires only on a closed-to-open change. With 892 > 100, listeners get
        // onSoftKeyboardOpened(892). A difference of exactly 100 changes nothing in either
        // direction.
        if (!isSoftKeyboardOpened && rootVisibleHight > defaultVisibleHight) { // if more than 100 pixels, its probably a keyboard...这句话表示键盘开
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(rootVisibleHight);
        } else if (isSoftKeyboardOpened && rootVisibleHight < defaultVisibleHight) { //这句话表示键盘关
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * 移除软键盘状态监听
     */
    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Removes only the first matching entry if the listener was added more than once.
        listeners.remove(listener);
    }
}
